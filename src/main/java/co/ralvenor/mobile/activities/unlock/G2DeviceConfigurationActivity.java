/*
 * Lets the user pick a stored G2 preset or start a new one, open its four settings groups,
 * optionally name and save it, and push it to the device through a G2Commander. reinitConfig takes
 * the preset from G2PresetsHelper or asks the device for its config, and the commander callbacks
 * fill the preset spinner. The next button then moves on to the device-name screen, applies at
 * once, or shows the save dialog. Apply results lead to a success dialog, a reconnect warning, or
 * a failure or reboot-wait dialog. currentG2Config, enterG2Config and lastApplyCommand are shared
 * between these steps, and IP, password and network recovery resume a load or apply that an error
 * interrupted.
 */
package co.ralvenor.mobile.activities.unlock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.G2HomeActivity;
import co.ralvenor.mobile.activities.configuration.ConfigurationBaseActivity;
import co.ralvenor.mobile.activities.configuration.G2DeviceNameConfigActivity;
import co.ralvenor.mobile.activities.configuration.G2ManagementConfigActivity;
import co.ralvenor.mobile.activities.configuration.G2NetworkConfigActivity;
import co.ralvenor.mobile.activities.configuration.G2WirelessConfigActivity;
import co.ralvenor.mobile.adapters.unlock.PresetAdapter;
import co.ralvenor.mobile.helpers.OfflineModeHelper;
import co.ralvenor.mobile.models.PresetG2;
import co.ralvenor.mobile.models.enums.ApplyConfigResult;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.rest.cloud.models.DeviceG2Configuration;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.services.WaitingInternetService;
import co.ralvenor.mobile.tools.async.UniversalLoader;
import co.ralvenor.mobile.tools.async.cloud.SaveG2PresetLoader;
import co.ralvenor.mobile.tools.async.cloud.SavePresetLoader;
import co.ralvenor.mobile.tools.callbacks.AccessG2CallbackAdapter;
import co.ralvenor.mobile.tools.commander.g2.G2Commander;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.utils.G2PresetsHelper;
import co.ralvenor.mobile.utils.InternetAccessManager;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.views.configure.g2.G2NetworkSettingsItemView;
import co.ralvenor.mobile.views.unlock.DeviceSettingsItemView;
import co.ralvenor.mobile.views.unlock.ManagementItemView;
import co.ralvenor.mobile.views.unlock.WirelessSettingsItemView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

/**
 * Also receives preset-save loader results through SavePresetCallback, in onLoadFinished and
 * onCancelled.
 */
public class G2DeviceConfigurationActivity extends ConfigurationBaseActivity implements SavePresetLoader.SavePresetCallback<DeviceG2Configuration> {
    private static final boolean IS_NEED_SHOW_INSTRUCTIONS_AND_SAVING_BEFORE = false;
    private static final Log log = LogFactory.create(G2DeviceConfigurationActivity.class);

    @BindView(R.id.view_config_device_settings)
    protected DeviceSettingsItemView mViewDeviceSettings;

    @BindView(R.id.view_config_network_settings)
    protected G2NetworkSettingsItemView mViewNetworkSettings;

    @BindView(R.id.view_config_wireless_settings)
    protected WirelessSettingsItemView mViewWirelessSettings;

    @BindView(R.id.view_config_management)
    protected ManagementItemView mViewManagement;

    @BindView(R.id.spinner_preset_select)
    protected Spinner mSpinnerPresetSelection;

    /**
     * Owned by this activity: created and connected in onCreate and disconnected in onDestroy. Its
     * results come back through the callback made in createAccessG2Callback.
     */
    private G2Commander g2Commander;
    /**
     * Set true when an apply stopped on an unreachable or unauthorized error, and false after a
     * successful apply. The IP, password and network handlers use it to decide whether to send the
     * apply again.
     */
    private boolean lastApplyCommand = false;
    /**
     * Sends the preset to the server; its result reaches this activity in onLoadFinished.
     */
    private SaveG2PresetLoader saveG2PresetLoader;

    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.G2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The commander is built and connected before super.onCreate so it already exists while
        // the base class sets itself up.
        this.g2Commander = new G2Commander(this, createAccessG2Callback(), null);
        this.g2Commander.connectService();
        super.onCreate(savedInstanceState);
        saveG2PresetLoader = new SaveG2PresetLoader(this);
        if (this.nextStepButton != null) {
            this.nextStepButton.setText(R.string.finish_install);
        }
    }

    @Override
    protected void onDestroy() {
        // The commander is disconnected only after the base class has finished its own teardown.
        super.onDestroy();
        this.g2Commander.disconnect();
    }

    @Override
    protected void reinitConfig(boolean isFromCache) {
        // The helper's preset is copied into both currentG2Config and the enterG2Config snapshot,
        // so edits to currentG2Config leave the helper's object untouched. When no preset exists,
        // currentG2Config stays null until onCurrentConfigReceived fills it from the device.
        currentG2Config = G2PresetsHelper.getInstance().getCurrentPreset();
        if (currentG2Config == null) {
            showProgress(R.string.fetching_g2_configs, false);
            g2Commander.requestConfig();
        } else {
            currentG2Config = new PresetG2(currentG2Config);
            enterG2Config = new PresetG2(currentG2Config);
            initAdapterWithData();
        }
    }

    /**
     * Spinner position 0 holds the create-new-preset entry, so each preset shifts down by one. For
     * example, a current preset at list index 2 is selected at position 3. A current preset
     * missing from the list gives -1, and the selection is left as it is.
     */
    private void initAdapterWithData() {
        List<PresetG2> nodeConfiguration = G2PresetsHelper.getInstance().getAllPresets();
        PresetG2 presetSelected = G2PresetsHelper.getInstance().getCurrentPreset();
        int selectedIndex = presetSelected != null ? nodeConfiguration.indexOf(presetSelected) : -1;
        PresetAdapter presetAdapter = new PresetAdapter(nodeConfiguration, R.string.create_new_preset);
        mSpinnerPresetSelection.setAdapter(presetAdapter);
        if (selectedIndex != -1) {
            mSpinnerPresetSelection.setSelection(selectedIndex + 1);
        }
    }

    @OnItemSelected(R.id.spinner_preset_select)
    protected void onPresetSelected(int position) {
        // Position 0 clears every settings view and drops the helper's selection. reinitConfig
        // then reuses whatever the helper still reports as current, or fetches the config from the
        // device.
        if (position == 0) {
            clearAllPresetItems();
            G2PresetsHelper.getInstance().unselect();
            nextStepButton.setText(R.string.create);
            reinitConfig(false);
        } else {
            if (isSelectedExistingConfig()) {
                this.nextStepButton.setText(R.string.save_and_apply);
            } else {
                this.nextStepButton.setText(R.string.save_and_apply);
            }
            // Any other position selects that preset in the helper and refreshes the four settings
            // views.
            checkAndBuildConfigDto(position);
        }
    }

    private boolean isSelectedExistingConfig() {
        // A preset counts as existing only when it is flagged as saved on the server; a null
        // selection counts as not existing.
        PresetG2 presetG2 = (PresetG2) mSpinnerPresetSelection.getSelectedItem();
        return presetG2 != null && presetG2.isSavedOnServer();
    }

    private void checkAndBuildConfigDto(int position) {
        // The adapter item is assigned directly, not copied, so later edits to currentG2Config
        // change the helper's preset object too.
        PresetG2 presetG2 = (PresetG2) mSpinnerPresetSelection.getAdapter().getItem(position);
        G2PresetsHelper.getInstance().selectPreset(presetG2);
        currentG2Config = presetG2;
        updatePresetItemsState(presetG2);
    }

    private void clearAllPresetItems() {
        mViewDeviceSettings.clearAllItemsState();
        mViewWirelessSettings.clearAllItemsState();
        mViewManagement.clearAllItemsState();
        mViewNetworkSettings.clearAllItemsState();
    }

    private void updatePresetItemsState(PresetG2 preset) {
        mViewDeviceSettings.updatePresetItemsState(preset);
        mViewWirelessSettings.updatePresetItemsState(preset);
        mViewManagement.updatePresetItemsState(preset);
        mViewNetworkSettings.updatePresetItemsState(preset);
    }

    @OnClick(R.id.view_config_device_settings)
    protected void onDeviceConfigClicked() {
        // Each settings group opens only when the spinner has a selected item; otherwise a toast
        // reports an invalid selection.
        if (mSpinnerPresetSelection.getSelectedItem() != null) {
            moveForward(G2DeviceNameConfigActivity.class);
        } else {
            ToastUtils.show(R.string.message_invalid_config_selected);
        }
    }

    @OnClick(R.id.view_config_network_settings)
    protected void onNetworkSettingsClicked() {
        if (mSpinnerPresetSelection.getSelectedItem() != null) {
            moveForward(G2NetworkConfigActivity.class);
        } else {
            ToastUtils.show(R.string.message_invalid_config_selected);
        }
    }

    @OnClick(R.id.view_config_wireless_settings)
    protected void onWirelessSettingsClicked() {
        if (mSpinnerPresetSelection.getSelectedItem() != null) {
            moveForward(G2WirelessConfigActivity.class);
        } else {
            ToastUtils.show(R.string.message_invalid_config_selected);
        }
    }

    @OnClick(R.id.view_config_management)
    protected void onManagementClicked() {
        if (mSpinnerPresetSelection.getSelectedItem() != null) {
            moveForward(G2ManagementConfigActivity.class);
        } else {
            ToastUtils.show(R.string.message_invalid_config_selected);
        }
    }

    @Override
    public void onIPChanged(boolean isIpChanged, String newIp, DeviceType deviceType) {
        hideEnterIpDialog();
        // Without a new IP, the user goes back to Wi-Fi selection. With one, a missing config is
        // loaded again, or an interrupted apply is sent again.
        if (!isIpChanged) {
            showWiFiSelection();
            return;
        }
        if (this.currentG2Config == null) {
            reinitConfig(false);
        } else {
            if (this.lastApplyCommand) {
                applyConfigs();
            }
        }
    }

    @Override
    protected void onNetworkSelectionFinished(boolean isNetworkConnectedSuccessfully) {
        // A failed network connection does nothing. A successful one resumes the pending load or
        // apply in the same way as onIPChanged.
        if (isNetworkConnectedSuccessfully) {
            if (this.currentG2Config == null) {
                reinitConfig(false);
            } else {
                if (this.lastApplyCommand) {
                    applyConfigs();
                }
            }
        }
    }

    @Override
    public void onPasswordChanged(boolean isPasswordChanged, String newPassword, DeviceType deviceType) {
        hideEnterPasswordDialog();
        // Runs whether or not the password changed; a missing config is loaded again, or an
        // interrupted apply is retried.
        if (this.currentG2Config == null) {
            reinitConfig(false);
        } else {
            if (this.lastApplyCommand) {
                applyConfigs();
            }
        }
    }

    @Override
    protected void onNextButtonClicked(View view) {
        // The create-new entry leads to the device-name screen, where a preset is built.
        if (mSpinnerPresetSelection.getSelectedItemPosition() == 0 && mSpinnerPresetSelection.getSelectedItem() != null) {
            moveForward(G2DeviceNameConfigActivity.class);
        } else {
            // The saved-on-server state is read before reinitConfig, because reinitConfig replaces
            // currentG2Config with a fresh copy, or with null while a device fetch is pending. A
            // null config fails isValid and only shows the toast.
            boolean isSelectedExistingConfig = isSelectedExistingConfig();
            reinitConfig(false);
            if (!isValid()) {
                ToastUtils.show(R.string.message_invalid_config_selected);
            } else {
                // Presets already saved on the server are applied directly; others get the save
                // dialog first.
                if (isSelectedExistingConfig) {
                    applyConfigs();
                } else {
                    showSaveDialog();
                }
            }
        }
    }

    private void  showApplyConfigInstructionsDialog(boolean isSelectedExistingConfig) {
        // The config is always applied. The waiting-internet service starts only when the preset
        // did not reach the server and offline mode is off.
        applyConfigs();
        if (!isSelectedExistingConfig && OfflineModeHelper.isDisabled()) {
            WaitingInternetService.checkAndStartService();
        }
    }

    private void showSaveDialog() {
        // The name field is prefilled with the current config name and the cursor placed at its
        // end. This needs a non-null currentG2Config and name; the caller reaches this only after
        // isValid passed.
        final View presetNameView = getLayoutInflater().inflate(R.layout.layout_save_preset_dialog, null);
        final EditText presetNameControl = presetNameView.findViewById(R.id.et_save_preset_name);
        final String presetName = this.currentG2Config.getConfiguration().getConfigName();
        presetNameControl.setText(presetName);
        presetNameControl.setSelection(presetName.length());

        AlertDialog.Builder confirmationDialogBuilder = new AlertDialog.Builder(this);
        confirmationDialogBuilder.setTitle(R.string.title_save_presets)
                .setIcon(R.drawable.save)
                .setPositiveButton(R.string.save_and_apply, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A blank or whitespace-only entry keeps the existing name. Either way the
                        // preset goes through savePresetAndApply(false), which skips the server.
                        String newPresetName = presetNameControl.getText().toString().trim();
                        if (!newPresetName.isEmpty()) {
                            currentG2Config.getConfiguration().setConfigName(newPresetName);
                        }
                        savePresetAndApply(false);
                    }
                })
                .setNegativeButton(R.string.apply_capitalised, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Applies the config without saving it as a preset.
                        applyConfigs();
                    }
                }).setMessage(R.string.message_save_presets)
                .setView(presetNameView).show();
    }


    private void savePresetAndApply(boolean saveOnServer) {
        // Passing false, or running in offline mode, skips the server and goes straight to
        // onConfigSaved as not saved. Otherwise the server's reachability is checked first.
        if (!saveOnServer || OfflineModeHelper.isEnabled()) {
            showProgress(R.string.progress_applying_configuration, false);
            onConfigSaved(false, null);
        } else {
            showProgress(R.string.progress_saving_configuration, false);
            InternetAccessManager.isNMSAccessible(false, new InternetAccessManager.InternetAccessCallback() {
                @Override
                protected void onAccessed() {
                    showProgress(R.string.progress_saving_configuration, false);
                    // The save finishes in onLoadFinished; when the server cannot be reached, the
                    // preset is treated as not saved.
                    saveG2PresetLoader.savePreset(currentG2Config.getConfiguration());
                }

                @Override
                protected void onFailed() {
                    hideProgress();
                    onConfigSaved(false, null);
                }
            });
        }
    }

    @Override
    public void onLoadFinished(UniversalLoader<InteractionResult<SavePresetLoader.AddConfigResult<DeviceG2Configuration>>> loader, InteractionResult<SavePresetLoader.AddConfigResult<DeviceG2Configuration>> interactionResult) {
        hideProgress();
        // The payload is read only when the call succeeded, so a failed save passes a null config.
        boolean isSuccessful = interactionResult.isSuccessful();
        onConfigSaved(isSuccessful, isSuccessful ? interactionResult.getPayload().getDeviceConfiguration() : null);
    }

    @Override
    public void onCancelled(UniversalLoader<InteractionResult<SavePresetLoader.AddConfigResult<DeviceG2Configuration>>> loader) {
        // A cancelled save only hides the progress indicator; nothing is applied.
        hideProgress();
    }

    private void onConfigSaved(boolean isSavedSuccessfully, DeviceG2Configuration savedConfig) {
        // A successful save returns the server's version of the preset from the helper and selects
        // it as current.
        if (isSavedSuccessfully) {
            currentG2Config = G2PresetsHelper.getInstance().addSavedConfig(savedConfig);
            G2PresetsHelper.getInstance().selectPreset(currentG2Config);
        } else {
            // Otherwise the local preset is flagged as saved and selected, and its configuration
            // is stored as JSON under the key last_unsaved_g2_preset. Because of the flag,
            // isSelectedExistingConfig then returns true, so a later next press applies it without
            // the save dialog.
            currentG2Config.setSavedOnServer(true);
            G2PresetsHelper.getInstance().selectPreset(currentG2Config);
            SPUtils.getInstance().putString("last_unsaved_g2_preset", ConversionUtils.toJson(currentG2Config.getConfiguration()));
            Timber.i("Unsaved preset save to SP.");
        }
        // The spinner is rebuilt so it shows the selected preset before the apply starts.
        initAdapterWithData();
        showApplyConfigInstructionsDialog(isSavedSuccessfully);
    }

    private void applyConfigs() {
        // The result arrives in onConfigurationApplied, which hides this progress indicator.
        showProgress(R.string.progress_applying_configuration, false);
        g2Commander.applyConfiguration(currentG2Config);
    }

    @NonNull
    private AccessG2CallbackAdapter createAccessG2Callback() {
        return new AccessG2CallbackAdapter() {
            @Override
            public void onCurrentConfigReceived(boolean isRequestSuccessful, int errorCode, PresetG2 nodeConfiguration) {
                // An unreachable or unauthorized error opens the IP or password dialog and leaves
                // the config null. The recovery handler then sees null and calls reinitConfig
                // again.
                hideProgress();
                if (processError(errorCode)) {
                    currentG2Config = null;
                } else {
                    if (isRequestSuccessful) {
                        // The device config becomes a new helper preset that is selected. A copy
                        // of it is kept in enterG2Config, and the spinner is filled.
                        currentG2Config = G2PresetsHelper.getInstance().createPreset(nodeConfiguration);
                        G2PresetsHelper.getInstance().selectPreset(currentG2Config);
                        enterG2Config = new PresetG2(currentG2Config);
                        initAdapterWithData();
                    } else {
                        currentG2Config = null;
                        log.e("Could not load G2 config. Error code: %d", errorCode);
                    }
                }
            }

            @Override
            public void onConfigurationApplied(boolean isApplySuccessful, int errorCode, ApplyConfigResult applyResult) {
                hideProgress();
                // An error that opened a dialog marks the apply as pending, so the recovery
                // handlers send it again.
                if (processError(errorCode)) {
                    lastApplyCommand = true;
                } else {
                    if (isApplySuccessful) {
                        lastApplyCommand = false;
                        // A successful apply either asks the user to reconnect or shows the
                        // success dialog; an unsuccessful one goes to showApplyFailed.
                        if (applyResult == ApplyConfigResult.APPLIED_SHOW_RECONNECT_WARNING) {
                            showReconnectionNeeded();
                        } else {
                            finishWithSuccess(true);
                        }
                    } else {
                        showApplyFailed(applyResult);
                    }
                }
            }

            // 1: device IP is unknown, 2: device password is unknown
            private boolean processError(int errorCode) {
                // Returns true only for these two codes, after opening the matching dialog. Any
                // other code returns false and is handled by the caller.
                if (errorCode == ERROR_CODE_UNREACHABLE) {
                    showEnterG2IpDialog();
                    return true;
                }
                if (errorCode == ERROR_CODE_UNAUTHORIZED) {
                    showEnterG2PasswordDialog();
                    return true;
                }
                return false;
            }
        };
    }

    private void showReconnectionNeeded() {
        // A dialog cannot be shown on a destroyed activity, so nothing is shown then.
        if (isAlreadyDestroyed()) {
            return;
        }
        new AlertDialog.Builder(G2DeviceConfigurationActivity.this)

                .setMessage(R.string.message_g2_config_need_check)
                .setCancelable(false)
                .setPositiveButton(R.string.reconnect, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Reconnect opens the Wi-Fi list for a result, and finish install leaves
                        // without the success dialog.
                        Intent intent = new Intent(G2DeviceConfigurationActivity.this, WifiNetworksListActivity.class);
                        intent.putExtra("EXTRA_TITLE_ID", R.string.device);
                        startActivityForResult(intent, 1003);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.finish_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithSuccess(false);
                    }
                })
                .show();
    }

    private void showApplyFailed(ApplyConfigResult applyResult) {
        // FAILED gives a dismissible message. Any other failure result shows a reboot wait: 190000
        // ms converts to 190 seconds, shown together with a toast.
        if (applyResult == ApplyConfigResult.FAILED) {
            new AlertDialog.Builder(G2DeviceConfigurationActivity.this)
                    .setMessage(R.string.message_could_not_apply_configs)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            long rebootWaitSeconds = TimeUnit.MILLISECONDS.toSeconds(190000L);
            showWaitRebootDialog(rebootWaitSeconds, R.string.title_wait_g2_reboot, R.string.message_g2_waiting_reboot_on_applied_failed);
            ToastUtils.show(R.string.message_could_not_apply_configs);
        }
    }

    @SuppressWarnings("all")
    protected void finishWithSuccess(boolean isDialogNeed) {
        // Returns to G2HomeActivity, clearing the activities above it, and finishes this one.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(G2DeviceConfigurationActivity.this, G2HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        };
        if (isDialogNeed) {
            new AlertDialog.Builder(G2DeviceConfigurationActivity.this)
                    .setMessage(R.string.message_confgs_applied_successfully)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, positiveListener)
                    .show();
        } else {
            // The listener never uses its dialog argument, so it can be called directly with null.
            positiveListener.onClick(null, 0);
        }
    }

    public boolean isValid() {
        // Valid only when a config is loaded and both its device name and its management password
        // are non-empty.
        return currentG2Config != null
                && !TextUtils.isEmpty(currentG2Config.getConfiguration().getDeviceName())
                && !TextUtils.isEmpty(currentG2Config.getConfiguration().getMgmtPassword());
    }

    protected void showEnterG2IpDialog() {
        showEnterIpDialog(DeviceType.G2);
    }

    protected void showEnterG2PasswordDialog() {
        showEnterPasswordDialog(DeviceType.G2);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_g2_device_configuration;
    }

    @Override
    protected int getTitleResId() {
        return R.string.toolbar_caption_configure_g2;
    }
}
