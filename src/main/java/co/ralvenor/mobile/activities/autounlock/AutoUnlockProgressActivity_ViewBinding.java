package co.ralvenor.mobile.activities.autounlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

/**
 * Binds the status text, the progress bar, the buttons' row and the three buttons.
 */
public class AutoUnlockProgressActivity_ViewBinding implements Unbinder {
  private AutoUnlockProgressActivity target;

  private View retryView;

  private View restartView;

  private View finishView;

  @UiThread
  public AutoUnlockProgressActivity_ViewBinding(AutoUnlockProgressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutoUnlockProgressActivity_ViewBinding(final AutoUnlockProgressActivity target, View source) {
    this.target = target;

    View view;
    target.statusView = Utils.findRequiredViewAsType(source, R.id.tv_auto_unlock_status, "field 'statusView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'progressBar'", ProgressBar.class);
    target.navButtonsWrapper = Utils.findRequiredView(source, R.id.ll_nav_buttons_wrapper, "field 'navButtonsWrapper'");
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onRetry'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetry();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_restart, "method 'onRestart'");
    restartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestart();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'onFinish'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoUnlockProgressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusView = null;
    target.progressBar = null;
    target.navButtonsWrapper = null;

    retryView.setOnClickListener(null);
    retryView = null;
    restartView.setOnClickListener(null);
    restartView = null;
    finishView.setOnClickListener(null);
    finishView = null;
  }
}
