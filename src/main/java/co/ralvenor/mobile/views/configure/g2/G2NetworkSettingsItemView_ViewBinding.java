/*
 * Binds the nine indicator ImageViews of a G2NetworkSettingsItemView. Each one is looked up by id
 * under the source view and written straight into the view's protected field. No listeners are
 * installed, so unbind only has to null the same nine fields. unbind may run once per binding; a
 * second call throws IllegalStateException.
 */
package co.ralvenor.mobile.views.configure.g2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class G2NetworkSettingsItemView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null marks the bindings as already released.
     */
    private G2NetworkSettingsItemView target;

    @UiThread
    public G2NetworkSettingsItemView_ViewBinding(G2NetworkSettingsItemView target) {
        // Uses the item view itself as the root searched for the indicator ids.
        this(target, target);
    }

    @UiThread
    public G2NetworkSettingsItemView_ViewBinding(G2NetworkSettingsItemView target, View source) {
        // Each lookup after this fails with an exception naming the field if its id is missing
        // under the source view or the view found is not an ImageView. The layout therefore has to
        // contain all nine ids.
        this.target = target;

        // LAN 模式
        target.mIvIndicatorLanIpMode = Utils.findRequiredViewAsType(source, R.id.iv_indicator_lan_mode, "field 'mIvIndicatorLanIpMode'", ImageView.class);
        // LAN IP
        target.mIvIndicatorLanIp = Utils.findRequiredViewAsType(source, R.id.iv_indicator_lan_ip, "field 'mIvIndicatorLanIp'", ImageView.class);
        // LAN 掩码
        target.mIvIndicatorLanSubnet = Utils.findRequiredViewAsType(source, R.id.iv_indicator_lan_subnet_mask, "field 'mIvIndicatorLanSubnet'", ImageView.class);
        // WAN 模式
        target.mIvIndicatorWanStaticOrDhcp = Utils.findRequiredViewAsType(source, R.id.iv_indicator_wan_static_or_dhcp, "field 'mIvIndicatorWanStaticOrDhcp'", ImageView.class);
        // WAN IP
        target.mIvIndicatorWanIp = Utils.findRequiredViewAsType(source, R.id.iv_indicator_wan_ip, "field 'mIvIndicatorWanIp'", ImageView.class);
        // WAN 网关
        target.mIvIndicatorWanGateway = Utils.findRequiredViewAsType(source, R.id.iv_indicator_wan_gateway, "field 'mIvIndicatorWanGateway'", ImageView.class);
        // WAN 掩码
        target.mIvIndicatorWanSubnetMask = Utils.findRequiredViewAsType(source, R.id.iv_indicator_wan_subnet_mask, "field 'mIvIndicatorWanSubnetMask'", ImageView.class);
        // WAN DNS1
        target.mIvIndicatorWanDns1 = Utils.findRequiredViewAsType(source, R.id.iv_indicator_wan_dns_1, "field 'mIvIndicatorWanDns1'", ImageView.class);
        // WAN DNS2
        target.mIvIndicatorWanDns2 = Utils.findRequiredViewAsType(source, R.id.iv_indicator_wan_dns_2, "field 'mIvIndicatorWanDns2'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        G2NetworkSettingsItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a repeated unbind throw instead of running
        // twice. The nine fields are then nulled in the same order they were bound, so the item
        // view no longer references its indicators through them.
        this.target = null;

        // LAN 模式
        target.mIvIndicatorLanIpMode = null;
        // LAN IP
        target.mIvIndicatorLanIp = null;
        // LAN 掩码
        target.mIvIndicatorLanSubnet = null;
        // WAN 模式
        target.mIvIndicatorWanStaticOrDhcp = null;
        // WAN IP
        target.mIvIndicatorWanIp = null;
        // WAN 网关
        target.mIvIndicatorWanGateway = null;
        // WAN 掩码
        target.mIvIndicatorWanSubnetMask = null;
        // WAN DNS1
        target.mIvIndicatorWanDns1 = null;
        // WAN DNS2
        target.mIvIndicatorWanDns2 = null;
    }
}
