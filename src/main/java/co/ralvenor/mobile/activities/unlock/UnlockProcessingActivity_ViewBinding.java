/*
 * Butter Knife binding for UnlockProcessingActivity, built on the base activity's binding. The
 * constructor calls super first and then fills the four view fields. It also attaches debounced
 * click listeners to the success panel and the retry view, which call onSuccessUnlockLayoutClicked
 * and onRetryClicked. unbind clears these fields and listeners and then hands over to
 * super.unbind.
 */
package co.ralvenor.mobile.activities.unlock;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class UnlockProcessingActivity_ViewBinding extends UnlockBaseActivity_ViewBinding {
  private UnlockProcessingActivity target;

  /**
   * The two clickable views are kept here so that unbind can detach their listeners.
   */
  private View view2131296481;

  private View view2131296831;

  @UiThread
  public UnlockProcessingActivity_ViewBinding(UnlockProcessingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnlockProcessingActivity_ViewBinding(final UnlockProcessingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mContainerUnlockInProgress = Utils.findRequiredView(source, R.id.container_unlock_in_progress, "field 'mContainerUnlockInProgress'");
    target.mContainerUnlockFailed = Utils.findRequiredView(source, R.id.fl_unlocked_failed, "field 'mContainerUnlockFailed'");
    // The success panel is both a bound field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.fl_unlocked_successfully, "field 'mContainerUnlockSucceeded' and method 'onSuccessUnlockLayoutClicked'");
    target.mContainerUnlockSucceeded = view;
    view2131296481 = view;
    // Butter Knife's debouncing listener drops rapid repeated clicks, so the home screen is not
    // started twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSuccessUnlockLayoutClicked();
      }
    });
    target.mUnlockFailMessageView = Utils.findRequiredViewAsType(source, R.id.tv_unlock_fail_message, "field 'mUnlockFailMessageView'", TextView.class);
    // The retry view gets only a listener and no field in the activity.
    view = Utils.findRequiredView(source, R.id.tv_retry, "method 'onRetryClicked'");
    view2131296831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UnlockProcessingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerUnlockInProgress = null;
    target.mContainerUnlockFailed = null;
    target.mContainerUnlockSucceeded = null;
    target.mUnlockFailMessageView = null;

    // Detaching the listeners releases their captured reference to the activity.
    view2131296481.setOnClickListener(null);
    view2131296481 = null;
    view2131296831.setOnClickListener(null);
    view2131296831 = null;

    // The base bindings are cleared last, after this class's own bindings.
    super.unbind();
  }
}
