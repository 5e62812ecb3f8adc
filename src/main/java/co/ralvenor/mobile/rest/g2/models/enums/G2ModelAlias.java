/*
 * Collects the string values the device settings use for each mode and option as compile-time
 * constants, and declares getAlias, which every enum in this package implements to return its own
 * string. Because these are constant expressions, they can serve as switch case labels, as in
 * SwitchState.fromAlias and WanIpMode.fromAlias, and as enum constructor arguments. The same text
 * appears under several names, such as DHCP, ISP or Auto, so one string can map to different enums
 * depending on which field it came from.
 */
package co.ralvenor.mobile.rest.g2.models.enums;

public interface G2ModelAlias{
    /**
     * Shared by SwitchState's constants and its fromAlias switch, and reused for the disabled
     * security mode, so changing it changes all of them together.
     */
    String ENABLE_ALIAS = "Enable";
    String DISABLE_ALIAS = "Disable";

    // Wan Models
    String WAN_IP_MODE_DHCP = "DHCP";
    String WAN_IP_MODE_STATIC_IP = "Static IP";

    String OUTPUT_POWER_MODE_FULL = "Full";
    String OUTPUT_POWER_MODE_HALF = "1/2";
    String OUTPUT_POWER_MODE_QUARTER = "1/4";
    String OUTPUT_POWER_MODE_OCTET = "1/8";

    String PPTP_MODE_DHCP = "DHCP";
    String PPTP_MODE_STATIC_IP = "Static IP";

    String PPTP_WAN_IP_MODE_ISP = "ISP";
    String PPTP_WAN_IP_MODE_USER = "User";

    String PPTP_MPPE_MODE_DISABLE = "Static IP";
    String PPTP_MPPE_MODE_MPPE_40_BIT = "MPPE 40bit";
    String PPTP_MPPE_MODE_MPPE_128_BIT = "MPPE 128bit";

    String PPOE_AUTH_TYPE_AUTO = "Auto";
    String PPOE_AUTH_TYPE_PAP = "PAP";
    String PPOE_AUTH_TYPE_CHAP = "CHAP";
    String PPOE_AUTH_TYPE_MS_CHAP = "MS-CHAP";
    String PPOE_AUTH_TYPE_MS_CHAP2 = "MS-CHAPv2";

    String PPOE_WAN_IP_MODE_ISP = "ISP";
    String PPOE_WAN_IP_MODE_USER = "User";

    String WAN_CONNECTION_TYPE_ETHERNET = "Ethernet";
    String WAN_CONNECTION_TYPE_PPOE = "PPoE";
    String WAN_CONNECTION_TYPE_PPTP = "PPTP";

    String TIME_SERVER_TYPE_DEFAULT = "Default";
    String TIME_SERVER_TYPE_MANUAL = "User";

    String TIME_ZONE_MODE_NTP_SERVER = "NTP Server";
    String TIME_ZONE_MODE_MANUAL = "MANUAL";

    String NAIL_UP_CONNECTION_MODE_NAILED = "Nailed";
    String NAIL_UP_CONNECTION_MODE_DEMAND = "Demand";

    /**
     * Refers to DISABLE_ALIAS rather than repeating the text, so it stays equal to
     * SecurityMode.DISABLED's alias.
     */
    String SECURITY_MODE_DISABLED = DISABLE_ALIAS;
    String SECURITY_MODE_WEP= "WEP";
    String SECURITY_MODE_WPA1_WPA2_MIXED = "WPA/WPA2 Mixed";
    String SECURITY_MODE_WPA1_WPA2_MIXED_PRE_SHARED_KEY = "WPAPSK/WPA2PSK Mixed";
    String SECURITY_MODE_WPA2 = "WPA2";
    String SECURITY_MODE_WPA2_PRE_SHARED_KEY = "WPA2PSK";

    String WEP_KEY_TYPE_HEX = "Hex";
    String WEP_KEY_TYPE_ASCII = "ACSII";

    String WEP_AUTH_TYPE_OPEN = "Open";
    String WEP_AUTH_TYPE_AUTO = "Auto";
    String WEP_AUTH_TYPE_SHARED_KEY = "Shared Key";

    String WEP_KEY_INDEX_1 = "1";
    String WEP_KEY_INDEX_2 = "2";
    String WEP_KEY_INDEX_3 = "3";
    String WEP_KEY_INDEX_4 = "4";

    String WPA_ENCRYPTION_AES = "AES";
    String WPA_ENCRYPTION_TKIP = "TKIP";
    String WPA_ENCRYPTION_AUTO = "Auto";

    String CHANNEL_SELECTION_AUTO = "Auto";
    String CHANNEL_SELECTION_CHANNEL_1 = "1";
    String CHANNEL_SELECTION_CHANNEL_2 = "2";
    String CHANNEL_SELECTION_CHANNEL_3 = "3";
    String CHANNEL_SELECTION_CHANNEL_4 = "4";
    String CHANNEL_SELECTION_CHANNEL_5 = "5";
    String CHANNEL_SELECTION_CHANNEL_6 = "6";
    String CHANNEL_SELECTION_CHANNEL_7 = "7";
    String CHANNEL_SELECTION_CHANNEL_8 = "8";
    String CHANNEL_SELECTION_CHANNEL_9 = "9";
    String CHANNEL_SELECTION_CHANNEL_10 = "10";
    String CHANNEL_SELECTION_CHANNEL_11 = "11";

    /**
     * Returns the exact wire text of the implementing constant, the same string as its
     * SerializedName value.
     */
    String getAlias();
}
