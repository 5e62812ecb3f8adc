/*
 * Drives an automatic C5 upgrade that may install more than one firmware. It first checks the
 * device status through a C5 driver; if the device is unreachable it reports CONNECTION_FAILED and
 * stops with failure. Otherwise it builds an ordered list of firmwares from the device's current
 * version, then installs each one in turn with a DriverBasedC5FirmwareInstaller, passing itself as
 * the progress callback. Every status goes through a wrapping notifier that adds the C5 device
 * type, the auto-upgrade flag and the current and total stage counts. That notifier passes a
 * successful stop on only once the last stage is done.
 */
package co.ralvenor.mobile.tools.upgrade.c5;

import android.app.Application;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.MimosaApplication;
import co.ralvenor.mobile.models.C5Status;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;
import co.ralvenor.mobile.models.enums.UpgradeStep;
import co.ralvenor.mobile.rest.c5.C5PlainRestApi;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;
import co.ralvenor.mobile.tools.cache.FirmwareCache;
import co.ralvenor.mobile.tools.drivers.C5Driver;
import co.ralvenor.mobile.tools.drivers.C5DriverImpl;
import co.ralvenor.mobile.tools.firmware.FirmwareStorage;
import co.ralvenor.mobile.tools.firmware.FirmwareStorageImpl;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.Provider;
import co.ralvenor.mobile.tools.models.UpgradeInfo;
import co.ralvenor.mobile.tools.pools.ApiManager;
import co.ralvenor.mobile.tools.services.InstallationStepsCallback;
import co.ralvenor.mobile.tools.upgrade.WiFiReconnector;
import co.ralvenor.mobile.utils.Credentials;

import java.util.LinkedList;
import java.util.List;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.CODE_ERROR;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

public class C5AutoUpgrader extends InstallationStepsCallback {
    private static final Log log = LogFactory.create(C5AutoUpgrader.class);
    private Provider<C5PlainRestApi> apiProvider;
    private Provider<Credentials> credentialsProvider;
    private WiFiReconnector reconnector;

    /**
     * Stage counters are shared between the upgrade loop and the wrapping notifier. They are
     * volatile so that any thread reporting through the notifier reads the latest values.
     */
    volatile private int currentStage;
    private volatile int totalStages;

    public C5AutoUpgrader(Provider<C5PlainRestApi> apiProvider, Provider<Credentials> credentialsProvider, StageNotifier stageNotifier, WiFiReconnector reconnector) {
        this.apiProvider = apiProvider;
        this.credentialsProvider = credentialsProvider;
        // The wrapper replaces the given notifier, so statuses sent here and from the inherited
        // callback methods all carry the stage counts.
        this.stageNotifier = buildStageNotifierDecorator(stageNotifier);
        this.reconnector = reconnector;
    }

    public void performAutoUpgrade(Firmware targetFirmware, String currentVersionFromCloud) {
        stageNotifier.updateAndReportStatus(
                UpgradeInfo.autoUpgradeOf(DeviceType.C5, UpgradeStep.CONNECTING, null, 0, 0)
        );
        DriverBasedC5FirmwareInstaller installer = new DriverBasedC5FirmwareInstaller(apiProvider, credentialsProvider, reconnector);
        C5Driver driver = new C5DriverImpl(apiProvider);

        Credentials credentials = credentialsProvider.get();
        InteractionResult<C5Status> status = driver.getDeviceStatus(credentials.getUsername(), credentials.getPassword());
        // Short-circuiting means the payload is read only for a successful result. The error codes
        // are set on the status before it is reported, so the listener sees it as an
        // unreachable-device error.
        if (!status.isSuccessful() || !status.getPayload().isReachable()) {
            status.setErrorCode(ERROR_CODE_UNREACHABLE);
            status.setCode(CODE_ERROR);
            stageNotifier.updateAndReportStatus(UpgradeInfo.of(DeviceType.C5, UpgradeStep.CONNECTION_FAILED, null, status));
            stageNotifier.stopInstallation(false);
            return;
        }
        // If the device reports no version, or the version cannot be read, the embedded 2.0.0
        // version code is used as the current version.
        List<Firmware> firmwaresForInstallation = getFirmwaresToInstall(extractVersion(status, Firmware.EmbeddedFirmware.FW_2_0_0.getVersionCode()), targetFirmware);
        totalStages = firmwaresForInstallation.size();
        currentStage = 0;
        boolean isFirmwareInstalled = true;
        // Each stage is counted before it is installed, so statuses sent during the install carry
        // a 1-based stage, for example 2 of 2. The loop ends at the first install that returns
        // false.
        for (int i = 0; i < firmwaresForInstallation.size() && isFirmwareInstalled; i++) {
            Firmware firmwareToInstall = firmwaresForInstallation.get(i);
            currentStage++;
            isFirmwareInstalled = installer.installFirmware(firmwareToInstall, currentVersionFromCloud, this);
        }
        // With an empty list the loop never runs and both counters are 0. FINISHED is still
        // reported, and the successful stop passes the equal-counters check. A failed install
        // skips this block and leaves the failure reporting to the callbacks.
        if (isFirmwareInstalled) {
            stageNotifier.updateAndReportStatus(UpgradeInfo.autoUpgradeOf(DeviceType.C5, UpgradeStep.FINISHED, targetFirmware, currentStage, totalStages));
            stageNotifier.stopInstallation(true);
        }
    }

    @Nullable
    private String extractVersion(InteractionResult<C5Status> status, String defaultValue) {
        try {
            String version = status.getPayload().getFirmwareVersion();
            return version != null ? version : defaultValue;
        } catch (Throwable e) {
            log.w("Can not recognise version. Using unknown as default");
            return defaultValue;
        }
    }

    private List<Firmware> getFirmwaresToInstall(String currentVersion, Firmware requiredLatestVersion) {
        FirmwareStorage storage = new FirmwareStorageImpl(ApiManager.getInstance().getWebApiProvider());
        Application appContext = MimosaApplication.getAppContext();

        // Latest downloaded C5 firmware version, falling back to the embedded latest one
        Firmware latestDownloaded = FirmwareCache.getInstance().getLatestDownloaded(DeviceModel.C5);
        String versionToCheck = Firmware.EmbeddedFirmware.FW_LATEST.getVersionCode();
        if (latestDownloaded != null) {
            versionToCheck = latestDownloaded.getVersionCode();
        }

        // With no target given, the latest C5 firmware is extracted into storage and then used as
        // the target.
        if (requiredLatestVersion == null) {
            storage.extractLatestVersion(appContext);
            requiredLatestVersion = storage.getLatestDownloaded(DeviceType.C5);
        }
        List<Firmware> result = new LinkedList<>();
        // A beta current version always goes through the 2.0 firmware first, then the target.
        // Otherwise the target is installed only when the current version differs from the latest
        // cached version, or the embedded latest one. The list is empty when they match.
        if (SimpleFirmwareVersion.versionFor(currentVersion).isBeta()) {
            Firmware vs20 = storage.extractVersion2dot0(appContext);
            result.add(vs20);
            result.add(requiredLatestVersion);
        } else if (!currentVersion.equals(versionToCheck)) {
            result.add(requiredLatestVersion);
        }
        return result;
    }

    private StageNotifier buildStageNotifierDecorator(StageNotifier stageNotifier) {
        return new StageNotifier() {
            private StageNotifier base = stageNotifier;

            @Override
            public void updateAndReportStatus(UpgradeInfo status) {
                UpgradeInfo extendedStatus = status.withDeviceType(DeviceType.C5)
                        .withAutoUpgrade(true)
                        .withCurrentAutoUpgrageStage(currentStage)
                        .withTotalAutoUpgrageStages(totalStages);
                base.updateAndReportStatus(extendedStatus);
            }

            @Override
            public void stopInstallation(boolean success) {
                // A failure resets both counters to 0 before it is forwarded, so later reports
                // start without stage numbers.
                if (!success) {
                    currentStage = 0;
                    totalStages = 0;
                    base.stopInstallation(false);
                } else {
                    // A success from an earlier stage, for example stage 1 of 2, is swallowed. The
                    // outer notifier only sees success once the last stage has finished.
                    if (currentStage == totalStages) {
                        base.stopInstallation(true);
                    }
                }
            }
        };
    }
}
