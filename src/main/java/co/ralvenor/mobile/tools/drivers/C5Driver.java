/*
 * Declares each operation a C5 driver exposes, each returning an InteractionResult around its
 * value. It also holds two reply strings that BaseC5Driver uses to detect failed logins.
 */
package co.ralvenor.mobile.tools.drivers;

import co.ralvenor.mobile.models.C5Status;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.ScanSsidResult;
import co.ralvenor.mobile.models.enums.ApplyConfigResult;
import co.ralvenor.mobile.models.enums.UnlockStatus;
import co.ralvenor.mobile.rest.ProgressMultipartBody;
import co.ralvenor.mobile.rest.c5.models.response.DashboardInfo;
import co.ralvenor.mobile.rest.c5.models.response.DeviceStatus;
import co.ralvenor.mobile.rest.c5.models.response.SignalInfo;
import co.ralvenor.mobile.tools.models.InteractionResult;

import java.io.File;
import java.util.Date;

/**
 * Operations against a C5 device. Methods taking username and password get the credentials per
 * call. The others take neither; the address is held by the implementation.
 */
public interface C5Driver {
    /**
     * Matched ignoring case anywhere inside a reply, so text before or after it still counts as
     * unauthorized.
     */
    String REST_API_NOT_AUTHORIZED = "U_LOGIN: Login failed";
    /**
     * Matched only as the whole reply, ignoring case; a body with added whitespace or fields is
     * not treated as unauthorized.
     */
    String WEB_API_NOT_AUTHORIZED = "{\"role\":0}";

    InteractionResult<Boolean> isReachable();

    InteractionResult<Boolean> shouldLogin();

    InteractionResult<Boolean> isUnlocked();

    /**
     * Yields an UnlockStatus enum rather than a Boolean.
     */
    InteractionResult<UnlockStatus> getAutoUnlockStatusCode();

    InteractionResult<Boolean> login(String username, String password);

    InteractionResult<Boolean> doUnlock(String unlockCode);

    /**
     * Returns the nested DeviceStatus.StatusDescriptor type, not the C5Status that getDeviceStatus
     * yields.
     */
    InteractionResult<DeviceStatus.StatusDescriptor> getRestDeviceInfo(String username, String password);

    InteractionResult<C5Status> getDeviceStatusAndDisableReboot(String username, String password);

    InteractionResult<Boolean> enableTrapServer();

    InteractionResult<C5Status> getDeviceStatus(String username, String password);

    InteractionResult<PresetC5> getCurrentConfigs(String username, String password);

    InteractionResult<ScanSsidResult> scanForSsids(String username, String password);

    InteractionResult<Boolean> setInstallDate(Date installDate);

    /**
     * Takes credentials, a preset and a boolean named setInstallDate;
     * applyConfigurationForAutoUnlock below takes only the preset and no credentials.
     */
    InteractionResult<ApplyConfigResult> applyConfiguration(String username, String password, PresetC5 preset, boolean setInstallDate);

    InteractionResult<ApplyConfigResult> applyConfigurationForAutoUnlock(PresetC5 newConfig);

    InteractionResult<Boolean> rebootViaRest(String username, String password);

    InteractionResult<Boolean> setHttpsEnabled(boolean enable);

    InteractionResult<SignalInfo> getAimDataViaRest(String username, String password);

    InteractionResult<Boolean> setSnmp(boolean enable, String community, String contact, String location, String trapServer);

    InteractionResult<String> getAutoProvisionStatusMessage();

    /**
     * Uptime comes back as a Long here and from getUptimeViaWeb, the latter without credentials.
     */
    InteractionResult<Long> getUptimeViaRest(String username, String password);

    InteractionResult<Boolean> blockAutoReboot(String username, String password);

    InteractionResult<Boolean> unblockAutoReboot(String username, String password);

    InteractionResult<DashboardInfo> getDashboardInfo();

    /**
     * Overload of the no-argument form that also takes a long timestamp.
     */
    InteractionResult<DashboardInfo> getDashboardInfo(long timestamp);

    InteractionResult<Float> getWebUpdateStatus();

    InteractionResult<Float> getPrepareWebUpdateStatus();

    InteractionResult<Long> getUptimeViaWeb();

    InteractionResult<SignalInfo> getAimDataViaWeb();

    /**
     * Both upload variants share this signature, a firmware File plus UploadCallbacks from
     * ProgressMultipartBody; callers pick one by name.
     */
    InteractionResult<Boolean> uploadFirmwareViaWeb25x(File firmwareFile, ProgressMultipartBody.UploadCallbacks callback);

    InteractionResult<Boolean> uploadFirmwareViaWeb(File firmwareFile, ProgressMultipartBody.UploadCallbacks callback);

    InteractionResult<Boolean> sendPrepareWebUpdate();

    InteractionResult<Boolean> sendNewFeatureKey(String key);

    InteractionResult<Boolean> factoryReset(String username, String password);

    InteractionResult<Boolean> rebootViaWeb();

    InteractionResult<Boolean> sendAimingFinished();
}
