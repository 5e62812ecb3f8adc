/*
 * Edits two wireless profiles of a G2 device configuration, the main SSID and the guest SSID, on
 * one screen that shows one profile's parameters at a time. Each profile lives in a
 * G2SecurityTypeHolder built from a map read from currentG2Config. The mode radio buttons swap
 * which holder fills paramsContainer, and lastType records which one is shown. The client
 * isolation switch is shared by both profiles and is resynced on each mode change, while the guest
 * enable switch applies only to the guest profile. validateConfigs checks both holders before the
 * screen moves on, and bindConfigs writes their maps back into the configuration.
 */
package co.ralvenor.mobile.activities.configuration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.G2SecurityTypeHolder;
import co.ralvenor.mobile.models.enums.DeviceType;

public class G2WirelessConfigActivity extends ConfigurationBaseActivity {

    @BindView(R.id.rb_wireless_mode_ssid)
    protected CompoundButton radioModSsid;

    @BindView(R.id.rb_wireless_mode_guest)
    protected CompoundButton radioModGuest;

    @BindView(R.id.ll_params_container)
    protected ViewGroup paramsContainer;

    @BindView(R.id.csw_enable_guest)
    protected SwitchCompat enableGuestSsidSwitch;

    @BindView(R.id.csw_isolate_client)
    protected SwitchCompat clientIsolationSwitch;

    private G2SecurityTypeHolder g2SecurityTypeHolderSSID;

    private G2SecurityTypeHolder g2SecurityTypeHolderGuest;

    /**
     * Tracks which holder last filled paramsContainer. A reselected mode skips re-inflating, and
     * validateConfigs uses it to pick which profile to validate first.
     */
    private G2SecurityTypeHolder.G2SSIDType lastType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        g2SecurityTypeHolderSSID = new G2SecurityTypeHolder(this, G2SecurityTypeHolder.G2SSIDType.SSID, currentG2Config.getConfiguration().getWirelessSsidAsMap());
        g2SecurityTypeHolderGuest = new G2SecurityTypeHolder(this, G2SecurityTypeHolder.G2SSIDType.GUEST, currentG2Config.getConfiguration().getWirelessSsidGuestAsMap());

        g2SecurityTypeHolderSSID.validate();
        g2SecurityTypeHolderGuest.validate();

        // Setting these switches can fire their check handlers. For the guest switch, that writes
        // the same value back into the guest holder.
        enableGuestSsidSwitch.setChecked(g2SecurityTypeHolderGuest.isSsidEnabled());
        clientIsolationSwitch.setChecked(g2SecurityTypeHolderSSID.isClientIsolated());

        // If this changes the button's state, onModeChanged runs first with lastType still null
        // and inflates the SSID view. The explicit initMainView and lastType assignment that
        // follow ensure the SSID view is shown even when the button was already checked and no
        // callback fires.
        radioModSsid.setChecked(true);
        g2SecurityTypeHolderSSID.initMainView(paramsContainer);
        lastType = G2SecurityTypeHolder.G2SSIDType.SSID;
    }

    @OnCheckedChanged({R.id.rb_wireless_mode_ssid, R.id.rb_wireless_mode_guest})
    protected void onModeChanged(CompoundButton radioButton, boolean selected) {
        if (selected && radioButton.getId() == R.id.rb_wireless_mode_ssid) {
            g2SecurityTypeHolderGuest.validate();
            if (lastType != G2SecurityTypeHolder.G2SSIDType.SSID) {
                g2SecurityTypeHolderSSID.initMainView(paramsContainer);
                lastType = G2SecurityTypeHolder.G2SSIDType.SSID;
            }
            // The guest enable switch is visible only while the guest profile is shown.
            enableGuestSsidSwitch.setVisibility(View.GONE);
        } else if (selected && radioButton.getId() == R.id.rb_wireless_mode_guest) {
            g2SecurityTypeHolderSSID.validate();
            enableGuestSsidSwitch.setVisibility(View.VISIBLE);
            if (lastType != G2SecurityTypeHolder.G2SSIDType.GUEST) {
                g2SecurityTypeHolderGuest.initMainView(paramsContainer);
                lastType = G2SecurityTypeHolder.G2SSIDType.GUEST;
            }
        }
        // syncSwitch posts its work, so the isolation switch is refreshed after the current check
        // event, when isChecked reflects the new selection.
        syncSwitch();
    }

    @OnCheckedChanged(R.id.csw_enable_guest)
    public void onEnableGuestChanged(CompoundButton button, boolean selected) {
        // Always writes to the guest holder, whichever profile is shown.
        g2SecurityTypeHolderGuest.setSsidEnabled(selected);
    }

    @OnCheckedChanged(R.id.csw_isolate_client)
    public void onIsolateClientChanged(CompoundButton button, boolean selected) {
        // Stores the isolation state in the holder whose radio is checked. If neither radio is
        // checked, the value is not stored anywhere.
        if (radioModSsid.isChecked()) {
            g2SecurityTypeHolderSSID.setClientIsolated(selected);
        } else if (radioModGuest.isChecked()) {
            g2SecurityTypeHolderGuest.setClientIsolated(selected);
        }
    }

    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.G2;
    }

    // Validates the shown SSID first; if the other one is invalid, switches the view to it and validates it there.
    @Override
    protected boolean validateConfigs() {
        // Example: SSID is shown and valid, but the guest profile fails checkIfValid. The guest
        // view is inflated, lastType becomes GUEST, the guest radio is checked later, and the
        // guest validate result is returned, which stays false while it is still invalid.
        if (lastType == G2SecurityTypeHolder.G2SSIDType.SSID) {
            if (g2SecurityTypeHolderSSID.validate()) {
                if (g2SecurityTypeHolderGuest.checkIfValid()) {
                    return true;
                } else {
                    g2SecurityTypeHolderGuest.initMainView(paramsContainer);
                    lastType = G2SecurityTypeHolder.G2SSIDType.GUEST;
                    // The check is deferred. When it runs, onModeChanged sees lastType already set
                    // to GUEST, so it does not inflate again, but it still shows the guest enable
                    // switch and resyncs isolation.
                    radioModGuest.post(new Runnable() {
                        @Override
                        public void run() {
                            radioModGuest.setChecked(true);
                        }
                    });
                    return g2SecurityTypeHolderGuest.validate();
                }
            } else {
                return false;
            }
        } else if (lastType == G2SecurityTypeHolder.G2SSIDType.GUEST) {
            if (g2SecurityTypeHolderGuest.validate()) {
                if (g2SecurityTypeHolderSSID.checkIfValid()) {
                    return true;
                } else {
                    g2SecurityTypeHolderSSID.initMainView(paramsContainer);
                    lastType = G2SecurityTypeHolder.G2SSIDType.SSID;
                    radioModSsid.post(new Runnable() {
                        @Override
                        public void run() {
                            radioModSsid.setChecked(true);
                        }
                    });
                    return g2SecurityTypeHolderSSID.validate();
                }
            } else {
                return false;
            }
        }
        // Reached only when lastType is neither value.
        return true;
    }

    private void syncSwitch() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (radioModSsid.isChecked()) {
                    clientIsolationSwitch.setChecked(g2SecurityTypeHolderSSID.isClientIsolated());
                } else if (radioModGuest.isChecked()) {
                    clientIsolationSwitch.setChecked(g2SecurityTypeHolderGuest.isClientIsolated());
                }
            }
        });
    }

    @Override
    protected boolean bindConfigs() {
        currentG2Config.getConfiguration().setWirelessSsid(g2SecurityTypeHolderSSID.bindConfigsToMap());
        currentG2Config.getConfiguration().setGuestSsid(g2SecurityTypeHolderGuest.bindConfigsToMap());
        g2SecurityTypeHolderSSID.updateConfig(currentG2Config.getConfiguration().getWirelessSsidAsMap());
        g2SecurityTypeHolderGuest.updateConfig(currentG2Config.getConfiguration().getWirelessSsidGuestAsMap());
        return true;
    }

    @Override
    protected void openNextConfigPage() {
        // The management config page follows this one.
        moveForward(G2ManagementConfigActivity.class);
    }

    @Override
    protected int getTitleResId() {
        return R.string.toolbar_caption_configure_g2;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_g2_wireless_config;
    }

    @Override
    protected boolean validateOnBackPressed() {
        return true;
    }
}
