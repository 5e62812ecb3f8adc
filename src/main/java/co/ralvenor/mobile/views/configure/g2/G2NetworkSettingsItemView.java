/*
 * Shows nine status indicators for a G2 preset's LAN and WAN network settings, one per field, each
 * set through the inherited updateItemState. clearAllItemsState resets all nine to cleared.
 * updatePresetItemsState reads the preset's configuration and marks each indicator setup_fully
 * when its value is present and setup_partially when it is empty. Fields that only matter for a
 * fixed address are marked cleared when the matching mode is exactly "DHCP": the LAN IP and mask,
 * and the WAN IP, gateway, mask and both DNS entries. The indicator fields are filled in by
 * G2NetworkSettingsItemView_ViewBinding.
 */
package co.ralvenor.mobile.views.configure.g2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.PresetG2;
import co.ralvenor.mobile.views.unlock.BaseConfigurationItemView;

public class G2NetworkSettingsItemView extends BaseConfigurationItemView {

    /**
     * All nine indicator fields are assigned by the binding class; they are null before binding
     * and again after unbind.
     */
    @BindView(R.id.iv_indicator_lan_mode)
    protected ImageView mIvIndicatorLanIpMode;

    @BindView(R.id.iv_indicator_lan_ip)
    protected ImageView mIvIndicatorLanIp;

    @BindView(R.id.iv_indicator_lan_subnet_mask)
    protected ImageView mIvIndicatorLanSubnet;

    @BindView(R.id.iv_indicator_wan_static_or_dhcp)
    protected ImageView mIvIndicatorWanStaticOrDhcp;

    @BindView(R.id.iv_indicator_wan_ip)
    protected ImageView mIvIndicatorWanIp;

    @BindView(R.id.iv_indicator_wan_gateway)
    protected ImageView mIvIndicatorWanGateway;

    @BindView(R.id.iv_indicator_wan_subnet_mask)
    protected ImageView mIvIndicatorWanSubnetMask;

    @BindView(R.id.iv_indicator_wan_dns_1)
    protected ImageView mIvIndicatorWanDns1;

    @BindView(R.id.iv_indicator_wan_dns_2)
    protected ImageView mIvIndicatorWanDns2;

    public G2NetworkSettingsItemView(Context context) {
        super(context);
    }

    public G2NetworkSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public G2NetworkSettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Touches each of the nine indicators, so a newly added indicator needs a line here as well as
     * in updatePresetItemsState and the binding class.
     */
    public void clearAllItemsState() {
        updateItemState(mIvIndicatorLanIpMode, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorLanIp, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorLanSubnet, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorWanStaticOrDhcp, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorWanIp, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorWanGateway, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorWanSubnetMask, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorWanDns1, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorWanDns2, ConfigurationItemState.cleared);
    }


    /**
     * preset and its configuration must be non-null; only the configuration's strings may be null
     * or empty. Each mode string is read once and then decides every field that depends on it.
     */
    public void updatePresetItemsState(PresetG2 preset) {

        // LAN 模式
        String lanMode = preset.getConfiguration().getLanIpMode();
        // TextUtils.isEmpty treats null and "" alike, so an unset mode shows as partially set up.
        if (TextUtils.isEmpty(lanMode)) {
            updateItemState(mIvIndicatorLanIpMode, ConfigurationItemState.setup_partially);
        } else {
            updateItemState(mIvIndicatorLanIpMode, ConfigurationItemState.setup_fully);
        }

        // LAN IP
        String tmpLanModeStr = lanMode;
        // Null becomes "" so equals can be called. Any mode other than exactly "DHCP", including
        // empty text or a different letter case, is treated as needing an address, and the stored
        // value is checked.
        if (null == tmpLanModeStr) {
            tmpLanModeStr = "";
        }
        if (tmpLanModeStr.equals("DHCP")) {
            updateItemState(mIvIndicatorLanIp, ConfigurationItemState.cleared);
        } else {
            if (TextUtils.isEmpty(preset.getConfiguration().getLanIpAddress())) {
                updateItemState(mIvIndicatorLanIp, ConfigurationItemState.setup_partially);
            } else {
                updateItemState(mIvIndicatorLanIp, ConfigurationItemState.setup_fully);
            }
        }

        // LAN 掩码
        if (tmpLanModeStr.equals("DHCP")) {
            updateItemState(mIvIndicatorLanSubnet, ConfigurationItemState.cleared);
        } else {
            if (TextUtils.isEmpty(preset.getConfiguration().getLanSubnet())) {
                updateItemState(mIvIndicatorLanSubnet, ConfigurationItemState.setup_partially);
            } else {
                updateItemState(mIvIndicatorLanSubnet, ConfigurationItemState.setup_fully);
            }
        }


        // WAN 模式
        String wanMode = preset.getConfiguration().getWanIpMode();
        if (TextUtils.isEmpty(wanMode)) {
            updateItemState(mIvIndicatorWanStaticOrDhcp, ConfigurationItemState.setup_partially);
        } else {
            updateItemState(mIvIndicatorWanStaticOrDhcp, ConfigurationItemState.setup_fully);
        }

        // Same null-to-empty step for the WAN mode, which decides the next five indicators.
        String tmpWanMode = wanMode;
        if (null == tmpWanMode) {
            tmpWanMode = "";
        }
        if (tmpWanMode.equals("DHCP")) {
            updateItemState(mIvIndicatorWanIp, ConfigurationItemState.cleared);
        } else {
            if (TextUtils.isEmpty(preset.getConfiguration().getWanIpAddress())) {
                updateItemState(mIvIndicatorWanIp, ConfigurationItemState.setup_partially);
            } else {
                updateItemState(mIvIndicatorWanIp, ConfigurationItemState.setup_fully);
            }
        }

        // WAN 网关
        if (tmpWanMode.equals("DHCP")) {
            updateItemState(mIvIndicatorWanGateway, ConfigurationItemState.cleared);
        } else {
            if (TextUtils.isEmpty(preset.getConfiguration().getWanGateway())) {
                updateItemState(mIvIndicatorWanGateway, ConfigurationItemState.setup_partially);
            } else {
                updateItemState(mIvIndicatorWanGateway, ConfigurationItemState.setup_fully);
            }
        }

        // WAN 掩码
        if (tmpWanMode.equals("DHCP")) {
            updateItemState(mIvIndicatorWanSubnetMask, ConfigurationItemState.cleared);
        } else {
            if (TextUtils.isEmpty(preset.getConfiguration().getWanSubnet())) {
                updateItemState(mIvIndicatorWanSubnetMask, ConfigurationItemState.setup_partially);
            } else {
                updateItemState(mIvIndicatorWanSubnetMask, ConfigurationItemState.setup_fully);
            }
        }

        // DNS1
        if (tmpWanMode.equals("DHCP")) {
            updateItemState(mIvIndicatorWanDns1, ConfigurationItemState.cleared);
        } else {
            if (TextUtils.isEmpty(preset.getConfiguration().getWanDns())) {
                updateItemState(mIvIndicatorWanDns1, ConfigurationItemState.setup_partially);
            } else {
                updateItemState(mIvIndicatorWanDns1, ConfigurationItemState.setup_fully);
            }
        }

        // DNS2
        if (tmpWanMode.equals("DHCP")) {
            updateItemState(mIvIndicatorWanDns2, ConfigurationItemState.cleared);
        } else {
            // Unlike the other fields, an empty secondary DNS leaves its indicator cleared rather
            // than setup_partially, so it never shows as missing.
            if (TextUtils.isEmpty(preset.getConfiguration().getWanSecondaryDns())) {
                updateItemState(mIvIndicatorWanDns2, ConfigurationItemState.cleared);
            } else {
                updateItemState(mIvIndicatorWanDns2, ConfigurationItemState.setup_fully);
            }
        }
    }

    /**
     * Names the layout that must contain the nine indicator ids the binding class looks up.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.view_g2_configuration_network_settings;
    }
}
