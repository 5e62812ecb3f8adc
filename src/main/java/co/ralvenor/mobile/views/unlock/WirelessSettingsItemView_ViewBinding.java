/*
 * Binds the six wireless indicator image views of a WirelessSettingsItemView by id and clears them
 * in unbind, which throws on a second call. The three main indicators are required; the three
 * guest indicators are optional.
 */
package co.ralvenor.mobile.views.unlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class WirelessSettingsItemView_ViewBinding implements Unbinder {
  private WirelessSettingsItemView target;

  @UiThread
  public WirelessSettingsItemView_ViewBinding(WirelessSettingsItemView target) {
    // The view searches its own hierarchy for the ids.
    this(target, target);
  }

  @UiThread
  public WirelessSettingsItemView_ViewBinding(WirelessSettingsItemView target, View source) {
    this.target = target;

    // Required lookups throw, with the field name in the message, when the id is missing or holds
    // a view of another type.
    target.mIvIndicatorSsid = Utils.findRequiredViewAsType(source, R.id.iv_indicator_ssid, "field 'mIvIndicatorSsid'", ImageView.class);
    target.mIvIndicatorSecurityType = Utils.findRequiredViewAsType(source, R.id.iv_indicator_security_type, "field 'mIvIndicatorSecurityType'", ImageView.class);
    target.mIvIndicatorPassword = Utils.findRequiredViewAsType(source, R.id.iv_indicator_password, "field 'mIvIndicatorPassword'", ImageView.class);
    // Optional lookups return null when the id is absent, which is why the matching fields carry
    // @Nullable; a layout without guest ids still binds.
    target.mIvIndicatorSsidGuest = Utils.findOptionalViewAsType(source, R.id.iv_indicator_ssid_guest, "field 'mIvIndicatorSsidGuest'", ImageView.class);
    target.mIvIndicatorSecurityTypeGuest = Utils.findOptionalViewAsType(source, R.id.iv_indicator_security_type_guest, "field 'mIvIndicatorSecurityTypeGuest'", ImageView.class);
    target.mIvIndicatorPasswordGuest = Utils.findOptionalViewAsType(source, R.id.iv_indicator_password_guest, "field 'mIvIndicatorPasswordGuest'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WirelessSettingsItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The guest fields are nulled too, whether or not they were found.
    target.mIvIndicatorSsid = null;
    target.mIvIndicatorSecurityType = null;
    target.mIvIndicatorPassword = null;
    target.mIvIndicatorSsidGuest = null;
    target.mIvIndicatorSecurityTypeGuest = null;
    target.mIvIndicatorPasswordGuest = null;
  }
}
