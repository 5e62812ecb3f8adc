/*
 * Turns an SSIDConfig into a flat String map, copying only the fields that are not null. Fields
 * with getAlias are written as their alias, the port as its toString text, and the remaining text
 * fields as they are. One method covers the guest SSID subset and the other the full wireless and
 * security settings.
 */
package co.ralvenor.mobile.utils;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.rest.g2.models.SSIDConfig;

import java.util.HashMap;
import java.util.Map;

public class G2ParseHelper {

    /**
     * An empty config yields an empty map, never null, and a null config throws
     * NullPointerException on the first getter.
     */
    @NonNull
    public static Map<String, String> parseGuestSsidConfigToMap(SSIDConfig config) {
        // Because this is a HashMap, iteration order does not follow the put order.
        Map<String, String> bodyMap = new HashMap<>();

        if (config.getSsidName() != null) {
            bodyMap.put("ssidName", config.getSsidName());
        }
        if (config.getGuestSsidPassword() != null) {
            bodyMap.put("guestSsidPassword", config.getGuestSsidPassword());
        }
        if (config.getGuestSsid() != null) {
            bodyMap.put("guestSsid", config.getGuestSsid().getAlias());
        }
        if (config.getEnableSsid() != null) {
            bodyMap.put("enableSsid", config.getEnableSsid().getAlias());
        }
        if (config.getClientIsolation() != null) {
            bodyMap.put("clientIsolation", config.getClientIsolation().getAlias());
        }

        return bodyMap;
    }

    /**
     * Uses the same null-skipping rule over the wider field set, so an unset field leaves no key
     * at all rather than an empty value.
     */
    @NonNull
    public static Map<String, String> parseWirelessConfigToMap(SSIDConfig config) {
        Map<String, String> bodyMap = new HashMap<>();

        if (config.getEnableSsid() != null) {
            bodyMap.put("enableSsid", config.getEnableSsid().getAlias());
        }
        if (config.getClientIsolation() != null) {
            bodyMap.put("clientIsolation", config.getClientIsolation().getAlias());
        }
        if (config.getSsidName() != null) {
            bodyMap.put("ssidName", config.getSsidName());
        }
        if (config.getSecurityMode() != null) {
            bodyMap.put("securityMode", config.getSecurityMode().getAlias());
        }
        // The WEP authentication type, default key index and key type are sent by alias, and the
        // four keys as raw text.
        if (config.getWepAuthenticationType() != null) {
            bodyMap.put("wepAuthenticationType", config.getWepAuthenticationType().getAlias());
        }
        if (config.getWepDefaultKeyIndex() != null) {
            bodyMap.put("wepDefaultKeyIndex", config.getWepDefaultKeyIndex().getAlias());
        }
        if (config.getWepKeyType() != null) {
            bodyMap.put("wepKeyType", config.getWepKeyType().getAlias());
        }
        if (config.getWepKeyOne() != null) {
            bodyMap.put("wepKeyOne", config.getWepKeyOne());
        }
        if (config.getWepKeyTwo() != null) {
            bodyMap.put("wepKeyTwo", config.getWepKeyTwo());
        }
        if (config.getWepKeyThree() != null) {
            bodyMap.put("wepKeyThree", config.getWepKeyThree());
        }
        if (config.getWepKeyFour() != null) {
            bodyMap.put("wepKeyFour", config.getWepKeyFour());
        }
        // The WPA encryption type is sent by alias; the key and the RADIUS server address and
        // secret are sent as raw text.
        if (config.getWpaEncryptionType() != null) {
            bodyMap.put("wpaEncryptionType", config.getWpaEncryptionType().getAlias());
        }
        if (config.getWpaKey() != null) {
            bodyMap.put("wpaKey", config.getWpaKey());
        }
        if (config.getWpaRadiusServerIpAddress() != null) {
            bodyMap.put("wpaRadiusServerIpAddress", config.getWpaRadiusServerIpAddress());
        }
        if (config.getWpaRadiusServerKey() != null) {
            bodyMap.put("wpaRadiusServerKey", config.getWpaRadiusServerKey());
        }
        if (config.getWpaRadiusServerPort() != null) {
            // The port is converted with toString because every map value is a String.
            bodyMap.put("wpaRadiusServerPort", config.getWpaRadiusServerPort().toString());
        }

        return bodyMap;
    }
}
