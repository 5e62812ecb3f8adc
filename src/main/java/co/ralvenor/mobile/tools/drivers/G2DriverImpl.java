/*
 * Drives a G2 device over its plain REST API: reachability checks, login, dashboard and status
 * reads, reading and writing the device configuration, firmware upload, factory reset and reboot.
 * Every call is parsed by the base driver's parseBody, checked with hasErrors and turned into an
 * InteractionResult, often through getErrorResult. Reading the configuration runs four section
 * fetches that fill one shared DeviceG2Configuration. Applying a configuration first reads the
 * current one and downloads a backup, then pushes the WAN, LAN, general and wireless sections in
 * that order, restoring the backup and rebooting after the first failure. Dashboard results update
 * DeviceInfoCache, and failed dashboard reads clear its link fields.
 */
package co.ralvenor.mobile.tools.drivers;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.Constants;
import co.ralvenor.mobile.models.G2Status;
import co.ralvenor.mobile.models.PresetG2;
import co.ralvenor.mobile.models.enums.ApplyConfigResult;
import co.ralvenor.mobile.rest.NoPartContentLengthMultipartBody;
import co.ralvenor.mobile.rest.ProgressMultipartBody;
import co.ralvenor.mobile.rest.cloud.models.DeviceG2Configuration;
import co.ralvenor.mobile.rest.g2.G2PlainRestApi;
import co.ralvenor.mobile.rest.g2.models.AdminConfig;
import co.ralvenor.mobile.rest.g2.models.CountDownStatus;
import co.ralvenor.mobile.rest.g2.models.G2WirelessConfig;
import co.ralvenor.mobile.rest.g2.models.GeneralConfig;
import co.ralvenor.mobile.rest.g2.models.SSIDConfig;
import co.ralvenor.mobile.rest.g2.models.enums.SwitchState;
import co.ralvenor.mobile.rest.g2.models.enums.WanIpMode;
import co.ralvenor.mobile.rest.g2.models.request.ChangeLanConfigRequest;
import co.ralvenor.mobile.rest.g2.models.request.ChangeWanConfigRequest;
import co.ralvenor.mobile.rest.g2.models.request.LoginRequest;
import co.ralvenor.mobile.rest.g2.models.response.CurrentLanConfigResponse;
import co.ralvenor.mobile.rest.g2.models.response.DashboardData;
import co.ralvenor.mobile.rest.g2.models.response.G2WanConfig;
import co.ralvenor.mobile.rest.g2.models.response.LoginResponse;
import co.ralvenor.mobile.rest.g2.models.response.RebootDeviceResponse;
import co.ralvenor.mobile.rest.g2.models.response.RestoreFromBackupResponse;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.G2BackupInfo;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.Provider;
import co.ralvenor.mobile.utils.Credentials;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.G2ParseHelper;
import co.ralvenor.mobile.utils.G2PresetsHelper;
import co.ralvenor.mobile.utils.Objects;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNEXPECTED_RESPONSE;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNKNOWN;

/**
 * Implementation of {@link G2Driver} - interface which allows to communicate via G2 plain REST API
 *
 */
public class G2DriverImpl extends BaseDriver implements G2Driver {

    /**
     * The device answers with a JSON string literal, so the quotes are part of the value that
     * every set call and the factory reset compare against, ignoring case.
     */
    private static final String OK_RESPONSE = "\"OK\"";
    /**
     * Quoted body that the device sends when it refuses a request; isUnauthorizedResponse matches
     * against it.
     */
    private static final String UNAUTHORIZED_RESPONSE_STRING = "\"Invalid Request\"";
    private static final Log log = LogFactory.create(G2DriverImpl.class);

    /**
     * Asked for a G2PlainRestApi through getApi at the start of every request, not once at
     * construction.
     */
    private Provider<G2PlainRestApi> restApiProvider;

    public G2DriverImpl(Provider<G2PlainRestApi> restApiProvider) {
        this.restApiProvider = restApiProvider;
    }

    @Override
    public InteractionResult<Boolean> isReachable() {
        // A connection error is a normal answer here, not a failure: it yields success with
        // payload false, so callers can tell "device not there" apart from "device answered
        // badly".
        ReadBodyResult<String> result = parseBody(getApi().pingDevice(), String.class);
        if (result.isConnectionError()) {
            return InteractionResult.success(false);
        }
        // A successful parse with a non-null body means reachable. Any other outcome, such as a
        // non-connection error, becomes an error result that still carries false.
        return result.isSuccess() && result.getBody() != null ? InteractionResult.success(true) : InteractionResult.error(false);
    }

    @Override
    public InteractionResult<Boolean> uploadFirmware(File file, ProgressMultipartBody.UploadCallbacks callbacks) {
        // The file is wrapped in a progress-reporting body so the callbacks see upload progress.
        // It is sent as form part "file" with the fixed name firmware.bin, next to an "action"
        // field set to FIRMWARE_UPDATE.
        ProgressMultipartBody progressMultipartBody = new ProgressMultipartBody(file, callbacks);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "firmware.bin", progressMultipartBody);
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("action", "FIRMWARE_UPDATE")
                .addPart(part)
                .build();
        // The whole multipart body is wrapped again, with the same callbacks, before it goes to
        // the upload endpoint.
        NoPartContentLengthMultipartBody bypassMultipart = new NoPartContentLengthMultipartBody(body, callbacks);

        return processCheckingBasicErrors(getApi().uploadFirmware(bypassMultipart), String.class, false, true);
    }

    @Override
    public InteractionResult<Boolean> login(String password) {
        // The request is built with the given password; LoginRequest.create decides how the
        // boolean flag is used.
        ReadBodyResult<LoginResponse> result = parseBody(getApi().login(LoginRequest.create(true, password)), LoginResponse.class);
        if (hasErrors(result)) {
            return getErrorResult(result, false);
        }
        LoginResponse.LoginResult loginData = result.getBody().getLoginResponse();
        // A parsed response without a login block or status is a successful call with payload
        // false, not an error. Only a status equal to "Success", ignoring case, gives true.
        return InteractionResult.success(loginData != null && loginData.getStatus() != null && loginData.getStatus().equalsIgnoreCase("Success"));
    }

    @Override
    public InteractionResult<DashboardData> getDashboardData() {
        ReadBodyResult<DashboardData> result = parseBody(getApi().getDashboardData(), DashboardData.class);
        if (hasErrors(result)) {
            // A failed dashboard read also marks the cached link as disconnected and clears its
            // name and IP, so the cache never keeps showing a device that just failed to answer.
            flushConnectionInfo();
            return getErrorResult(result);
        }
        DashboardData dashboardData = result.getBody();
        // On success the cache is refreshed from the same dashboard, which keeps DeviceInfoCache
        // in step with the last good read.
        DeviceInfoCache.updateG2Info(dashboardData);
        return InteractionResult.success(dashboardData);
    }

    @Override
    public InteractionResult<G2Status> getDeviceStatus() {
        // Always returns success; reachability and auth state live in the G2Status payload. hasApi
        // is set to true and locked to false before any request is made.
        G2Status status = new G2Status();
        status.setHasApi(Boolean.TRUE);
        status.setLocked(false);

        // Status is taken from one dashboard request: the outcome of that single call chooses
        // between unreachable, reachable without valid credentials, and reachable with valid
        // credentials.
        ReadBodyResult<DashboardData> result = parseBody(getApi().getDashboardData(), DashboardData.class);

        // network error (or any answer that is neither a dashboard nor a refusal)
        if (result.isConnectionError() || !result.authError() && hasErrors(result)) {
            status.setReachable(false);
            flushConnectionInfo();
            return InteractionResult.success(status);
        }

        // authorization error
        if (result.authError()) {
            status.setReachable(true);
            status.setCanAuth(false);
            flushConnectionInfo();
            return InteractionResult.success(status);
        }

        // success dashboard data received, device available and has valid credentials
        status.setReachable(true);
        status.setCanAuth(true);
        // The heartbeat is stamped only on a full success, so it always shows the time of the last
        // dashboard that was actually received.
        status.setLastHeartbeat(System.currentTimeMillis());

        DashboardData body = result.getBody();
        // The firmware version comes from the dashboard's device information block, which this
        // line expects to be present whenever the parse succeeds.
        status.setFirmwareVersion(body.getDeviceInformation().getSoftwareVersion());
        DeviceInfoCache.updateG2Info(body);
        return InteractionResult.success(status);
    }

    @Override
    public InteractionResult<PresetG2> getCurrentConfiguration() {
        log.d("Getting G2 configuration");
        // One configuration object is passed through all four getAndBind steps, and each step adds
        // its section. The order is WAN, LAN, general, wireless. The first failure returns that
        // step's error with a null payload, and the later requests are never sent.
        DeviceG2Configuration configuration = new DeviceG2Configuration();
        InteractionResult<DeviceG2Configuration> result = getAndBindWanConfig(configuration);
        if (!result.isSuccessful()) {
            return result.changePayload(null);
        }
        result = getAndBindLanConfig(configuration);
        if (!result.isSuccessful()) {
            return result.changePayload(null);
        }
        result = getAndBindGeneralConfig(configuration);
        if (!result.isSuccessful()) {
            return result.changePayload(null);
        }
        result = getAndBindWirelessConfig(configuration);
        if (!result.isSuccessful()) {
            return result.changePayload(null);
        }
        return InteractionResult.success(new PresetG2(configuration));
    }

    @Override
    public InteractionResult<ApplyConfigResult> applyConfiguration(PresetG2 preset, String confirmPasswd) {
        // The current configuration and a backup must both succeed before anything is written. If
        // either fails, the result is FAILED and the device has not been touched.
        InteractionResult<PresetG2> currentConfig = getCurrentConfiguration();
        if (!currentConfig.isSuccessful()) {
            return currentConfig.changePayload(ApplyConfigResult.FAILED);
        }

        InteractionResult<G2BackupInfo> backupResult = downloadBackup();
        if (!backupResult.isSuccessful()) {
            return backupResult.changePayload(ApplyConfigResult.FAILED);
        }

        // merge for the case if user set fields partially
        PresetG2 merged = G2PresetsHelper.mergePresets(preset, currentConfig.getPayload());

        // Sections are written in the order WAN, LAN, general, wireless. Once any write has been
        // tried, a failure restores the backup and reboots, and the result is
        // FAILED_AND_REBOOTING. The outcome of that restore is not checked; it does not change the
        // returned result.
        InteractionResult<Boolean> wanResult = applyWanConfig(merged);
        if (!wanResult.isSuccessful()) {
            // on any failure the device is restored from the backup and rebooted
            restoreFromBackup(backupResult.getPayload());
            return wanResult.changePayload(ApplyConfigResult.FAILED_AND_REBOOTING);
        }

        InteractionResult<Boolean> lanResult = applyLanConfig(merged);
        if (!lanResult.isSuccessful()) {
             restoreFromBackup(backupResult.getPayload());
            return lanResult.changePayload(ApplyConfigResult.FAILED_AND_REBOOTING);
        }
        InteractionResult<Boolean> generalResult = applyGeneralConfig(merged, confirmPasswd);
        if (!generalResult.isSuccessful()) {
             restoreFromBackup(backupResult.getPayload());
            return generalResult.changePayload(ApplyConfigResult.FAILED_AND_REBOOTING);
        }
        InteractionResult<Boolean> wirelessResult = applyWirelessConfig(merged);
        if (!wirelessResult.isSuccessful()) {
             restoreFromBackup(backupResult.getPayload());
            return wirelessResult.changePayload(ApplyConfigResult.FAILED_AND_REBOOTING);
        }
        // The stored password is updated only after all four sections succeeded, so a failed apply
        // never leaves a saved password the device may not have.
        if (merged.getConfiguration().getMgmtPassword() != null) {
            Credentials.saveG2ActualPassword(merged.getConfiguration().getMgmtPassword());
        }
        // A false payload from applyWirelessConfig means the wireless change dropped the
        // connection. That case is still a success but asks the caller to show a reconnect
        // warning.
        return !wirelessResult.getPayload() ? InteractionResult.success(ApplyConfigResult.APPLIED_SHOW_RECONNECT_WARNING) : InteractionResult.success(ApplyConfigResult.APPLIED);
    }

    @Override
    public InteractionResult<Integer> factoryReset() {
        // On error the payload is -1. On success the payload is the wait time in seconds taken
        // from the configured reset delay; for instance 90000 ms becomes 90.
        ReadBodyResult<String> result = parseBody(getApi().restoreFactorySettings(), String.class);
        if (hasErrors(result)) {
            return getErrorResult(result, -1);
        }
        // A body other than the quoted OK gives ERROR_CODE_UNKNOWN with -1.
        return result.getBody().equalsIgnoreCase(OK_RESPONSE) ? InteractionResult.success(Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(Constants.G2.WAIT_G2_RESET_MILLIS)).intValue()) : InteractionResult.error(ERROR_CODE_UNKNOWN, -1);
    }

    @Override
    public InteractionResult<Integer> reboot() {
        // The reboot body can contain text before the JSON, so only the part after the last
        // newline is parsed.
        ReadBodyResult<String> result = parseBody(getApi().rebootDevice(), String.class);
        if (hasErrors(result)) {
            return getErrorResult(result, -1);
        }

        RebootDeviceResponse parsedResult;
        try {
            String unparsedResponse = result.getBody();
            // Example: for "xyz\n{...}", substring starts at the newline and the replaceAll
            // removes it, which leaves "{...}". A body with no newline is parsed whole.
            int newLineIndexPosition = unparsedResponse.lastIndexOf('\n');
            if (newLineIndexPosition != -1) {
                unparsedResponse = unparsedResponse.substring(newLineIndexPosition).replaceAll("\n", "");
            }
            log.d("Parsing response: %s", unparsedResponse);
            // Any failure while cutting or parsing, including a null body, is caught and reported
            // as ERROR_CODE_UNEXPECTED_RESPONSE with -1.
            parsedResult = ConversionUtils.fromJson(unparsedResponse, RebootDeviceResponse.class);
        } catch (Throwable e) {
            log.d("Could not parse G2 reboot response");
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE, -1);
        }

        CountDownStatus rebootResult = parsedResult.getRebootStatus();
        if (rebootResult == null || rebootResult.getStatus() == null) {
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE, -1);
        }

        // A parsed status other than "Success", ignoring case, returns ERROR_CODE_UNKNOWN with no
        // payload given.
        if (!rebootResult.getStatus().equalsIgnoreCase("Success")) {
            return InteractionResult.error(ERROR_CODE_UNKNOWN);
        }

        // The countdown string falls back to -1 when it cannot be parsed. The wait returned is
        // never shorter than the configured reboot delay: if the device says 30 and the default is
        // 60, the result is 60. A negative countdown becomes an error that carries that value.
        Integer delaySeconds = ConversionUtils.parseInt(rebootResult.getCountDown(), -1);
        int defaultSeconds = Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(Constants.G2.WAIT_G2_REBOOT_MILLIS)).intValue();
        return delaySeconds >= 0 ? InteractionResult.success(Math.max(delaySeconds, defaultSeconds)) : InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE, delaySeconds);
    }

    /**
     * Override of the base driver's hook. A null body never counts as unauthorized; otherwise the
     * body must equal the quoted "Invalid Request" text, ignoring case.
     */
    @Override
    protected boolean isUnauthorizedResponse(String result) {
        return result != null && result.equalsIgnoreCase(UNAUTHORIZED_RESPONSE_STRING);
    }

    /**
     * Returns the same preset object in both success and error results, so callers can see what
     * was filled before a failure. A response without a WAN block counts as unexpected.
     */
    private InteractionResult<DeviceG2Configuration> getAndBindWanConfig(@NonNull DeviceG2Configuration preset) {
        ReadBodyResult<G2WanConfig> result = parseBody(getApi().getWanConfiguration(), G2WanConfig.class);
        if (hasErrors(result)) {
            return getErrorResult(result, preset);
        }
        G2WanConfig.CurrentWanConfig currentWanConfig = result.getBody().getWanConfig();
        if (currentWanConfig == null) {
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE, preset);
        }
        SwitchState rateLimitingAllowed = currentWanConfig.getWanRateLimitingToggle();
        // When rate limiting is switched off, both limits are stored as 0. applyWanConfig reads
        // 0/0 as "disable", so a read-then-apply round trip keeps the feature off.
        preset.setUpstreamLimit(rateLimitingAllowed == SwitchState.ENABLE ? currentWanConfig.getWanRateLimitingUp() : 0);
        preset.setDownstreamLimit(rateLimitingAllowed == SwitchState.ENABLE ? currentWanConfig.getWanRateLimitingDown() : 0);
        // The enum is stored by its alias; applyWanConfig turns it back with WanIpMode.fromAlias.
        preset.setWanIpMode(currentWanConfig.getWanIpMode().getAlias());
        preset.setWanIpAddress(currentWanConfig.getWanCurrentIpAddress());
        // Address, subnet, gateway and DNS are read from the device's current values, not from its
        // configured ones.
        preset.setWanSubnet(currentWanConfig.getWanCurrentSubnetMask());
        preset.setWanGateway(currentWanConfig.getWanCurrentGateway());
        preset.setWanDns(currentWanConfig.getWanCurrentPrimaryDnsAddress());
        preset.setWanSecondaryDns(currentWanConfig.getWanCurrentSecondaryDnsAddress());
        return InteractionResult.success(preset);

    }

    private InteractionResult<DeviceG2Configuration> getAndBindLanConfig(@NonNull DeviceG2Configuration preset) {
        ReadBodyResult<CurrentLanConfigResponse> result = parseBody(getApi().getLanConfiguration(), CurrentLanConfigResponse.class);
        if (hasErrors(result)) {
            return getErrorResult(result, preset);
        }

        // A response without a LAN block is reported as ERROR_CODE_UNEXPECTED_RESPONSE and the
        // preset is left unchanged.
        CurrentLanConfigResponse.CurrentLanConfig body = result.getBody().getLanConfig();
        if (body == null) {
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE, preset);
        }
        preset.setLanIpMode(body.getLanIpMode());
        preset.setLanIpAddress(body.getLanCurrentIpAddress());
        preset.setLanSubnet(body.getLanCurrentSubnetMask());

        return InteractionResult.success(preset);
    }

    private InteractionResult<DeviceG2Configuration> getAndBindGeneralConfig(@NonNull DeviceG2Configuration preset) {
        ReadBodyResult<GeneralConfig> result = parseBody(getApi().getGeneralConfig(), GeneralConfig.class);
        if (hasErrors(result)) {
            return getErrorResult(result, preset);
        }

        // The admin block supplies both the management password and the device name; without it
        // the step fails as an unexpected response.
        AdminConfig body = result.getBody().getAdminConfig();
        if (body == null) {
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE, preset);
        }

        preset.setMgmtPassword(body.getAdminPassword());
        preset.setDeviceName(body.getDeviceName());
        return InteractionResult.success(preset);
    }

    private InteractionResult<DeviceG2Configuration> getAndBindWirelessConfig(@NonNull DeviceG2Configuration preset) {
        ReadBodyResult<G2WirelessConfig> result = parseBody(getApi().getWirelessConfig(), G2WirelessConfig.class);
        if (hasErrors(result)) {
            return getErrorResult(result, preset);
        }
        // The SSID list is positional: entry 0 is parsed as the guest SSID and entry 1 as the main
        // wireless SSID. get(1) needs at least two entries; a null list is reported as an
        // unexpected response.
        List<SSIDConfig> ssidConfig = result.getBody().getSsidConfig();
        if (ssidConfig == null) {
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE, preset);
        }
        Map<String, String> guestSsidConfig = G2ParseHelper.parseGuestSsidConfigToMap(ssidConfig.get(0));
        preset.setWirelessSsid(G2ParseHelper.parseWirelessConfigToMap(ssidConfig.get(1)));
        preset.setGuestSsid(guestSsidConfig);
        return InteractionResult.success(preset);
    }

    private InteractionResult<Boolean> applyWanConfig(PresetG2 preset) {
        Integer downstream = preset.getConfiguration().getDownstreamLimit();
        Integer upstream = preset.getConfiguration().getUpstreamLimit();
        String wanIpMode = preset.getConfiguration().getWanIpMode();
        String ipAddress = preset.getConfiguration().getWanIpAddress();
        String subnet = preset.getConfiguration().getWanSubnet();
        String gateway = preset.getConfiguration().getWanGateway();
        String dns = preset.getConfiguration().getWanDns();
        String secondaryDns = preset.getConfiguration().getWanSecondaryDns();
        // When every WAN field of the merged preset is null, no request is sent and the step
        // counts as successful.
        if (Objects.checkAllNulls(downstream, upstream,
                wanIpMode, ipAddress, subnet, gateway, dns, secondaryDns)) {
            return InteractionResult.success(true);
        }
        ChangeWanConfigRequest request = new ChangeWanConfigRequest();
        request.setWanConfig(new ChangeWanConfigRequest.SetWanConfig());
        ChangeWanConfigRequest.SetWanConfig setWanConfig = request.getWanConfig();
        // Rate limit fields are sent only if at least one limit is set. Any value other than both
        // being exactly 0 enables limiting. For example, down 0 and up 5 sends ENABLE with 0 and
        // 5.
        if (downstream != null || upstream != null) {
            SwitchState rateLimitToggle = SwitchState.ENABLE;
            // rate limiting is disabled if sent down and up == 0
            if (downstream != null && downstream == 0 &&
                    upstream != null && upstream == 0) {
                // Both 0 means disable. The toggle is DISABLE and both limits are sent as 1, not
                // as 0.
                rateLimitToggle = SwitchState.DISABLE;
                upstream = downstream = 1;
            }
            setWanConfig.setWanRateLimitingToggle(rateLimitToggle);
            setWanConfig.setWanRateLimitingDown(downstream);
            setWanConfig.setWanRateLimitingUp(upstream);
        }
        // Null fields are passed through as null. Only the IP mode needs converting back from its
        // alias.
        setWanConfig.setWanIpMode(wanIpMode == null ? null : WanIpMode.fromAlias(wanIpMode));
        setWanConfig.setWanConfigIpAddress(ipAddress);
        setWanConfig.setWanConfigIpSubnetMask(subnet);
        setWanConfig.setWanConfigGateway(gateway);
        setWanConfig.setWanConfigPrimaryDnsAddress(dns);
        setWanConfig.setWanConfigSecondaryDnsAddress(secondaryDns);

        ReadBodyResult<String> bodyResult = parseBody(getApi().setWanConfiguration(request), String.class);
        if (hasErrors(bodyResult)) {
            return getErrorResult(bodyResult, false);
        }
        // Only the quoted OK body counts as success; any other parsed body gives a plain error.
        return bodyResult.getBody().equalsIgnoreCase(OK_RESPONSE) ? InteractionResult.success(true) : InteractionResult.error();
    }

    private InteractionResult<Boolean> applyLanConfig(PresetG2 preset) {
        String lanIpMode = preset.getConfiguration().getLanIpMode();
        String lanIpAddress = preset.getConfiguration().getLanIpAddress();
        String lanSubnet = preset.getConfiguration().getLanSubnet();
        // Skipped as a success when mode, address and subnet are all null.
        if (Objects.checkAllNulls(lanIpMode, lanIpAddress, lanSubnet)) {
            return InteractionResult.success(true);
        }
        ChangeLanConfigRequest request = new ChangeLanConfigRequest();
        // Unlike the WAN and general requests, the inner config object is not created here, so
        // ChangeLanConfigRequest must provide it from its constructor.
        ChangeLanConfigRequest.SetLanConfig setLanConfig = request.getLanConfig();
        setLanConfig.setLanIpMode(lanIpMode);
        setLanConfig.setLanConfigIpAddress(lanIpAddress);
        setLanConfig.setLanConfigIpSubnetMask(lanSubnet);
        ReadBodyResult<String> bodyResult = parseBody(getApi().setLanConfiguration(request), String.class);
        if (hasErrors(bodyResult)) {
            return getErrorResult(bodyResult, false);
        }
        return bodyResult.getBody().equalsIgnoreCase(OK_RESPONSE) ? InteractionResult.success(true) : InteractionResult.error();
    }

    private InteractionResult<Boolean> applyGeneralConfig(PresetG2 preset, String confirmPasswd) {
        String deviceName = preset.getConfiguration().getDeviceName();
        String password = preset.getConfiguration().getMgmtPassword();
        // Skipped as a success when both the name and the password are null. The confirmation
        // password from applyConfiguration is sent as given, next to the preset's password.
        if (Objects.checkAllNulls(deviceName, password)) {
            return InteractionResult.success(true);
        }
        GeneralConfig request = new GeneralConfig();
        request.setAdminConfig(new AdminConfig());
        AdminConfig adminConfig = request.getAdminConfig();
        adminConfig.setAdminPassword(password);
        adminConfig.setConfirmNewAdminPassword(confirmPasswd);
        adminConfig.setDeviceName(deviceName);
        ReadBodyResult<String> bodyResult = parseBody(getApi().setGeneralConfiguration(request), String.class);
        if (hasErrors(bodyResult)) {
            return getErrorResult(bodyResult, false);
        }
        return bodyResult.getBody().equalsIgnoreCase(OK_RESPONSE) ? InteractionResult.success(true) : InteractionResult.error();
    }

    private InteractionResult<Boolean> applyWirelessConfig(PresetG2 preset) {
        DeviceG2Configuration configuration = preset.getConfiguration();
        Map<String, String> wirelessSsid = configuration.getWirelessSsidAsMap();
        Map<String, String> guestSsid = configuration.getWirelessSsidGuestAsMap();
        // Skipped as a success only when both SSID maps are null or empty.
        if ((wirelessSsid == null || wirelessSsid.isEmpty()) && (guestSsid == null || guestSsid.isEmpty())) {
            return InteractionResult.success(true);
        }
        G2WirelessConfig request = new G2WirelessConfig();
        // Built in the same order as the device's response: index 0 is the guest SSID and index 1
        // the main SSID. The enable state passed to the constructors is later set again from each
        // map.
        request.setSsidConfig(Arrays.asList(new SSIDConfig(SwitchState.ENABLE), new SSIDConfig(SwitchState.DISABLE)));
        SSIDConfig mainSsidConfig = request.getSsidConfig().get(1);
        SSIDConfig guestSsidConfig = request.getSsidConfig().get(0);

        // Each map is converted to an SSIDConfig through a JSON round trip, and the fields are
        // then copied one by one.
        SSIDConfig guest = ConversionUtils.fromJson(ConversionUtils.toJson(guestSsid), SSIDConfig.class);
        guestSsidConfig.setSsidName(guest.getSsidName());
        guestSsidConfig.setClientIsolation(guest.getClientIsolation());
        guestSsidConfig.setEnableSsid(guest.getEnableSsid());
        guestSsidConfig.setGuestSsidPassword(guest.getGuestSsidPassword());
        // The guest password is written both as the guest SSID password and as its WPA key.
        guestSsidConfig.setWpaKey(guest.getGuestSsidPassword());

        SSIDConfig main = ConversionUtils.fromJson(ConversionUtils.toJson(wirelessSsid), SSIDConfig.class);
        mainSsidConfig.setEnableSsid(main.getEnableSsid());
        mainSsidConfig.setSsidName(main.getSsidName());
        mainSsidConfig.setClientIsolation(main.getClientIsolation());
        mainSsidConfig.setSecurityMode(main.getSecurityMode());
        mainSsidConfig.setWepAuthenticationType(main.getWepAuthenticationType());
        mainSsidConfig.setWepDefaultKeyIndex(main.getWepDefaultKeyIndex());
        mainSsidConfig.setWepKeyType(main.getWepKeyType());
        mainSsidConfig.setWepKeyOne(main.getWepKeyOne());
        mainSsidConfig.setWepKeyTwo(main.getWepKeyTwo());
        mainSsidConfig.setWepKeyThree(main.getWepKeyThree());
        mainSsidConfig.setWepKeyFour(main.getWepKeyFour());
        mainSsidConfig.setWpaEncryptionType(main.getWpaEncryptionType());
        mainSsidConfig.setWpaKey(main.getWpaKey());
        mainSsidConfig.setWpaRadiusServerIpAddress(main.getWpaRadiusServerIpAddress());
        mainSsidConfig.setWpaRadiusServerKey(main.getWpaRadiusServerKey());
        mainSsidConfig.setWpaRadiusServerPort(main.getWpaRadiusServerPort());

        // Reachability is checked before the change, because the wireless write itself may cut the
        // link the phone is using.
        boolean reachable = isReachable().getPayload();

        ReadBodyResult<String> bodyResult = parseBody(getApi().setWirelessConfig(request), String.class);
        if (hasErrors(bodyResult)) {
            // a connection loss after the wireless change on a previously reachable device
            // is reported as success with a reconnect warning (payload false)
            if (reachable && bodyResult.isConnectionError()) {
                return InteractionResult.success(false);
            }
            return getErrorResult(bodyResult, false);
        }
        return bodyResult.getBody().equalsIgnoreCase(OK_RESPONSE) ? InteractionResult.success(true) : InteractionResult.error();
    }

    private InteractionResult<G2BackupInfo> downloadBackup() {
        // The backup is read as raw bytes and kept whole in G2BackupInfo for restoreFromBackup.
        ReadBodyResult<byte[]> result = parseBody(getApi().downloadBackup(), byte[].class);
        if (hasErrors(result)) {
            return getErrorResult(result);
        }
        return InteractionResult.success(new G2BackupInfo(result.getBody()));
    }

    private InteractionResult<Boolean> restoreFromBackup(G2BackupInfo backupInfo) {
        // A missing backup gives ERROR_CODE_UNEXPECTED_RESPONSE and no request is sent.
        if (backupInfo == null)
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE, false);

        // The backup is uploaded as form part "file" named rom.cfg with an octet-stream type, next
        // to an "action" field set to RESTORE_FROM_BACKUP. It is wrapped with null callbacks, so
        // no progress is reported.
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("action", "RESTORE_FROM_BACKUP")
                .addFormDataPart("file", "rom.cfg",
                        RequestBody.create(MediaType.parse("application/octet-stream"), backupInfo.getBackupBytes()))
                .build();

        NoPartContentLengthMultipartBody bypassMultipart = new NoPartContentLengthMultipartBody(body, null);

        ReadBodyResult<RestoreFromBackupResponse> result = parseBody(getApi().restoreFromBackup(bypassMultipart), RestoreFromBackupResponse.class);
        // If the restore request fails, no reboot is attempted.
        if (hasErrors(result)) {
            return InteractionResult.error(false);
        }
        // After a restore the device is rebooted. The boolean payload follows the reboot's
        // success, and the reboot's own error code is kept.
        InteractionResult<Integer> rebootResult = reboot();
        return rebootResult.changePayload(rebootResult.isSuccessful());
    }

    private G2PlainRestApi getApi() {
        // A new lookup through the provider on every request.
        return restApiProvider.get();
    }

    /**
     * Marks the cached G2 link as disconnected and clears its name and IP address. It is called
     * when a dashboard read fails or is refused.
     */
    private void flushConnectionInfo() {
        DeviceInfoCache.getInstance().setG2Linkconnected(false);
        DeviceInfoCache.getInstance().setG2LinkName(null);
        DeviceInfoCache.getInstance().setG2ipAddress(null);
    }

}
