/*
 * Turns each progress event from a driver-based firmware installer into an UpgradeInfo and passes
 * it to a StageNotifier. Each UpgradeInfo holds the device type, an UpgradeStep and the firmware,
 * plus an InteractionResult where one is available. Success events report the step being entered
 * next. Each failure event reports its failure step and then calls stopInstallation(false), and
 * onUpgradeFinished reports FINISHED and then stops with true. The notifier field is the only
 * state, and every callback dereferences it, so it must be set before the installer calls back.
 */
package co.ralvenor.mobile.tools.services;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.enums.UpgradeStep;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.UpgradeInfo;
import co.ralvenor.mobile.tools.upgrade.AbstractDriverBasedFirmwareInstaller;

public class InstallationStepsCallback implements AbstractDriverBasedFirmwareInstaller.UpgradeProgressCallback {

    /**
     * Set by the one-argument constructor; the no-argument constructor leaves it null, so a
     * subclass using that constructor has to assign it before any callback runs.
     */
    protected StageNotifier stageNotifier;

    protected InstallationStepsCallback() {}

    protected InstallationStepsCallback(@NonNull StageNotifier stageNotifier) {
        this.stageNotifier = stageNotifier;
    }

    @Override
    public void onStarted(Firmware firmware) {
        // The start of an upgrade is reported as the PREPARING step, not as a separate "started"
        // step.
        UpgradeInfo upgradeInfo = UpgradeInfo.of(firmware.getDeviceType(), UpgradeStep.PREPARING, firmware);
        stageNotifier.updateAndReportStatus(upgradeInfo);
    }

    @Override
    public void onPrepared(Firmware firmware) {
        UpgradeInfo upgradeInfo = UpgradeInfo.of(firmware.getDeviceType(), UpgradeStep.PREPARED, firmware);
        stageNotifier.updateAndReportStatus(upgradeInfo);
    }

    @Override
    public void onPreparationFailed(Firmware firmware, InteractionResult result) {
        UpgradeInfo upgradeInfo = UpgradeInfo.of(firmware.getDeviceType(), UpgradeStep.PREPARATION_FAILED, firmware, result);
        // The failure step is reported before stopping, so the notifier sees why the installation
        // ended before it is told to stop.
        stageNotifier.updateAndReportStatus(upgradeInfo);

        stageNotifier.stopInstallation(false);
    }

    @Override
    public void onFileNotFound(Firmware firmware, String filePath) {
        // The missing path is wrapped as the data of an error result so that it travels with the
        // UPLOADING_FAILED_NO_FILE step.
        InteractionResult result = InteractionResult.<String>error(6, filePath);
        UpgradeInfo upgradeInfo = UpgradeInfo.of(firmware.getDeviceType(), UpgradeStep.UPLOADING_FAILED_NO_FILE, firmware, result);
        stageNotifier.updateAndReportStatus(upgradeInfo);

        stageNotifier.stopInstallation(false);
    }

    @Override
    public void onFirmwareUploaded(Firmware firmware, int timeMillis) {
        // The upload time in milliseconds rides along as a success result under UPLOADING_IMAGE.
        InteractionResult<Integer> result = InteractionResult.success(timeMillis);
        UpgradeInfo upgradeInfo = UpgradeInfo.of(firmware.getDeviceType(), UpgradeStep.UPLOADING_IMAGE, firmware, result);
        stageNotifier.updateAndReportStatus(upgradeInfo);
    }

    @Override
    public void onFirmwareUploadFinished(Firmware firmware) {
        // The end of the upload maps to the next phase, VERIFYING_IMAGE.
        UpgradeInfo upgradeInfo = UpgradeInfo.of(firmware.getDeviceType(), UpgradeStep.VERIFYING_IMAGE, firmware);
        stageNotifier.updateAndReportStatus(upgradeInfo);
    }

    @Override
    public void onUploadFailed(Firmware firmware, InteractionResult result) {
        UpgradeInfo upgradeInfo = UpgradeInfo.of(firmware.getDeviceType(), UpgradeStep.UPLOADING_FAILED, firmware, result);
        stageNotifier.updateAndReportStatus(upgradeInfo);

        stageNotifier.stopInstallation(false);
    }

    @Override
    public void onVerificationFailed(Firmware firmware, InteractionResult result) {
        UpgradeInfo upgradeInfo = UpgradeInfo.of(firmware.getDeviceType(), UpgradeStep.VERIFICATION_FAILED, firmware, result);
        stageNotifier.updateAndReportStatus(upgradeInfo);

        stageNotifier.stopInstallation(false);
    }

    @Override
    public void onVerified(Firmware firmware) {
        // A verified image moves the reported step on to REBOOTING.
        UpgradeInfo upgradeInfo = UpgradeInfo.of(firmware.getDeviceType(), UpgradeStep.REBOOTING, firmware);
        stageNotifier.updateAndReportStatus(upgradeInfo);
    }

    @Override
    public void onRebootFailed(Firmware firmware, InteractionResult result) {
        UpgradeInfo upgradeInfo = UpgradeInfo.of(firmware.getDeviceType(), UpgradeStep.REBOOT_FAILED, firmware, result);
        stageNotifier.updateAndReportStatus(upgradeInfo);

        stageNotifier.stopInstallation(false);
    }

    @Override
    public void onRebooted(Firmware firmware, long finalResultTime) {
        InteractionResult<Long> result = InteractionResult.success(finalResultTime);
        // The device has rebooted, and the reported step becomes WAITING_REBOOT, carrying
        // finalResultTime as a success result.
        UpgradeInfo upgradeInfo = UpgradeInfo.of(firmware.getDeviceType(), UpgradeStep.WAITING_REBOOT, firmware, result);
        stageNotifier.updateAndReportStatus(upgradeInfo);
    }

    @Override
    public void onPingFailed(Firmware firmware, InteractionResult result) {
        UpgradeInfo upgradeInfo = UpgradeInfo.of(firmware.getDeviceType(), UpgradeStep.RECONNECTION_FAILED, firmware, result);
        stageNotifier.updateAndReportStatus(upgradeInfo);

        stageNotifier.stopInstallation(false);
    }

    @Override
    public void onUpgradeFinished(Firmware firmware) {
        UpgradeInfo upgradeInfo = UpgradeInfo.of(firmware.getDeviceType(), UpgradeStep.FINISHED, firmware);
        stageNotifier.updateAndReportStatus(upgradeInfo);

        // This is the only callback that stops the installation with success = true.
        stageNotifier.stopInstallation(true);
    }

    /**
     * Callers get updateAndReportStatus first and stopInstallation second in every terminal
     * callback, so an implementation can rely on that order.
     */
    public interface StageNotifier {
        void updateAndReportStatus(UpgradeInfo upgradeInfo);
        void stopInstallation(boolean success);
    }
}
