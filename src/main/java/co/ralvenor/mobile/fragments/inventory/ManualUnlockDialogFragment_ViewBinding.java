/*
 * Adds the two label views and two icon views of ManualUnlockDialogFragment to the base dialog
 * bindings. The superclass constructor binds the shared views first. Each field is then looked up
 * by id and cast, which throws if a view is missing or of another type. unbind clears these four
 * fields and then runs the base unbind; a second call throws IllegalStateException before anything
 * is touched.
 */
package co.ralvenor.mobile.fragments.inventory;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class ManualUnlockDialogFragment_ViewBinding extends BaseInventoryDialogFragment_ViewBinding {
  private ManualUnlockDialogFragment target;

  @UiThread
  public ManualUnlockDialogFragment_ViewBinding(ManualUnlockDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    target.networkNameView = Utils.findRequiredViewAsType(source, R.id.tv_network_name, "field 'networkNameView'", TextView.class);
    target.countryNameView = Utils.findRequiredViewAsType(source, R.id.tv_country_name, "field 'countryNameView'", TextView.class);
    target.networkIconView = Utils.findRequiredViewAsType(source, R.id.iv_network_icon, "field 'networkIconView'", ImageView.class);
    target.countryIconView = Utils.findRequiredViewAsType(source, R.id.iv_country_icon, "field 'countryIconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ManualUnlockDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.networkNameView = null;
    target.countryNameView = null;
    target.networkIconView = null;
    target.countryIconView = null;

    super.unbind();
  }
}
