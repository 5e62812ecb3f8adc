/*
 * Fills a LabeledSwitch's left and right label TextViews and its CustomFontSwitch toggle from a
 * view tree, and forwards every checked-state change of the toggle to target.onCheckChange. The
 * constructor does the lookups and attaches the listener. unbind clears the fields, detaches the
 * listener, and may run only once.
 */
package co.ralvenor.mobile.views.firmware;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.base.ui.view.CustomFontSwitch;

public class LabeledSwitch_ViewBinding implements Unbinder {
  private LabeledSwitch target;

  /**
   * Keeps the toggle view so that unbind can still detach its listener after target.toggleControl
   * has been nulled.
   */
  private View view2131296343;

  @UiThread
  public LabeledSwitch_ViewBinding(LabeledSwitch target) {
    this(target, target);
  }

  @UiThread
  public LabeledSwitch_ViewBinding(final LabeledSwitch target, View source) {
    this.target = target;

    View view;
    target.leftLabelView = Utils.findRequiredViewAsType(source, R.id.tv_left_text, "field 'leftLabelView'", TextView.class);
    target.rightLabelView = Utils.findRequiredViewAsType(source, R.id.tv_right_text, "field 'rightLabelView'", TextView.class);
    // The toggle is fetched as a plain View first so one reference can serve both the typed field
    // and the listener. A missing id makes the lookup throw, with this description in the message.
    view = Utils.findRequiredView(source, R.id.cfs_toggle, "field 'toggleControl' and method 'onCheckChange'");
    target.toggleControl = Utils.castView(view, R.id.cfs_toggle, "field 'toggleControl'", CustomFontSwitch.class);
    view2131296343 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onCheckChange(isChecked);
        }
      });
  }

  @Override
  @CallSuper
  public void unbind() {
    LabeledSwitch target = this.target;
    // A second unbind is rejected because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftLabelView = null;
    target.rightLabelView = null;
    target.toggleControl = null;

    ((CompoundButton) view2131296343).setOnCheckedChangeListener(null);
    view2131296343 = null;
  }
}
