/*
 * Installs one firmware on a C5 device through the C5 driver as a fixed chain of steps. The steps
 * run in order: prepare the update, poll until prepared, upload the file, poll the update status,
 * wait for a minimum device uptime, reboot, then wait and reconnect until the device answers a
 * ping. Each step reports its outcome through the progress callback and returns false on failure,
 * and the chain stops at the first false. The calling thread is blocked throughout by polling
 * loops and sleeps.
 */
package co.ralvenor.mobile.tools.upgrade.c5;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.Constants;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;
import co.ralvenor.mobile.rest.ProgressMultipartBody;
import co.ralvenor.mobile.rest.c5.C5PlainRestApi;
import co.ralvenor.mobile.rest.c5.models.response.DashboardInfo;
import co.ralvenor.mobile.tools.drivers.C5Driver;
import co.ralvenor.mobile.tools.drivers.C5DriverImpl;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.Provider;
import co.ralvenor.mobile.tools.upgrade.AbstractDriverBasedFirmwareInstaller;
import co.ralvenor.mobile.tools.upgrade.WiFiReconnector;
import co.ralvenor.mobile.utils.Credentials;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_TIMEOUT;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UPLOAD_FAILED;

public class DriverBasedC5FirmwareInstaller extends AbstractDriverBasedFirmwareInstaller {
    /**
     * Both the preparation poll and the upgrade poll give up after three minutes.
     */
    private static final long PREPARATION_TIMEOUT = TimeUnit.MINUTES.toMillis(3l);
    private static final long UPGRADE_TIMEOUT = PREPARATION_TIMEOUT;
    private static final long REBOOT_TIMEOUT = Constants.C5.WAIT_C5_REBOOT_MILLIS;
    private static final Log log = LogFactory.create(DriverBasedC5FirmwareInstaller.class);
    private final Provider<Credentials> credentialsProvider;
    private C5Driver c5Driver;
    private WiFiReconnector reconnector;

    public DriverBasedC5FirmwareInstaller(Provider<C5PlainRestApi> apiProvider, Provider<Credentials> credentialsProvider,
                                          WiFiReconnector reconnector) {
        c5Driver = new C5DriverImpl(apiProvider);
        this.credentialsProvider = credentialsProvider;
        this.reconnector = reconnector;
    }

    @Override
    public boolean installFirmware(Firmware firmware, String currentVersion, @NonNull UpgradeProgressCallback callback) {
        callback.onStarted(firmware);
        // onStarted is always sent first. After that, the && chain runs each step only if every
        // earlier one returned true.
        return sendPrepareCommand(firmware, callback) &&
                waitPrepared(firmware, callback) &&
                uploadFile(firmware, currentVersion, callback) &&
                waitUpgraded(firmware, callback) &&
                waitUptime() &&
                rebootDevice(firmware, callback) &&
                checkAfterReboot(firmware, callback);
    }

    /**
     * A failed prepare command is reported as a preparation failure with the driver's own result.
     */
    private boolean sendPrepareCommand(Firmware firmware, @NonNull UpgradeProgressCallback callback) {
        InteractionResult<Boolean> result = c5Driver.sendPrepareWebUpdate();
        if (!result.isSuccessful()) {
            callback.onPreparationFailed(firmware, result);
            return false;
        }
        return true;
    }

    private boolean waitPrepared(Firmware firmware, @NonNull UpgradeProgressCallback callback) {
        long startTime = System.currentTimeMillis();
        long currentTime = System.currentTimeMillis();
        // Polls about once per second. A failed poll ends the wait at once with that result. A
        // timeout is reported as a preparation failure with ERROR_CODE_TIMEOUT.
        while(currentTime < startTime + PREPARATION_TIMEOUT) {
            InteractionResult<Float> result = c5Driver.getPrepareWebUpdateStatus();
            if (!result.isSuccessful()) {
                callback.onPreparationFailed(firmware, result);
                return false;
            }
            Float status = result.getPayload();
            // Preparation counts as done only when the reported value is at least 101. A null or
            // lower value keeps the loop waiting.
            if (status != null && status >= 101.0f) {
                callback.onPrepared(firmware);
                return true;
            }
            currentTime = System.currentTimeMillis();
            sleepSafely(1000);

        }
        callback.onPreparationFailed(firmware, InteractionResult.error(ERROR_CODE_TIMEOUT));
        return false;
    }

    private boolean uploadFile(final Firmware firmware, String currentVersion, @NonNull final UpgradeProgressCallback callback) {
        String targetPath = firmware.getLocalStorageUri();
        // A null or empty path, or a file that does not exist, is reported through onFileNotFound
        // before any upload is tried.
        if (targetPath == null || targetPath.isEmpty() || !new File(targetPath).exists()) {
            log.e("Can not find firmware file by path: %s", targetPath);
            callback.onFileNotFound(firmware, targetPath);
            return false;
        }
        ProgressMultipartBody.UploadCallbacks callbacks = new ProgressMultipartBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                callback.onFirmwareUploaded(firmware, percentage);
            }

            @Override
            public void onError() {
                callback.onUploadFailed(firmware,InteractionResult.error(ERROR_CODE_UPLOAD_FAILED));
            }

            @Override
            public void onFinish() {
                callback.onFirmwareUploadFinished(firmware);
            }
        };
        SimpleFirmwareVersion version = SimpleFirmwareVersion.versionFor(currentVersion);
        // The plain web upload is used only for a known current version older than 2.5.x. An
        // unknown version, or 2.5.x and newer, uses the 25x upload variant.
        boolean  isGreaterOrNull = version != SimpleFirmwareVersion.VERSION_UNKNOWN && version.olderThen(SimpleFirmwareVersion.VERSION_2_5_x);
        InteractionResult<Boolean> result;
        if (isGreaterOrNull) {
            result = c5Driver.uploadFirmwareViaWeb(new File(targetPath), callbacks);
        } else {
            result = c5Driver.uploadFirmwareViaWeb25x(new File(targetPath), callbacks);
        }
        if (!result.isSuccessful()) {
            callback.onUploadFailed(firmware, result);
            return false;
        }
        return true;
    }

    private boolean waitUpgraded(Firmware firmware, @NonNull UpgradeProgressCallback callback){
        long startTime = System.currentTimeMillis();
        long currentTime = System.currentTimeMillis();
        // Works like the preparation poll. A failure, or no value of at least 101 within three
        // minutes, is reported as a verification failure. Reaching 101 is reported as verified.
        while(currentTime < startTime + UPGRADE_TIMEOUT) {
            InteractionResult<Float> result = c5Driver.getWebUpdateStatus();
            if (!result.isSuccessful()) {
                callback.onVerificationFailed(firmware, result);
                return false;
            }
            Float status = result.getPayload();
            if (status != null && status >= 101.0f) {
                callback.onVerified(firmware);
                return true;
            }
            currentTime = System.currentTimeMillis();
            sleepSafely(1000);

        }
        callback.onVerificationFailed(firmware,InteractionResult.error(ERROR_CODE_TIMEOUT));
        return false;
    }
    /* Gets uptime via driver, taking 0 if unknown, then waits MIN(4mins-uptime, 4mins)
       before the reboot step. If uptime can't be read, proceeds to reboot at once. */
    private boolean waitUptime() {
        InteractionResult<Long> uptimeViaWeb = c5Driver.getUptimeViaWeb();
        if (!uptimeViaWeb.isSuccessful()) {
            log.e("Can not get uptime via web... Rebooting device for finishing upgrade");
            return true;
        }
        Long uptime = uptimeViaWeb.getPayload();
        // An uptime that cannot be read counts as 0, which means waiting the full minimum.
        uptime = uptime == null ? 0l : uptime;
        log.d("Device uptime is %s millis", uptime);
        final long minUptimeMillis = Constants.C5.TIMEOUT_UPTIME_MILLIS;
        // Waits for the rest of the minimum uptime. For example, with a minimum of 240000 ms and
        // an uptime of 60000 ms it waits 180000 ms. An uptime beyond the minimum gives a negative
        // difference, which is clamped to 0. This step always returns true, so it never stops the
        // chain.
        long timeToWait = Math.max(0l, Math.min(minUptimeMillis - uptime, minUptimeMillis));
        log.d("Waiting %d ms before sending reboot command", timeToWait);
        sleepSafely(timeToWait);
        return true;
    }

    private boolean rebootDevice(Firmware firmware, @NonNull UpgradeProgressCallback callback){
        // The reboot time stamp is taken only after the reboot command has succeeded.
        InteractionResult<Boolean> result = c5Driver.rebootViaWeb();
        if (!result.isSuccessful()) {
            callback.onRebootFailed(firmware, result);
            return false;
        }
        callback.onRebooted(firmware, System.currentTimeMillis());
        return true;
    }

    private boolean checkAfterReboot(Firmware firmware, @NonNull UpgradeProgressCallback callback){
        log.d("checkAfterReboot(): waiting c5 rebooted %d", REBOOT_TIMEOUT);
        // Credentials are read before the long reboot wait. They are used later to block
        // auto-reboot.
        Credentials credentials = credentialsProvider.get();
        sleepSafely(REBOOT_TIMEOUT);
        log.d("checkAfterReboot(): wait finished");
        // After the fixed reboot wait, up to 10 ping attempts are made (i from 0 to 9). Each
        // attempt may first ask the reconnector to restore Wi-Fi. Apart from the 7-second wait
        // after a CONNECTING result, there is no sleep between attempts.
        for (int i = 0;;i++) {
            log.d("checkAfterReboot(): reconnection attempt %d", i+1);
            if (reconnector != null) {
                WiFiReconnector.ReconnectionResult result = reconnector.reconnect();
                log.d("Using reconnection task to connect back to G2 network. Result -> %s", result);
                // CONNECTING gets 7 extra seconds before the ping. CONNECTED and FAILED go
                // straight to the ping.
                if (result == WiFiReconnector.ReconnectionResult.CONNECTING) {
                    sleepSafely(7000l);
                }
            }
            InteractionResult<DashboardInfo> pingResult = c5Driver.getDashboardInfo();
            if (pingResult.isSuccessful()) {
                log.d("C5 pinged successfully. Breaking loop");
                break;
            } else if (!pingResult.isSuccessful() && i == 9) {
                log.d("C5 ping failed with last attempt. Returning");
                callback.onPingFailed(firmware, pingResult.changePayload(false));
                return false;
            }
        }
        // For firmware older than 2.4.x, auto-reboot is blocked using the saved credentials. The
        // outcome is only logged and never changes the result of the install.
        if (SimpleFirmwareVersion.versionFor(firmware.getVersionCode()).olderThen(SimpleFirmwareVersion.VERSION_2_4_x)){
            InteractionResult<Boolean> disableAutorebootResult = c5Driver.blockAutoReboot(credentials.getUsername(), credentials.getPassword());
            log.d("Trying to block auto-reboot after firmware installation. Success: %s, code = %d",
                    disableAutorebootResult.isSuccessful(),
                    disableAutorebootResult.getCode());
        }
        log.d("C5 upgrade finished");
        callback.onUpgradeFinished(firmware);
        return true;
    }
}
