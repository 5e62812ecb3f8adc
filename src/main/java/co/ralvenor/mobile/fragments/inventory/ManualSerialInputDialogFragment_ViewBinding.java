/*
 * Binds the serial field of ManualSerialInputDialogFragment on top of the base dialog bindings.
 * The superclass constructor runs first, then the field is looked up by id and cast to EditText.
 * unbind clears that field before handing off to the base unbind, and throws if called a second
 * time.
 */
package co.ralvenor.mobile.fragments.inventory;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class ManualSerialInputDialogFragment_ViewBinding extends BaseInventoryDialogFragment_ViewBinding {
  private ManualSerialInputDialogFragment target;

  @UiThread
  public ManualSerialInputDialogFragment_ViewBinding(ManualSerialInputDialogFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.serialInputView = Utils.findRequiredViewAsType(source, R.id.et_manual_serial_input, "field 'serialInputView'", EditText.class);
  }

  @Override
  public void unbind() {
    ManualSerialInputDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serialInputView = null;

    super.unbind();
  }
}
