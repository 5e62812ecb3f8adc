/*
 * Lets the user pick, review and edit a C5 configuration preset, then save it and push it to the
 * device. A spinner lists the presets held by C5PresetsHelper behind a leading create-new entry.
 * Selecting a preset makes it the current one and refreshes the five settings rows, and each row
 * opens its own editing screen. The next button validates the preset and then either offers to
 * save and apply or applies directly; saving goes through SaveC5PresetLoader only when cloud
 * saving is requested, and otherwise the preset is kept locally. Applying checks the connected
 * SSID, waits until the device uptime passes a threshold and sends the configuration through
 * C5Commander, whose asynchronous answers return through the AccessC5Callback built here and may
 * loop back through IP, WiFi or password prompts.
 */
package co.ralvenor.mobile.activities.unlock;

import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import co.ralvenor.mobile.Constants;
import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.FirmwareActivity;
import co.ralvenor.mobile.activities.configuration.C5DeviceLocationConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5ManagementConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5NetworkConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5SNMPConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5WirelessConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.ConfigurationBaseActivity;
import co.ralvenor.mobile.adapters.unlock.PresetAdapter;
import co.ralvenor.mobile.helpers.OfflineModeHelper;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.enums.ApplyConfigResult;
import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.models.enums.LanMode;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;
import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.services.WaitingInternetService;
import co.ralvenor.mobile.tools.async.UniversalLoader;
import co.ralvenor.mobile.tools.async.cloud.SaveC5PresetLoader;
import co.ralvenor.mobile.tools.async.cloud.SavePresetLoader;
import co.ralvenor.mobile.tools.callbacks.AccessC5Callback;
import co.ralvenor.mobile.tools.callbacks.AccessC5CallbackAdapter;
import co.ralvenor.mobile.tools.commander.c5.C5Commander;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.utils.C5PresetsHelper;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.InternetAccessManager;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.StringUtils;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.utils.WiFiNetworkStateStorage;
import co.ralvenor.mobile.utils.WifiUtils;
import co.ralvenor.mobile.views.unlock.DeviceSettingsItemView;
import co.ralvenor.mobile.views.unlock.ManagementItemView;
import co.ralvenor.mobile.views.unlock.NetworkSettingsItemView;
import co.ralvenor.mobile.views.unlock.SnmpSettingsItemView;
import co.ralvenor.mobile.views.unlock.WirelessSettingsItemView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_API;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

/**
 * Extends the shared configuration screen, which supplies currentConfig, the progress helpers and
 * the IP, password, WiFi and countdown dialogs. Preset-save results from SaveC5PresetLoader arrive
 * through the SavePresetCallback methods below.
 */
public class C5DeviceConfigurationActivity extends ConfigurationBaseActivity
        implements SavePresetLoader.SavePresetCallback<DeviceC5Configuration> {

    private static final boolean IS_NEED_SHOW_INSTRUCTIONS_AND_SAVING_BEFORE = false;
    /**
     * Built with this activity as its callback, so every save result lands in onLoadFinished or
     * onCancelled.
     */
    private SaveC5PresetLoader saveC5PresetLoader;

    @BindView(R.id.spinner_preset_select)
    protected Spinner mSpinnerPresetSelection;

    @BindView(R.id.view_config_device_settings)
    protected DeviceSettingsItemView mViewDeviceSettings;

    @BindView(R.id.view_config_network_settings)
    protected NetworkSettingsItemView mViewNetworkSettings;

    @BindView(R.id.view_config_snmp_settings)
    protected SnmpSettingsItemView mViewSnmpSettings;

    @BindView(R.id.view_config_wireless_settings)
    protected WirelessSettingsItemView mViewWirelessSettings;

    @BindView(R.id.view_config_management)
    protected ManagementItemView mViewManagement;

    /**
     * Sends every device request. Answers arrive later through the callback from
     * createAccessC5Callback, so the methods that call it only show progress and return.
     */
    private C5Commander c5Commander;

    /**
     * Starts true and is overwritten with the success flag of each apply result.
     */
    boolean appliedSuccessfully = true;

    /**
     * Creates the loader and the commander and connects the commander service before any apply can
     * start; onDestroy balances this with disconnect. If WiFi is off it is switched on, otherwise
     * a scan is requested.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nextStepButton.setText(R.string.save_and_apply);
        initAdapterWithData();
        saveC5PresetLoader = new SaveC5PresetLoader(this);
        c5Commander = new C5Commander(this, createAccessC5Callback(), null);
        c5Commander.connectService();
        final WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (WifiUtils.isWiFiEnabled(wifiMgr)) {
            wifiMgr.startScan();
        } else {
            WifiUtils.setWiFiEnabled(wifiMgr, true);
        }
    }

    /**
     * Runs each time the screen becomes visible, including on return from a settings sub-screen,
     * so the current preset is re-read from the helper and the spinner is rebuilt. If the helper
     * has no current preset, a fresh one is created and selected first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        currentConfig = C5PresetsHelper.getInstance().getCurrentPreset();

        if (currentConfig == null) {
            currentConfig = C5PresetsHelper.getInstance().createPreset();
            C5PresetsHelper.getInstance().selectPreset(currentConfig);
        }

        initAdapterWithData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c5Commander.disconnect();
    }

    /**
     * Builds a new adapter from the helper's full preset list on every call, so the spinner's rows
     * are shifted one place down. If the current preset is not in the list, indexOf gives -1 and
     * no selection is set. Example: a current preset at list index 2 is selected at spinner
     * position 3.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initAdapterWithData() {
        List<PresetC5> configList = C5PresetsHelper.getInstance().getAllPresets();
        // This local shadows the inherited currentConfig field and reads the helper's selection
        // directly.
        PresetC5 currentConfig = C5PresetsHelper.getInstance().getCurrentPreset();
        int pos = -1;
        if (currentConfig != null) {
            pos = configList.indexOf(currentConfig);
        }

        PresetAdapter adapter = new PresetAdapter(configList, R.string.create_new_preset);
        mSpinnerPresetSelection.setAdapter(adapter);

        // position 0 is the "create new preset" item
        if (pos != -1) mSpinnerPresetSelection.setSelection(pos + 1);
    }

    /**
     * Row 0 resets to a new preset: the rows are cleared, the helper's selection is dropped and
     * reinitConfig(true) runs before the rows are refreshed from currentConfig and the spinner is
     * rebuilt. For any other row, the button label shows whether the preset is already stored on
     * the server.
     */
    @OnItemSelected(R.id.spinner_preset_select)
    protected void onPresetSelected(int position) {
        if (position == 0) {
            clearAllPresetItems();
            C5PresetsHelper.getInstance().unselect();
            nextStepButton.setText(R.string.create);
            reinitConfig(true);
            updatePresetItemsState(currentConfig);
            initAdapterWithData();
        } else {
            if (isSelectedExistingConfig()) nextStepButton.setText(R.string.apply_only);
            else nextStepButton.setText(R.string.save_and_apply);

            checkAndBuildConfigDto(position);
        }
    }

    /**
     * Takes the preset from the adapter by spinner position, so the position must already include
     * the leading create-new row. Normalises the VLAN flag so that anything not true is stored as
     * false. On a C5X model it replaces a zero gain with 8, while other models keep 0. The preset
     * object in the list is changed in place and becomes current in both the helper and the field.
     */
    private void checkAndBuildConfigDto(int position) {
        PresetC5 config = (PresetC5) mSpinnerPresetSelection.getAdapter().getItem(position);

        config.setEnableVlan(config.isEnableVlan() == Boolean.TRUE);
        if (config.getGain() == 0 && DeviceInfoCache.getInstance().getC5Model() == C5Model.C5X) {
            config.setGain(8);
        }

        C5PresetsHelper.getInstance().selectPreset(config);
        currentConfig = config;

        updatePresetItemsState(config);
    }

    private void clearAllPresetItems() {
        mViewDeviceSettings.clearAllItemsState();
        mViewNetworkSettings.clearAllItemsState();
        mViewSnmpSettings.clearAllItemsState();
        mViewWirelessSettings.clearAllItemsState();
        mViewManagement.clearAllItemsState();
    }

    /**
     * Hides the gain row only for the plain C5 model; any other value, including none, shows it.
     */
    private void updatePresetItemsState(PresetC5 config) {
        if (DeviceInfoCache.getInstance().getC5Model() == C5Model.C5) mViewDeviceSettings.hideGain();
        else mViewDeviceSettings.showGain();

        mViewDeviceSettings.updatePresetItemsState(config);
        mViewNetworkSettings.updatePresetItemsState(config);
        mViewSnmpSettings.updatePresetItemsState(config);
        mViewWirelessSettings.updatePresetItemsState(config);
        mViewManagement.updatePresetItemsState(config);
    }

    /**
     * Each row opens its editing screen with false as the flag; edits show up here because onStart
     * re-reads the current preset.
     */
    @OnClick(R.id.view_config_network_settings)
    protected void onNetworkSettingsClicked() {
        C5NetworkConfigurationActivity.start(this, false);
    }

    @OnClick(R.id.view_config_snmp_settings)
    protected void onSnmpSettingsClicked() {
        C5SNMPConfigurationActivity.start(this, false);
    }

    @OnClick(R.id.view_config_wireless_settings)
    protected void onWirelessSettingsClicked() {
        C5WirelessConfigurationActivity.start(this, false);
    }

    @OnClick(R.id.view_config_management)
    protected void onManagementClicked() {
        C5ManagementConfigurationActivity.start(this, false);
    }

    @OnClick(R.id.view_config_device_settings)
    protected void onDeviceLocationClicked() {
        C5DeviceLocationConfigurationActivity.start(this, false);
    }

    /**
     * Row 0 starts the step-by-step editing at the location screen instead of saving. For any
     * other row, an invalid preset only shows a toast. An unsaved preset opens the save dialog,
     * and a preset stored on the server is applied directly with isSaved true, so no waiting
     * service is started.
     */
    @Override
    protected void onNextButtonClicked(View v) {
        int position = mSpinnerPresetSelection.getSelectedItemPosition();
        if (position == 0) {
            C5DeviceLocationConfigurationActivity.start(this, false);
        } else {
            boolean isSelectedExistingConfig = isSelectedExistingConfig();
            if (!isValid()) {
                ToastUtils.show(R.string.message_invalid_config_selected);
            } else {
                if (!isSelectedExistingConfig) {
                    showDialog();
                } else {
                    showApplyConfigInstructionsDialog(true);
                }
            }
        }
    }

    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.C5;
    }

    /**
     * Because && binds tighter than ||, the preset is invalid when the LAN mode is missing, or
     * when it is STATIC and any of DNS, IP address, subnet or gateway is empty; other modes need
     * none of them. The device name must be non-empty, and the management password must be 6 to 64
     * characters as a whole string, so "abc12" fails and "abc123" passes. The empty check runs
     * before matches. Needs currentConfig and its configuration to be non-null.
     */
    private boolean isValid() {
        if (currentConfig.getConfiguration().getLanMode() == null
                || currentConfig.getConfiguration().getLanMode() == LanMode.STATIC &&
                (TextUtils.isEmpty(currentConfig.getConfiguration().getDns()) ||
                        TextUtils.isEmpty(currentConfig.getIpAddress()) ||
                        TextUtils.isEmpty(currentConfig.getConfiguration().getSubnet()) ||
                        TextUtils.isEmpty(currentConfig.getConfiguration().getGateway()))) {
            return false;
        }

        if (TextUtils.isEmpty(currentConfig.getConfiguration().getDeviceName()) ||
                TextUtils.isEmpty(currentConfig.getConfiguration().getMgmtPassword()) ||
                !currentConfig.getConfiguration().getMgmtPassword().matches(".{6,64}")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Counts a preset as existing only when it is saved on the server; returns false when nothing
     * is selected.
     */
    private boolean isSelectedExistingConfig() {
        PresetC5 selectedConfig = (PresetC5) mSpinnerPresetSelection.getSelectedItem();
        return selectedConfig != null && selectedConfig.isSavedOnServer();
    }

    /**
     * Pre-fills the name field with the current preset name and puts the cursor at its end. The
     * positive button replaces the name only with a non-blank trimmed entry, so a blank field
     * keeps the old name, then calls savePresetAndApply(false), which skips the cloud branch. The
     * negative button applies without saving.
     */
    private void showDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.layout_save_preset_dialog, null);
        final EditText presetNameControl = (EditText) dialogView.findViewById(R.id.et_save_preset_name);

        String presetName = currentConfig.getConfiguration().getConfigName();
        presetNameControl.setText(presetName);
        presetNameControl.setSelection(presetName.length());

        new AlertDialog.Builder(this)
                .setTitle(R.string.title_save_presets)
                .setIcon(R.drawable.save)
                .setPositiveButton(R.string.save_and_apply,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = presetNameControl.getText().toString().trim();
                                if (!name.isEmpty()) {
                                    currentConfig.getConfiguration().setConfigName(name);
                                }
                                savePresetAndApply(false);
                            }
                        }
                )
                .setNegativeButton(R.string.apply_capitalised,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applyConfigs();
                            }
                        }
                )
                .setMessage(R.string.message_save_presets)
                .setView(dialogView)
                .show();
    }

    protected void showEnterC5IpDialog() {
        showEnterIpDialog(DeviceType.C5);
    }

    /**
     * An accepted IP retries the apply at once, without repeating the SSID and uptime checks. A
     * rejected IP moves to WiFi selection, whose result below either retries or returns to the IP
     * prompt, so declining one prompt leads to the other.
     */
    @Override
    public void onIPChanged(boolean isAccepted, String ip, DeviceType deviceType) {
        hideEnterIpDialog();
        if (isAccepted) {
            sendApplyCommand();
        } else {
            showWiFiSelection();
        }
    }

    @Override
    protected void onNetworkSelectionFinished(boolean isNetworkSelected) {
        if (isNetworkSelected) {
            sendApplyCommand();
        } else {
            showEnterC5IpDialog();
        }
    }

    /**
     * The answer arrives in onWebUptimeReceived, which hides this progress.
     */
    private void checkUptime() {
        showProgress(R.string.progress_checking_c5_ready, false);
        c5Commander.getUptime();
    }

    protected void showEnterC5PasswordDialog() {
        showEnterPasswordDialog(DeviceType.C5);
    }

    /**
     * A declined password ends the flow with the dialog hidden and no further request.
     */
    @Override
    public void onPasswordChanged(boolean isAccepted, String password, DeviceType deviceType) {
        hideEnterPasswordDialog();
        if (isAccepted) sendApplyCommand();
    }

    /**
     * Compares the SSID stored under extra_unlock_network_ssid with the live one through
     * WifiUtils.equals. When none is stored, the check is skipped. On a mismatch it shows a dialog
     * naming the expected network and stops before any device call; otherwise it goes on to the
     * uptime check rather than applying straight away.
     */
    private void applyConfigs() {
        String checkSsid = SPUtils.getInstance().getString("extra_unlock_network_ssid");
        String realtimeSsid = WiFiNetworkStateStorage.getInstance().getRealtimeSSID();
        if (checkSsid != null && !WifiUtils.equals(checkSsid, realtimeSsid)) {
            hideProgress();

            String message = getString(R.string.message_incorrect_g2_network, checkSsid);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_incorrect_g2_network)
                    .setMessage(message)
                    .setPositiveButton(R.string.dialog_positive_ok, null)
                    .show();
            return;
        }
        checkUptime();
    }

    /**
     * Asks for a forced gate reset only when the cached install date is empty. Every retry path
     * ends here: IP accepted, network selected, password accepted and the uptime countdown.
     */
    private void sendApplyCommand() {
        showProgress(R.string.progress_applying_configuration, false);
        boolean needForceResetGate = StringUtils.isEmpty(DeviceInfoCache.getInstance().getC5InstallDate());
        c5Commander.applyConfiguration(currentConfig, needForceResetGate);
    }

    /**
     * The cloud branch runs only when the caller asks for it and offline mode is not enabled. It
     * first checks that NMS is reachable; on success the loader saves and the result goes to
     * onLoadFinished, and on failure the preset is handled as unsaved. The only caller here passes
     * false, so the local path is taken with the applying progress shown.
     */
    private void savePresetAndApply(boolean isSendToCloud) {
        if (isSendToCloud && !OfflineModeHelper.isEnabled()) {
            showProgress(R.string.progress_saving_configuration, false);
            InternetAccessManager.isNMSAccessible(
                    false,
                    new InternetAccessManager.InternetAccessCallback() {
                        @Override
                        protected void onAccessed() {
                            showProgress(R.string.progress_saving_configuration, false);
                            saveC5PresetLoader.savePreset(currentConfig.getConfiguration());
                        }

                        @Override
                        protected void onFailed() {
                            hideProgress();
                            onConfigSaved(false, null);
                        }
                    }
            );
        } else {
            showProgress(R.string.progress_applying_configuration, false);
            onConfigSaved(false, null);
        }
    }

    /**
     * Starts the apply flow at once through applyConfigs. When the preset was not saved on the
     * server and offline mode is disabled, it also calls
     * WaitingInternetService.checkAndStartService.
     */
    private void showApplyConfigInstructionsDialog(boolean isSaved) {
        applyConfigs();

        if (!isSaved && OfflineModeHelper.isDisabled()) {
            WaitingInternetService.checkAndStartService();
        }
    }

    /**
     * Passes the loader's success flag and the configuration returned in the payload to
     * onConfigSaved, which then continues to apply.
     */
    @Override
    public void onLoadFinished(UniversalLoader<InteractionResult<SavePresetLoader.AddConfigResult<DeviceC5Configuration>>> loader,
                               InteractionResult<SavePresetLoader.AddConfigResult<DeviceC5Configuration>> result) {
        hideProgress();
        onConfigSaved(result.isSuccessful(), result.getPayload().getDeviceConfiguration());
    }

    /**
     * A cancelled save only hides the progress; nothing is stored or applied.
     */
    @Override
    public void onCancelled(UniversalLoader<InteractionResult<SavePresetLoader.AddConfigResult<DeviceC5Configuration>>> loader) {
        hideProgress();
    }

    /**
     * On success, the server's returned configuration is added to the helper, the preset it
     * returns becomes current and the spinner is rebuilt. On failure, the current configuration is
     * written as JSON under last_unsaved_c5_preset and added to the helper locally. In both cases
     * the result is selected and the apply starts, so the device is configured whether or not the
     * save worked.
     */
    private void onConfigSaved(boolean serverResponse, DeviceC5Configuration finalConfig) {
        if (serverResponse) {
            currentConfig = C5PresetsHelper.getInstance().addSavedConfig(finalConfig);
            initAdapterWithData();
        } else {
            SPUtils.getInstance().putString("last_unsaved_c5_preset",
                    ConversionUtils.toJson(currentConfig.getConfiguration()));
            currentConfig = C5PresetsHelper.getInstance().addSavedConfig(currentConfig);
            Timber.i("Unsaved preset save to SP.");
        }
        C5PresetsHelper.getInstance().selectPreset(currentConfig);
        showApplyConfigInstructionsDialog(serverResponse);
    }

    @NonNull
    private AccessC5Callback createAccessC5Callback() {
        return new AccessC5CallbackAdapter() {
            // Ignored once the activity is destroyed. Error codes handled by tryProcessError take
            // precedence. Any other failure shows a toast, opens the home screen and finishes.
            // Success with a reboot shows a countdown of WAIT_C5_REBOOT_MILLIS converted to whole
            // seconds, truncated, so 90500 ms gives 90 s; it ends in onCountDownFinished.
            @Override
            public void onConfigurationApplied(boolean isSuccess, int errorCode, ApplyConfigResult result) {
                if (isAlreadyDestroyed()) {
                    return;
                }
                hideProgress();
                appliedSuccessfully = isSuccess;

                if (!tryProcessError(errorCode)) {
                    if (!isSuccess) {
                        ToastUtils.show(R.string.message_could_not_apply_configs_try_again);
                        C5HomeActivity.start(C5DeviceConfigurationActivity.this, false);
                        finish();
                    } else {
                        if (result == ApplyConfigResult.APPLIED_AND_REBOOTING) {
                            long totalSec = TimeUnit.SECONDS.convert(Constants.C5.WAIT_C5_REBOOT_MILLIS, TimeUnit.MILLISECONDS);
                            showWaitRebootDialog(totalSec, R.string.title_wait_c5_reboot, R.string.message_c5_waiting_reboot_on_applied);
                            ToastUtils.show(R.string.message_confgs_applied_successfully_rebooting);
                        } else {
                            showConfigApplicationResultDialog(result);
                        }
                    }
                }
            }

            // An uptime above TIMEOUT_UPTIME_MILLIS sends the configuration at once. Otherwise the
            // remaining time is waited out in seconds plus 2. Example: with a 60000 ms threshold
            // and 45500 ms uptime, the 14500 ms gap truncates to 14 s and the dialog counts 16 s;
            // an uptime exactly at the threshold waits 2 s. When the countdown ends, the apply is
            // sent without checking uptime again.
            @Override
            public void onWebUptimeReceived(boolean isSuccess, int errorCode, Long uptime) {
                if (isAlreadyDestroyed()) {
                    return;
                }
                hideProgress();

                if (!tryProcessError(errorCode)) {
                    Timber.d("Device uptime is %d ms", uptime);
                    if (uptime > Constants.C5.TIMEOUT_UPTIME_MILLIS) {
                        sendApplyCommand();
                    } else {
                        long diffInMs = Constants.C5.TIMEOUT_UPTIME_MILLIS - uptime;
                        long totalSec = TimeUnit.SECONDS.convert(diffInMs, TimeUnit.MILLISECONDS) + 2; // for sure
                        showWaitUptimeDialog(totalSec);
                    }
                }
            }

            // Returns true when it has consumed the code, so the caller skips its own success and
            // failure handling. Outdated firmware starts an automatic upgrade to the cached
            // minimum version for the 2.3.x family. An unreachable device opens the IP prompt, and
            // a wrong password opens the password prompt; each prompt leads back to
            // sendApplyCommand once accepted.
            private boolean tryProcessError(int errorCode) {
                // 5: firmware too old for the API
                if (errorCode == ERROR_CODE_NO_API) {
                    ToastUtils.show(R.string.message_c5_api_required);
                    FirmwareActivity.startAutoUpgrade(C5DeviceConfigurationActivity.this, DeviceInfoCache.getInstance()
                            .getMinimumVersionToUpgrade(SimpleFirmwareVersion.VERSION_2_3_x));
                    return true;
                } else if (errorCode == ERROR_CODE_UNREACHABLE) { // device unreachable
                    ToastUtils.show(R.string.message_c5_device_unreachable);
                    showEnterC5IpDialog();
                    return true;
                } else if (errorCode == ERROR_CODE_UNAUTHORIZED) { // wrong password
                    showEnterC5PasswordDialog();
                    return true;
                } else {
                    return false;
                }
            }
        };
    }

    /**
     * Plain APPLIED goes straight to the home screen with no dialog. Any other result shows a
     * dialog that cannot be cancelled, and its only exit, OK, goes home and finishes. The
     * reconnect-warning result gets the reconnecting message; every other result reaching here
     * gets the auto-mode message.
     */
    private void showConfigApplicationResultDialog(ApplyConfigResult result) {
        if (isAlreadyDestroyed()) {
            return;
        }

        if (result == ApplyConfigResult.APPLIED) {
            C5HomeActivity.start(C5DeviceConfigurationActivity.this, false);
            return;
        }

        int messageResId = result == ApplyConfigResult.APPLIED_SHOW_RECONNECT_WARNING
                ? R.string.message_confgis_applied_reconnecting : R.string.message_confgis_applied_auto_mode;
        new AlertDialog.Builder(this)
                .setTitle(R.string.message_confgs_applied_successfully)
                .setMessage(messageResId)
                .setPositiveButton(R.string.dialog_positive_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        C5HomeActivity.start(C5DeviceConfigurationActivity.this, false);
                        C5DeviceConfigurationActivity.this.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The reboot countdown returns to the home screen and finishes; the uptime countdown sends the
     * configuration; other dialog codes are ignored.
     */
    @Override
    protected void onCountDownFinished(int dialogCode) {
        if (isAlreadyDestroyed()) {
            return;
        }

        if (dialogCode == WAIT_REBOOT_DIALOG_CODE) {
            C5HomeActivity.start(C5DeviceConfigurationActivity.this, false);
            finish();
        } else if (dialogCode == WAIT_UPTIME_DIALOG_CODE) {
            sendApplyCommand();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_c5_device_configuration;
    }

    @Override
    protected int getTitleResId() {
        return R.string.toolbar_caption_configure_c5;
    }
}
