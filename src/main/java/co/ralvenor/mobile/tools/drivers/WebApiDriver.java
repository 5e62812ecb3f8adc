/*
 * Declares the cloud-service calls the app makes: sign-in, preset and country management, firmware
 * lookup, inventory, activation and unlock-code queries, and license-key counts. Each returns an
 * InteractionResult. Some take an access token string, others only an account id, a model or a
 * device token.
 */
package co.ralvenor.mobile.tools.drivers;

import co.ralvenor.mobile.rest.cloud.models.CountryInfo;
import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.rest.cloud.models.DeviceG2Configuration;
import co.ralvenor.mobile.rest.cloud.models.FirmwareInfo;
import co.ralvenor.mobile.rest.cloud.models.InventoryEntry;
import co.ralvenor.mobile.rest.cloud.models.Network;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;
import co.ralvenor.mobile.rest.cloud.models.response.AddInventoryResponse;
import co.ralvenor.mobile.rest.cloud.models.response.AuthenticationResponse;
import co.ralvenor.mobile.rest.cloud.models.response.AvailableKeysResponse;
import co.ralvenor.mobile.rest.cloud.models.response.DeviceActivationStatusResponse;
import co.ralvenor.mobile.rest.cloud.models.response.GetUnlockCodeResponse;
import co.ralvenor.mobile.rest.cloud.models.response.ModifyDeviceConfigResponse;
import co.ralvenor.mobile.tools.models.InteractionResult;

import java.util.List;

public interface WebApiDriver {
    /**
     * Account ids are int here and in several calls below, but long in loadInventoryList and
     * addToInventory.
     */
    InteractionResult<List<DeviceC5Configuration>> loadC5Presets(int accountId);

    InteractionResult<List<DeviceG2Configuration>> loadG2Presets(int accountId);

    /**
     * The result is the whole AuthenticationResponse type, not a token string.
     */
    InteractionResult<AuthenticationResponse> authenticate(String login, String password);

    InteractionResult<List<Network>> loadNetworks(String accessToken);

    InteractionResult<List<FirmwareInfo>> loadFirmwareList(DeviceModel deviceModel);

    /**
     * Returns the link as a plain String for a model and a version string.
     */
    InteractionResult<String> getFirmwareDonwloadLink(DeviceModel deviceModel, String version);

    InteractionResult<Boolean> resetPassword(String email);

    InteractionResult<List<InventoryEntry>> loadInventoryList(long accountId, String accessToken);

    InteractionResult<DeviceActivationStatusResponse> loadActivationStatus(String serialNumber, String accessToken);

    InteractionResult<GetUnlockCodeResponse> loadUnlockCode(int accountId, String serialNumber, String accessToken);

    /**
     * Same parameters and result type as loadUnlockCode.
     */
    InteractionResult<GetUnlockCodeResponse> loadUnlockCodeEx(int accountId, String serialNumber, String accessToken);

    InteractionResult<AvailableKeysResponse> loadLicenseKeysCount(int accountId, String accessToken);

    InteractionResult<ModifyDeviceConfigResponse> addC5Config(DeviceC5Configuration newPreset);

    InteractionResult<List<CountryInfo>> loadCountries(int accountId);

    /**
     * One removeConfig overload takes a whole DeviceC5Configuration; the other takes an int id and
     * a device token.
     */
    InteractionResult<ModifyDeviceConfigResponse> removeConfig(DeviceC5Configuration configuration);

    InteractionResult<AddInventoryResponse> addToInventory(long accountId, String deviceToken);

    /**
     * Overload of addToInventory that also carries latitude and longitude as doubles.
     */
    InteractionResult<AddInventoryResponse> addToInventory(long accountId, String deviceToken, double latitude, double longitude);

    InteractionResult<ModifyDeviceConfigResponse> addG2Config(DeviceG2Configuration newPreset);

    InteractionResult<ModifyDeviceConfigResponse> removeConfig(int id, String deviceToken);

    InteractionResult<Boolean> addCountry(int accountId, String countryName);

    /**
     * Takes both a country id and a name, while addCountry takes an account id and a name.
     */
    InteractionResult<Boolean> removeCountry(int countryId, String countryName);
}
