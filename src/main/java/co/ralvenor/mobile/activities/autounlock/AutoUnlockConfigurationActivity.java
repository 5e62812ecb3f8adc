/*
 * Collects an auto-unlock configuration for a C5 device preset, checks it and sends it to the
 * device through a C5Commander, then reacts to the device's reply. onCreate seeds the preset from
 * the launch intent, starts a Wi-Fi scan and connects the commander; onStart swaps in the preset
 * held by C5PresetsHelper and refreshes the base and advanced fragments. The next button validates
 * the base fragment, writes the management password, checks the preset, and passes through network
 * and Wi-Fi-mode checks before sendApplyCommand. The commander's callback, the wait-dialog handler
 * and the saved instance state share appliedSuccessFully, which decides whether the progress
 * screen opens after a reboot wait.
 */
package co.ralvenor.mobile.activities.autounlock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.Constants;
import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.FirmwareActivity;
import co.ralvenor.mobile.activities.configuration.ConfigurationBaseActivity;
import co.ralvenor.mobile.fragments.autounlock.AdvancedAutoUnlockConfigurationFragment;
import co.ralvenor.mobile.fragments.autounlock.BaseAutoUnlockConfigurationFragment;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.enums.ApplyConfigResult;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.models.enums.LanMode;
import co.ralvenor.mobile.models.enums.SecurityType;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;
import co.ralvenor.mobile.models.enums.SsidType;
import co.ralvenor.mobile.models.enums.WifiMode;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.callbacks.AccessC5Callback;
import co.ralvenor.mobile.tools.callbacks.AccessC5CallbackAdapter;
import co.ralvenor.mobile.tools.commander.c5.C5Commander;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.C5PresetsHelper;
import co.ralvenor.mobile.utils.Credentials;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.utils.WiFiNetworkStateStorage;
import co.ralvenor.mobile.utils.WifiUtils;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_INTERNAL_DEVICE_ERROR;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_API;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

public class AutoUnlockConfigurationActivity extends ConfigurationBaseActivity implements SettingsActivity {

    private static final Log log = LogFactory.create(AutoUnlockConfigurationActivity.class);
    /**
     * String.valueOf(Class) yields "class " plus the class name, so these two keys start with
     * "class ", unlike the key built with getName() below; they only need to match what start()
     * writes.
     */
    private static final String EXTRA_PRE_SELECTED_SSID = String.valueOf(AutoUnlockConfigurationActivity.class) + ".EXTRA_PRE_SELECTED_SSID";
    private static final String EXTRA_PRE_SELECTED_SSID_TYPE = String.valueOf(AutoUnlockConfigurationActivity.class) + ".EXTRA_PRE_SELECTED_SSID_TYPE";
    private static final String EXTRA_APPLIED_SUCCESSFULLY = AutoUnlockConfigurationActivity.class.getName() + ".EXTRA_APPLIED_SUCCESSFULLY";
    private static final String ADVANCED_CONFIGS_TAG = "advanced";

    @BindView(R.id.sv_settings_container)
    protected ScrollView scrollableSettingsContainer;
    @BindView(R.id.tv_link_display_advanced)
    protected TextView linkShowAdvanced;

    private C5Commander c5Commander;
    /**
     * Whether the advanced fragment is meant to be shown; it is only flipped in onToggleAdvanced
     * and is not saved with the instance state.
     */
    private boolean expanded = false;
    /**
     * Cleared when an apply command is sent and set true only by a successful apply callback; it
     * gates the step after the reboot wait and survives recreation through the saved state.
     */
    private boolean appliedSuccessFully = true;
    /**
     * Set when the session Wi-Fi mode differs from the device's, and handed to
     * AutoUnlockProgressActivity.
     */
    private boolean showWarning = false;

    @Override
    public PresetC5 getCurrentPreset() {
        return currentConfig;
    }

    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.C5;
    }

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, recreation included, so the preset is always marked local and
        // not the device's actual config.
        currentConfig.setActualConfigFlag(false);
        currentConfig.markAsLocal();
        // Only a fresh launch seeds SSID, security and credentials from the intent, so a recreated
        // activity keeps the values already in the preset.
        if (savedInstanceState == null) {
            final String preSelectedSsid = getIntent().getStringExtra(EXTRA_PRE_SELECTED_SSID);
            final SsidType preSelectedSsidType = (SsidType) getIntent().getSerializableExtra(EXTRA_PRE_SELECTED_SSID_TYPE);
            currentConfig.setSsid(preSelectedSsid);
            // An enterprise SSID type selects 802.1x; any other type, or a missing extra, selects
            // WPA_PSK1.
            final SecurityType securityType = (preSelectedSsidType == SsidType.MIMOSA_ENTERPRISE) ? SecurityType.TYPE_802_1_x : SecurityType.WPA_PSK1;
            currentConfig.setSecurityType(securityType);
            final String defaultEnterpriseUser = DeviceInfoCache.getInstance().buildDefaultEnterpriseCredentials();
            currentConfig.setSsidUserName(defaultEnterpriseUser);
            // The same default string serves as both the enterprise user name and the password.
            currentConfig.setSsidPassword(defaultEnterpriseUser);
        }

        final WifiManager wiFiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi on a scan is started; otherwise Wi-Fi is only switched on and no scan is
        // requested here.
        if (WifiUtils.isWiFiEnabled(wiFiManager)) {
            wiFiManager.startScan();
        } else {
            WifiUtils.setWiFiEnabled(wiFiManager, true);
        }

        // Uptime and apply results come back through the callback built by createC5Callback; this
        // connectService is paired with disconnect in onDestroy.
        c5Commander = new C5Commander(this, createC5Callback(), null);
        c5Commander.connectService();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_APPLIED_SUCCESSFULLY, appliedSuccessFully);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as false, unlike the field's initial true.
        appliedSuccessFully = savedInstanceState.getBoolean(EXTRA_APPLIED_SUCCESSFULLY, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back discards the local preset, as the toolbar home button does below.
        C5PresetsHelper.getInstance().removeLocal();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            C5PresetsHelper.getInstance().removeLocal();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c5Commander.disconnect();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each time the activity becomes visible it works on the preset selected in
        // C5PresetsHelper, creating and selecting a new one when none is selected, before the
        // fragments redraw from it.
        currentConfig = C5PresetsHelper.getInstance().getCurrentPreset();
        if (currentConfig == null) {
            currentConfig = C5PresetsHelper.getInstance().createPreset();
            C5PresetsHelper.getInstance().selectPreset(currentConfig);
        }

        updateFragments();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void updateFragments() {
        BaseAutoUnlockConfigurationFragment baseConfigsFragment = getBaseConfigsFragment();
        if (baseConfigsFragment != null) {
            baseConfigsFragment.updateUi();
        }
        AdvancedAutoUnlockConfigurationFragment advancedConfigsFragment = getAdvancedConfigsFragment();
        if (advancedConfigsFragment != null) {
            advancedConfigsFragment.updateUi();
        }
    }

    @Nullable
    private BaseAutoUnlockConfigurationFragment getBaseConfigsFragment() {
        final Fragment f = getSupportFragmentManager().findFragmentById(R.id.fr_base_configs);
        // Yields null when the fragment is absent or of another type, so callers must null-check.
        return (f instanceof BaseAutoUnlockConfigurationFragment) ? ((BaseAutoUnlockConfigurationFragment) f) : null;
    }

    @Nullable
    private AdvancedAutoUnlockConfigurationFragment getAdvancedConfigsFragment() {
        // The advanced fragment is added at runtime under a tag, so it is looked up by that tag
        // and not by id.
        final Fragment f = getSupportFragmentManager().findFragmentByTag(ADVANCED_CONFIGS_TAG);
        return (f instanceof AdvancedAutoUnlockConfigurationFragment) ? ((AdvancedAutoUnlockConfigurationFragment) f) : null;
    }

    @OnClick(R.id.tv_link_display_advanced)
    protected void onToggleAdvanced() {
        expanded = !expanded;
        final Fragment advancedFr = getSupportFragmentManager().findFragmentByTag(ADVANCED_CONFIGS_TAG);
        if (expanded) {
            // An existing fragment found by tag is reused; otherwise a new one is created.
            final Fragment advancedFrToShow = advancedFr == null ? AdvancedAutoUnlockConfigurationFragment.newInstance() : advancedFr;
            getSupportFragmentManager().beginTransaction().add(R.id.fr_advanced_config_container, advancedFrToShow, ADVANCED_CONFIGS_TAG).commit();
            // Scrolls down so the newly added advanced section comes into view.
            scrollBottom();
        } else if (advancedFr != null) {
            getSupportFragmentManager().beginTransaction().remove(advancedFr).commit();
        }
        final Drawable arrow = ContextCompat.getDrawable(this, expanded ? R.drawable.arrow_up_blue : R.drawable.arrow_down_blue);
        linkShowAdvanced.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
    }

    private void scrollBottom() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The amount overshoots on purpose: max scroll plus the view height is at least
                // the remaining distance, and smoothScrollBy clamps to the scrollable range. The
                // 150 ms delay lets the asynchronously committed fragment add its views first.
                final int amount = scrollableSettingsContainer.getMaxScrollAmount() + scrollableSettingsContainer.getHeight();
                scrollableSettingsContainer.smoothScrollBy(0, amount);
            }
        }, 150);
    }

    @Override
    protected void onNextButtonClicked(final View v) {
        BaseAutoUnlockConfigurationFragment baseConfigsFragment = getBaseConfigsFragment();
        // With no base fragment the validation is skipped; a failed validateAndBind stops here.
        if (baseConfigsFragment != null && !baseConfigsFragment.validateAndBind()) {
            return;
        }

        // The management password is written before the validity check, so the length rule there
        // tests this value.
        getCurrentPreset().getConfiguration().setMgmtPassword(Credentials.getC5ActualPassword());

        if (!isCurrentConfigValid()) {
            ToastUtils.show(R.string.message_invalid_config_selected);
            log.d("Invalid config:\n%s\nApp version: %s", ConversionUtils.toJson(currentConfig), "1.7.0");
        } else {
            applyConfigs();
        }
    }

    private void sendApplyCommand() {
        showProgress(R.string.progress_applying_configuration_auto_unlock, false);
        // Cleared before sending so that a reboot wait finishing without a successful reply does
        // not open the progress screen.
        appliedSuccessFully = false;
        c5Commander.applyConfigurationForAutoUnlock(currentConfig);
    }

    /**
     * The config is valid when the LAN and management settings are complete,
     * otherwise when an 802.1x SSID with credentials is set.
     */
    private boolean isCurrentConfigValid() {
        // String.matches needs the whole password to fit ".{6,64}": 5 characters fail, 6 and 64
        // pass, 65 fail. Example: a STATIC LAN mode with an empty DNS makes this part invalid, so
        // the SSID check below decides.
        boolean invalid = !(currentConfig.getConfiguration().getLanMode() != null
                && (currentConfig.getConfiguration().getLanMode() != LanMode.STATIC
                || (!TextUtils.isEmpty(currentConfig.getConfiguration().getDns())
                && !TextUtils.isEmpty(currentConfig.getIpAddress())
                && !TextUtils.isEmpty(currentConfig.getConfiguration().getSubnet())
                && !TextUtils.isEmpty(currentConfig.getConfiguration().getGateway())))
                && !TextUtils.isEmpty(currentConfig.getConfiguration().getDeviceName())
                && !TextUtils.isEmpty(currentConfig.getConfiguration().getMgmtPassword())
                && currentConfig.getConfiguration().getMgmtPassword().matches(".{6,64}"));

        if (invalid) {
            invalid = !(!TextUtils.isEmpty(currentConfig.getSsid())
                    && !TextUtils.isEmpty(currentConfig.getSsidUserName())
                    && !TextUtils.isEmpty(currentConfig.getSsidPassword())
                    && currentConfig.getSecurityType() == SecurityType.TYPE_802_1_x
                    && currentConfig.getConfiguration().getMgmtPassword().matches(".{6,64}"));
        }

        return !invalid;
    }

    private void applyConfigs() {
        // A stored unlock-network SSID that differs from the phone's current SSID stops the apply
        // with a dialog; the user must switch networks and press next again. With nothing stored
        // the check is skipped.
        final String unlockedNetworkSsid = SPUtils.getInstance().getString("extra_unlock_network_ssid");
        final String currentSsid = WiFiNetworkStateStorage.getInstance().getRealtimeSSID();
        if (unlockedNetworkSsid != null && !WifiUtils.equals(unlockedNetworkSsid, currentSsid)) {
            hideProgress();
            final CharSequence message = getString(R.string.message_incorrect_g2_network, unlockedNetworkSsid);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_incorrect_g2_network)
                    .setMessage(message)
                    .setPositiveButton(R.string.dialog_positive_ok, null)
                    .show();
            return;
        }
        // On a Wi-Fi mode mismatch the non-cancelable dialog's only button sends the command, so
        // the warning cannot stop the apply; showWarning records it for the progress screen.
        final WifiMode currentWifiMode = SessionHelper.getInstance().getA5WiFiMode();
        if (currentWifiMode != DeviceInfoCache.getInstance().getActualWiFiMode()) {
            showWarning = true;
            hideProgress();
            final CharSequence message = getString(R.string.message_different_wifi_modes, currentWifiMode.getName());
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_warning)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_positive_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendApplyCommand();
                        }
                    })
                    .show();
            return;
        }
        sendApplyCommand();
    }

    @Override
    protected void onWaitFinished(final int dialogCode, final boolean cancelled, final long remainingValue) {
        // The uptime wait always leads to sending the command; the reboot wait opens the progress
        // screen only after a successful apply.
        if (dialogCode == WAIT_UPTIME_DIALOG_CODE) {
            sendApplyCommand();
        } else if (dialogCode == WAIT_REBOOT_DIALOG_CODE && appliedSuccessFully) {
            final boolean enterpriseSecurity = currentConfig.getConfiguration().getSecurityTypeAsType() == SecurityType.TYPE_802_1_x;
            AutoUnlockProgressActivity.start(this, showWarning, enterpriseSecurity);
        }
    }

    private AccessC5Callback createC5Callback() {
        return new AccessC5CallbackAdapter() {

            @Override
            public void onWebUptimeReceived(final boolean ok, final int errorCode, final @Nullable Long uptime) {
                hideProgress();
                // hasError already showed the matching UI for the codes it handles, so nothing
                // more happens here.
                if (hasError(errorCode)) {
                    return;
                }
                Timber.d("Device uptime is %d ms", uptime);
                // Only an uptime strictly above the timeout sends at once. Otherwise the wait is
                // timeout - uptime + 2000 ms: an uptime 10,000 ms short gives 12,000 ms, shown as
                // 12 s; toSeconds truncates, so 12,999 ms also shows 12 s.
                if (uptime > Constants.C5.TIMEOUT_UPTIME_MILLIS) {
                    sendApplyCommand();
                } else {
                    // wait until the device has been up for the minimum time, plus a margin
                    final long requiredTimeToWaitms = Constants.C5.TIMEOUT_UPTIME_MILLIS - uptime + 2000L;
                    showWaitUptimeDialog(TimeUnit.MILLISECONDS.toSeconds(requiredTimeToWaitms));
                }
            }

            @Override
            public void onAutoUnlockConfigurationApplied(final boolean success, final int errorCode, final ApplyConfigResult result) {
                hideProgress();
                // Reset before the error check, so every error path leaves it false.
                appliedSuccessFully = false;
                if (hasError(errorCode)) {
                    return;
                }
                if (success) {
                    appliedSuccessFully = true;
                    // A rebooting device gets a reboot wait, and onWaitFinished opens the progress
                    // screen afterwards; any other success result opens it right away.
                    if (result == ApplyConfigResult.APPLIED_AND_REBOOTING) {
                        // Converts to whole seconds, dropping any leftover milliseconds.
                        final long timeToWaitSeconds = TimeUnit.SECONDS.convert(Constants.C5.WAIT_C5_REBOOT_MILLIS, TimeUnit.MILLISECONDS);
                        showWaitRebootDialog(timeToWaitSeconds, R.string.title_wait_c5_reboot, R.string.message_c5_waiting_reboot_on_applied);
                        ToastUtils.show(R.string.message_confgs_applied_successfully_rebooting);
                    } else {
                        final boolean enterpriseSecurity = currentConfig.getConfiguration().getSecurityTypeAsType() == SecurityType.TYPE_802_1_x;
                        AutoUnlockProgressActivity.start(AutoUnlockConfigurationActivity.this, showWarning, enterpriseSecurity);
                    }
                } else {
                    // 12: internal server error on the device
                    if (errorCode == ERROR_CODE_INTERNAL_DEVICE_ERROR) {
                        ToastUtils.show(R.string.error_ise_on_device);
                    }
                    // This generic retry message appears on every failure, after the device-error
                    // message when that code applies.
                    ToastUtils.show(R.string.message_could_not_apply_configs_try_again);
                }
            }

            /**
             * Handles the error codes 5 (API missing on the device), 1 (device unreachable)
             * and 2 (wrong password).
             */
            private boolean hasError(final int errorCode) {
                // Checked in order, each handled code returns true so the caller stops. A missing
                // API starts a firmware upgrade to the minimum version for the 2.4.x line; a wrong
                // password opens the password dialog without a toast. Every other code returns
                // false.
                if (errorCode == ERROR_CODE_NO_API) {
                    ToastUtils.show(R.string.message_c5_api_required);
                    FirmwareActivity.startAutoUpgrade(AutoUnlockConfigurationActivity.this, DeviceInfoCache.getInstance().getMinimumVersionToUpgrade(SimpleFirmwareVersion.VERSION_2_4_x));
                    return true;
                }
                if (errorCode == ERROR_CODE_UNREACHABLE) {
                    ToastUtils.show(R.string.message_c5_device_unreachable);
                    showEnterIpDialog(DeviceType.C5);
                    return true;
                }
                if (errorCode == ERROR_CODE_UNAUTHORIZED) {
                    showEnterPasswordDialog(DeviceType.C5);
                    return true;
                }
                return false;
            }

        };
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_autounlock_config;
    }

    @Override
    protected int getTitleResId() {
        return R.string.toolbar_caption_auto_unlock;
    }

    /**
     * Entry point for this screen; the SSID and its type are read back in onCreate only when there
     * is no saved state.
     */
    public static void start(final Context context, final String ssid, final SsidType type) {
        final Intent intent = new Intent(context, AutoUnlockConfigurationActivity.class);
        intent.putExtra(EXTRA_PRE_SELECTED_SSID, ssid);
        intent.putExtra(EXTRA_PRE_SELECTED_SSID_TYPE, type);
        context.startActivity(intent);
    }

}
