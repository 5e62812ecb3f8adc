/*
 * Edits a C5 device's wireless settings: SSID, security mode (open, WPA or 802.1x) and radio
 * module mode (auto, GPS sync or interop), read from and written to currentConfig held by the base
 * configuration activity. onCreate derives the starting modes from the stored configuration and
 * clicks the matching radio buttons, so the same onModeChanged and onModuleModeChanged handlers
 * serve both setup and user input. Credentials typed for one security mode are stashed in the
 * temporal fields when another mode is chosen and restored when it returns. In auto unlock mode
 * the SSID type, from the intent or a survey scan result, limits which security modes can be
 * picked. Once the base class validates and binds, the flow continues to the SNMP page.
 */
package co.ralvenor.mobile.activities.configuration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.base.ui.view.PasswordWithHintView;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.models.enums.SecurityType;
import co.ralvenor.mobile.models.enums.SsidType;
import co.ralvenor.mobile.models.enums.WifiMode;
import co.ralvenor.mobile.utils.DeviceInfoCache;

public class C5WirelessConfigurationActivity extends ConfigurationBaseActivity {
    /**
     * Request code for the survey scan started by onScanSurvey; onActivityResult handles only
     * results carrying it.
     */
    public static final int REQUEST_SSID_CODE = 1001;
    public static final String EXTRA_SSID_TYPE = C5WirelessConfigurationActivity.class.getName() + ".EXTRA_SSID_TYPE";

    @BindView(R.id.rb_wireless_mode_open)
    protected CompoundButton modeOpenButton;
    @BindView(R.id.rb_wireless_mode_wpa)
    protected CompoundButton wpaModeButton;
    @BindView(R.id.rb_wireless_mode_802_1_x)
    protected CompoundButton mode802dot1x;
    @BindView(R.id.rb_wireless_module_mode_auto)
    protected CompoundButton moduleModeAutoButton;
    @BindView(R.id.rb_wireless_module_mode_gps)
    protected CompoundButton moduleModeGpsButton;
    @BindView(R.id.rb_wireless_module_mode_interop)
    protected CompoundButton moduleModeInteropButton;

    @BindView(R.id.cb_fill_default)
    protected CheckBox useDefaultsCheckBox;

    @BindView(R.id.cv_password_with_hing)
    protected PasswordWithHintView passwordView;
    @BindView(R.id.ll_password_wrapper)
    protected View passwordWrapper;
    @BindView(R.id.et_ssid_username)
    protected PasswordWithHintView ssidUsernameControl;
    @BindView(R.id.ll_username_input_wrapper)
    protected View usernameWrapper;

    @BindView(R.id.et_manual_ssid_input)
    protected EditText manualSsidInput;

    /**
     * When true the SSID field is disabled, so the SSID comes from a scan, and the security
     * choices follow ssidType.
     */
    private boolean autoUnlockMode;
    /**
     * Null when the caller passed no type; every comparison here treats null as a non-enterprise
     * SSID.
     */
    @Nullable
    private SsidType ssidType;
    /**
     * Module mode last accepted without a reboot; starts from the stored mode, or AUTO when none
     * is stored.
     */
    private WifiMode lastApprovedMode;
    /**
     * Id of the security button last checked, which tells onModeChanged whose fields to stash; 0
     * matches no button, so the first change stashes nothing.
     */
    private int      lastSelectedMode = 0;

    /**
     * Per-mode credential stash, so switching WPA to open and back restores the WPA password
     * rather than the enterprise one.
     */
    private String temporalWpaSsidPassword;
    private String temporalEnterpriseSsidPassword;
    private String temporalEnterpriseSsidUsername;

    /**
     * Created during field initialisation, before onCreate; it reads useDefaultsCheckBox only when
     * text changes, after the views are bound.
     */
    private TextWatcher credentialsWatcher = createCredentialsFieldsTextWatcher();
    /**
     * Set just before this code unchecks the defaults box itself, so onUseDefaultCheckChanged
     * skips the refill once.
     */
    private boolean     disableCheckBoxListener = false;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoUnlockMode = getIntent().getBooleanExtra(EXTRA_AUTO_UNLOCK_FLAG, false);
        manualSsidInput.setEnabled(!autoUnlockMode);
        ssidType = (SsidType) getIntent().getSerializableExtra(EXTRA_SSID_TYPE);
        WifiMode wifiMode = currentConfig.getConfiguration().getWifiMode();
        lastApprovedMode = wifiMode;
        if (lastApprovedMode == null) {
            lastApprovedMode = WifiMode.AUTO;
        }
        SecurityType securityType = currentConfig.getConfiguration().getSecurityTypeAsType();
        // In auto unlock mode a stored OPEN type is replaced by WPA_PSK1, and an enterprise SSID
        // type forces 802.1x whatever was stored.
        if (autoUnlockMode) {
            if (securityType == SecurityType.OPEN) {
                securityType = SecurityType.WPA_PSK1;
            }
            if (ssidType != null && ssidType == SsidType.MIMOSA_ENTERPRISE) {
                securityType = SecurityType.TYPE_802_1_x;
            }
        }
        if (securityType == SecurityType.OPEN) {
            modeOpenButton.performClick();
            lastSelectedMode = R.id.rb_wireless_mode_open;
        } else if (securityType == SecurityType.TYPE_802_1_x) {
            ssidType = autoUnlockMode ? SsidType.MIMOSA_ENTERPRISE : ssidType;
            lastSelectedMode = R.id.rb_wireless_mode_802_1_x;
            mode802dot1x.performClick();
            // Stored credentials are loaded after the click; defaults fill them only when they are
            // empty and the defaults box is checked.
            temporalEnterpriseSsidUsername = currentConfig.getConfiguration().getSsidUsername();
            temporalEnterpriseSsidPassword = currentConfig.getConfiguration().getSsidPassword();
            initDefaultEnterpriseUsername();
            initDefaultEnterprisePassword(false);
        } else {
            ssidType = autoUnlockMode ? SsidType.MIMOSA_NON_ENTERPRISE : ssidType;
            temporalWpaSsidPassword = currentConfig.getConfiguration().getSsidPassword();
            wpaModeButton.performClick();
            lastSelectedMode = R.id.rb_wireless_mode_wpa;
        }
        updateButtonsState(autoUnlockMode);
        // A module click can change security: with stored OPEN security and no stored mode, the
        // auto click makes onModuleModeChanged click WPA (or 802.1x for an enterprise SSID) and
        // disable open.
        if (wifiMode == null || wifiMode == WifiMode.AUTO) {
            moduleModeAutoButton.performClick();
        } else if (wifiMode == WifiMode.GPS_SYNC) {
            moduleModeGpsButton.performClick();
        } else {
            moduleModeInteropButton.performClick();
        }
        // Fields are written after all the clicks above, so the stashed values replace whatever
        // the handlers put in them.
        if (securityType == SecurityType.TYPE_802_1_x) {
            setUsername(temporalEnterpriseSsidUsername);
            setPassword(temporalEnterpriseSsidPassword);
        } else {
            setPassword(temporalWpaSsidPassword);
        }
        manualSsidInput.setText(currentConfig.getConfiguration().getSsid());
    }

    /**
     * Acts only in auto unlock mode with a known SSID type: an enterprise SSID allows only 802.1x,
     * and any other type allows open and WPA but not 802.1x.
     */
    private void updateButtonsState(boolean autoUnlockMode) {
        if (autoUnlockMode && ssidType != null) {
            switch (ssidType) {
                case MIMOSA_ENTERPRISE:
                    modeOpenButton.setEnabled(false);
                    wpaModeButton.setEnabled(false);
                    mode802dot1x.setEnabled(true);
                    break;
                default:
                    modeOpenButton.setEnabled(true);
                    wpaModeButton.setEnabled(true);
                    mode802dot1x.setEnabled(false);
                    break;
            }
        }
    }

    /**
     * With force true the stashed password is overwritten by the defaults even when a stored value
     * exists.
     */
    private void initDefaultEnterprisePassword(boolean force) {
        if (((temporalEnterpriseSsidPassword == null || temporalEnterpriseSsidPassword.isEmpty())
             && useDefaultsCheckBox.isChecked()) || force) {
            temporalEnterpriseSsidPassword = DeviceInfoCache.getInstance().buildDefaultEnterpriseCredentials();
        }
    }

    /**
     * Called for both the button being checked and the one being unchecked; only the checked call
     * acts. The fields of the mode being left are saved into its stash before the new mode's
     * fields are shown.
     */
    @OnCheckedChanged({R.id.rb_wireless_mode_open, R.id.rb_wireless_mode_wpa, R.id.rb_wireless_mode_802_1_x})
    protected void onModeChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && buttonView.getId() == R.id.rb_wireless_mode_wpa) {
            usernameWrapper.setVisibility(View.GONE);
            passwordWrapper.setVisibility(View.VISIBLE);

            if(lastSelectedMode == R.id.rb_wireless_mode_802_1_x) {
                temporalEnterpriseSsidUsername = ssidUsernameControl.getText();
                // The enterprise password is stashed trimmed, while the WPA password is stashed as
                // typed.
                temporalEnterpriseSsidPassword = passwordView.getText().trim();
            }

            // An empty WPA stash falls back to the password held in enterConfig.
            if(temporalWpaSsidPassword == null || temporalWpaSsidPassword.isEmpty()) {
                temporalWpaSsidPassword = enterConfig.getConfiguration().getSsidPassword();
            }

            setPassword(temporalWpaSsidPassword);
            useDefaultsCheckBox.setVisibility(View.GONE);
        } else if (isChecked && buttonView.getId() == R.id.rb_wireless_mode_802_1_x) {
            usernameWrapper.setVisibility(View.VISIBLE);
            passwordWrapper.setVisibility(View.VISIBLE);

            if(lastSelectedMode == R.id.rb_wireless_mode_wpa) {
                temporalWpaSsidPassword = passwordView.getText();
            }

            initDefaultEnterpriseUsername();
            // Passing autoUnlockMode as force means that in auto unlock mode each switch to 802.1x
            // replaces the password with the default credentials.
            initDefaultEnterprisePassword(autoUnlockMode);

            setUsername(temporalEnterpriseSsidUsername);
            setPassword(temporalEnterpriseSsidPassword);
            useDefaultsCheckBox.setVisibility(View.VISIBLE);
        } else if (isChecked && buttonView.getId() == R.id.rb_wireless_mode_open) {
            // Open mode hides both fields but still stashes their contents, so switching back
            // restores them.
            if(lastSelectedMode == R.id.rb_wireless_mode_wpa) {
                temporalWpaSsidPassword = passwordView.getText();
            } else if(lastSelectedMode == R.id.rb_wireless_mode_802_1_x) {
                temporalEnterpriseSsidUsername = ssidUsernameControl.getText();
                temporalEnterpriseSsidPassword = passwordView.getText().trim();
            }
            usernameWrapper.setVisibility(View.GONE);
            passwordWrapper.setVisibility(View.GONE);
        }
        // Recorded after the branches above, which need the previous value.
        if (isChecked) {
            lastSelectedMode = buttonView.getId();
        }
    }

    private void initDefaultEnterpriseUsername () {
        if ((temporalEnterpriseSsidUsername == null || temporalEnterpriseSsidUsername.isEmpty())
            && useDefaultsCheckBox.isChecked()) {
            temporalEnterpriseSsidUsername = DeviceInfoCache.getInstance().buildDefaultEnterpriseCredentials();
        }
    }

    @OnCheckedChanged({R.id.rb_wireless_module_mode_auto, R.id.rb_wireless_module_mode_gps, R.id.rb_wireless_module_mode_interop})
    protected void onModuleModeChanged(CompoundButton buttonView, boolean isChecked) {
        // Auto and GPS sync both forbid open security; only interop allows it.
        boolean autoMode = buttonView.getId() == R.id.rb_wireless_module_mode_auto || buttonView.getId() == R.id.rb_wireless_module_mode_gps;
        if (isChecked && autoMode) {
            // An open selection would be left on a disabled button, so a secured mode is clicked
            // first.
            if (modeOpenButton.isChecked()) {
                (ssidType == SsidType.MIMOSA_ENTERPRISE ? mode802dot1x : wpaModeButton).performClick();
            }
            modeOpenButton.setEnabled(false);
            // Outside auto unlock mode both secured modes stay enabled; in it exactly one is, e.g.
            // a null SSID type enables WPA and disables 802.1x.
            mode802dot1x.setEnabled(!autoUnlockMode || ssidType == SsidType.MIMOSA_ENTERPRISE);
            wpaModeButton.setEnabled(!autoUnlockMode || ssidType != SsidType.MIMOSA_ENTERPRISE);
        } else if (isChecked && buttonView.getId() == R.id.rb_wireless_module_mode_interop) {
            modeOpenButton.setEnabled(!autoUnlockMode || ssidType != SsidType.MIMOSA_ENTERPRISE);
            mode802dot1x.setEnabled(!autoUnlockMode || ssidType == SsidType.MIMOSA_ENTERPRISE);
            wpaModeButton.setEnabled(!autoUnlockMode || ssidType != SsidType.MIMOSA_ENTERPRISE);
        }
        if (isChecked) {
            // Runs only for the newly checked button; getSelectedMode maps its id to a WifiMode.
            checkModeAndWarnUser(getSelectedMode(buttonView));
        }

    }

    @OnCheckedChanged(R.id.cb_fill_default)
    protected void onUseDefaultCheckChanged(boolean useDefaults) {
        // A set flag means switchDefaultsControl(..., false) caused this change, so the typed
        // fields are kept; the flag is cleared either way so the next user toggle acts.
        if (!disableCheckBoxListener) {
            switchDefaultsControl(useDefaults, true);
        }
        disableCheckBoxListener = false;
    }

    private void switchDefaultsControl(boolean useDefaults, boolean performAction) {
        if (!performAction) {
            // Update the check box only, without refilling the credential fields
            disableCheckBoxListener = true;
            useDefaultsCheckBox.setChecked(useDefaults);
        } else {
            // Checking fills username and password with the same default credentials; unchecking
            // clears both.
            String credentials = useDefaults ? DeviceInfoCache.getInstance().buildDefaultEnterpriseCredentials() : "";
            setUsername(credentials);
            setPassword(credentials);
        }
    }


    private void setUsername(String text) {
        setTextInternally(ssidUsernameControl, text);
    }

    private void setPassword(String text) {
        setTextInternally(passwordView, text);
    }

    /**
     * The watcher is detached while code sets the text, so these writes do not uncheck the
     * defaults box.
     */
    private void setTextInternally(PasswordWithHintView view, String text) {
        view.removeTextWatcher();
        view.setText(text);
        view.setTextWatcher(credentialsWatcher);
    }

    /**
     * Any id other than GPS or interop, including auto, maps to AUTO.
     */
    @NonNull
    private WifiMode getSelectedMode(CompoundButton buttonView) {
        if (buttonView.getId() == R.id.rb_wireless_module_mode_gps) {
            return WifiMode.GPS_SYNC;
        } else if (buttonView.getId() == R.id.rb_wireless_module_mode_interop) {
            return WifiMode.WIFI_INTEROP;
        }
        return WifiMode.AUTO;
    }

    private void checkModeAndWarnUser(@NonNull WifiMode chosenMode) {
        // The chosen mode becomes the approved one only when switching to it needs no reboot.
        if (!lastApprovedMode.isSwitchRequiresReboot(chosenMode)) {
            lastApprovedMode = chosenMode;
        }
    }

    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.C5;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wireless_configuration;
    }

    @Override
    protected int getTitleResId() {
        return R.string.toolbar_caption_configure_c5;
    }

    @Override
    protected boolean validateConfigs() {
        // Checks stop at the first failure and mark only that field: SSID, then the username for
        // 802.1x, then the password; open security skips the credential checks.
        if (manualSsidInput.getText().toString().trim().isEmpty()) {
            manualSsidInput.setError(getString(R.string.ssid_is_required));
            return false;
        }
        SecurityType selectedSecurity = getSecurityType();
        if (selectedSecurity == SecurityType.OPEN) {
            return true;
        }
        if (selectedSecurity == SecurityType.TYPE_802_1_x && ssidUsernameControl.getText().trim().isEmpty()) {
            ssidUsernameControl.setError(getString(R.string.message_username_required));
            return false;
        }
        // Password must be 8 to 63 characters, untrimmed, for WPA and 802.1x alike; e.g. "secret"
        // (6) fails.
        if (!passwordView.getText().matches(".{8,63}")) {
            passwordView.setError(getString(R.string.message_invalid_wpa_pass));
            return false;
        }
        return true;
    }

    @Override
    protected boolean bindConfigs() {
        SecurityType selectedSecurity = getSecurityType();
        String password = passwordView.getText();
        // The single password field's value is copied into every stash.
        temporalEnterpriseSsidUsername = ssidUsernameControl.getText();
        temporalEnterpriseSsidPassword = password;
        temporalWpaSsidPassword = password;
        currentConfig.getConfiguration().setSecurityType(selectedSecurity);
        // The password is saved untrimmed, while the SSID and username are trimmed.
        currentConfig.getConfiguration().setSsidPassword(password);
        currentConfig.getConfiguration().setSsid(manualSsidInput.getText().toString().trim());
        currentConfig.getConfiguration().setSsidUsername(ssidUsernameControl.getText().trim());
        currentConfig.getConfiguration().setWifiMode(getWiFiMode());

        return true;
    }

    @NonNull
    private SecurityType getSecurityType() {
        // WPA_PSK1 results whenever neither 802.1x nor open is checked.
        SecurityType selectedSecurity = SecurityType.WPA_PSK1;
        if (mode802dot1x.isChecked()) {
            selectedSecurity = SecurityType.TYPE_802_1_x;
        } else if (modeOpenButton.isChecked()) {
            selectedSecurity = SecurityType.OPEN;
        }
        return selectedSecurity;
    }

    @NonNull
    private WifiMode getWiFiMode() {
        WifiMode selectedMode = WifiMode.AUTO;
        if (moduleModeGpsButton.isChecked()) {
            selectedMode = WifiMode.GPS_SYNC;
        } else if (moduleModeInteropButton.isChecked()) {
            selectedMode = WifiMode.WIFI_INTEROP;
        }
        return selectedMode;
    }

    @Override
    protected void openNextConfigPage() {
        C5SNMPConfigurationActivity.start(this, getIntent().getBooleanExtra(EXTRA_AUTO_UNLOCK_FLAG, false));
    }

    @OnClick(R.id.tv_scan_survey)
    protected void onScanSurvey() {
        final Intent intent = SurveyScanActivity.getStartIntent(this, autoUnlockMode);
        startActivityForResult(intent, REQUEST_SSID_CODE);
    }

    @OnTextChanged(R.id.et_manual_ssid_input)
    protected void onSsidChanged() {
        manualSsidInput.setError(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED && requestCode == REQUEST_SSID_CODE) {
            {
                final String selectedSsid = data.getStringExtra("extra_selected_ssid");
                ssidType = (SsidType) data.getSerializableExtra("extra_selected_ssid_type");
                // In auto unlock mode the scanned type picks the security mode: enterprise clicks
                // 802.1x, anything else WPA. Setting the SSID text then clears its error through
                // onSsidChanged.
                if (autoUnlockMode && ssidType == SsidType.MIMOSA_ENTERPRISE) {
                    mode802dot1x.performClick();
                } else if (autoUnlockMode) {
                    wpaModeButton.performClick();
                }
                updateButtonsState(autoUnlockMode);
                manualSsidInput.setText(selectedSsid);
            }
        }
    }

    @NonNull
    public TextWatcher createCredentialsFieldsTextWatcher() {
        return new TextWatcher() {
            // A user edit of either credential field while defaults are checked unchecks the box
            // without refilling the fields.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (useDefaultsCheckBox.isChecked()) {
                    switchDefaultsControl(false, false);
                }
            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        };
    }

    public static void start(Context context, boolean autoUnlockMode) {
        C5WirelessConfigurationActivity.start(context, autoUnlockMode, null);
    }

    /**
     * A null type is stored as a null extra, so onCreate reads ssidType as null.
     */
    public static void start(Context context, boolean autoUnlockMode, @Nullable SsidType ssidType) {
        final Intent intent = new Intent(context, C5WirelessConfigurationActivity.class);
        intent.putExtra(EXTRA_AUTO_UNLOCK_FLAG, autoUnlockMode);
        intent.putExtra(EXTRA_SSID_TYPE, ssidType);
        context.startActivity(intent);
    }

    @Override
    protected boolean validateOnBackPressed() {
        return true;
    }
}
