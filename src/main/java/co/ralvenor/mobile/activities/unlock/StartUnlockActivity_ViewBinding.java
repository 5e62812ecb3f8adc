/*
 * Binds the serial text, the code's label and the unlock-code field of the start-unlock screen to
 * the activity's fields, after the base binding has resolved the optional next-step button. None
 * of these views gets a listener, so unbind only sets the three fields to null and then hands over
 * to the base unbind.
 */
package co.ralvenor.mobile.activities.unlock;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

/**
 * Binds the serial, the code's label and the code field on top of the base bindings (the next
 * button).
 */
public class StartUnlockActivity_ViewBinding extends UnlockBaseActivity_ViewBinding {
  private StartUnlockActivity target;

  @UiThread
  public StartUnlockActivity_ViewBinding(StartUnlockActivity target) {
    // Searches the activity's decor view, so this only works once the content view is in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartUnlockActivity_ViewBinding(StartUnlockActivity target, View source) {
    super(target, source);

    this.target = target;

    target.serialView = Utils.findRequiredViewAsType(source, R.id.tv_serial, "field 'serialView'", TextView.class);
    target.codeLabelView = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'codeLabelView'", TextView.class);
    target.unlockCodeView = Utils.findRequiredViewAsType(source, R.id.et_unlock_code, "field 'unlockCodeView'", EditText.class);
  }

  @Override
  public void unbind() {
    StartUnlockActivity target = this.target;
    // Guards against a repeated unbind, which would otherwise clear the fields twice and reach the
    // base unbind again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serialView = null;
    target.codeLabelView = null;
    target.unlockCodeView = null;

    super.unbind();
  }
}
