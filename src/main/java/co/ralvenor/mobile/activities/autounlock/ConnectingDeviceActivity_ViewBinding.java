package co.ralvenor.mobile.activities.autounlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

/**
 * Binds the step's status text and the retry button.
 */
public class ConnectingDeviceActivity_ViewBinding implements Unbinder {
  private ConnectingDeviceActivity target;

  private View retryView;

  @UiThread
  public ConnectingDeviceActivity_ViewBinding(ConnectingDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectingDeviceActivity_ViewBinding(final ConnectingDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.statusView = Utils.findRequiredViewAsType(source, R.id.tv_connecting_status, "field 'statusView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_connecting_retry, "field 'retryButton' and method 'onRetryClicked'");
    target.retryButton = Utils.castView(view, R.id.btn_connecting_retry, "field 'retryButton'", Button.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectingDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusView = null;
    target.retryButton = null;

    retryView.setOnClickListener(null);
    retryView = null;
  }
}
