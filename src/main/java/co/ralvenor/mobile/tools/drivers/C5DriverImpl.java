/*
 * Drives one device of the C5 family over its web endpoints and its credentialed REST endpoints,
 * turning each reply into an InteractionResult that carries a payload and, on failure, an error
 * code. Most methods build a Retrofit call from getApi(), read it through parseBody, screen it
 * with hasErrors and return getErrorResult on failure. getApi() hands out a per-thread API
 * installed by useLocalApi for the two methods that need a 10000 ms timeout, and otherwise the
 * shared provider's instance. Dashboard reads feed DeviceInfoCache, and applyConfiguration later
 * reads the cached model and WiFi modes from it to pick its request and decide whether to reboot.
 */
package co.ralvenor.mobile.tools.drivers;

import co.ralvenor.mobile.models.C5Status;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.ScanSsidResult;
import co.ralvenor.mobile.models.enums.ApplyConfigResult;
import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.models.enums.SecurityType;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;
import co.ralvenor.mobile.models.enums.UnlockStatus;
import co.ralvenor.mobile.models.enums.WifiMode;
import co.ralvenor.mobile.rest.ProgressMultipartBody;
import co.ralvenor.mobile.rest.c5.C5PlainRestApi;
import co.ralvenor.mobile.rest.c5.models.BasicResponseWrapper;
import co.ralvenor.mobile.rest.c5.models.EnableTrapServerRequest;
import co.ralvenor.mobile.rest.c5.models.response.AimData;
import co.ralvenor.mobile.rest.c5.models.response.AutoUnlockStatus;
import co.ralvenor.mobile.rest.c5.models.response.DashboardInfo;
import co.ralvenor.mobile.rest.c5.models.response.DeviceStatus;
import co.ralvenor.mobile.rest.c5.models.response.DiscoveredSSID;
import co.ralvenor.mobile.rest.c5.models.response.GeneralDeviceConfiguration;
import co.ralvenor.mobile.rest.c5.models.response.LockRebootState;
import co.ralvenor.mobile.rest.c5.models.response.SetDeviceConfigurationResponse;
import co.ralvenor.mobile.rest.c5.models.response.SignalInfo;
import co.ralvenor.mobile.rest.c5.models.response.SystemStatus;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.rest.utils.EncryptionUtils;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.C5BackupInfo;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.Provider;
import co.ralvenor.mobile.tools.pools.ApiManager;
import co.ralvenor.mobile.utils.Credentials;
import co.ralvenor.mobile.utils.DateUtils;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_EXECUTION_FAILED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNEXPECTED_RESPONSE;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

/**
 * Extends BaseC5Driver, which supplies parseBody, hasErrors, getErrorResult, isRestCommandSuccess
 * and processCheckingBasicErrors used throughout.
 */
public class C5DriverImpl extends BaseC5Driver {
    private static final Log log = LogFactory.create(C5DriverImpl.class);
    /**
     * Compared against the raw body before any JSON parsing, because this reply is plain text;
     * isUnlocked and doUnlock ignore case, getAutoUnlockStatusCode compares exactly.
     */
    private static final String DEVICE_ALREADY_UNLOCKED_RESPONSE = "Device already unlocked";
    /**
     * Sent as the reboot reason after a backup upload, while the next constant is sent for
     * ordinary web reboots.
     */
    private static final String REBOOT_REASON_RESTORE = "Configuration Loaded";
    private static final String REBOOT_REASON_USUAL = "Reboot Button";
    private static final String RESET_ACTION = "reset";
    private static final String REBOOT_ACTION = "reboot";
    /**
     * Sent as the single argument of sendAimingDone by sendAimingFinished.
     */
    private static final String AIMING_DONE_FLAG = "1";
    /**
     * Used by getApi whenever the current thread has no local API installed.
     */
    private Provider<C5PlainRestApi> restApiProvider;
    /**
     * Holds a per-thread API only between useLocalApi and the remove() in the same method's
     * finally block, so other threads and later calls on this thread keep using the provider.
     */
    private ThreadLocal<C5PlainRestApi> localRestApi = new ThreadLocal<>();

    public C5DriverImpl(Provider<C5PlainRestApi> apiProvider) {
        restApiProvider = apiProvider;
    }

    /**
     * A connection error is a successful check with payload false, while any other failed read is
     * an error result; only a successful read with a non-null body counts as reachable.
     */
    @Override
    public InteractionResult<Boolean> isReachable() {
        ReadBodyResult<String> result = parseBody(getApi().activationStatus(), String.class);
        if (result.isConnectionError()) {
            return InteractionResult.success(false);
        }
        if (result.isSuccess() && result.getBody() != null) {
            return InteractionResult.success(true);
        } else {
            return InteractionResult.error(false);
        }
    }

    /**
     * Only error screening decides the outcome: the body is parsed as SystemStatus but never
     * inspected, so any reply that passes hasErrors counts as logged in. applyConfiguration reads
     * a false payload as a failed login.
     */
    @Override
    public InteractionResult<Boolean> login(String username, String password) {
        ReadBodyResult<SystemStatus> response = parseBody(getApi().login(username, password), SystemStatus.class);
        if (hasErrors(response)) {
            return getErrorResult(response, false);
        }
        return InteractionResult.success(true);
    }

    /**
     * The payload is the negation of isAuthenticated, so true means credentials must still be
     * sent; each successful read also refreshes the static info in DeviceInfoCache.
     */
    @Override
    public InteractionResult<Boolean> shouldLogin() {
        ReadBodyResult<DashboardInfo> response = parseBody(getApi().getDashboardInfo(System.currentTimeMillis()), DashboardInfo.class);
        if (hasErrors(response)){
            return getErrorResult(response, false);
        }
        DeviceInfoCache.getInstance().updateStaticInfo(response.getBody());
        return InteractionResult.success(!response.getBody().isAuthenticated());
    }

    /**
     * After the plain-text check the body is parsed as SystemStatus; an unparseable body gives
     * error code 4. Worked example for the activated field: "1" or "true" give true, while "TRUE",
     * "yes" or null give false, because String.matches is case-sensitive and must match the whole
     * string. fillDeviceStatus relies on this method's error code.
     */
    @Override
    public InteractionResult<Boolean> isUnlocked() {
        ReadBodyResult<String> result = parseBody(getApi().activationStatus(), String.class);
        if (hasErrors(result)){
            return getErrorResult(result, false);
        }
        if (result.getBody().equalsIgnoreCase(DEVICE_ALREADY_UNLOCKED_RESPONSE)) {
            log.d("Device already unlocked response detected");
            return InteractionResult.success(true);
        }
        SystemStatus data = ConversionUtils.fromJson(result.getBody(), SystemStatus.class);
        if(data == null) {
            return InteractionResult.error(4, false);
        }
        return InteractionResult.success(data.getActivated() != null && data.getActivated().matches("1|true"));
    }

    /**
     * Treats the presence of a firmware version in the dashboard's device info as proof of being
     * unlocked; a missing real-time block, device info or version gives success with payload
     * false.
     */
    private InteractionResult<Boolean> isUnlockedViaDashboard() {
        ReadBodyResult<DashboardInfo> result = parseBody(getApi().getDashboardInfo(System.currentTimeMillis()), DashboardInfo.class);
        if (hasErrors(result)){
            return getErrorResult(result, false);
        }
        DashboardInfo.RealTimeInfo info = result.getBody().getRealTimeInfo();
        if(info != null && info.getDeviceInfo() != null && info.getDeviceInfo().getVersion() != null) {
            return InteractionResult.success(true);
        }
        return InteractionResult.success(false);
    }

    /**
     * A connection error on the unlock call is retried exactly once; the second result, whatever
     * it is, goes through hasErrors.
     */
    @Override
    public InteractionResult<Boolean> doUnlock(String key) {
        ReadBodyResult<String> result = parseBody(getApi().unlockWebApi(key), String.class);
        if (result.isConnectionError()) {
            result = parseBody(getApi().unlockWebApi(key), String.class);
        }
        if (hasErrors(result)){
            return getErrorResult(result, false);
        }
        // For an already unlocked device the dashboard is read to learn the model. When its alias
        // resolves to C5X the same key is forwarded to sendNewFeatureKey and that result is
        // returned; otherwise a failed dashboard read is returned with payload false, and a good
        // one gives success.
        if (result.getBody().equalsIgnoreCase(DEVICE_ALREADY_UNLOCKED_RESPONSE)) {
            log.d("Device already unlocked response detected");
            InteractionResult<DashboardInfo> info = getDashboardInfo();
            if(info.getPayload() != null && info.getPayload().getRealTimeInfo() != null
                    && info.getPayload().getRealTimeInfo().getDeviceInfo() != null
                    && info.getPayload().getRealTimeInfo().getDeviceInfo().getModel() != null
                    && C5Model.fromAlias(info.getPayload().getRealTimeInfo().getDeviceInfo().getModel()) == C5Model.C5X) {
                return sendNewFeatureKey(key);
            }
            if(!info.isSuccessful()) {
                return info.changePayload(false);
            }
            return InteractionResult.success(true);
        }
        SystemStatus data = ConversionUtils.fromJson(result.getBody(), SystemStatus.class);
        if(data == null) {
            return InteractionResult.error(4, false);
        }
        // Only the first value of the error map, in its iteration order, is examined: "Invalid
        // registration key" maps to code 7 and anything else to -1. An apiError that is not a Map
        // is ignored and the activated field decides.
        if(data.getApiError() != null && data.getApiError() instanceof Map) {
            if("Invalid registration key".equals(String.valueOf(((Map) data.getApiError()).values().iterator().next()))) {
                return InteractionResult.error(7, false);
            }
            return InteractionResult.error(-1, false);
        }
        return InteractionResult.success(data.getActivated() != null && data.getActivated().matches("1|true"));
    }

    /**
     * Shares doUnlock's single retry on connection error. A rejected key is recognised either as
     * the first value of an error map or as the exact uiMessage, and both cases give code 17.
     */
    @Override
    public InteractionResult<Boolean> sendNewFeatureKey(String key) {
        ReadBodyResult<String> result = parseBody(getApi().sendNewFeatureKey(key), String.class);
        if (result.isConnectionError()) {
            result = parseBody(getApi().sendNewFeatureKey(key), String.class);
        }
        if (hasErrors(result)){
            return getErrorResult(result, false);
        }
        SystemStatus data = ConversionUtils.fromJson(result.getBody(), SystemStatus.class);
        if(data == null) {
            return InteractionResult.error(4, false);
        }
        if(data.getApiError() != null && data.getApiError() instanceof Map) {
            if("Invalid Feature Key".equals(String.valueOf(((Map) data.getApiError()).values().iterator().next()))) {
                return InteractionResult.error(17, false);
            }
            return InteractionResult.error(-1, false);
        }
        if(StringUtils.isNotEmpty(data.getUiMessage()) && data.getUiMessage().equals("Invalid Feature Key")) {
            return InteractionResult.error(17, false);
        }
        return InteractionResult.success(data.getActivated() != null && data.getActivated().matches("1|true"));
    }

    @Override
    public InteractionResult<Boolean> blockAutoReboot(String username, String password) {
        return setBlockAutoRebootFlag(username, password, true);
    }

    @Override
    public InteractionResult<Boolean> unblockAutoReboot(String username, String password) {
        return setBlockAutoRebootFlag(username, password, false);
    }

    /**
     * Shared by blockAutoReboot and unblockAutoReboot; a reply that passes error screening but
     * whose REST command is not reported successful gives ERROR_CODE_EXECUTION_FAILED.
     */
    private InteractionResult<Boolean> setBlockAutoRebootFlag(String username, String password, boolean newFlag) {
        ReadBodyResult<LockRebootState> result = parseBody(getApi().setLockMode(username, password, newFlag), LockRebootState.class);
        if(hasErrors(result)) {
            return getErrorResult(result, false);
        }
        if(isRestCommandSuccess(result)) {
            return InteractionResult.success(true);
        }
        return InteractionResult.error(ERROR_CODE_EXECUTION_FAILED);
    }

    /**
     * Any Throwable from fillDeviceStatus becomes ERROR_CODE_UNEXPECTED_RESPONSE carrying the
     * C5Status filled so far, so callers can still read the flags that were set before the
     * failure.
     */
    @Override
    public InteractionResult<C5Status> getDeviceStatus(String username, String password) {
        C5Status res = new C5Status();
        try {
            return fillDeviceStatus(res, username, password, false);
        } catch (Throwable e) {
            log.e(e, "Could not get device status");
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE, res);
        }
    }

    @Override
    public InteractionResult<C5Status> getDeviceStatusAndDisableReboot(String username, String password) {
        C5Status res = new C5Status();
        try {
            // This uses a thread-local API with a 10000 ms timeout for this call only. The finally
            // block removes it again.
            useLocalApi(10000);
            return fillDeviceStatus(res, username, password, true);
        } catch (Throwable e) {
            log.e(e, "Could not get device status");
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE, res);
        } finally {
            localRestApi.remove();
        }
    }

    /**
     * Steps run in a fixed order: lock state, dashboard read, firmware version (with REST and
     * version-file fallbacks), optional lock-mode call, then the API and aim-done flags. Several
     * early exits return success with only reachability or auth set, so a successful result does
     * not mean every field was filled.
     */
    private InteractionResult<C5Status> fillDeviceStatus(C5Status res, String username, String password, boolean blockAutoReboot) {
        //check lock status first
        log.d("Filling device status with username %s", username);
        InteractionResult<Boolean> lockedRes = isUnlocked();
        // Error code 1 from isUnlocked ends the fill with reachable false and nothing else set.
        if (!lockedRes.isSuccessful() && lockedRes.getErrorCode() == 1) {
            res.setReachable(false);
            return InteractionResult.success(res);
        }
        // Any other error result from isUnlocked carries payload false and therefore marks the
        // device as locked.
        res.setLocked(!lockedRes.getPayload());

        //go via dashboard api for actual data
        ReadBodyResult<DashboardInfo> result = parseBody(getApi().getDashboardInfo(System.currentTimeMillis()), DashboardInfo.class);
        // A connection error here also yields success with reachable false rather than an error
        // result.
        if (result.isConnectionError()) {
            res.setReachable(false);
            return InteractionResult.success(res);
        }
        // The heartbeat is stamped only once the dashboard has answered, even if that answer is an
        // auth error.
        res.setLastHeartbeat(System.currentTimeMillis());
        res.setReachable(true);
        // An auth error stops the fill before any version is read, leaving the firmware version
        // unset.
        if (result.authError()) {
            res.setCanAuth(false);
            return InteractionResult.success(res);
        }
        res.setCanAuth(true);

        if (result.isBadResponseBody() || result.emptyBody()) {
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE, res);
        }

        DashboardInfo payload = result.getBody();
        // Overwrites the true set just above with the dashboard's own authenticated flag.
        res.setCanAuth(payload.isAuthenticated());
        if (lockedRes.getPayload() || payload != null) {
            DeviceInfoCache.getInstance().updateStaticInfo(payload);
        }
        DashboardInfo.RealTimeInfo realTime = payload.getRealTimeInfo();
        if (realTime == null) {
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE, res);
        }
        String version = null;
        //no version in dashboard info, fall back to the REST API
        if (realTime.getDeviceInfo() == null || realTime.getDeviceInfo().getVersion() == null) {
            // Maps the REST fallback: unreachable and unauthorized only adjust flags and leave
            // version null; an unexpected response switches to the version-file read; a payload
            // supplies the version and refreshes the cache.
            InteractionResult<DeviceStatus.StatusDescriptor> restInfo = getRestDeviceInfo(username, password);
            if (restInfo.getErrorCode() == ERROR_CODE_UNREACHABLE) {
                res.setReachable(false);
            } else if (restInfo.getErrorCode() == ERROR_CODE_UNAUTHORIZED) {
                res.setCanAuth(false);
            } else if (restInfo.getErrorCode() == ERROR_CODE_UNEXPECTED_RESPONSE) {
                version = getOldC5Version();
                DeviceInfoCache.getInstance().setC5Version(version);
            } else if (restInfo.getPayload() != null) {
                version = restInfo.getPayload().getVersion();
                DeviceInfoCache.getInstance().updateStaticInfo(restInfo.getPayload());
            }
        } else {
            version = realTime.getDeviceInfo().getVersion();
        }
        // Version can still be null here, for example after an unauthorized REST fallback, and is
        // passed as is to SimpleFirmwareVersion.versionFor.
        res.setFirmwareVersion(version);
        SimpleFirmwareVersion fw = SimpleFirmwareVersion.versionFor(version);

        // Only a connection error from the lock-mode call changes the outcome; other failures of
        // that call are ignored and the fill continues.
        if (blockAutoReboot && fw.olderThen(SimpleFirmwareVersion.VERSION_2_4_x)) {
            //auto-reboot is blocked only on firmware older than 2.4.x
            ReadBodyResult<LockRebootState> resp = parseBody(getApi().setLockMode(username, password, true), LockRebootState.class);
            if (resp.isConnectionError()) {
                res.setReachable(false);
                return InteractionResult.success(res);
            }
        }

        // True unless the firmware is older than VERSION_2_3_x.
        boolean hasApi = !fw.olderThen(SimpleFirmwareVersion.VERSION_2_3_x);

        boolean aimDone = false;
        if (!fw.olderThen(SimpleFirmwareVersion.VERSION_2_4_x)) {
            //aim done flag is read only on 2.4.x and newer
            ReadBodyResult<String> resp = parseBody(getApi().getAutoUnlockStatus(), String.class);
            // The aim flag stays false on any error, empty body or parse failure. setAimDoneFlag
            // is called only inside this branch, so on older firmware the field keeps whatever
            // default C5Status gives it.
            if (!hasErrors(resp) && !resp.emptyBody()) {
                try {
                    AutoUnlockStatus autoUnlockStatus = ConversionUtils.fromJson(resp.getBody(), AutoUnlockStatus.class);
                    aimDone = autoUnlockStatus.isAimingDone();
                } catch (Throwable t) {
                    log.w(t, "Cannot get aim done flag");
                }
            }
            res.setAimDoneFlag(aimDone);
        }
        res.setHasApi(hasApi);

        return InteractionResult.success(res);
    }

    /**
     * Returns the beta version string on a failed read, an empty file or a branch line for the
     * 2.0.0 beta, and the embedded FW_2_0_0 version code otherwise. Example: a line
     * "branch=release/2.0.0" does not contain the beta marker, so FW_2_0_0's code is returned.
     */
    private String getOldC5Version() {
        // old firmware doesn't report its version, so it's read from a version file on the device
        ReadBodyResult<String> result = parseBody(getApi().getOldC5VersionFile(), String.class);
        if (hasErrors(result)) {
            log.d("An error occurred when trying to get C5 version using hack API. Connection error: %s, code %s",
                    result.isConnectionError(), result.getCode());
            return "2.0.0-beta-191";
        }
        String fileContent = result.getBody();
        if (fileContent == null || fileContent.isEmpty()) {
            log.d("getOldC5Version: Unexpected response body %s. Returning 2.0.0-beta", fileContent);
            return "2.0.0-beta-191";
        }
        // Splitting on "\n" alone is enough, since a trailing "\r" on a line does not affect the
        // contains test.
        String[] lines = fileContent.split("\n");
        for (String line : lines) {
            if (line.contains("branch=release/2.0.0-beta")) {
                return "2.0.0-beta-191";
            }
        }
        return Firmware.EmbeddedFirmware.FW_2_0_0.getVersionCode();
    }

    /**
     * Every successful read refreshes the static info in DeviceInfoCache before the body is
     * returned.
     */
    @Override
    public InteractionResult<DashboardInfo> getDashboardInfo() {
        ReadBodyResult<DashboardInfo> result = parseBody(getApi().getDashboardInfo(System.currentTimeMillis()), DashboardInfo.class);
        if (hasErrors(result)) {
            return getErrorResult(result);
        }
        DashboardInfo body = result.getBody();
        DeviceInfoCache.getInstance().updateStaticInfo(body);
        return InteractionResult.success(result.getBody());
    }

    /**
     * The timestamp argument is not used; the delegate stamps its request with the current time.
     */
    @Override
    public InteractionResult<DashboardInfo> getDashboardInfo(long timeStamp) {
        return getDashboardInfo();
    }

    /**
     * Any null along the response, content or values chain gives ERROR_CODE_UNEXPECTED_RESPONSE;
     * fillDeviceStatus maps that code to the version-file fallback.
     */
    @Override
    public InteractionResult<DeviceStatus.StatusDescriptor> getRestDeviceInfo(String username, String password) {
        ReadBodyResult<DeviceStatus> result = parseBody(getApi().getDeviceStatus(username, password), DeviceStatus.class);
        if (hasErrors(result)) {
            return getErrorResult(result);
        }
        DeviceStatus response = result.getBody();
        if (response != null && response.getResponse() != null && response.getResponse().getMimosaContent() != null && response.getResponse().getMimosaContent().getValues() != null) {
            return InteractionResult.success(response.getResponse().getMimosaContent().getValues());
        }
        return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE);
    }

    /**
     * All four of real-time info, date-time info, date and time must be present, otherwise
     * ERROR_CODE_UNEXPECTED_RESPONSE; the cache is refreshed only after that check passes.
     */
    @Override
    public InteractionResult<Long> getUptimeViaWeb() {
        ReadBodyResult<DashboardInfo> R = parseBody(getApi().getDashboardInfo(System.currentTimeMillis()), DashboardInfo.class);
        if (hasErrors(R)) {
            return getErrorResult(R);
        }
        if (R.getBody().getRealTimeInfo() == null ||
                R.getBody().getRealTimeInfo().getDateTimeInfo() == null
                || R.getBody().getRealTimeInfo().getDateTimeInfo().getDate() == null
                || R.getBody().getRealTimeInfo().getDateTimeInfo().getTime() == null) {
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE);
        }

        DashboardInfo body = R.getBody();
        DeviceInfoCache.getInstance().updateStaticInfo(body);
        DashboardInfo.DateTimeInfo info = body.getRealTimeInfo().getDateTimeInfo();
        String date = info.getTime();
        // DateUtils.parseWebUptime receives the date field first and the time field second.
        long uptime = DateUtils.parseWebUptime(info.getDate(), date);
        return InteractionResult.success(uptime);
    }

    /**
     * The uptime comes from the lastReboot string of the REST values, converted by
     * DateUtils.parseRestUptime; a missing content chain gives ERROR_CODE_UNEXPECTED_RESPONSE.
     */
    @Override
    public InteractionResult<Long> getUptimeViaRest(String username, String password) {
        ReadBodyResult<DeviceStatus> result = parseBody(getApi().getDeviceStatus(username, password), DeviceStatus.class);
        if (hasErrors(result)) {
            return getErrorResult(result);
        }
        DeviceStatus response = result.getBody();
        if (response.getResponse() != null && response.getResponse().getMimosaContent() != null && response.getResponse().getMimosaContent().getValues() != null) {
            String upTime = response.getResponse().getMimosaContent().getValues().getLastReboot();
            log.d("Uptime of C5 device is: %s", String.valueOf(upTime));
            long uptime = DateUtils.parseRestUptime(upTime);
            return InteractionResult.success(uptime);
        }
        return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE);
    }

    /**
     * A body whose toSignalInfo conversion returns null is reported as
     * ERROR_CODE_UNEXPECTED_RESPONSE.
     */
    @Override
    public InteractionResult<SignalInfo> getAimDataViaWeb() {
        ReadBodyResult<AimData> result = parseBody(getApi().getAimData(), AimData.class);
        if(hasErrors(result)) {
            return getErrorResult(result);
        }
        SignalInfo info = result.getBody().toSignalInfo();
        if(info == null) {
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE);
        }
        return InteractionResult.success(info);
    }

    /**
     * A body that parses but whose REST command is not reported successful gives
     * ERROR_CODE_EXECUTION_FAILED instead of the signal data.
     */
    @Override
    public InteractionResult<SignalInfo> getAimDataViaRest(String username, String password) {
        ReadBodyResult<SignalInfo> result = parseBody(getApi().signalInfo(username, password), SignalInfo.class);
        if(hasErrors(result)) {
            return getErrorResult(result);
        }
        if(isRestCommandSuccess(result)) {
            return InteractionResult.success(result.getBody());
        }
        return InteractionResult.error(ERROR_CODE_EXECUTION_FAILED);
    }

    /**
     * Structural checks come before the command-success check, so a malformed body reports
     * UNEXPECTED_RESPONSE and a well-formed but failed command reports EXECUTION_FAILED.
     */
    @Override
    public InteractionResult<PresetC5> getCurrentConfigs(String username, String password) {
        ReadBodyResult<GeneralDeviceConfiguration> result = parseBody(getApi().getConfiguration(username, password), GeneralDeviceConfiguration.class);
        if(hasErrors(result)) {
            return getErrorResult(result);
        }
        if(result.isBadResponseBody() || result.emptyBody() || result.getBody().getResponse() == null
                || result.getBody().getResponse().getMimosaContent() == null) {
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE);
        }
        if(isRestCommandSuccess(result)) {
            return InteractionResult.success(result.getBody().getResponse().getMimosaContent().toPreset());
        }
        return InteractionResult.error(ERROR_CODE_EXECUTION_FAILED);
    }

    @Override
    public InteractionResult<ScanSsidResult> scanForSsids(String username, String password) {
        ReadBodyResult<DiscoveredSSID> result = parseBody(getApi().scanSSIDs(username, password, 10), DiscoveredSSID.class);
        if(hasErrors(result)) {
            return getErrorResult(result);
        }
        if(result.isBadResponseBody() || result.emptyBody() || result.getBody().getResponse() == null
                || result.getBody().getResponse().getMimosaContent() == null) {
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE);
        }
        if(!isRestCommandSuccess(result)) {
            return InteractionResult.error(ERROR_CODE_EXECUTION_FAILED);
        }
        List<ScanSsidResult.DiscoveredWirelessNetwork> scanSsidResult = new LinkedList<>();
        DiscoveredSSID.SSIDDescriptor values = result.getBody().getResponse().getMimosaContent().getValues();
        // Each access point becomes one entry. Signal "-62" becomes -62, a null or empty string
        // becomes 0, and the same number fills both signal arguments. An unknown security alias
        // falls back to OPEN. The MAC test needs exactly six colon-separated octets with the first
        // three fixed: "20:B5:C6:0a:1b:2c" matches, "20:b5:c6:0a:1b" does not.
        for (DiscoveredSSID.AccessPoint apInfo : values.getAccessPoints()) {
            String signalStr = apInfo.getSignal();
            int signal = 0;
            if(signalStr != null && !signalStr.isEmpty()) {
                signal = Integer.parseInt(signalStr);
            }
            SecurityType securityType = SecurityType.fromAlias(apInfo.getSecurityType(), SecurityType.OPEN);
            boolean isMimosaAp = apInfo.getMac() != null && apInfo.getMac().matches("20:[bB]5:[cC]6(:[0-9A-Fa-f]{2}){3}");
            WifiMode wifiMode = apInfo.wifiMode();
            scanSsidResult.add(new ScanSsidResult.DiscoveredWirelessNetwork(apInfo.getSsid(), signal, signal, apInfo.supportsAutoUnlock(), securityType, isMimosaAp, wifiMode));
        }
        return InteractionResult.success(new ScanSsidResult(scanSsidResult));
    }

    /**
     * The previous mode is the configured WiFi mode from DeviceInfoCache, and it is used only to
     * choose the reconnect result.
     */
    @Override
    public InteractionResult<ApplyConfigResult> applyConfigurationForAutoUnlock(PresetC5 preset) {
        WifiMode prevWiFiMode = DeviceInfoCache.getInstance().getWifiMode();
        log.d("Applying auto-unlock-config");
        Call<ResponseBody> call;
        // Only WPA_PSK1 takes the PSK call, which sends the password twice plus the gain; every
        // other type, OPEN included, takes the 802.1x call with an empty third value and no gain.
        if (preset.getSecurityType() == SecurityType.WPA_PSK1) {
            call = getApi().setAutoUnlockParamsPSK(SecurityType.WPA_PSK1.getAlias(), preset.getSsidUserName(),
                    preset.getSsidPassword(), preset.getSsidPassword(),
                    preset.getSsid(), preset.getGain());
        } else {
            call = getApi().setAutoUnlockParamsEnterprise(SecurityType.TYPE_802_1_x.getAlias(), preset.getSsidUserName(),
                    preset.getSsidPassword(), "",
                    preset.getSsid());
        }
        ReadBodyResult<String> result = parseBody(call, String.class);
        if (hasErrors(result)) {
            log.d("Could not set auto-unlock-params date: %s", result.getCode());
            // The error code is the read result's own code, and the payload is FAILED.
            return InteractionResult.error(result.getCode(), ApplyConfigResult.FAILED);
        }
        return InteractionResult.success(getReconnectResult(preset, prevWiFiMode));
    }

    /**
     * Logs in, hashes the management password, optionally sets the install date, applies SNMP and
     * the trap server, sends the model-specific configuration, and then chooses between a reboot
     * and a reconnect result.
     */
    @Override
    public InteractionResult<ApplyConfigResult> applyConfiguration(String username, String password, PresetC5 preset, boolean writeFlash) {
        // Logs in with the fixed user name "configure" and the given password; the username
        // argument is used only for the setConfiguration calls.
        InteractionResult<Boolean> res = login("configure", password);
        // login returns payload false for any failure, which is reported here as code 1 with
        // payload FAILED.
        if (!res.getPayload()) {
            return InteractionResult.error(1, ApplyConfigResult.FAILED);
        }
        // The currently running mode decides whether a reboot is needed, while the configured mode
        // is used for the reconnect result at the end.
        WifiMode prevWiFiMode = DeviceInfoCache.getInstance().getActualWiFiMode();
        WifiMode configWiFiMode = DeviceInfoCache.getInstance().getWifiMode();
        String actualMgmtPass = preset.getMgmtPassword();
        // The preset is changed in place: its management password becomes an MD5 from
        // EncryptionUtils with a fixed first argument. The plain value is kept and saved only
        // after success; passing the same preset again would hash the hash.
        preset.setMgmtPassword(EncryptionUtils.getPasswordMd5("mimosa", actualMgmtPass));

        log.d("Applying config");
        if (writeFlash) {
            InteractionResult<Boolean> date = setInstallDate(new Date());
            if (!date.isSuccessful()) {
                log.d("Could not set intall date: %s", date.getCode());
                return date.changePayload(ApplyConfigResult.FAILED);
            }
        }
        // SNMP is always sent, but the trap server is enabled only when SNMP is on and a trap
        // server is given. The trap result is checked before the SNMP result, so a trap failure is
        // reported even when SNMP also failed.
        InteractionResult<Boolean> snmpResult = setSnmp(preset.isSnmpEnabled(), preset.getSnmpCommunityString(),
                preset.getSnmpContact(), preset.getSnmpLocation(), preset.getSnmpTrapServer());
        if (preset.isSnmpEnabled() && StringUtils.isNotEmpty(preset.getSnmpTrapServer())) {
            InteractionResult<Boolean> trapServerResult = enableTrapServer();
            if (!trapServerResult.isSuccessful()) {
                log.d("Could enable trap server: %s", trapServerResult.getCode());
                return trapServerResult.changePayload(ApplyConfigResult.FAILED);
            }
        }
        if (!snmpResult.isSuccessful()) {
            log.d("Could not set SNMP: %s", snmpResult.getCode());
            return snmpResult.changePayload(ApplyConfigResult.FAILED);
        }
        C5Model model = DeviceInfoCache.getInstance().getC5Model();
        // Model C5 uses getApplyC5Call; any other model, including null, uses the C5C form with
        // the preset as both arguments.
        ReadBodyResult<String> result = parseBody(model == C5Model.C5 ? getApplyC5Call(username, password, preset) : getApplyC5CCall(username, password, preset, preset), String.class);
        if (hasErrors(result)) {
            // Only an auth error is retried, once, with the default C5 password from Credentials,
            // for a device still on its default management password; any other error returns at
            // once.
            if(!result.authError()) {
                return getErrorResult(result, ApplyConfigResult.FAILED);
            }
            result = parseBody(model == C5Model.C5 ? getApplyC5Call(username, Credentials.getC5Default().getPassword(), preset) : getApplyC5CCall(username, Credentials.getC5Default().getPassword(), preset, preset), String.class);
            if(hasErrors(result)) {
                return getErrorResult(result, ApplyConfigResult.FAILED);
            }
        }
        if(!tryParseApplyConfigResponseBody(result)) {
            return InteractionResult.error(ApplyConfigResult.FAILED);
        }
        // The plain management password is stored only after the device's reply parsed without
        // per-item errors.
        Credentials.saveC5ActualPassword(actualMgmtPass);
        ApplyConfigResult applyResult = getSwitchResult(preset, prevWiFiMode);
        boolean shouldReboot = applyResult == ApplyConfigResult.APPLIED_AND_REBOOTING;
        log.d("Current device MacProtocol is: %s, from config: %s. Reboot required: %s", prevWiFiMode,
                preset.getWifiMode().getName(), shouldReboot);
        // When the mode switches, the web reboot is sent and its result is not checked; the caller
        // receives APPLIED_AND_REBOOTING.
        if (shouldReboot) {
            rebootViaWeb();
            return InteractionResult.success(applyResult);
        }
        return InteractionResult.success(getReconnectResult(preset, configWiFiMode));
    }

    /**
     * Sends VLAN as "true" or "false" and no gain. getWifiMode() must be non-null, since its alias
     * is read without a null check.
     */
    private Call<ResponseBody> getApplyC5Call(String username, String password, PresetC5 preset){
        return getApi().setConfiguration(username, password, preset.getDeviceName(), String.valueOf(preset.getLocalLatitude()),
                String.valueOf(preset.getLocalLongitude()), preset.getLanMode() == null ? null : preset.getLanMode().getAlias(),
                preset.getIpAddress(), preset.getGateway(), preset.getSubnet(), preset.getDns(),
                preset.getSecondaryDns(), "", preset.getSsid(),
                preset.getSsidPassword(), preset.getSsidUserName(), preset.getSsidPassword(),
                preset.getSecurityType() == null ? null : preset.getSecurityType().getAlias(), preset.isEnableVlan() == null ? null : preset.isEnableVlan().toString(), preset.getVlanId(), preset.getMgmtPassword(),
                preset.getMgmtPassword(), preset.getWifiMode().getAlias());
    }

    /**
     * Differs from getApplyC5Call only in sending VLAN as "1" or "0" and appending the gain of
     * gainPreset as text, so a gain of 12 is sent as "12".
     */
    private Call<ResponseBody> getApplyC5CCall(String username, String password, PresetC5 gainPreset, PresetC5 preset){
        return getApi().setConfiguration(username, password, preset.getDeviceName(), String.valueOf(preset.getLocalLatitude()),
                String.valueOf(preset.getLocalLongitude()), preset.getLanMode() == null ? null : preset.getLanMode().getAlias(),
                preset.getIpAddress(), preset.getGateway(), preset.getSubnet(), preset.getDns(),
                preset.getSecondaryDns(), "", preset.getSsid(),
                preset.getSsidPassword(), preset.getSsidUserName(), preset.getSsidPassword(),
                preset.getSecurityType() == null ? null : preset.getSecurityType().getAlias(), preset.isEnableVlan() == null ? null : (preset.isEnableVlan() ? "1" : "0"),
                preset.getVlanId(), preset.getMgmtPassword(),
                preset.getMgmtPassword(), preset.getWifiMode().getAlias(), String.valueOf(gainPreset.getGain()));
    }

    /**
     * Returns false on an unparseable body, a null body or a missing content array, and true only
     * when no item lists errors.
     */
    private boolean tryParseApplyConfigResponseBody(ReadBodyResult<String> respBody) {
        String body = respBody.getBody();
        SetDeviceConfigurationResponse response;
        try {
            // Removes empty-string items that sit between, before or after objects so the array
            // maps onto SetCallInfo: [{"a":1},"",{"b":2}] becomes [{"a":1},{"b":2}], ["", {...}]
            // becomes [{...}] and {...}, ""] becomes {...}].
            body = body.replaceAll("\\},\"\",\\{", "},{");
            body = body.replaceAll("\\[\"\", ?\\{", "[{");
            body = body.replaceAll("\\}, ?\"\"\\]", "}]");
            response = ConversionUtils.fromJson(body, SetDeviceConfigurationResponse.class);
        } catch (Exception e) {
            log.d("Could not parse body: %s", body);
            return false;
        }
        if (response == null || response.getResponse() == null || response.getResponse().getMimosaContent() == null) {
            log.d("Could not parse body: %s", body);
            return false;
        }
        SetDeviceConfigurationResponse.SetCallInfo[] setScallInfo = response.getResponse().getMimosaContent();
        // Null items and items with an empty errors array are skipped, so an empty content array
        // counts as success.
        for (SetDeviceConfigurationResponse.SetCallInfo e : setScallInfo) {
            if (e != null && e.getErrors() != null && e.getErrors().length != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uploads the backup bytes as an octet-stream form part named "configure_file" with file name
     * "backup.conf".
     */
    private void restoreFomBackup(C5BackupInfo backupInfo) {
        try {
            MultipartBody.Part part = MultipartBody.Part.createFormData("configure_file", "backup.conf", RequestBody.create(MediaType.parse(
                    "application/octet-stream"), backupInfo.getBackup()));
            // The reboot is sent only after the upload returns a successful HTTP status. An I/O
            // failure in either call, or a failed log-in that the cookie jar throws, is logged and
            // not rethrown.
            Response<ResponseBody> resp = getApi().restoreFromBackup(part).execute();
            if (resp.isSuccessful()) {
                getApi().rebootDeviceWeb(REBOOT_ACTION, REBOOT_REASON_RESTORE).execute();//MEMO result is ignored
            }
        } catch (IOException | RuntimeException e) {
            log.e(e, "An error occurred when restoring from backup file");
        }
    }

    /**
     * Example: preset mode AUTO returns the auto-mode warning whatever the previous mode; a preset
     * mode equal to the previous one gives the reconnect warning; any other preset mode gives
     * APPLIED_AND_REBOOTING.
     */
    private ApplyConfigResult getSwitchResult(PresetC5 configPreset, WifiMode prevWiFiMode) {
        WifiMode currentWiFiMode = configPreset.getConfiguration().getWifiMode();
        if (currentWiFiMode == WifiMode.AUTO) {
            return ApplyConfigResult.APPLIED_SHOW_AUTO_MODE_WARNING;
        }
        if (currentWiFiMode == prevWiFiMode) {
            return ApplyConfigResult.APPLIED_SHOW_RECONNECT_WARNING;
        }
        return ApplyConfigResult.APPLIED_AND_REBOOTING;
    }

    /**
     * Returns plain APPLIED only when the mode is unchanged and security type, SSID, SSID user
     * name and SSID password are all null. Security type is read from getConfiguration(), while
     * the three SSID fields are read from the preset itself.
     */
    private ApplyConfigResult getReconnectResult(PresetC5 configPreset, WifiMode prevWiFiMode) {
        if (configPreset.getConfiguration().getWifiMode() != prevWiFiMode) {
            return ApplyConfigResult.APPLIED_SHOW_RECONNECT_WARNING;
        }
        if (configPreset.getConfiguration().getSecurityType() != null) {
            return ApplyConfigResult.APPLIED_SHOW_RECONNECT_WARNING;
        }
        if (configPreset.getSsid() != null) {
            return ApplyConfigResult.APPLIED_SHOW_RECONNECT_WARNING;
        }
        if (configPreset.getSsidUserName() != null) {
            return ApplyConfigResult.APPLIED_SHOW_RECONNECT_WARNING;
        }
        if (configPreset.getSsidPassword() != null) {
            return ApplyConfigResult.APPLIED_SHOW_RECONNECT_WARNING;
        }
        return ApplyConfigResult.APPLIED;
    }

    /**
     * The credentials are not sent; the web call carries only the reset action.
     */
    @Override
    public InteractionResult<Boolean> factoryReset(String username, String password) {
        return processCheckingBasicErrors(getApi().factoryResetViaWeb(RESET_ACTION), String.class, false, true);
    }

    /**
     * The success payload mirrors isRestCommandSuccess, so a parsed but failed command returns
     * success with payload false.
     */
    @Override
    public InteractionResult<Boolean> rebootViaRest(String username, String password) {
        return processCheckingBasicErrors(getApi().rebootDeviceViaRest(username, password), BasicResponseWrapper.class, false, new Consumer<ReadBodyResult<BasicResponseWrapper>, InteractionResult<Boolean>>() {
            @Override
            public InteractionResult<Boolean> consume(ReadBodyResult<BasicResponseWrapper> body) {
                return InteractionResult.success(isRestCommandSuccess(body));
            }
        });
    }

    @Override
    public InteractionResult<Boolean> rebootViaWeb() {
        return processCheckingBasicErrors(getApi().rebootDeviceWeb(REBOOT_ACTION, REBOOT_REASON_USUAL), SystemStatus.class, false, true);
    }

    @Override
    public InteractionResult<Boolean> sendAimingFinished() {
        return processCheckingBasicErrors(getApi().sendAimingDone(AIMING_DONE_FLAG), String.class, false, true);
    }

    @Override
    public InteractionResult<Boolean> sendPrepareWebUpdate() {
        return processCheckingBasicErrors(getApi().prepareWebUpdate(), SystemStatus.class, false, true);
    }

    /**
     * 0.0f is the payload used when the base screening fails; otherwise the progress value comes
     * from the body.
     */
    @Override
    public InteractionResult<Float> getPrepareWebUpdateStatus() {
        return processCheckingBasicErrors(getApi().getPrepareWebUpdateStatus(), SystemStatus.class, 0.0f, new Consumer<ReadBodyResult<SystemStatus>, InteractionResult<Float>>() {
            @Override
            public InteractionResult<Float> consume(ReadBodyResult<SystemStatus> input) {
                return InteractionResult.success(input.getBody().getProgress());
            }
        });
    }

    /**
     * The file is wrapped in ProgressMultipartBody with the supplied callbacks, as the form part
     * "image_file" named "firmware.img.signed".
     */
    @Override
    public InteractionResult<Boolean> uploadFirmwareViaWeb(File file, ProgressMultipartBody.UploadCallbacks callback) {
        MultipartBody.Part part = MultipartBody.Part.createFormData("image_file", "firmware.img.signed", new ProgressMultipartBody(file, callback));
        return processCheckingBasicErrors(getApi().uploadWebFirmware(part), String.class, false, true);
    }

    /**
     * Builds the same part as uploadFirmwareViaWeb and differs only in the upload endpoint.
     */
    @Override
    public InteractionResult<Boolean> uploadFirmwareViaWeb25x(File file, ProgressMultipartBody.UploadCallbacks callback) {
        MultipartBody.Part part = MultipartBody.Part.createFormData("image_file", "firmware.img.signed", new ProgressMultipartBody(file, callback));
        return processCheckingBasicErrors(getApi().uploadWebFirmware25x(part), String.class, false, true);
    }

    @Override
    public InteractionResult<Float> getWebUpdateStatus() {
        ReadBodyResult<SystemStatus> result = parseBody(getApi().getUpgradeStatus(System.currentTimeMillis()), SystemStatus.class);
        if (hasErrors(result)) {
            return getErrorResult(result);
        }
        // Only an apiError that is neither an array nor a Collection counts as a failure: a string
        // such as "Bad image" gives error with payload -1, while [] or a non-empty list still
        // returns the progress.
        Object apiError = result.getBody().getApiError();
        if (apiError != null && !apiError.getClass().isArray() && !Collection.class.isAssignableFrom(apiError.getClass())) {
            return InteractionResult.error(-1f);
        }
        log.d("Empty APIError property considered as no errors");
        return InteractionResult.success(result.getBody().getProgress());
    }

    /**
     * Installs the 10000 ms thread-local API for this call only; the finally block removes it on
     * every return path.
     */
    @Override
    public InteractionResult<UnlockStatus> getAutoUnlockStatusCode() {
        try {
            useLocalApi(10000);
            ReadBodyResult<String> response = parseBody(getApi().getAutoUnlockStatus(), String.class);
            if (hasErrors(response)) {
                return getErrorResult(response, UnlockStatus.UNKNOWN_ERROR);
            }
            if (response.emptyBody()) {
                return InteractionResult.error(4, UnlockStatus.UNKNOWN_ERROR);
            }
            // A null unlock-state code is read as FINISHED; a body that fails JSON parsing gives
            // code 4 with UNKNOWN_ERROR.
            if(response.getBody().equals(DEVICE_ALREADY_UNLOCKED_RESPONSE)) {
                return InteractionResult.success(UnlockStatus.FINISHED);
            }
            try {
                AutoUnlockStatus result = ConversionUtils.fromJson(response.getBody(), AutoUnlockStatus.class);
                String code = result.getUnlockStateCode();
                return InteractionResult.success(UnlockStatus.forCode(code == null ? UnlockStatus.FINISHED.getCode() : code));
            } catch (Throwable e) { //Json parsing error
                return InteractionResult.error(4, UnlockStatus.UNKNOWN_ERROR);
            }
        } finally {
            localRestApi.remove();
        }
    }

    /**
     * The body is decoded as a JSON string literal, so "\"Provisioning\"" yields Provisioning; a
     * decoding failure gives ERROR_CODE_UNEXPECTED_RESPONSE.
     */
    @Override
    public InteractionResult<String> getAutoProvisionStatusMessage() {
        ReadBodyResult<String> result = parseBody(getApi().getAutoProvisionStatus(), String.class);
        if (hasErrors(result)) {
            return getErrorResult(result);
        }
        if (result.emptyBody()) {
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE);
        }
        try {
            return InteractionResult.success(ConversionUtils.fromJson(result.getBody(), String.class));
        } catch (Throwable e) { //Json parsing error
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE);
        }
    }

    /**
     * The date is sent in the form produced by DateUtils.formatIsoDate; applyConfiguration calls
     * this with the current time when flashing.
     */
    @Override
    public InteractionResult<Boolean> setInstallDate(Date installDate) {
        String installed = DateUtils.formatIsoDate(installDate);
        ReadBodyResult<SystemStatus> result = parseBody(getApi().setInstallDate(installed), SystemStatus.class);
        if (hasErrors(result)) {
            return getErrorResult(result);
        }
        return InteractionResult.success(true);
    }

    @Override
    public InteractionResult<Boolean> setHttpsEnabled(boolean flag) {
        // The flag is sent as 1 or 0.
        ReadBodyResult<SystemStatus> result = parseBody(getApi().setHttpsEnabled(flag ? 1 : 0), SystemStatus.class);
        if (hasErrors(result)) {
            return getErrorResult(result);
        }
        return InteractionResult.success(true);
    }

    @Override
    public InteractionResult<Boolean> setSnmp(boolean enable, String community, String contact, String location, String trapServer) {
        // The enable flag is sent as 1 or 0, and the text fields are passed through unchanged,
        // null included.
        ReadBodyResult<SystemStatus> result = parseBody(getApi().setSNMP(enable ? 1 : 0, community, contact, location, trapServer), SystemStatus.class);
        if (hasErrors(result)) {
            return getErrorResult(result);
        }
        return InteractionResult.success(true);
    }

    @Override
    public InteractionResult<Boolean> enableTrapServer() {
        // Every trap flag comes from a freshly built EnableTrapServerRequest, so the sent values
        // are that class's defaults.
        EnableTrapServerRequest r = new EnableTrapServerRequest();
        ReadBodyResult<SystemStatus> result = parseBody(getApi().enableTrapServer(r.getSnmpCriticalFault(), r.getCriticalFault(), r.getSnmpBootReboot(), r.getBootReboot(),
                r.getSnmpWirelessUpDown(), r.getWirelessUpDown(), r.getSnmpEthernetUpDown(), r.getEthernetUpDown(),
                r.getSnmpEthernetSpeedChange(), r.getEthernetSpeedChange(), r.getSnmpLowHighTemp(), r.getLowHighTemp(),
                r.getSnmpMultipleAttempts(), r.getMultipleAttempts()), SystemStatus.class);
        if (hasErrors(result)) {
            return getErrorResult(result);
        }
        return InteractionResult.success(true);
    }

    /**
     * Installs an API instance with the given timeout for the current thread only. Every caller
     * pairs this with localRestApi.remove() in a finally block, so a reused thread falls back to
     * the shared provider.
     */
    private void useLocalApi(long timeoutMillis) {
        localRestApi.set(ApiManager.getInstance().getC5PlainApi(timeoutMillis));
    }

    /**
     * A thread-local API takes priority, so calls made between useLocalApi and remove() on one
     * thread use the shorter-timeout instance.
     */
    private C5PlainRestApi getApi() {
        if (localRestApi.get() == null) {
            return restApiProvider.get();
        }
        return localRestApi.get();
    }
}
