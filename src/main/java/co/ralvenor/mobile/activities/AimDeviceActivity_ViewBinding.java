/*
 * Attaches the aim activity's four views from a root view, which is the window's decor view by
 * default, and routes finish-button clicks through a debouncing listener to onFinishClicked.
 * unbind nulls those fields and removes the listener. A second unbind throws, because the target
 * reference is cleared on the first call.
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
import co.ralvenor.mobile.views.decoview.DecoView;

public class AimDeviceActivity_ViewBinding implements Unbinder {
  private AimDeviceActivity target;

  /**
   * Holds the finish button so unbind can detach its click listener after the target's fields are
   * nulled.
   */
  private View view2131296319;

  @UiThread
  public AimDeviceActivity_ViewBinding(AimDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AimDeviceActivity_ViewBinding(final AimDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.arcFrequencyView = Utils.findRequiredViewAsType(source, R.id.arc_frequency, "field 'arcFrequencyView'", DecoView.class);
    target.phyRateView = Utils.findRequiredViewAsType(source, R.id.tv_phy_rate, "field 'phyRateView'", TextView.class);
    target.refreshingPromptView = Utils.findRequiredViewAsType(source, R.id.tv_refreshing_prompt, "field 'refreshingPromptView'", TextView.class);
    // The button is looked up once and reused both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'finishButton' and method 'onFinishClicked'");
    target.finishButton = Utils.castView(view, R.id.btn_next_step, "field 'finishButton'", TextView.class);
    view2131296319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AimDeviceActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arcFrequencyView = null;
    target.phyRateView = null;
    target.refreshingPromptView = null;
    target.finishButton = null;

    view2131296319.setOnClickListener(null);
    view2131296319 = null;
  }
}
