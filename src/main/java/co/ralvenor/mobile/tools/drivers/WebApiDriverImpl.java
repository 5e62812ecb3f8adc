/*
 * Turns each cloud REST operation into a typed call that returns an InteractionResult. Every
 * public method builds a request object or passes its arguments to the API, which it gets fresh
 * from the provider. It then hands the resulting Call to processCall, which uses the inherited
 * parseBody to read the body into a given class and maps failures to error codes. Array payloads
 * are copied into lists, and plain-text replies are reduced to a Boolean success flag. The
 * unlock-code calls and removeConfig(DeviceC5Configuration) then rewrite the result code from a
 * status string inside the payload. The only state held is the provider.
 */
package co.ralvenor.mobile.tools.drivers;

import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.rest.cloud.WebServerPlainRestApi;
import co.ralvenor.mobile.rest.cloud.models.CloudG2Preset;
import co.ralvenor.mobile.rest.cloud.models.CountryInfo;
import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.rest.cloud.models.DeviceG2Configuration;
import co.ralvenor.mobile.rest.cloud.models.FirmwareInfo;
import co.ralvenor.mobile.rest.cloud.models.InventoryEntry;
import co.ralvenor.mobile.rest.cloud.models.Network;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;
import co.ralvenor.mobile.rest.cloud.models.request.AddCountryRequest;
import co.ralvenor.mobile.rest.cloud.models.request.AddInventoryRequest;
import co.ralvenor.mobile.rest.cloud.models.request.AuthenticationRequest;
import co.ralvenor.mobile.rest.cloud.models.request.DownloadFirmwareRequest;
import co.ralvenor.mobile.rest.cloud.models.request.FetchInventoryRequest;
import co.ralvenor.mobile.rest.cloud.models.request.FetchNetworksRequest;
import co.ralvenor.mobile.rest.cloud.models.request.GetUnlockCodeRequest;
import co.ralvenor.mobile.rest.cloud.models.request.RemoveConfigRequest;
import co.ralvenor.mobile.rest.cloud.models.response.AddInventoryResponse;
import co.ralvenor.mobile.rest.cloud.models.response.AuthenticationResponse;
import co.ralvenor.mobile.rest.cloud.models.response.AvailableKeysResponse;
import co.ralvenor.mobile.rest.cloud.models.response.DeviceActivationStatusResponse;
import co.ralvenor.mobile.rest.cloud.models.response.GetUnlockCodeResponse;
import co.ralvenor.mobile.rest.cloud.models.response.ModifyDeviceConfigResponse;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_API;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNEXPECTED_RESPONSE;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

public class WebApiDriverImpl extends BaseDriver implements WebApiDriver
{

    /**
     * Only stores the provider; no API instance is obtained until the first request.
     */
    public WebApiDriverImpl(co.ralvenor.mobile.tools.models.Provider<WebServerPlainRestApi> webRestApiProvider)
    {
        this.webRestApiProvider = webRestApiProvider;
    }

    private co.ralvenor.mobile.tools.models.Provider<WebServerPlainRestApi> webRestApiProvider;

    /**
     * Asks the provider on every request instead of caching, so each call uses whatever instance
     * the provider returns at that moment.
     */
    private WebServerPlainRestApi getApi()
    {
        return webRestApiProvider.get();
    }

    /**
     * Reports no body as unauthorized, whatever its content.
     */
    @Override
    protected boolean isUnauthorizedResponse(String body)
    {
        return false;
    }

    @Override
    public InteractionResult<AuthenticationResponse> authenticate(String login, String password)
    {
        AuthenticationRequest request = new AuthenticationRequest(login, password);
        Call<ResponseBody> call = getApi().authenticate(request);
        return processCall(call, AuthenticationResponse.class);
    }

    @Override
    public InteractionResult<ModifyDeviceConfigResponse> addC5Config(DeviceC5Configuration config)
    {
        Call<ResponseBody> call = getApi().addConfig(config);
        return processCall(call, ModifyDeviceConfigResponse.class);
    }

    @Override
    public InteractionResult<ModifyDeviceConfigResponse> removeConfig(DeviceC5Configuration config)
    {

        // Unlike the other calls, the processCall code is overwritten afterwards from the
        // payload's status text.
        Call<ResponseBody> call = getApi().removeConfig(config);
        InteractionResult<ModifyDeviceConfigResponse> result = processCall(call, ModifyDeviceConfigResponse.class);
        final ModifyDeviceConfigResponse payload = result.getPayload();
        // A missing payload, as on any processCall error, is treated as status "failed", so the
        // code becomes 1. For example, an unreachable server gives code 1, while a payload status
        // of "SUCCESS" in any letter case gives 0.
        String status = payload == null ? "failed" : payload.getStatus();
        result.setCode(status.equalsIgnoreCase("success") ? 0 : 1);
        return result;
    }

    @Override
    public InteractionResult<ModifyDeviceConfigResponse> addG2Config(DeviceG2Configuration preset)
    {
        // The G2 configuration is converted to the cloud preset shape before sending; the server
        // never sees DeviceG2Configuration itself.
        Call<ResponseBody> call = getApi().addConfigG2(preset.toCloudPreset());
        return processCall(call, ModifyDeviceConfigResponse.class);
    }

    @Override
    public InteractionResult<ModifyDeviceConfigResponse> removeConfig(int networkId, String configName)
    {
        Call<ResponseBody> call;
        RemoveConfigRequest request = new RemoveConfigRequest();
        request.setConfigName(configName);
        request.setNetworkId(networkId);
        call = getApi().removeConfig(request);
        return processCall(call, ModifyDeviceConfigResponse.class);
    }

    @Override
    public InteractionResult<List<CountryInfo>> loadCountries(int networkId)
    {
        Call<ResponseBody> call = getApi().fetchCountries(networkId);
        // The server answers with a JSON array, which is parsed as an array and then copied into a
        // list.
        final InteractionResult<CountryInfo[]> res = processCall(call, CountryInfo[].class);
        final ArrayList<CountryInfo> list = new ArrayList<>();
        // On failure or a null payload the list stays empty, so callers get an empty list instead
        // of null, and the outcome is still carried by res.
        if (res.isSuccessful() && res.getPayload() != null)
            Collections.addAll(list, res.getPayload());
        return res.changePayload(list);
    }

    @Override
    public InteractionResult<List<FirmwareInfo>> loadFirmwareList(DeviceModel type)
    {
        Call<ResponseBody> call = getApi().fetchCurrentFirmware(type.getAlias());
        final InteractionResult<FirmwareInfo[]> res = processCall(call, FirmwareInfo[].class);
        final List<FirmwareInfo> list = new ArrayList<>();
        if (res.isSuccessful() && res.getPayload() != null)
            Collections.addAll(list, res.getPayload());
        return res.changePayload(list);
    }

    @Override
    public InteractionResult<Boolean> addCountry(int networkId, String codeAlpha2)
    {
        Call<ResponseBody> call;
        AddCountryRequest request = new AddCountryRequest();
        request.setNetworkID(networkId);
        request.setCountryCode(codeAlpha2);
        call = getApi().addCountry(request);
        // The reply text is parsed as a String only to learn whether the call worked; its content
        // is dropped and just the success flag is returned.
        final InteractionResult<String> res = processCall(call, String.class);
        return res.changePayload(res.isSuccessful());
    }

    @Override
    public InteractionResult<Boolean> removeCountry(int networkId, String countryCode)
    {
        Call<ResponseBody> call = getApi().removeCountry(networkId, countryCode);
        final InteractionResult<String> res = processCall(call, String.class);
        return res.changePayload(res.isSuccessful());
    }

    @Override
    public InteractionResult<List<Network>> loadNetworks(String email)
    {
        Call<ResponseBody> call;
        FetchNetworksRequest request = new FetchNetworksRequest();
        request.setUserID(email);
        call = getApi().fetchNetworks(request);
        final InteractionResult<Network[]> res = processCall(call, Network[].class);
        final ArrayList<Network> list = new ArrayList<>();
        if (res.isSuccessful() && res.getPayload() != null)
            Collections.addAll(list, res.getPayload());
        return res.changePayload(list);
    }

    @Override
    public InteractionResult<List<DeviceC5Configuration>> loadC5Presets(int networkId)
    {
        Call<ResponseBody> call = getApi().loadConfigs(networkId);
        final InteractionResult<DeviceC5Configuration[]> res = processCall(call, DeviceC5Configuration[].class);
        final ArrayList<DeviceC5Configuration> list = new ArrayList<>();
        if (res.isSuccessful() && res.getPayload() != null)
            Collections.addAll(list, res.getPayload());
        return res.changePayload(list);
    }

    @Override
    public InteractionResult<List<DeviceG2Configuration>> loadG2Presets(int networkId)
    {
        Call<ResponseBody> call = getApi().loadConfigsG2(networkId);
        // G2 presets arrive as CloudG2Preset entries and are wrapped one by one into
        // DeviceG2Configuration, keeping the server's order.
        final InteractionResult<CloudG2Preset[]> res = processCall(call, CloudG2Preset[].class);
        final List<DeviceG2Configuration> list = new ArrayList<>();
        // An early return with an empty list mirrors the other list loaders when the call failed
        // or had no body.
        if (!res.isSuccessful() || res.getPayload() == null)
            return res.changePayload(list);

        for (CloudG2Preset preset : res.getPayload())
        {
            list.add(new DeviceG2Configuration(preset));
        }
        return res.changePayload(list);

    }

    @Override
    public InteractionResult<Boolean> resetPassword(String email)
    {
        // The address is sent as a raw text/plain body, not wrapped in a JSON request object.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), email);
        Call<ResponseBody> call = getApi().sendNewPassword(body);
        final InteractionResult<String> res = processCall(call, String.class);
        return res.changePayload(res.isSuccessful());
    }

    @Override
    public InteractionResult<String> getFirmwareDonwloadLink(DeviceModel type, String version)
    {
        final DownloadFirmwareRequest request = new DownloadFirmwareRequest();
        request.setModel(type.getAlias());
        request.setFirmwareVersion(version);
        // The successful String payload is the download link itself.
        return processCall(getApi().downloadFirmware(request), String.class);
    }

    @Override
    public InteractionResult<GetUnlockCodeResponse> loadUnlockCode(int networkId, String countryCode,
                                                                   String serialNumber)
    {

        final GetUnlockCodeRequest request = new GetUnlockCodeRequest();
        // Terms and licensing are always declared accepted, and the location is fixed at 0,0
        // rather than taken from the device.
        request.setTerms(true);
        request.setLicensed(true);
        request.setSerialNumber(serialNumber);
        request.setCountryCode(countryCode);
        request.setNetworkId(networkId);
        request.setLatitude(0f);
        request.setLongitude(0f);
        final InteractionResult<GetUnlockCodeResponse> result = processCall(getApi().requestUnlockCode(request),
            GetUnlockCodeResponse.class);
        // Only successful results are inspected, so transport and parse errors keep the codes set
        // by processCall.
        if (result.isSuccessful())
        {
            final GetUnlockCodeResponse body = result.getPayload();
            final String status = body.getStatus();
            // Status "success" in any case gives code 0. Any other status gives 1, but the error
            // code changes only for "FAIL", so for example a status of "PENDING" gives code 1 with
            // the error code untouched.
            result.setCode(status.equalsIgnoreCase("success") ? 0 : 1);
            if (status.equalsIgnoreCase("FAIL"))
            {
                // String.valueOf turns a null fail reason into the text "null", so the contains
                // check below runs without a null check.
                final String failReason = String.valueOf(body.getFailReason());
                if (failReason.contains(
                    "Sorry this device is already unlocked, please contact the owner of this device"))
                {
                    // Error code 8 marks the already-unlocked reason; every other FAIL reason maps
                    // to 18.
                    result.setErrorCode(8);
                }
                else
                    result.setErrorCode(18);
            }
        }
        return result;
    }

    @Override
    public InteractionResult<GetUnlockCodeResponse> loadUnlockCodeEx(int networkId, String countryCode,
                                                                     String serialNumber)
    {
        final GetUnlockCodeRequest request = new GetUnlockCodeRequest();
        request.setTerms(true);
        request.setLicensed(true);
        request.setSerialNumber(serialNumber);
        request.setCountryCode(countryCode);
        request.setNetworkId(networkId);
        request.setLatitude(0f);
        request.setLongitude(0f);
        // Same as loadUnlockCode except that the C5X model name is sent as the type, a separate
        // endpoint is used, and a generic FAIL maps to error code 7 instead of 18.
        request.setType(C5Model.C5X.getName());
        final InteractionResult<GetUnlockCodeResponse> result = processCall(getApi().requestUnlockCodeEx(request),
            GetUnlockCodeResponse.class);
        if (result.isSuccessful())
        {
            final GetUnlockCodeResponse body = result.getPayload();
            final String status = body.getStatus();
            result.setCode(status.equalsIgnoreCase("success") ? 0 : 1);
            if (status.equalsIgnoreCase("FAIL"))
            {
                final String failReason = String.valueOf(body.getFailReason());
                if (failReason.contains(
                    "Sorry this device is already unlocked, please contact the owner of this device"))
                {
                    // The same already-unlocked reason maps to 8 here as in loadUnlockCode.
                    result.setErrorCode(8);
                }
                else
                    result.setErrorCode(7);
            }
        }
        return result;
    }

    @Override
    public InteractionResult<AddInventoryResponse> addToInventory(long networkId, String serialNumber)
    {
        // Delegates with a location of 0,0, the same fixed value the unlock-code requests send.
        return addToInventory(networkId, serialNumber, 0, 0);
    }

    @Override
    public InteractionResult<AddInventoryResponse> addToInventory(long networkId, String serialNumber, double lat,
                                                                  double lng)
    {
        final AddInventoryRequest request = new AddInventoryRequest();
        request.setSerialNumber(serialNumber);
        request.setNetworkId(networkId);
        request.setLatitude(lat);
        request.setLongitude(lng);
        // Terms are always declared accepted for inventory additions.
        request.setTerms(true);
        return processCall(getApi().addToInventory(request), AddInventoryResponse.class);
    }

    @Override
    public InteractionResult<List<InventoryEntry>> loadInventoryList(long networkId, String email)
    {
        final FetchInventoryRequest request = new FetchInventoryRequest();
        request.setUserID(email);
        request.setNetworkID(networkId);
        // The user and network identify which inventory is returned; as with the other list
        // loaders, failure yields an empty list.
        final InteractionResult<InventoryEntry[]> res = processCall(getApi().fetchInventory(request),
            InventoryEntry[].class);
        final ArrayList<InventoryEntry> list = new ArrayList<>();
        if (res.isSuccessful() && res.getPayload() != null)
            Collections.addAll(list, res.getPayload());
        return res.changePayload(list);
    }

    @Override
    public InteractionResult<AvailableKeysResponse> loadLicenseKeysCount(int networkId, String keyType)
    {
        // Passes the arguments straight through as path or query values with no request object and
        // no post-processing.
        return processCall(getApi().getAvailableKeys(networkId, keyType), AvailableKeysResponse.class);
    }

    @Override
    public InteractionResult<DeviceActivationStatusResponse> loadActivationStatus(String email, String deviceSerialNumber)
    {
        // Pass-through like loadLicenseKeysCount; the status response is returned as parsed.
        return processCall(getApi().checkActivated(email, deviceSerialNumber), DeviceActivationStatusResponse.class);
    }

    /**
     * The checks run in a fixed order: connection error, then authorization error, then HTTP 404,
     * then a bad or empty body. The first match wins, so a 404 with an empty body yields
     * ERROR_CODE_NO_API, not ERROR_CODE_UNEXPECTED_RESPONSE. Only when none apply is the parsed
     * body wrapped as a success.
     */
    private <T> InteractionResult<T> processCall(Call<ResponseBody> call, Class<T> responseClass)
    {
        final ReadBodyResult<T> result = parseBody(call, responseClass);
        if (result.isConnectionError())
        {
            return InteractionResult.error(ERROR_CODE_UNREACHABLE);
        }
        if (result.authError())
            return InteractionResult.error(ERROR_CODE_UNAUTHORIZED);

        if (result.getCode() == 404)
            return InteractionResult.error(ERROR_CODE_NO_API);

        if (result.isBadResponseBody() || result.emptyBody())
            return InteractionResult.error(ERROR_CODE_UNEXPECTED_RESPONSE);

        return InteractionResult.success(result.getBody());
    }
}
