/*
 * Connects CountdownActivity's annotated fields to the views in its layout and sends both button
 * clicks to onButtonClicked. Construction looks up each required view by id, casts it, stores it
 * in the target, and installs click listeners. unbind clears the fields and listeners, and it may
 * be called only once.
 */
package co.ralvenor.mobile.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class CountdownActivity_ViewBinding implements Unbinder {
  private CountdownActivity target;

  /**
   * Holds the cancel button so unbind can detach its listener.
   */
  private View view2131296773;

  /**
   * Holds the confirm button so unbind can detach its listener.
   */
  private View view2131296774;

  @UiThread
  public CountdownActivity_ViewBinding(CountdownActivity target) {
    // Binds against the whole window's decor view, so it must be called after setContentView, as
    // onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountdownActivity_ViewBinding(final CountdownActivity target, View source) {
    this.target = target;

    View view;
    target.messageView = Utils.findRequiredViewAsType(source, R.id.tv_wait_dialog_text, "field 'messageView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_confirm, "field 'confirmBtnView' and method 'onButtonClicked'");
    target.confirmBtnView = Utils.castView(view, R.id.tv_btn_confirm, "field 'confirmBtnView'", TextView.class);
    view2131296774 = view;
    // DebouncingOnClickListener passes only one click through within a short window, so rapid taps
    // do not call onButtonClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_cancel, "field 'cancelBtnView' and method 'onButtonClicked'");
    target.cancelBtnView = Utils.castView(view, R.id.tv_btn_cancel, "field 'cancelBtnView'", TextView.class);
    view2131296773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    target.progressView = Utils.findRequiredView(source, R.id.countdown_progress, "field 'progressView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CountdownActivity target = this.target;
    // Calling unbind a second time throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageView = null;
    target.confirmBtnView = null;
    target.cancelBtnView = null;
    target.progressView = null;

    // Detaching the listeners stops later clicks from reaching a target whose fields have been
    // cleared.
    view2131296773.setOnClickListener(null);
    view2131296773 = null;
    view2131296774.setOnClickListener(null);
    view2131296774 = null;
  }
}
