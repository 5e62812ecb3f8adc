/*
 * Base screen for a device's home page after setup, with the device-specific work left to
 * subclasses through a commander, a periodic check task, a check command and a repeat action.
 * onCreate creates and connects the commander and onDestroy disconnects it. The check-version
 * flag, the current operation and the finish-attempt count survive recreation through the
 * saved-state bundle. The finish button asks for confirmation before leaving, and successful
 * password or IP dialogs re-run the pending operation, or the initial check when none is recorded.
 */
package co.ralvenor.mobile.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.configuration.ConfigurationBaseActivity;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;
import co.ralvenor.mobile.tools.commander.BaseCommander;

public abstract class AbstractDeviceHomeActivity<T extends BaseCommander> extends ConfigurationBaseActivity {

    private final static String EXTRA_CHECK_VERSION = "extra_check_version";
    private final static String EXTRA_OPERATION = "extra_operation";
    private static final String EXTRA_FINISH_ATTEMPTS = "extra_finish_attempts";

    @BindView(R.id.tv_latest_firmware)
    protected TextView latestFirmwareView;
    @BindView(R.id.tv_current_firmware)
    protected TextView currentFirmwareView;

    /**
     * This initializer calls the abstract factory while the object is being constructed, before
     * subclass field initializers have run, so implementations must not depend on their own
     * fields.
     */
    protected Runnable doSyncTask = createCheckStateTask();

    protected Operation currentOperation;
    private int finishAttempts = 0;

    private T commander;
    protected boolean checkVersion;

    public enum Operation {GET_STATUS, GET_UPTIME, FINISH_INSTALLATION, SET_FLAG}

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nextStepButton.setText(R.string.finish_install);

        commander = createCommander();
        commander.connectService();

        // The intent extra defaults to true; a saved bundle, when present, overrides it with the
        // value stored before recreation.
        checkVersion = getIntent().getBooleanExtra(EXTRA_CHECK_VERSION, true);

        if (savedInstanceState != null) {
            checkVersion = savedInstanceState.getBoolean(EXTRA_CHECK_VERSION, true);
            // A missing entry leaves currentOperation null, which onPasswordChanged treats as the
            // initial check rather than a repeat.
            currentOperation = (Operation) savedInstanceState.getSerializable(EXTRA_OPERATION);
            finishAttempts = savedInstanceState.getInt(EXTRA_FINISH_ATTEMPTS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commander != null) {
            commander.disconnect();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_CHECK_VERSION, checkVersion);
        outState.putSerializable(EXTRA_OPERATION, currentOperation);
        outState.putInt(EXTRA_FINISH_ATTEMPTS, finishAttempts);
    }

    @NonNull
    protected abstract T createCommander();

    protected abstract void sendCheckCommand();

    protected abstract void repeatOperation();

    /**
     * Does nothing by default; subclasses override it to show connection details.
     */
    protected void updateConnectionInfo(String ipAddress, String versionName, String statusText, boolean isVersionSet) {
    }

    protected void updateVersionInfo(Firmware newFirmware, String currentVersion) {
        // With no current version the current-firmware line is hidden, but an available firmware
        // is still offered below.
        if (currentVersion != null) {
            currentFirmwareView.setVisibility(View.VISIBLE);
            currentFirmwareView.setText(getString(R.string.current_firmware_version_pattern, currentVersion));
        } else {
            currentFirmwareView.setVisibility(View.GONE);
        }
        // Versions are compared part by part, numerically where possible. With no current version,
        // any known firmware is offered as an upgrade.
        if (newFirmware != null && (currentVersion == null || Firmware.compareVersionCodes(currentVersion, newFirmware.getVersionCode()) < 0)) {
            latestFirmwareView.setText(getString(R.string.upgrade_available, newFirmware.getVersionCode()));
            latestFirmwareView.setVisibility(View.VISIBLE);
        } else {
            latestFirmwareView.setVisibility(View.GONE);
        }
    }

    @NonNull
    protected abstract Runnable createCheckStateTask();

    /**
     * Goes to the resetting-connection screen and closes this one; subclasses can override to add
     * steps before leaving.
     */
    protected void onConfirmFinishInstallation() {
        gotoHomePage();
        finish();
    }

    @Override
    protected void onNextButtonClicked(View view) {
        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_warning)
                .setMessage(R.string.message_config_finish_install)
                .setPositiveButton(R.string.dialog_positive_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing the pending check first keeps it from running on the handler
                        // after the screen has been left.
                        uiHandler.removeCallbacks(doSyncTask);
                        onConfirmFinishInstallation();
                    }
                })
                .setNegativeButton(R.string.dialog_negative_cancel, null)
                .show();
    }

    @Override
    protected boolean isUpHavingActivity() {
        return false;
    }

    @OnClick(R.id.container_manage_firmware)
    protected void onManageFirmwareClicked() {
        onManageFirmware();
    }

    protected void onManageFirmware() {
        // The firmware screen is always opened for this device type with the fixed VERSION_2_4_x
        // value.
        FirmwareActivity.start(AbstractDeviceHomeActivity.this, getDeviceType(), false, SimpleFirmwareVersion.VERSION_2_4_x);
    }

    /**
     * Left empty so the back button does nothing; the user leaves through the confirmed
     * finish-installation dialog.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one after confirmation, uses the stay/slide-down animation
        // pair.
        overridePendingTransition(R.anim.anim_activity_stay, R.anim.anim_activity_slide_down);
    }

    @Override
    public void onPasswordChanged(boolean succeed, String password, DeviceType deviceType) {
        hideEnterPasswordDialog();
        // Runs the same path whether or not succeed is true.
        if (currentOperation == null) {
            sendCheckCommand();
        } else {
            repeatOperation();
        }
    }

    @Override
    public void onIPChanged(boolean succeed, String newIp, DeviceType deviceType) {
        hideEnterIpDialog();
        // The dialog is hidden and the operation repeated regardless of succeed.
        repeatOperation();
    }


    protected void gotoHomePage() {
        // Progress is hidden before starting the next screen so no indicator is left showing.
        hideProgress();
        ResettingConnectionActivity.start(this);
    }

    protected void showEnterC5IpDialog() {
        showEnterIpDialog(DeviceType.C5);
    }

    protected void showEnterC5PasswordDialog() {
        showEnterPasswordDialog(DeviceType.C5);
    }

    protected T getCommander() {
        return commander;
    }
}
