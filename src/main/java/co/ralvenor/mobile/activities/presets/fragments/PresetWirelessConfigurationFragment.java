/*
 * Edits the wireless part of the selected preset's device configuration: SSID, security type (WPA,
 * 802.1x or open), credentials and module Wi-Fi mode. init copies the stored configuration into
 * the widgets by programmatically clicking radio buttons, so the same check-change handlers that
 * react to the user also run during setup. The username and password views are shared by all
 * security modes, so each mode's values are stashed in the temporal fields before a switch and
 * restored after it. Credential writes made by code detach the text watcher first, so only manual
 * typing unchecks the "use defaults" checkbox. validateConfigs must pass before bindConfigs writes
 * the widget state back into the configuration and republishes the preset.
 */
package co.ralvenor.mobile.activities.presets.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnTextChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.presets.models.enums.SettingsSection;
import co.ralvenor.mobile.base.ui.view.PasswordWithHintView;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.models.enums.SecurityType;
import co.ralvenor.mobile.models.enums.SsidType;
import co.ralvenor.mobile.models.enums.WifiMode;
import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.viewmodels.PresetsViewModel;

public class PresetWirelessConfigurationFragment extends BasePresetFragment {
    @BindView(R.id.et_ssid_username)
    protected PasswordWithHintView ssidUsernameControl;

    @BindView(R.id.cb_fill_default)
    protected CheckBox useDefaultsCheckBox;

    @BindView(R.id.et_manual_ssid_input)
    protected EditText manualSsidInput;

    @BindView(R.id.rb_wireless_mode_wpa)
    protected CompoundButton wpaModeButton;

    @BindView(R.id.rb_wireless_mode_802_1_x)
    protected CompoundButton mode802dot1x;

    @BindView(R.id.rb_wireless_mode_open)
    protected CompoundButton modeOpenButton;

    @BindView(R.id.rb_wireless_module_mode_auto)
    protected CompoundButton moduleModeAutoButton;

    @BindView(R.id.rb_wireless_module_mode_gps)
    protected CompoundButton moduleModeGpsButton;

    @BindView(R.id.rb_wireless_module_mode_interop)
    protected CompoundButton moduleModeInteropButton;

    @BindView(R.id.ll_username_input_wrapper)
    protected View usernameWrapper;

    @BindView(R.id.ll_password_wrapper)
    protected View passwordWrapper;

    @BindView(R.id.cv_password_with_hing)
    protected PasswordWithHintView passwordView;

    /**
     * Compared only in onModuleModeChanged to decide which security buttons are enabled; null
     * counts as "not the enterprise type".
     */
    @Nullable
    private SsidType ssidType;

    /**
     * Id of the security button checked most recently, or 0 before any has been checked, in which
     * case a mode change stashes nothing.
     */
    private int lastSelectedMode = 0;
    /**
     * The three temporal fields keep each mode's credentials while another mode is shown, because
     * one password view serves both WPA and 802.1x.
     */
    private String temporalEnterpriseSsidUsername;
    private String temporalEnterpriseSsidPassword;
    private String temporalWpaSsidPassword;
    /**
     * Wi-Fi mode that the module-mode handler last accepted without a reboot-requiring switch;
     * init seeds it from the configuration and falls back to AUTO.
     */
    private WifiMode lastApprovedMode;
    /**
     * Built during field initialisation, but its callback reads the checkbox only when text
     * changes, by which time the views are bound.
     */
    private TextWatcher credentialsWatcher = createCredentialsFieldsTextWatcher();
    /**
     * One-shot flag that makes onUseDefaultCheckChanged ignore the next check change, which is the
     * one switchDefaultsControl itself causes.
     */
    private boolean disableCheckBoxListener = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wireless_configuration, container, false);
        // Binding must come before init, which clicks and reads the bound buttons and views.
        ButterKnife.bind(this, view);
        init(savedInstanceState);
        return view;
    }

    private void init(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the clicks below, because those clicks fire handlers that may change widget
        // state but never the stored configuration.
        final WifiMode wifiMode = getConfiguration().getWifiMode();

        lastApprovedMode = wifiMode;
        if (lastApprovedMode == null)
            lastApprovedMode = WifiMode.AUTO;

        final SecurityType securityTypeAsType = getConfiguration().getSecurityTypeAsType();
        // performClick fires onModeChanged through the listener installed by the binding class,
        // which sets the wrapper visibility and the fields for this mode.
        if (securityTypeAsType == SecurityType.OPEN) {
            modeOpenButton.performClick();
            lastSelectedMode = R.id.rb_wireless_mode_open;
        } else if (securityTypeAsType == SecurityType.TYPE_802_1_x) {
            lastSelectedMode = R.id.rb_wireless_mode_802_1_x;
            mode802dot1x.performClick();

            // Read after the click, so these stored values replace whatever the 802.1x handler put
            // into the temporal fields while they were still empty.
            temporalEnterpriseSsidUsername = getConfiguration().getSsidUsername();
            temporalEnterpriseSsidPassword = getConfiguration().getSsidPassword();

            //fill defaults if necessary
            initDefaultEnterpriseUsername();
            initDefaultEnterprisePassword();

        } else {
            // Stashed before the click, so the WPA branch of onModeChanged finds it non-empty and
            // shows it instead of falling back.
            temporalWpaSsidPassword = getConfiguration().getSsidPassword();
            wpaModeButton.performClick();
            lastSelectedMode = R.id.rb_wireless_mode_wpa;
        }

        // A null wifiMode selects the auto button here, matching lastApprovedMode set above.
        if (wifiMode == null || wifiMode == WifiMode.AUTO)
            moduleModeAutoButton.performClick();
        else {
            if (wifiMode == WifiMode.GPS_SYNC)
                moduleModeGpsButton.performClick();
            else
                moduleModeInteropButton.performClick();
        }

        // The module-mode clicks above can re-click a security button and rewrite the shared
        // fields, so the stored credentials are written once more at the end.
        if (securityTypeAsType == SecurityType.TYPE_802_1_x) {
            setUsername(temporalEnterpriseSsidUsername);
            setPassword(temporalEnterpriseSsidPassword);
        } else
            setPassword(temporalWpaSsidPassword);
        manualSsidInput.setText(getConfiguration().getSsid());
    }

    /**
     * Fills the stashed enterprise password with the default credentials only if it is null or
     * empty and the defaults checkbox is checked; otherwise it is left as it is.
     */
    private void initDefaultEnterprisePassword() {
        if ((temporalEnterpriseSsidPassword == null || temporalEnterpriseSsidPassword.isEmpty())
                && useDefaultsCheckBox.isChecked()
        ) {
            temporalEnterpriseSsidPassword = DeviceInfoCache.getInstance().buildDefaultEnterpriseCredentials();

        }
    }

    /**
     * The binding forwards both check and uncheck events, so every branch requires isChecked and
     * the button being unchecked does nothing.
     */
    @OnCheckedChanged({R.id.rb_wireless_mode_wpa, R.id.rb_wireless_mode_802_1_x, R.id.rb_wireless_mode_open})
    protected void onModeChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && buttonView.getId() == R.id.rb_wireless_mode_wpa) {
            usernameWrapper.setVisibility(View.GONE);
            passwordWrapper.setVisibility(View.VISIBLE);
            // Leaving 802.1x saves its username and trimmed password before the shared password
            // view is overwritten with the WPA password.
            if (lastSelectedMode == R.id.rb_wireless_mode_802_1_x) {
                temporalEnterpriseSsidUsername = ssidUsernameControl.getText();
                temporalEnterpriseSsidPassword = passwordView.getText().trim();
            }

            // An empty WPA stash falls back to the configuration's password, so switching 802.1x
            // -> WPA on a fresh form shows the stored key.
            if (temporalWpaSsidPassword == null || temporalWpaSsidPassword.isEmpty())
                temporalWpaSsidPassword = getConfiguration().getSsidPassword();

            setPassword(temporalWpaSsidPassword);
            // The defaults checkbox applies only to enterprise credentials, so it is hidden for
            // WPA.
            useDefaultsCheckBox.setVisibility(View.GONE);
        } else if (isChecked && buttonView.getId() == R.id.rb_wireless_mode_802_1_x) {
            usernameWrapper.setVisibility(View.VISIBLE);
            passwordWrapper.setVisibility(View.VISIBLE);
            // Example: the user types "secret12" under WPA and switches to 802.1x; "secret12" is
            // stashed here and shown again after a switch back to WPA.
            if (lastSelectedMode == R.id.rb_wireless_mode_wpa)
                temporalWpaSsidPassword = passwordView.getText();

            // Defaults are applied only to empty stashes, so values the user typed earlier under
            // 802.1x survive a round trip through another mode.
            initDefaultEnterpriseUsername();
            initDefaultEnterprisePassword();

            setUsername(temporalEnterpriseSsidUsername);
            setPassword(temporalEnterpriseSsidPassword);
            useDefaultsCheckBox.setVisibility(View.VISIBLE);

        } else if (isChecked && buttonView.getId() == R.id.rb_wireless_mode_open) {
            // Open mode hides both inputs, but the values of the mode being left are still
            // stashed, so they reappear when a secured mode is chosen again.
            if(lastSelectedMode == R.id.rb_wireless_mode_wpa) {
                temporalWpaSsidPassword = passwordView.getText();
            } else if(lastSelectedMode == R.id.rb_wireless_mode_802_1_x) {
                temporalEnterpriseSsidUsername = ssidUsernameControl.getText();
                temporalEnterpriseSsidPassword = passwordView.getText().trim();
            }
            usernameWrapper.setVisibility(View.GONE);
            passwordWrapper.setVisibility(View.GONE);
        }
        // Updated last, because each branch above compares against the previous mode.
        if (isChecked)
            lastSelectedMode = buttonView.getId();
    }

    /**
     * If no preset is selected, a default one is created and set as the selected preset on the
     * activity's PresetsViewModel before its configuration is returned.
     */
    private DeviceC5Configuration getConfiguration() {
        PresetC5 presetC5 = getPreset();
        if (presetC5 == null) {
            presetC5 = PresetC5.createDefault(getString(R.string.new_preset), C5Model.C5C);
            ViewModelProviders.of(getActivity()).get(PresetsViewModel.class).setSelectedPreset(presetC5);
        }
        return presetC5.getConfiguration();
    }


    /**
     * Mirror of initDefaultEnterprisePassword: username filled with the default credentials only
     * when empty and the defaults checkbox is checked.
     */
    private void initDefaultEnterpriseUsername() {
        if ((temporalEnterpriseSsidUsername == null || temporalEnterpriseSsidUsername.isEmpty())
                && useDefaultsCheckBox.isChecked())
            temporalEnterpriseSsidUsername = DeviceInfoCache.getInstance().buildDefaultEnterpriseCredentials();
    }


    /**
     * Enables or disables the security buttons according to the chosen module mode and then passes
     * the chosen WifiMode to checkModeAndWarnUser.
     */
    @OnCheckedChanged({R.id.rb_wireless_module_mode_auto, R.id.rb_wireless_module_mode_gps, R.id.rb_wireless_module_mode_interop})
    protected void onModuleModeChanged(CompoundButton buttonView, boolean isChecked) {
        boolean selectedRelationViaMimosa = buttonView.getId() == R.id.rb_wireless_module_mode_auto
                || buttonView.getId() == R.id.rb_wireless_module_mode_gps;

        // For AUTO and GPS, open security is disabled; if open is checked at that moment, 802.1x
        // (enterprise ssidType) or WPA is clicked first, so the checked mode is never the disabled
        // one.
        if (isChecked && selectedRelationViaMimosa) {
            if (modeOpenButton.isChecked())
                (ssidType == SsidType.MIMOSA_ENTERPRISE ? mode802dot1x : wpaModeButton).performClick();

            modeOpenButton.setEnabled(false);
            mode802dot1x.setEnabled(true);
            wpaModeButton.setEnabled(ssidType == SsidType.MIMOSA_ENTERPRISE ? false : true);
        } else if (isChecked && buttonView.getId() == R.id.rb_wireless_module_mode_interop) {
            modeOpenButton.setEnabled(ssidType != SsidType.MIMOSA_ENTERPRISE);
            mode802dot1x.setEnabled(ssidType == SsidType.MIMOSA_ENTERPRISE);
            wpaModeButton.setEnabled(ssidType == SsidType.MIMOSA_ENTERPRISE ? false : true);
        }

        // Only the newly checked button is mapped, so one user change yields one mode check.
        if (isChecked)
            checkModeAndWarnUser(getSelectedMode(buttonView));
    }


    @OnCheckedChanged(R.id.cb_fill_default)
    protected void onUseDefaultCheckChanged(boolean checked) {
        // The flag is cleared on every call, so it suppresses exactly one event.
        if (!disableCheckBoxListener)
            switchDefaultsControl(checked, true);
        disableCheckBoxListener = false;
    }

    /**
     * With fromCheckBoxListener false, only the checkbox state changes and the flag stops the
     * listener from rewriting the credentials; with true, the credentials follow the checkbox.
     */
    private void switchDefaultsControl(final boolean checked, boolean fromCheckBoxListener) {
        if (!fromCheckBoxListener) {
            // the checkbox listener skips this programmatic change
            disableCheckBoxListener = true;
            useDefaultsCheckBox.setChecked(checked);
        } else {
            // Checking fills both username and password with the same default credentials;
            // unchecking clears both to an empty string.
            String credentials = checked ? DeviceInfoCache
                    .getInstance().buildDefaultEnterpriseCredentials() : "";
            setUsername(credentials);
            setPassword(credentials);
        }
    }


    private void setUsername(String username) {
        setTextInternally(ssidUsernameControl, username);
    }

    private void setPassword(String password) {
        setTextInternally(passwordView, password);
    }

    /**
     * Detaching the watcher around setText keeps writes made by code from counting as manual edits
     * and unchecking the defaults checkbox.
     */
    private void setTextInternally(PasswordWithHintView view, String text) {
        view.removeTextWatcher();
        view.setText(text);
        view.setTextWatcher(credentialsWatcher);
    }


    /**
     * Any id other than the GPS or interop button, the auto button included, maps to AUTO.
     */
    @NonNull
    private WifiMode getSelectedMode(CompoundButton view) {
        if (view.getId() == R.id.rb_wireless_module_mode_gps)
            return WifiMode.GPS_SYNC;
        else if (view.getId() == R.id.rb_wireless_module_mode_interop)
            return WifiMode.WIFI_INTEROP;

        return WifiMode.AUTO;
    }

    /**
     * lastApprovedMode advances only when isSwitchRequiresReboot reports false for the switch from
     * it to wifiMode; otherwise it keeps the earlier mode.
     */
    private void checkModeAndWarnUser(WifiMode wifiMode) {
        if (!lastApprovedMode.isSwitchRequiresReboot(wifiMode))
            lastApprovedMode = wifiMode;
    }

    @Override
    protected boolean validateConfigs() {
        // The SSID is checked first and is required in every security mode; the error is cleared
        // by onSsidChanged when the text changes.
        if (manualSsidInput.getText().toString().trim().isEmpty()) {
            manualSsidInput.setError(getString(R.string.ssid_is_required));
            return false;
        }
        final SecurityType securityType = getSecurityType();
        // Open networks need no credentials, so the checks below are skipped.
        if (securityType == SecurityType.OPEN)
            return true;

        // The username is trimmed for this check, so a username made only of spaces is rejected.
        if (securityType == SecurityType.TYPE_802_1_x && ssidUsernameControl.getText().trim().isEmpty()) {
            ssidUsernameControl.setError(getString(R.string.message_username_required));
            return false;
        }

        // The whole untrimmed password must be 8 to 63 characters: "abc" fails, 63 characters
        // pass, 64 fail.
        if (!passwordView.getText().matches(".{8,63}")) {
            passwordView.setError(getString(R.string.message_invalid_wpa_pass));
            return false;
        }
        return true;
    }

    @Override
    protected boolean bindConfigs() {
        final SecurityType securityType = getSecurityType();
        final String password = passwordView.getText();
        // The shown field values are copied into every stash, so the mode-switch logic starts
        // again from what was just saved.
        temporalEnterpriseSsidUsername = ssidUsernameControl.getText();
        temporalEnterpriseSsidPassword = password;
        temporalWpaSsidPassword = password;

        final DeviceC5Configuration config = getConfiguration();
        config.setSecurityType(securityType);
        // The password is stored untrimmed while the SSID and username are trimmed.
        config.setSsidPassword(password);
        config.setSsid(manualSsidInput.getText().toString().trim());
        config.setSsidUsername(ssidUsernameControl.getText().trim());
        config.setWifiMode(getWiFiMode());

        // Sets the possibly updated preset back on the view model's selected-preset holder and
        // always reports success.
        ViewModelProviders.of(getActivity()).get(PresetsViewModel.class).getSelectedPreset().setValue(getPreset());
        return true;
    }

    /**
     * Falls back to WPA_PSK1 when neither the 802.1x nor the open button is checked, including
     * when none is checked.
     */
    @NonNull
    private SecurityType getSecurityType() {
        SecurityType securityType = SecurityType.WPA_PSK1;
        if (mode802dot1x.isChecked())
            securityType = SecurityType.TYPE_802_1_x;
        else if (modeOpenButton.isChecked())
            securityType = SecurityType.OPEN;
        return securityType;
    }

    /**
     * Falls back to AUTO unless the GPS or interop button is checked; GPS is tested first.
     */
    @NonNull
    private WifiMode getWiFiMode() {
        WifiMode wifiMode = WifiMode.AUTO;
        if (moduleModeGpsButton.isChecked())
            wifiMode = WifiMode.GPS_SYNC;
        else if (moduleModeInteropButton.isChecked())
            wifiMode = WifiMode.WIFI_INTEROP;

        return wifiMode;
    }

    @Override
    @NonNull
    protected SettingsSection getNextPage() {
        return SettingsSection.SNMP;
    }

    /**
     * Only beforeTextChanged acts; the watcher is attached through setTextInternally to both
     * credential views.
     */
    @NonNull
    public TextWatcher createCredentialsFieldsTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // manual editing of the credentials unchecks the defaults checkbox
                if (useDefaultsCheckBox.isChecked())
                    switchDefaultsControl(false, false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

    }

    /**
     * Clears the "SSID required" error from validateConfigs as soon as the SSID text changes.
     */
    @OnTextChanged(R.id.et_manual_ssid_input)
    protected void onSsidChanged() {
        manualSsidInput.setError(null);
    }

}
