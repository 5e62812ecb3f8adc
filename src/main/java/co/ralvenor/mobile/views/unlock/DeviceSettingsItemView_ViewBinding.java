/*
 * Assigns DeviceSettingsItemView's indicator fields from views found under a source view, and
 * unbind sets them back to null. The device-name and rate-limit views must exist. Location, gain
 * and the gain wrapper may be absent, which leaves those fields null.
 */
package co.ralvenor.mobile.views.unlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class DeviceSettingsItemView_ViewBinding implements Unbinder {
  private DeviceSettingsItemView target;

  @UiThread
  public DeviceSettingsItemView_ViewBinding(DeviceSettingsItemView target) {
    // Uses the target as its own source view, so the lookups search the view's inflated children.
    this(target, target);
  }

  @UiThread
  public DeviceSettingsItemView_ViewBinding(DeviceSettingsItemView target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing, and the exception message names the field.
    target.mIvIndicatorDeviceName = Utils.findRequiredViewAsType(source, R.id.iv_indicator_device_name, "field 'mIvIndicatorDeviceName'", ImageView.class);
    target.mIvIndicatorRateLimits = Utils.findRequiredViewAsType(source, R.id.iv_indicator_rate_limits, "field 'mIvIndicatorRateLimits'", ImageView.class);
    target.mIvIndicatorLocation = Utils.findOptionalViewAsType(source, R.id.iv_indicator_location, "field 'mIvIndicatorLocation'", ImageView.class);
    target.mIvIndicatorGain = Utils.findOptionalViewAsType(source, R.id.iv_indicator_gain, "field 'mIvIndicatorGain'", ImageView.class);
    // A plain findViewById accepts any View type and gives null when the id is absent.
    target.mGainIndicatorWrapper = source.findViewById(R.id.rl_gain_indicator_wrapper);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSettingsItemView target = this.target;
    // A second unbind throws. The binder drops its own target reference before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIndicatorDeviceName = null;
    target.mIvIndicatorRateLimits = null;
    target.mIvIndicatorLocation = null;
    target.mIvIndicatorGain = null;
    target.mGainIndicatorWrapper = null;
  }
}
