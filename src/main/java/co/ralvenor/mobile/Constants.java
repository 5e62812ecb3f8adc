/*
 * Collects the app's fixed strings and numbers: regular expressions for validating user input,
 * server and device endpoints, wait and timeout durations in milliseconds, and key names. The top
 * level holds shared values, C5 and G2 group per-device defaults, and SPKey gathers key strings.
 * All members are implicitly public static final, so their values are inlined wherever they are
 * used.
 */
package co.ralvenor.mobile;

import java.util.concurrent.TimeUnit;

public interface Constants {
    String WEATHER_ENDPOINT = "https://www.metaweather.com";

    String VALID_G2_DEVICE_NAME_PATTERN = "[\\w ]+";
    /**
     * Unlike the G2 pattern, this one allows an empty name because the count starts at 0, and it
     * caps the length at 64 characters.
     */
    String VALID_C5_DEVICE_NAME_PATTERN = "[A-Za-z0-9 /|\\-_\\.:]{0,64}";

    /**
     * Matches a colon-separated MAC with a fixed first three octets; letters match in either case,
     * so "20:B5:C6:0a:1B:ff" passes.
     */
    String MIMOSA_MAC_PATTERN = "20:[bB]5:[cC]6(:[0-9A-Fa-f]{2}){3}";

    String PATTERN_PORT = "\\d{1,5}";
    String PATTERN_IP_ADDRESS = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
    /**
     * The lookahead needs at least one non-whitespace character, so "   " fails and " a" passes.
     */
    String PATTERN_NON_NULL = "^(?=\\s*\\S).*$";
    String PASSWORD_PATTERN = ".{6,64}";

    String PATTERN_8_to_63 = "\\w{8,63}";
    /**
     * Accepts exactly 5 or exactly 13 characters of any kind; a 6-character input fails both
     * alternatives.
     */
    String PATTERN_5_or_13 = ".{5}|.{13}";

    String VALID_DEVICE_NAME_PATTERN = "[\\w _-]+";

    String DEFAULT_WEB_SERVER_ENDPOINT = "https://cloud.vendor.example";

    String CLOUD_WEB_SERVER_ENDPOINT = "https://cloud.vendor.example";
    String DEFAULT_WEB_SERVER_HOST = "cloud.vendor.example";
    String ALPHA_WEB_SERVER_ENDPOINT = "https://nms-alpha.vendor.example";

    String DEVICE_UNLOCK_STARTED_FLAG = "co.ralvenor.mobile.unlock.started";
    String DEVICE_UNLOCK_FINISHED_FLAG = "co.ralvenor.mobile.unlock.finished";

    String PROTOCOL_HTTP = "http://";
    String PROTOCOL_HTTPS = "https://";


    interface C5 {
        String DEFAULT_IP = "192.168.1.20";
        /**
         * These endpoints repeat the IP literals, so changing DEFAULT_IP or FALLBACK_IP here means
         * editing the matching endpoint by hand too.
         */
        String DEFAULT_ENDPOINT = "http://192.168.1.20";
        String FALLBACK_IP = "203.0.113.237";
        String FALLBACK_ENDPOINT = "http://203.0.113.237";

        /**
         * 45 + 105 seconds gives 150000 ms; the ready wait below is 240 seconds, or 240000 ms.
         */
        long WAIT_C5_REBOOT_MILLIS = TimeUnit.SECONDS.toMillis(45 + 105);
        long WAIT_C5_READY_MILLIS = TimeUnit.SECONDS.toMillis(60 + 180);

        String DEFAULT_USERNAME = "mimosa";
        String DEFAULT_PASSWORD = "mimosa";

        /**
         * 15 minutes converted to milliseconds gives 900000.
         */
        long TIMEOUT_AUTO_REBOOT = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES);
        long TIMEOUT_UPTIME_MILLIS = TimeUnit.SECONDS.toMillis(240);

        String DEFAULT_DNS = "8.8.8.8";
        String DEFAULT_SECONDARY_DNS = "8.8.4.4";

        String DEFAULT_GATEWAY = "192.168.1.1";
        String DEFAULT_SUBNET = "255.255.255.0";

        String WEB_USERNAME = "configure";
    }

    interface G2 {
        long WAIT_G2_REBOOT_MILLIS = TimeUnit.SECONDS.toMillis(10 + 150);
        long WAIT_G2_RESET_MILLIS = TimeUnit.SECONDS.toMillis(180);
        long G2_FIRMWARE_REBOOT_MILLIS = TimeUnit.SECONDS.toMillis(190);

        String DEFAULT_IP = "192.168.1.1";
        /**
         * Endpoints in this group are built from the IP constants, so they follow any change to
         * those addresses automatically.
         */
        String DEFAULT_ENDPOINT = "http://"+ DEFAULT_IP;
        String HTTPS_DEFAULT_ENDPOINT = "https://"+ DEFAULT_IP;
        String DEFAULT_WAN_IP = "172.16.1.1";
        String DEFAULT_WAN_ENDPOINT = "http://"+ DEFAULT_WAN_IP;

        String FALLBACK_IP = "203.0.113.238";
        String FALLBACK_ENDPOINT = "http://"+ FALLBACK_IP;
        String HTTPS_FALLBACK_ENDPOINT = "https://"+ FALLBACK_IP;

        String DEFAULT_PASSWORD = "mimosa";
    }


    /**
     * Renaming a value here changes the key that every user of the constant reads or writes, so
     * existing entries under the old name are no longer found.
     */
    interface SPKey {
        String WEB_SERVER_ENDPOINT = "web_server_endpoint";
        String CLOUD_USER_TOKEN = "cloud_token";
        String CLOUD_USER_NAME = "cloud_username";
        String CLOUD_USER_PASSWORD = "cloud_password";

        String C5_PRESETS_TO_REMOVE = "c5_presets_to_remove";
        String LAST_UNSAVED_C5_PRESET = "last_unsaved_c5_preset";
        String LAST_UNSAVED_G2_PRESET = "last_unsaved_g2_preset";

        String CACHED_UNLOCK_KEYS_JSON = "cached_unlock_keys_json";

        String EXTRA_UNLOCK_CODE_MANUAL = "unlock_code_manual";
        String EXTRA_SERIAL_NUMBER = "serial_number";
        String EXTRA_USERS_DATA_SET = "extra_users_data_set";
        String EXTRA_UNLOCK_CODE_FROM_WEB = "unlock_code_from_web";
        String EXTRA_MAC_ADDRESS_FROM_WEB = "mac_address_from_web";
        String EXTRA_C5X_MODE  = "c5_ex_mode_unlock";
        String EXTRA_UNLOCK_NETWORK_SSID = "extra_unlock_network_ssid";

        String C5_DETECTED_IP = "c5_detected_ip";
        String C5_IP_DETECTION_TIME = "c5_ip_detection_time";

        String C5_PASSWORD = "c5_password";
        String C5_USERNAME = "c5_username";

        String G2_PASSWORD = "g2_password";
        String G2_DETECTED_IP = "g2_detected_ip";

        String FIRMWARE_META_JSON = "firmware_meta_json";

        String OFFLINE_MODE_FLAG = "offline_mode_flag";
        String AUTO_DOWNLOAD_ENABLED_FLAG = "auto_download_enabled_flag";
        String SUGGEST_DOWNLOAD_DISABLED_FLAG = "suggest_download_disabled_flag";

        String INITIAL_WIFI_ENABLED_FLAG = "initial_wifi_enabled_flag";
        String INITIAL_WIFI_NETWORK_ID = "initial_wifi_network_id";

        String SHOW_INSTRUCTIONS_FLAG = "show_instruction_flag";

        @Deprecated
        String CURRENT_SESSION_NETWORK_ID = "session_network_id_long";
    }
}
