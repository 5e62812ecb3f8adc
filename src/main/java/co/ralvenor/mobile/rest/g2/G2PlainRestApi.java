/*
 * Retrofit interface to a G2 device's local web pages. Reads are GETs under /goform/, and settings
 * changes POST a model object that the Retrofit instance's converter encodes. Firmware and backup
 * uploads POST a caller-built RequestBody to CGI paths. Every call returns the raw ResponseBody,
 * so callers parse each reply themselves. All paths start with '/', so Retrofit resolves them
 * against the host root and drops any path segment in the base URL.
 */
package co.ralvenor.mobile.rest.g2;

import co.ralvenor.mobile.rest.g2.models.G2WirelessConfig;
import co.ralvenor.mobile.rest.g2.models.GeneralConfig;
import co.ralvenor.mobile.rest.g2.models.ServicesConfig;
import co.ralvenor.mobile.rest.g2.models.request.ChangeLanConfigRequest;
import co.ralvenor.mobile.rest.g2.models.request.ChangeWanConfigRequest;
import co.ralvenor.mobile.rest.g2.models.request.LoginRequest;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface G2PlainRestApi {
    /**
     * Interface fields are implicitly public static final, so callers can read these labels
     * directly.
     */
    String ACTION_FIRMWARE_UPDATE = "FIRMWARE_UPDATE";
    String ACTION_RESTORE_FROM_BACKUP = "RESTORE_FROM_BACKUP";

    @GET("/goform/getDashboardData")
    Call<ResponseBody> getDashboardData();

    /**
     * Requests only the root path and returns the reply body unparsed.
     */
    @GET("/")
    Call<ResponseBody> pingDevice();

    @GET("/goform/getFirmwareInformation")
    Call<ResponseBody> getFirmwareInformation();

    @GET("/goform/getGeneralConfig")
    Call<ResponseBody> getGeneralConfig();

    @POST("/goform/setGeneralConfig")
    Call<ResponseBody> setGeneralConfiguration(@Body GeneralConfig generalConfig);

    @GET("/goform/getServiceConfig")
    Call<ResponseBody> getServicesConfiguration();

    @POST("/goform/setServiceConfig")
    Call<ResponseBody> setServicesConfiguration(@Body ServicesConfig servicesConfig);

    @GET("/goform/getWanConfig")
    Call<ResponseBody> getWanConfiguration();

    @POST("/goform/setWanConfig")
    Call<ResponseBody> setWanConfiguration(@Body ChangeWanConfigRequest wanConfigRequest);

    @GET("/goform/getLanConfig")
    Call<ResponseBody> getLanConfiguration();

    @POST("/goform/setLanConfig")
    Call<ResponseBody> setLanConfiguration(@Body ChangeLanConfigRequest lanConfigRequest);

    @POST("/goform/webLogin")
    Call<ResponseBody> login(@Body LoginRequest loginRequest);

    @GET("/goform/getWirelessConfig")
    Call<ResponseBody> getWirelessConfig();

    @POST("/goform/setWirelessConfig")
    Call<ResponseBody> setWirelessConfig(@Body G2WirelessConfig wirelessConfig);

    /**
     * The caller builds the body and so chooses its content type and encoding, such as a multipart
     * file part.
     */
    @POST("/cgi-bin/upload.cgi")
    Call<ResponseBody> uploadFirmware(@Body RequestBody request);

    /**
     * Reboot and factory reset are plain GETs with no body, so they need no request object.
     */
    @GET("/goform/rebootDevice")
    Call<ResponseBody> rebootDevice();

    @GET("/goform/restoreFactorySettings")
    Call<ResponseBody> restoreFactorySettings();

    /**
     * Returns the backup as a raw body that the caller can stream to storage.
     */
    @GET("/goform/saveBackupToDisk")
    Call<ResponseBody> downloadBackup();

    /**
     * Takes a prebuilt body in the same way as uploadFirmware, posted to its own CGI path.
     */
    @POST("/cgi-bin/upload_settings.cgi")
    Call<ResponseBody> restoreFromBackup(@Body RequestBody request);
}
