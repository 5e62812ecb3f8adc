/*
 * Binds the speed-test activity's views to its fields and wires its start button, then undoes all
 * of it on unbind. The constructor looks up each view by id under the source view and assigns it
 * to the target. A tap on the start button reaches onStartTest through a debouncing listener.
 * unbind nulls every bound field, detaches that listener, and can run only once.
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
import co.ralvenor.mobile.views.decoview.SpeedDecoView;

public class NetworkSpeedTestActivity_ViewBinding implements Unbinder {
  private NetworkSpeedTestActivity target;

  private View view2131296325;

  @UiThread
  public NetworkSpeedTestActivity_ViewBinding(NetworkSpeedTestActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetworkSpeedTestActivity_ViewBinding(final NetworkSpeedTestActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent under the source, and the quoted text names the
    // field in that failure message.
    target.arcSpeedView = Utils.findRequiredViewAsType(source, R.id.arc_speed, "field 'arcSpeedView'", SpeedDecoView.class);
    target.testDataView = Utils.findRequiredView(source, R.id.ll_test_results_wrapper, "field 'testDataView'");
    target.dlProgressTestView = Utils.findRequiredViewAsType(source, R.id.tv_dl_test_percents, "field 'dlProgressTestView'", TextView.class);
    target.ulProgressTestView = Utils.findRequiredViewAsType(source, R.id.tv_ul_test_percents, "field 'ulProgressTestView'", TextView.class);
    target.dlTestRateView = Utils.findRequiredViewAsType(source, R.id.tv_dl_rate, "field 'dlTestRateView'", TextView.class);
    target.ulTestRateView = Utils.findRequiredViewAsType(source, R.id.tv_ul_rate, "field 'ulTestRateView'", TextView.class);
    target.hostView = Utils.findRequiredViewAsType(source, R.id.tv_host, "field 'hostView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_start_test, "field 'startBtn' and method 'onStartTest'");
    target.startBtn = view;
    // Keeps its own reference to the button so unbind can still detach the click listener after
    // the target's startBtn field has been cleared.
    view2131296325 = view;
    // The debouncing base class collapses rapid repeated taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartTest();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkSpeedTestActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arcSpeedView = null;
    target.testDataView = null;
    target.dlProgressTestView = null;
    target.ulProgressTestView = null;
    target.dlTestRateView = null;
    target.ulTestRateView = null;
    target.hostView = null;
    target.startBtn = null;

    view2131296325.setOnClickListener(null);
    view2131296325 = null;
  }
}
