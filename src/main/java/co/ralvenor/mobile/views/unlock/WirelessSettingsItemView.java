/*
 * Shows setup-state icons for a wireless preset: three main indicators, plus three guest
 * indicators that only some layouts contain. getLayoutRes picks the layout from deviceTypeId.
 * updatePresetItemsState chooses its rules by the runtime preset class. A PresetC5 is checked
 * field by field, while a PresetG2 is judged from two maps read through the private helpers. A
 * preset of neither class leaves every icon as it was.
 */
package co.ralvenor.mobile.views.unlock;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.Preset;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.PresetG2;

import java.util.Map;

public class WirelessSettingsItemView extends BaseConfigurationItemView {

    @BindView(R.id.iv_indicator_ssid)
    protected ImageView mIvIndicatorSsid;

    @BindView(R.id.iv_indicator_security_type)
    protected ImageView mIvIndicatorSecurityType;

    @BindView(R.id.iv_indicator_password)
    protected ImageView mIvIndicatorPassword;

    /**
     * Nullable because the binding looks up the guest views as optional; when the layout lacks
     * them, this field stays null.
     */
    @Nullable
    @BindView(R.id.iv_indicator_ssid_guest)
    protected ImageView mIvIndicatorSsidGuest;

    @Nullable
    @BindView(R.id.iv_indicator_security_type_guest)
    protected ImageView mIvIndicatorSecurityTypeGuest;

    @Nullable
    @BindView(R.id.iv_indicator_password_guest)
    protected ImageView mIvIndicatorPasswordGuest;

    public WirelessSettingsItemView(Context context) {
        super(context);
    }

    public WirelessSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WirelessSettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        int layout;

        // device type 0 uses the C5 layout, every other type the G2 layout
        if (deviceTypeId == 0) {
            layout = R.layout.view_c5_configuration_wireless_settings;
        } else {
            layout = R.layout.view_g2_configuration_wireless_settings;
        }

        return layout;
    }

    /**
     * The guest fields may be null here, and this call passes them to updateItemState unchanged.
     */
    public void clearAllItemsState() {
        updateItemState(mIvIndicatorSsid, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorSecurityType, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorPassword, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorSsidGuest, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorSecurityTypeGuest, ConfigurationItemState.cleared);
        updateItemState(mIvIndicatorPasswordGuest, ConfigurationItemState.cleared);
    }

    public void updatePresetItemsState(Preset preset) {
        // Only the three main icons are set for a PresetC5; the guest icons keep whatever state
        // they had.
        if (preset instanceof PresetC5) {
            PresetC5 presetC5 = (PresetC5) preset;

            if (TextUtils.isEmpty(presetC5.getConfiguration().getSsid())) {
                updateItemState(mIvIndicatorSsid, ConfigurationItemState.cleared);
            } else {
                updateItemState(mIvIndicatorSsid, ConfigurationItemState.setup_fully);
            }

            // Cleared only when getSecurityTypeAsType returns null; any non-null value counts as
            // fully set.
            if (presetC5.getConfiguration().getSecurityTypeAsType() == null) {
                updateItemState(mIvIndicatorSecurityType, ConfigurationItemState.cleared);
            } else {
                updateItemState(mIvIndicatorSecurityType, ConfigurationItemState.setup_fully);
            }

            if (TextUtils.isEmpty(presetC5.getConfiguration().getSsidPassword())) {
                updateItemState(mIvIndicatorPassword, ConfigurationItemState.cleared);
            } else {
                updateItemState(mIvIndicatorPassword, ConfigurationItemState.setup_fully);
            }
        }

        if (preset instanceof PresetG2) {
            PresetG2 presetG2 = (PresetG2) preset;

            // A G2 preset never yields cleared, only setup_partially or setup_fully. The main map
            // counts as unset when it is null, empty, or holds only the guestSsidPassword key. A
            // map with just that key gives setup_partially. Adding one more key makes its size 2
            // and gives setup_fully. The map is fetched afresh for each of up to four reads.
            if (getWirelessSsidAsMap(presetG2) == null
                    || getWirelessSsidAsMap(presetG2).isEmpty()
                    || (getWirelessSsidAsMap(presetG2).size() == 1 && getWirelessSsidAsMap(presetG2).containsKey("guestSsidPassword"))) {
                updateItemState(mIvIndicatorSsid, ConfigurationItemState.setup_partially);
                updateItemState(mIvIndicatorSecurityType, ConfigurationItemState.setup_partially);
                updateItemState(mIvIndicatorPassword, ConfigurationItemState.setup_partially);
            } else {
                updateItemState(mIvIndicatorSsid, ConfigurationItemState.setup_fully);
                updateItemState(mIvIndicatorSecurityType, ConfigurationItemState.setup_fully);
                updateItemState(mIvIndicatorPassword, ConfigurationItemState.setup_fully);
            }

            // All three guest indicators depend only on whether the guest map holds the
            // "guestSsidPassword" key.
            if (getWirelessSsidGuestAsMap(presetG2) == null || !getWirelessSsidGuestAsMap(presetG2).containsKey("guestSsidPassword")) {
                updateItemState(mIvIndicatorSsidGuest, ConfigurationItemState.setup_partially);
                updateItemState(mIvIndicatorSecurityTypeGuest, ConfigurationItemState.setup_partially);
                updateItemState(mIvIndicatorPasswordGuest, ConfigurationItemState.setup_partially);
            } else {
                updateItemState(mIvIndicatorSsidGuest, ConfigurationItemState.setup_fully);
                updateItemState(mIvIndicatorSecurityTypeGuest, ConfigurationItemState.setup_fully);
                updateItemState(mIvIndicatorPasswordGuest, ConfigurationItemState.setup_fully);
            }
        }
    }

    /**
     * Returns a raw Map, so keys are compared with Object.equals, and a null from the
     * configuration passes straight through to the null checks above.
     */
    private Map getWirelessSsidAsMap(PresetG2 presetG2) {
        return presetG2.getConfiguration().getWirelessSsidAsMap();
    }

    /**
     * The guest map passes through the same way; only its guestSsidPassword key is inspected.
     */
    private Map getWirelessSsidGuestAsMap(PresetG2 presetG2) {
        return presetG2.getConfiguration().getWirelessSsidGuestAsMap();
    }
}
