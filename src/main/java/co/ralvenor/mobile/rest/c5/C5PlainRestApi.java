/*
 * Declares the HTTP calls the app makes to a C5 device, each answered as a raw ResponseBody that
 * the caller parses itself. The calls fall into three groups: web UI calls usable before logging
 * in, web UI calls that need the session that login opens, and REST calls that send username and
 * password as form fields each time. Several calls share one path and differ only in method or
 * fields, so the method called decides what the device does. Retrofit leaves any null form field
 * out of the body.
 */
package co.ralvenor.mobile.rest.c5;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * A Retrofit interface for the C5 device: web UI calls ("/?q=index.<action>&mimosa_ajax=1") ride on
 * the cookie jar's PHPSESSID session, REST calls ("/core/api/service/...") carry the credentials.
 */
public interface C5PlainRestApi {

    // Web UI without a session

    @GET("/?q=index.activation&mimosa_ajax=1")
    Call<ResponseBody> activationStatus();

    /**
     * This uses the same path as activationStatus: the GET reads the activation state, and this
     * POST sends the key as the form field "key".
     */
    @FormUrlEncoded
    @POST("/?q=index.activation&mimosa_ajax=1")
    Call<ResponseBody> unlockWebApi(@Field("key") String key);

    /**
     * This must succeed before any call in the next group, since those depend on the session this
     * call opens.
     */
    @FormUrlEncoded
    @POST("/?q=index.login&mimosa_ajax=1")
    Call<ResponseBody> login(@Field("username") String username, @Field("password") String password);

    // Web UI within the session

    /**
     * The timestamp only keeps caches from answering.
     */
    @GET("/?q=index.dashboard&mimosa_ajax=1")
    Call<ResponseBody> getDashboardInfo(@Query("_") long timestamp);

    /**
     * The feature key goes in the field "key", the same name the activation POST uses, but on
     * another path.
     */
    @FormUrlEncoded
    @POST("/?q=index.feature_key&mimosa_ajax=1")
    Call<ResponseBody> sendNewFeatureKey(@Field("key") String key);

    @GET("/?q=index.auto_unlock_status&mimosa_ajax=1")
    Call<ResponseBody> getAutoUnlockStatus();

    /**
     * The version file of old firmware that reports no version otherwise.
     */
    @GET("/version.txt")
    Call<ResponseBody> getOldC5VersionFile();

    @GET("/?q=index.aim&mimosa_ajax=1")
    Call<ResponseBody> getAimData();

    /**
     * PSK and enterprise settings post to the same path; this form sends PassPhrase before
     * Password and adds Gain as a number. Because the four strings share a type, swapping two
     * arguments still compiles and sends the values under the wrong field names.
     */
    @FormUrlEncoded
    @POST("/?q=index.auto_unlock&mimosa_ajax=1")
    Call<ResponseBody> setAutoUnlockParamsPSK(@Field("SecurityType") String securityType,
                                              @Field("Username") String ssidUsername,
                                              @Field("PassPhrase") String passPhrase,
                                              @Field("Password") String password,
                                              @Field("LinkName") String ssid,
                                              @Field("Gain") int gain);

    /**
     * There is no Gain here, and Password comes before PassPhrase in the parameter list, the
     * reverse of the PSK form; field names, not order, decide what the device receives.
     */
    @FormUrlEncoded
    @POST("/?q=index.auto_unlock&mimosa_ajax=1")
    Call<ResponseBody> setAutoUnlockParamsEnterprise(@Field("SecurityType") String securityType,
                                                     @Field("Username") String ssidUsername,
                                                     @Field("Password") String password,
                                                     @Field("PassPhrase") String passPhrase,
                                                     @Field("LinkName") String ssid);

    @Multipart
    @POST("/?q=index.restore&mimosa_ajax=1")
    Call<ResponseBody> restoreFromBackup(@Part MultipartBody.Part configFile);

    /**
     * Both action and reason are sent as given; this reboot needs the web session, unlike
     * rebootDeviceViaRest, which sends credentials.
     */
    @FormUrlEncoded
    @POST("/?q=index.reboot&mimosa_ajax=1")
    Call<ResponseBody> rebootDeviceWeb(@Field("action") String action, @Field("reason") String reason);

    /**
     * Uses the same action field as the web reboot, on the reset path.
     */
    @FormUrlEncoded
    @POST("/?q=index.reset&mimosa_ajax=1")
    Call<ResponseBody> factoryResetViaWeb(@Field("action") String action);

    @FormUrlEncoded
    @POST("/?q=index.aiming_done&mimosa_ajax=1")
    Call<ResponseBody> sendAimingDone(@Field("aiming_done") String flag);

    /**
     * With no body parameter, Retrofit sends this POST with an empty body.
     */
    @POST("/?q=index.prepare_update&mimosa_ajax=1")
    Call<ResponseBody> prepareWebUpdate();

    @GET("/?q=index.prepare_update_status&mimosa_ajax=1")
    Call<ResponseBody> getPrepareWebUpdateStatus();

    /**
     * Takes a ready MultipartBody.Part like restoreFromBackup; uploadWebFirmware25x below is a
     * separate path, so the caller picks between them.
     */
    @Multipart
    @POST("/?q=index.upload_firmware&mimosa_ajax=1")
    Call<ResponseBody> uploadWebFirmware(@Part MultipartBody.Part imageFile);

    /**
     * The upload of firmware 2.5.x and later.
     */
    @Multipart
    @POST("/?q=index.upload_firmware_25x&mimosa_ajax=1")
    Call<ResponseBody> uploadWebFirmware25x(@Part MultipartBody.Part imageFile);

    /**
     * Takes the same "_" timestamp as getDashboardInfo, so each request gets past caches.
     */
    @GET("/?q=index.update_status&mimosa_ajax=1")
    Call<ResponseBody> getUpgradeStatus(@Query("_") long timestamp);

    @GET("/?q=index.auto_provision_status&mimosa_ajax=1")
    Call<ResponseBody> getAutoProvisionStatus();

    /**
     * The date is a plain string field, so the caller is responsible for its format.
     */
    @FormUrlEncoded
    @POST("/?q=index.install_date&mimosa_ajax=1")
    Call<ResponseBody> setInstallDate(@Field("InstallDate") String installDate);

    /**
     * The flag is an int, not a boolean, so it is sent as its decimal digits; setLockMode below
     * sends a boolean instead, which Retrofit writes as true or false.
     */
    @FormUrlEncoded
    @POST("/?q=index.services&mimosa_ajax=1")
    Call<ResponseBody> setHttpsEnabled(@Field("EnableHTTPS") int enabled);

    /**
     * All five SNMP settings go in one request, so each call sets them together; a null string is
     * left out of the form.
     */
    @FormUrlEncoded
    @POST("/?q=index.snmp&mimosa_ajax=1")
    Call<ResponseBody> setSNMP(@Field("UseSNMP") int enabled,
                               @Field("CommunityString") String communityString,
                               @Field("Contact") String contact,
                               @Field("SNMPLocation") String location,
                               @Field("TrapServer") String trapServer);

    /**
     * Seven traps are sent, each as a pair: the snmp__ field and the plain field of the same name.
     * All fourteen are strings, so the argument order must follow the pairs exactly.
     */
    @FormUrlEncoded
    @POST("/?q=index.traps&mimosa_ajax=1")
    Call<ResponseBody> enableTrapServer(@Field("snmp__CriticalFault") String snmpCriticalFault,
                                        @Field("CriticalFault") String criticalFault,
                                        @Field("snmp__Boot_Reboot") String snmpBootReboot,
                                        @Field("Boot_Reboot") String bootReboot,
                                        @Field("snmp__WirelessUpDown") String snmpWirelessUpDown,
                                        @Field("WirelessUpDown") String wirelessUpDown,
                                        @Field("snmp__EthernetUpDown") String snmpEthernetUpDown,
                                        @Field("EthernetUpDown") String ethernetUpDown,
                                        @Field("snmp__EthernetSpeedChange") String snmpEthernetSpeedChange,
                                        @Field("EthernetSpeedChange") String ethernetSpeedChange,
                                        @Field("snmp__LowHighTemp") String snmpLowHighTemp,
                                        @Field("LowHighTemp") String lowHighTemp,
                                        @Field("snmp__MultipleAttempts") String snmpMultipleAttempts,
                                        @Field("MultipleAttempts") String multipleAttempts);

    // REST

    @FormUrlEncoded
    @POST("/core/api/service/lock-reboot")
    Call<ResponseBody> setLockMode(@Field("username") String username, @Field("password") String password,
                                   @Field("Lock") boolean lock);

    /**
     * REST calls need no web session; the credentials travel in each request's form body.
     */
    @FormUrlEncoded
    @POST("/core/api/service/device-status")
    Call<ResponseBody> getDeviceStatus(@Field("username") String username, @Field("password") String password);

    /**
     * Sends the same credential pair as getDeviceStatus, on the signal-info path.
     */
    @FormUrlEncoded
    @POST("/core/api/service/signal-info")
    Call<ResponseBody> signalInfo(@Field("username") String username, @Field("password") String password);

    /**
     * Counterpart of the set-configuration path used by the two setConfiguration overloads below.
     */
    @FormUrlEncoded
    @POST("/core/api/service/get-configuration")
    Call<ResponseBody> getConfiguration(@Field("username") String username, @Field("password") String password);

    /**
     * The timeout goes to the device as a whole number of seconds in the "timeout" field.
     */
    @FormUrlEncoded
    @POST("/core/api/service/scan-ssid")
    Call<ResponseBody> scanSSIDs(@Field("username") String username, @Field("password") String password,
                                 @Field("timeout") int timeoutSeconds);

    /**
     * Absent (null) values leave the setting as it is.
     */
    @FormUrlEncoded
    @POST("/core/api/service/set-configuration")
    Call<ResponseBody> setConfiguration(@Field("username") String username,
                                        @Field("password") String password,
                                        @Field("DeviceName") String deviceName,
                                        @Field("LLatitude") String latitude,
                                        @Field("LLongitude") String longitude,
                                        @Field("IPAddressMode") String ipAddressMode,
                                        @Field("StaticIP") String staticIp,
                                        @Field("StaticGateway") String staticGateway,
                                        @Field("StaticNetmask") String staticNetmask,
                                        @Field("StaticDNS1") String staticDns1,
                                        @Field("StaticDNS2") String staticDns2,
                                        @Field("LinkDescription") String linkDescription,
                                        @Field("LinkName") String ssid,
                                        @Field("PassPhrase") String passPhrase,
                                        @Field("Username") String ssidUsername,
                                        @Field("Password") String ssidPassword,
                                        @Field("SecurityType") String securityType,
                                        @Field("EnableVLAN") String enableVlan,
                                        @Field("VLANId") String vlanId,
                                        @Field("SuperPassword") String superPasswordMd5,
                                        @Field("RESTPassword") String restPasswordMd5,
                                        @Field("MacProtocol") String macProtocol);

    /**
     * The C5c form, with the antenna gain.
     */
    @FormUrlEncoded
    @POST("/core/api/service/set-configuration")
    Call<ResponseBody> setConfiguration(@Field("username") String username,
                                        @Field("password") String password,
                                        @Field("DeviceName") String deviceName,
                                        @Field("LLatitude") String latitude,
                                        @Field("LLongitude") String longitude,
                                        @Field("IPAddressMode") String ipAddressMode,
                                        @Field("StaticIP") String staticIp,
                                        @Field("StaticGateway") String staticGateway,
                                        @Field("StaticNetmask") String staticNetmask,
                                        @Field("StaticDNS1") String staticDns1,
                                        @Field("StaticDNS2") String staticDns2,
                                        @Field("LinkDescription") String linkDescription,
                                        @Field("LinkName") String ssid,
                                        @Field("PassPhrase") String passPhrase,
                                        @Field("Username") String ssidUsername,
                                        @Field("Password") String ssidPassword,
                                        @Field("SecurityType") String securityType,
                                        @Field("EnableVLAN") String enableVlan,
                                        @Field("VLANId") String vlanId,
                                        @Field("SuperPassword") String superPasswordMd5,
                                        @Field("RESTPassword") String restPasswordMd5,
                                        @Field("MacProtocol") String macProtocol,
                                        @Field("Gain") String gain);

    /**
     * Unlike rebootDeviceWeb, which sends action and reason within the web session, this reboot
     * sends only the credentials.
     */
    @FormUrlEncoded
    @POST("/core/api/service/reboot")
    Call<ResponseBody> rebootDeviceViaRest(@Field("username") String username, @Field("password") String password);
}
