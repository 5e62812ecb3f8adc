/*
 * Retrofit declarations of the cloud server's endpoints, each returning a call for a raw
 * ResponseBody that callers decode themselves. Every path starts with a slash, so Retrofit
 * resolves it from the host root of the base URL rather than beneath any base path.
 * CloudAuthenticationInterceptor adds the header named by HEADER_AUTH_KEY to requests, but leaves
 * URLs containing /authenticate or /password/emails unchanged.
 */
package co.ralvenor.mobile.rest.cloud;

import co.ralvenor.mobile.rest.cloud.models.CloudG2Preset;
import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.rest.cloud.models.request.AddCountryRequest;
import co.ralvenor.mobile.rest.cloud.models.request.AddInventoryRequest;
import co.ralvenor.mobile.rest.cloud.models.request.AuthenticationRequest;
import co.ralvenor.mobile.rest.cloud.models.request.DownloadFirmwareRequest;
import co.ralvenor.mobile.rest.cloud.models.request.FetchInventoryRequest;
import co.ralvenor.mobile.rest.cloud.models.request.FetchNetworksRequest;
import co.ralvenor.mobile.rest.cloud.models.request.GetUnlockCodeRequest;
import co.ralvenor.mobile.rest.cloud.models.request.RemoveConfigRequest;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WebServerPlainRestApi {

    /**
     * Header name CloudAuthenticationInterceptor uses when it attaches the stored or refreshed
     * token.
     */
    String HEADER_AUTH_KEY = "Authkey";

    /*Retrofit interface*/
    @GET("/registration/user/")
    Call<ResponseBody> getUserInfo(@Query("userName") String email);

    @GET("/mobile/is_device_activated/")
    Call<ResponseBody> checkActivated(@Query("serialNumber") String serial,
                                      @Query("type") String deviceType);

    /**
     * CloudAuthenticationInterceptor calls this after a 401 and reads the token field from the
     * JSON reply; it also skips URLs containing /authenticate, so this call gets no Authkey header
     * from it.
     */
    @POST("/authenticate")
    Call<ResponseBody> authenticate(@Body AuthenticationRequest credentials);

    /**
     * Query values are appended as text, e.g. networkId 7 with type T gives ?networkId=7&type=T.
     */
    @GET("/mobile/fetch_wallet_status/")
    Call<ResponseBody> getAvailableKeys(@Query("networkId") int networkId,
                                        @Query("type") String deviceType);

    @GET("/mobile/fetch_countries/")
    Call<ResponseBody> fetchCountries(@Query("networkId") int networkId);

    @POST("/mobile/request_unlock_code/")
    Call<ResponseBody> requestUnlockCode(@Body GetUnlockCodeRequest request);

    @POST("/mobile/add_to_inventory/")
    Call<ResponseBody> addToInventory(@Body AddInventoryRequest request);

    @POST("/mobile/fetch_inventory")
    Call<ResponseBody> fetchInventory(@Body FetchInventoryRequest request);

    /**
     * This and the later removeConfig overload post to the same path with different body types;
     * Java picks one by the argument's static type.
     */
    @POST("/mobile/remove_config/")
    Call<ResponseBody> removeConfig(@Body RemoveConfigRequest request);

    @POST("/mobile/fetch_networks")
    Call<ResponseBody> fetchNetworks(@Body FetchNetworksRequest request);

    @POST("/mobile/download_firmware")
    Call<ResponseBody> downloadFirmware(@Body DownloadFirmwareRequest request);

    @POST("/mobile/add_country")
    Call<ResponseBody> addCountry(@Body AddCountryRequest addCountryRequest);

    /**
     * Path values fill the segments, e.g. networkId 3 with countryCode FR gives
     * /organization/3/country/FR.
     */
    @DELETE("/organization/{networkId}/country/{countryCode}")
    Call<ResponseBody> removeCountry(@Path("networkId") int networkId, @Path("countryCode") String countryCode);

    @GET("/mobile/load_configs/")
    Call<ResponseBody> loadConfigs(@Query("networkId") int networkId);

    @POST("/mobile/add_config/")
    Call<ResponseBody> addConfig(@Body DeviceC5Configuration newConfig);

    @POST("/mobile/remove_config/")
    Call<ResponseBody> removeConfig(@Body DeviceC5Configuration config);

    @GET("/mobile/fetch_current_firmware/")
    Call<ResponseBody> fetchCurrentFirmware(@Query("model") String deviceModel);

    /**
     * The prebuilt RequestBody is sent as is; the interceptor adds no token and the cookie jar
     * attaches no cookies to URLs containing /password/emails.
     */
    @POST("/password/emails")
    Call<ResponseBody> sendNewPassword(@Body RequestBody request);

    /**
     * Sends Accept: application/json in addition to any interceptor headers; it is the only
     * endpoint here that declares a fixed header.
     */
    @Headers("Accept: application/json")
    @POST("/mobile/request_unlock_code_fk")
    Call<ResponseBody> requestUnlockCodeEx(@Body GetUnlockCodeRequest request);

    @GET("/mobile/fetch_G2_Config/")
    Call<ResponseBody> loadConfigsG2(@Query("networkId") int networkId);

    @POST("/mobile/config_G2/")
    Call<ResponseBody> addConfigG2(@Body CloudG2Preset preset);
}
