/*
 * Binds SurveyScanActivity's rescan button and network list to its fields and routes button clicks
 * to onRescanClicked through a debouncing listener; unbind reverses this once.
 */
package co.ralvenor.mobile.activities.configuration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class SurveyScanActivity_ViewBinding implements Unbinder {
  private SurveyScanActivity target;

  private View nextStepView;

  @UiThread
  public SurveyScanActivity_ViewBinding(SurveyScanActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SurveyScanActivity_ViewBinding(final SurveyScanActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is absent, and the quoted text names the field and
    // method in that failure.
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'nextStepButton' and method 'onRescanClicked'");
    target.nextStepButton = Utils.castView(view, R.id.btn_next_step, "field 'nextStepButton'", TextView.class);
    // Kept so that unbind can detach the click listener.
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRescanClicked();
      }
    });
    target.networksListView = Utils.findRequiredViewAsType(source, R.id.rv_networks_list, "field 'networksListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveyScanActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextStepButton = null;
    target.networksListView = null;

    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
