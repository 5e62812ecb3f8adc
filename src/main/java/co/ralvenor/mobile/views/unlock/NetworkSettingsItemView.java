/*
 * Summary row for network settings that works only with PresetC5 and always inflates one layout,
 * whatever deviceTypeId is. updatePresetItemsState first marks the LAN mode indicator. It then
 * grades IP, gateway, subnet and primary DNS with one shared rule driven by the LAN mode, and
 * shows secondary DNS only when it is filled in.
 */
package co.ralvenor.mobile.views.unlock;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.enums.LanMode;

public class NetworkSettingsItemView extends BaseConfigurationItemView {
    @BindView(R.id.iv_indicator_static_or_dhcp)
    protected ImageView mIvIndicatorStaticOrDhcp;
    @BindView(R.id.iv_indicator_ip)
    protected ImageView mIvIndicatorIp;
    @BindView(R.id.iv_indicator_gateway)
    protected ImageView mIvIndicatorGateway;
    @BindView(R.id.iv_indicator_subnet_mask)
    protected ImageView mIvIndicatorSubnetMask;
    @BindView(R.id.iv_indicator_dns_1)
    protected ImageView mIvIndicatorDns1;
    @BindView(R.id.iv_indicator_dns_2)
    protected ImageView mIvIndicatorDns2;

    public NetworkSettingsItemView(Context context) {
        super(context);
    }

    public NetworkSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkSettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides all six indicators.
     */
    public void clearAllItemsState() {
        updateItemState(mIvIndicatorStaticOrDhcp, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorIp, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorGateway, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorSubnetMask, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorDns1, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorDns2, ConfigurationItemState.cleared);
    }

    public void updatePresetItemsState(PresetC5 preset) {
        LanMode lanMode = preset.getConfiguration().getLanMode();
        // A missing LAN mode shows the dot, and any set mode shows the check.
        if (lanMode == null) {
            updateItemState(mIvIndicatorStaticOrDhcp, ConfigurationItemState.setup_partially);
        } else {
            updateItemState(mIvIndicatorStaticOrDhcp, ConfigurationItemState.setup_fully);
        }
        // True for STATIC and for an unset mode, so an unset mode is graded like static and the
        // address fields count as required.
        boolean hasLanMode = lanMode == null || lanMode == LanMode.STATIC;
        // The branches are checked in order. An empty value under static or unset mode shows the
        // dot, DHCP hides the indicator even when the value is filled, and anything else shows the
        // check. For example, STATIC with an IP gives the check, DHCP gives hidden, and an unset
        // mode with no IP gives the dot.
        if (hasLanMode && TextUtils.isEmpty(preset.getIpAddress())) {
            updateItemState(mIvIndicatorIp, ConfigurationItemState.setup_partially);
        } else if (lanMode == LanMode.DHCP) {
            updateItemState(mIvIndicatorIp, ConfigurationItemState.cleared);
        } else {
            updateItemState(mIvIndicatorIp, ConfigurationItemState.setup_fully);
        }
        if (hasLanMode && TextUtils.isEmpty(preset.getConfiguration().getGateway())) {
            updateItemState(mIvIndicatorGateway, ConfigurationItemState.setup_partially);
        } else if (lanMode == LanMode.DHCP) {
            updateItemState(mIvIndicatorGateway, ConfigurationItemState.cleared);
        } else {
            updateItemState(mIvIndicatorGateway, ConfigurationItemState.setup_fully);
        }
        if (hasLanMode && TextUtils.isEmpty(preset.getConfiguration().getSubnet())) {
            updateItemState(mIvIndicatorSubnetMask, ConfigurationItemState.setup_partially);
        } else if (lanMode == LanMode.DHCP) {
            updateItemState(mIvIndicatorSubnetMask, ConfigurationItemState.cleared);
        } else {
            updateItemState(mIvIndicatorSubnetMask, ConfigurationItemState.setup_fully);
        }
        if (hasLanMode && TextUtils.isEmpty(preset.getConfiguration().getDns())) {
            updateItemState(mIvIndicatorDns1, ConfigurationItemState.setup_partially);
        } else if (lanMode == LanMode.DHCP) {
            updateItemState(mIvIndicatorDns1, ConfigurationItemState.cleared);
        } else {
            updateItemState(mIvIndicatorDns1, ConfigurationItemState.setup_fully);
        }
        // Secondary DNS is optional, so it never shows the dot. It shows the check only when it is
        // filled and the mode is static or unset.
        if (!TextUtils.isEmpty(preset.getSecondaryDns()) && hasLanMode) {
            updateItemState(mIvIndicatorDns2, ConfigurationItemState.setup_fully);
        } else {
            updateItemState(mIvIndicatorDns2, ConfigurationItemState.cleared);
        }
    }

    @Override
    protected int getLayoutRes() {
        // Ignores deviceTypeId and returns the c5 network layout for every instance.
        return R.layout.view_c5_configuration_network_settings;
    }
}
