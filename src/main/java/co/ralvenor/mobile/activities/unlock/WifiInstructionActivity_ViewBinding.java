/*
 * Butter Knife binding for WifiInstructionActivity: it finds the cb_disable_help view and gives it
 * a checked-change listener that forwards the new state to the activity's onCheckedChanged. unbind
 * removes that listener and then calls super.unbind.
 */
package co.ralvenor.mobile.activities.unlock;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class WifiInstructionActivity_ViewBinding extends UnlockBaseActivity_ViewBinding {
  private WifiInstructionActivity target;

  private View view2131296331;

  @UiThread
  public WifiInstructionActivity_ViewBinding(WifiInstructionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiInstructionActivity_ViewBinding(final WifiInstructionActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The cast that follows requires the view to be
    // a CompoundButton, otherwise it throws ClassCastException.
    view = Utils.findRequiredView(source, R.id.cb_disable_help, "method 'onCheckedChanged'");
    view2131296331 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is passed on, not the button itself.
        target.onCheckedChanged(p1);
      }
    });
  }

  @Override
  public void unbind() {
    WifiInstructionActivity target = this.target;
    // A second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ((CompoundButton) view2131296331).setOnCheckedChangeListener(null);
    // The listener is removed before the reference is dropped, so the checkbox no longer points
    // back to the activity.
    view2131296331 = null;

    super.unbind();
  }
}
