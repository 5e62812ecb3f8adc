/*
 * Binds the management password field of G2ManagementConfigActivity, looking it up by id in source
 * after the base bindings are made. unbind clears the field before releasing the base bindings.
 */
package co.ralvenor.mobile.activities.configuration;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.base.ui.view.PasswordWithHintView;

public class G2ManagementConfigActivity_ViewBinding extends ConfigurationBaseActivity_ViewBinding {
  private G2ManagementConfigActivity target;

  @UiThread
  public G2ManagementConfigActivity_ViewBinding(G2ManagementConfigActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public G2ManagementConfigActivity_ViewBinding(G2ManagementConfigActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails with an exception if the id is missing or the view is not a PasswordWithHintView.
    target.managementPasswordControl = Utils.findRequiredViewAsType(source, R.id.et_managemnt_password, "field 'managementPasswordControl'", PasswordWithHintView.class);
  }

  @Override
  public void unbind() {
    G2ManagementConfigActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.managementPasswordControl = null;

    super.unbind();
  }
}
