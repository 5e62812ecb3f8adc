/*
 * Wires the six indicator image views of a NetworkSettingsItemView to its fields by resource id,
 * and releases them again. The constructor must run before the view's fields are read. unbind may
 * run only once after that, since a second call throws.
 */
package co.ralvenor.mobile.views.unlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class NetworkSettingsItemView_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null marks the bindings as cleared.
   */
  private NetworkSettingsItemView target;

  @UiThread
  public NetworkSettingsItemView_ViewBinding(NetworkSettingsItemView target) {
    // Uses the view itself as the search root, so every id must be inside its own hierarchy.
    this(target, target);
  }

  @UiThread
  public NetworkSettingsItemView_ViewBinding(NetworkSettingsItemView target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type stops binding with an
    // exception whose message names the field.
    target.mIvIndicatorStaticOrDhcp = Utils.findRequiredViewAsType(source, R.id.iv_indicator_static_or_dhcp, "field 'mIvIndicatorStaticOrDhcp'", ImageView.class);
    target.mIvIndicatorIp = Utils.findRequiredViewAsType(source, R.id.iv_indicator_ip, "field 'mIvIndicatorIp'", ImageView.class);
    target.mIvIndicatorGateway = Utils.findRequiredViewAsType(source, R.id.iv_indicator_gateway, "field 'mIvIndicatorGateway'", ImageView.class);
    target.mIvIndicatorSubnetMask = Utils.findRequiredViewAsType(source, R.id.iv_indicator_subnet_mask, "field 'mIvIndicatorSubnetMask'", ImageView.class);
    target.mIvIndicatorDns1 = Utils.findRequiredViewAsType(source, R.id.iv_indicator_dns_1, "field 'mIvIndicatorDns1'", ImageView.class);
    target.mIvIndicatorDns2 = Utils.findRequiredViewAsType(source, R.id.iv_indicator_dns_2, "field 'mIvIndicatorDns2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkSettingsItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIndicatorStaticOrDhcp = null;
    target.mIvIndicatorIp = null;
    target.mIvIndicatorGateway = null;
    target.mIvIndicatorSubnetMask = null;
    target.mIvIndicatorDns1 = null;
    target.mIvIndicatorDns2 = null;
  }
}
