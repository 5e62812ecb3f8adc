/*
 * Shows the setup state of four SNMP preset settings as indicator icons, each set through the
 * inherited updateItemState. clearAllItemsState resets all four to cleared. updatePresetItemsState
 * derives each icon from a PresetC5. The layout that supplies the icons comes from getLayoutRes.
 */
package co.ralvenor.mobile.views.unlock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.utils.StringUtils;

public class SnmpSettingsItemView extends BaseConfigurationItemView {

    @BindView(R.id.iv_indicator_community_string)
    protected ImageView mIvIndicatorCommunity;

    @BindView(R.id.iv_indicator_contact)
    protected ImageView mIvIndicatorContact;

    @BindView(R.id.iv_indicator_location)
    protected ImageView mIvIndicatorLocation;

    @BindView(R.id.iv_indicator_trap_server)
    protected ImageView mIvIndicatorTrapServer;

    public SnmpSettingsItemView(Context context) {
        super(context);
    }

    public SnmpSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnmpSettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clearAllItemsState() {
        updateItemState(mIvIndicatorCommunity, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorContact, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorLocation, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorTrapServer, ConfigurationItemState.cleared);
    }

    @Override
    protected int getLayoutRes() {
        // This layout must contain all four indicator ids, since the binding treats each one as
        // required.
        return R.layout.view_c5_configuration_snmp_settings;
    }

    public void updatePresetItemsState(PresetC5 preset) {
        // A null preset throws NullPointerException here, before any indicator changes.
        boolean snmpEnabled = preset.isSnmpEnabled();
        boolean configurationStringsExist = StringUtils.isNotEmpty(preset.getSnmpCommunityString());

        // The community icon alone has three states. SNMP off gives cleared, even if a community
        // string is stored. SNMP on with no community string gives setup_partially. SNMP on with
        // one gives setup_fully.
        if (!snmpEnabled) {
            updateItemState(mIvIndicatorCommunity, ConfigurationItemState.cleared);
        } else if (!configurationStringsExist) {
            updateItemState(mIvIndicatorCommunity, ConfigurationItemState.setup_partially);
        } else {
            updateItemState(mIvIndicatorCommunity, ConfigurationItemState.setup_fully);
        }

        // Contact, location and trap server ignore the SNMP switch: with SNMP disabled but a
        // contact set, the contact icon still shows setup_fully. The double negative means cleared
        // whenever StringUtils.isNotEmpty returns false.
        if (!StringUtils.isNotEmpty(preset.getSnmpContact())) {
            updateItemState(mIvIndicatorContact, ConfigurationItemState.cleared);
        } else {
            updateItemState(mIvIndicatorContact, ConfigurationItemState.setup_fully);
        }

        if (!StringUtils.isNotEmpty(preset.getSnmpLocation())) {
            updateItemState(mIvIndicatorLocation, ConfigurationItemState.cleared);
        } else {
            updateItemState(mIvIndicatorLocation, ConfigurationItemState.setup_fully);
        }

        if (!StringUtils.isNotEmpty(preset.getSnmpTrapServer())) {
            updateItemState(mIvIndicatorTrapServer, ConfigurationItemState.cleared);
        } else {
            updateItemState(mIvIndicatorTrapServer, ConfigurationItemState.setup_fully);
        }
    }
}
