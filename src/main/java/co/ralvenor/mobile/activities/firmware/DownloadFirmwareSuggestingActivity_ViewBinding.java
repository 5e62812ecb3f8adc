/*
 * Wires the Confirm and Cancel buttons of DownloadFirmwareSuggestingActivity to onConfirmed and
 * onCancelled through debouncing click listeners. No view is stored on the activity, so only the
 * two button references are kept here for unbind.
 */
package co.ralvenor.mobile.activities.firmware;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class DownloadFirmwareSuggestingActivity_ViewBinding implements Unbinder {
  private DownloadFirmwareSuggestingActivity target;

  private View confirmView;
  private View cancelView;

  @UiThread
  public DownloadFirmwareSuggestingActivity_ViewBinding(DownloadFirmwareSuggestingActivity target) {
    // The lookup root defaults to the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadFirmwareSuggestingActivity_ViewBinding(final DownloadFirmwareSuggestingActivity target,
      View source) {
    this.target = target;

    View view;
    // Only the method is named because no field receives the view; the lookup still fails if the
    // button is absent.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirmed'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmed();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelled'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelled();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // No local copy of the target is taken, because there are no activity fields to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
