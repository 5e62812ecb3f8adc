/*
 * Turns the results of asynchronous device commands (status, uptime, lock-flag clearing, reset and
 * sync) into UI actions on a Listener that the hosting screen implements. Each callback first
 * refreshes or hides UI. It then branches on the success flag, the error code or the returned
 * status: it may ask for an IP or password, start a firmware auto-upgrade, show a countdown or
 * wait dialog, or request another sync. Sync is gated by syncEnabled. triggerSync asks the
 * listener to send a sync task, and onSyncResultReceived calls triggerSync again. Sync therefore
 * keeps being requested after each result until stopSync clears the flag or another operation
 * becomes current.
 */
package co.ralvenor.mobile.activities.unlock.helpers;

import android.content.Context;
import android.support.annotation.StringRes;

import co.ralvenor.mobile.Constants;
import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.AbstractDeviceHomeActivity;
import co.ralvenor.mobile.activities.FirmwareActivity;
import co.ralvenor.mobile.models.C5Status;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;
import co.ralvenor.mobile.rest.c5.models.response.DashboardInfo;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.cache.FirmwareCache;
import co.ralvenor.mobile.tools.callbacks.AccessC5CallbackAdapter;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.C5PresetsHelper;
import co.ralvenor.mobile.utils.Credentials;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_API;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

public class C5HomePageHelper extends AccessC5CallbackAdapter {

    private static final Log log = LogFactory.create(C5HomePageHelper.class);
    private final Listener listener;
    private final Context context;
    /**
     * Starts false, so no sync task is sent until enableSync is called. Only stopSync and
     * enableSync on this helper change it.
     */
    private boolean syncEnabled = false;

    public C5HomePageHelper(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onStatusReceived(boolean success, int errorCode, C5Status c5Status) {
        // Every status result refreshes connection, version and version-checked state, whatever
        // the outcome.
        listener.updateConnectionInfo(false);
        listener.updateVersionInfo();
        listener.onVersionChecked();
        PresetC5 currentConfig = listener.getCurrentConfig();
        // Before the preset is selected, the current configuration's wifi mode is overwritten with
        // the last known actual MAC protocol, or the default.
        currentConfig.getConfiguration()
            .setWifiMode(C5PresetsHelper.getInstance().getLastKnownActualOrDefaultMacProtocol());
        C5PresetsHelper.getInstance().selectPreset(currentConfig);
        listener.hideProgress();
        // The checks are ordered: unreachable first, then failed authentication, then locked. Only
        // a reachable, authorized, unlocked device reaches the firmware check.
        if (!c5Status.isReachable()) {
            listener.showEnterC5IpDialog();
        } else if (!c5Status.isCanAuth()) {
            listener.showEnterC5PasswordDialog();
        } else if (c5Status.isLocked()) {
            listener.onC5Locked();
        } else {
            String firmwareVersionCode = c5Status.getFirmwareVersion();
            listener.updateVersionInfo();
            SimpleFirmwareVersion firmwareVer = SimpleFirmwareVersion.versionFor(firmwareVersionCode);
            // The minimum upgrade target comes from DeviceInfoCache, with VERSION_2_3_x passed in.
            SimpleFirmwareVersion minVersion = DeviceInfoCache.getInstance()
                .getMinimumVersionToUpgrade(SimpleFirmwareVersion.VERSION_2_3_x);
            // An unsupported firmware version always goes to auto-upgrade. A supported one is
            // upgraded only if it is older than the minimum; otherwise sync starts, but only when
            // enabled.
            if (FirmwareCache.getInstance()
                .isVersionSupported(DeviceModel.C5, firmwareVersionCode)) {
                if (firmwareVer.olderThen(minVersion)) {
                    FirmwareActivity.startAutoUpgrade(context, minVersion);
                } else {
                    triggerSync();
                }
            } else {
                FirmwareActivity.startAutoUpgrade(context, minVersion);
            }
        }
    }

    /**
     * Does nothing while sync is disabled, so the status and sync callbacks can call it
     * unconditionally.
     */
    private void triggerSync() {
        if (syncEnabled) {
            listener.sendSyncTask();
        }
    }

    @Override
    public void onWebUptimeReceived(boolean success, int errorCode, Long uptime) {
        listener.hideProgress();
        // Error codes are checked before the success flag. A failure with any other code only
        // hides progress.
        if (errorCode == ERROR_CODE_UNREACHABLE) {
            listener.showEnterC5IpDialog();
        } else if (errorCode == ERROR_CODE_UNAUTHORIZED) {
            listener.showEnterC5PasswordDialog();
        } else {
            if (success) {
                Timber.d("Device uptime is %d ms", uptime);
                // uptime is unboxed here, so a successful result must carry a non-null value.
                if (uptime > Constants.C5.TIMEOUT_UPTIME_MILLIS) {
                    listener.onReset();
                } else {
                    // The remaining time is truncated to whole seconds and padded by 2. For
                    // example, 4500 ms left converts to 4 s, and the countdown shows 6.
                    long waitTime = TimeUnit.SECONDS.convert(Constants.C5.TIMEOUT_UPTIME_MILLIS - uptime, TimeUnit.MILLISECONDS) + 2;
                    listener.showUptimeCountdown(waitTime);
                }
            }
        }
    }

    @Override
    public void onUnsetLockFlag(boolean success, int errorCode, boolean result) {
        if (success) {
            listener.navigateHome();
        } else {
            listener.onUnsetLockFailed();
        }
    }

    @Override
    public void onResetDevice(boolean success, int errorCode, boolean result) {
        listener.hideProgress();
        if (success) {
            // The reboot wait is shown in whole seconds, truncated from WAIT_C5_REBOOT_MILLIS.
            long waitTime = TimeUnit.SECONDS.convert(Constants.C5.WAIT_C5_REBOOT_MILLIS, TimeUnit.MILLISECONDS);
            listener.showWaitRebootDialog(waitTime, R.string.title_wait_c5_reboot,
                R.string.message_c5_waiting_reset);
            Credentials.resetC5Password();
        } else {
            if (errorCode == ERROR_CODE_UNREACHABLE) {
                listener.showEnterC5IpDialog();
            } else if (errorCode == ERROR_CODE_UNAUTHORIZED) {
                listener.showEnterC5PasswordDialog();
            } else if (errorCode == ERROR_CODE_NO_API) {
                ToastUtils.show(R.string.message_c5_api_required);
                SimpleFirmwareVersion minVersion = DeviceInfoCache.getInstance()
                    .getMinimumVersionToUpgrade(SimpleFirmwareVersion.VERSION_2_3_x);
                FirmwareActivity.startAutoUpgrade(context, minVersion);
            } else {
                ToastUtils.show(R.string.message_reset_failed);
            }
        }
    }

    @Override
    public void onSyncResultReceived(boolean success, int errorCode, DashboardInfo dashboardInfo) {
        // The result is logged as JSON before the success check, so failed results are logged too.
        log.d("Received sync: " + ConversionUtils.toJson(dashboardInfo));
        if (success) {
            // Cached static device info is updated only on success. The UI refresh below runs in
            // every case.
            DeviceInfoCache.getInstance().updateStaticInfo(dashboardInfo);
        }
        listener.updateConnectionInfo(false);
        if (errorCode == ERROR_CODE_UNAUTHORIZED) {
            listener.showEnterC5PasswordDialog();
            listener.stopSync();
            // After an authorization failure the connection info is refreshed a second time, this
            // time with clearUptime set to true.
            listener.updateConnectionInfo(true);
        } else {
            listener.updateVersionInfo();
            AbstractDeviceHomeActivity.Operation operation = listener.getCurrentOperation();
            // Polling continues only when no operation is current or the current one is
            // GET_STATUS. Any other command stops sync through the listener.
            if (operation == null || operation == AbstractDeviceHomeActivity.Operation.GET_STATUS) {
                triggerSync();
            } else {
                log.d("Stopping sync because of another command: " + operation);
                // This calls the listener's stopSync, not this helper's, so syncEnabled is not
                // cleared here.
                listener.stopSync();
            }
        }
    }


    public void stopSync() {
        this.syncEnabled = false;
    }

    public void enableSync() {
        this.syncEnabled = true;
    }

    /**
     * Implemented by the hosting screen. The helper reads the current operation and configuration
     * from it and pushes every UI change through it.
     */
    public interface Listener {
        AbstractDeviceHomeActivity.Operation getCurrentOperation();

        PresetC5 getCurrentConfig();

        void updateConnectionInfo(boolean clearUptime);

        void onVersionChecked();

        void updateVersionInfo();

        void sendSyncTask();

        void hideProgress();

        void showEnterC5IpDialog();

        void showEnterC5PasswordDialog();

        void onC5Locked();

        void showUptimeCountdown(long waitTime);

        void onReset();

        void onUnsetLockFailed();

        void navigateHome();

        void showWaitRebootDialog(long timeout, @StringRes int title, @StringRes int message);

        void stopSync();
    }

}
