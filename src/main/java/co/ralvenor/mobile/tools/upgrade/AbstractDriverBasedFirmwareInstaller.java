package co.ralvenor.mobile.tools.upgrade;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.upgrade.c5.DriverBasedC5FirmwareInstaller;

import java.util.Date;

/**
 * Base for installers that run a device upgrade step by step and report each step through
 * UpgradeProgressCallback. installFirmware blocks the calling thread until the whole run ends.
 */
public abstract class AbstractDriverBasedFirmwareInstaller {
    private static final Log log = LogFactory.create(DriverBasedC5FirmwareInstaller.class);

    /**
     * Perform synchronous firmware installation
     *
     * @return true if installation successful, false otherwise
     */
    public abstract boolean installFirmware(Firmware firmware, String currentVersionFromCloud, @NonNull UpgradeProgressCallback callback);

    /**
     * Blocks for about millis in slices of at most one second, checking the wall clock after each
     * slice. Zero or negative millis returns at once. An interrupt ends the whole wait; it is
     * logged and not rethrown.
     */
    protected void sleepSafely(long millis) {
        try {
            long endTime = System.currentTimeMillis() + millis;
            log.d("Sleep till %s", new Date(endTime));
            // Example: millis 2500 runs three 1000 ms slices, because each slice is min(1000,
            // millis) rather than the time left.
            while (endTime > System.currentTimeMillis()) {
                log.d("Sleeping %d", Math.min(1000l, millis));
                Thread.sleep(Math.min(1000l, millis));
                log.d("Sleeping finished");
            }
        } catch (InterruptedException e) {
            log.e("Can not sleep for %d: %s", millis, e.getMessage());
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Receives step events from installFirmware. In the C5 installer, onStarted comes first and
     * onUpgradeFinished last. The prepare, upload, verify, reboot and ping hooks come in between,
     * in the order the steps run.
     */
    public interface UpgradeProgressCallback {
        /**
         * Called to report installation failure on ensure step of upgrade
         * It can be done by calling ping device via REST API call
         *
         * @param firmware                 to install
         * @param interactionStatusAndData results of ensure status
         */
        void onPingFailed(Firmware firmware, InteractionResult interactionStatusAndData);

        /**
         * Called to report installation failure on reboot step of upgrade
         *
         * @param firmware                 to install
         * @param interactionStatusAndData reboot results
         */
        void onRebootFailed(Firmware firmware, InteractionResult interactionStatusAndData);

        /**
         * Called to report installation failure on upgrade verify step of upgrade
         *
         * @param firmware                 to install
         * @param interactionStatusAndData verification results
         */
        void onVerificationFailed(Firmware firmware, InteractionResult interactionStatusAndData);

        /**
         * Called when install process finished
         *
         * @param firmware to install
         */
        void onUpgradeFinished(Firmware firmware);

        /**
         * Called when upgrade process begins. It can happen as soon as caller has called
         * installFirmware() method
         *
         * @param firmware to install
         */
        void onStarted(Firmware firmware);

        /**
         * Called to report installation failure on prepare (initiation) step of upgrade
         *
         * @param firmware                 to install
         * @param interactionStatusAndData prepare results
         */
        void onPreparationFailed(Firmware firmware, InteractionResult interactionStatusAndData);

        /**
         * Called when prepare (initiation) step of upgrade succeeded
         *
         * @param firmware to install
         */
        void onPrepared(Firmware firmware);

        /**
         * Called to report installation failure on upload file step of upgrade
         *
         * @param firmware                 to install
         * @param interactionStatusAndData upload results
         */
        void onUploadFailed(Firmware firmware, InteractionResult interactionStatusAndData);

        /**
         * Called to report firmware file upload progress
         *
         * @param firmware to install
         * @param progress upload progress
         */
        void onFirmwareUploaded(Firmware firmware, int progress);

        /**
         * Called when firmware file can't be found on local storage
         *
         * @param firmware to install
         * @param path     searched path
         */
        void onFileNotFound(Firmware firmware, String path);

        /**
         * Called when uploading process is over
         *
         * @param firmware to install
         */
        void onFirmwareUploadFinished(Firmware firmware);

        /**
         * Called when reboot command successfully sent to c5 device
         *
         * @param firmware  to install
         * @param timeStamp at which reboot command sent
         */
        void onRebooted(Firmware firmware, long timeStamp);

        /**
         * Called when upgrade verification step succeeded
         *
         * @param firmware to install
         */
        void onVerified(Firmware firmware);
    }
}
