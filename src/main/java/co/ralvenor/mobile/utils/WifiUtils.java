/*
 * Wraps WifiManager to join, look up and remove saved Wi-Fi networks and to toggle Wi-Fi.
 * connectWiFi reuses a saved configuration when isConfiguredNetwork accepts it. Otherwise
 * getWifiConfiguration builds a new one, choosing WEP, WPA or open settings from the scan result's
 * capability string. SSID lookups go through equals, which treats a name and its double-quoted
 * form as the same, because saved configurations hold quoted SSIDs. A network id of -1 means
 * "none", both as input and as a failure result.
 */
package co.ralvenor.mobile.utils;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;

import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;

import java.util.List;

public class WifiUtils {
    private static final Log log = LogFactory.create(WifiUtils.class);

    /**
     * If isConfiguredNetwork accepts the saved entry, its id is reused; otherwise the new entry is
     * added, and -1 from addNetwork means failure. enableNetwork with true disables other networks
     * so the device attaches to this one. Any exception is logged and reported as false.
     */
    public static boolean connectWiFi(WifiManager wifiManager, ScanResult network, String wifiPassword) {
        try {
            int netId;
            // getWifiConfiguration makes the same isConfiguredNetwork check, so conf is the saved
            // entry whenever the first branch below is taken.
            WifiConfiguration conf = getWifiConfiguration(wifiManager, network, wifiPassword, network.SSID);
            if (isConfiguredNetwork(wifiManager, network)) {
                netId = conf.networkId;
            } else {
                netId = wifiManager.addNetwork(conf);
                if (netId == -1) {
                    return false;
                }
            }
            return wifiManager.enableNetwork(netId, true);
        } catch (Exception e) {
            log.w(e, "Could not connect to network %s", network.SSID);
        }
        return false;
    }

    /**
     * Enables an id only if it is in the saved list. Returns false for -1, a null list or an
     * unknown id.
     */
    public static boolean connectKnownWiFi(WifiManager wifiManager, int netId) {
        try {
            log.d("Reconnecting to network ID: %d", netId);
            if (netId == -1) {
                return false;
            }
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) {
                return false;
            }
            for(WifiConfiguration conf : configuredNetworks) {
                if(conf.networkId == netId) {
                    log.d("Found configured network: %d", netId);
                    return wifiManager.enableNetwork(netId, true);
                }
            }
        } catch (Exception e) {
            log.w(e, "Could not connect to network %d", netId);
        }
        return false;
    }

    /**
     * Returns the saved SSID exactly as stored, without stripping quotes. Returns null for -1, a
     * null list, no match or an exception.
     */
    public static String getKnownWiFiSSID(WifiManager wifiManager, int netId) {
        if (netId == -1) {
            return null;
        }
        try {
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) {
                return null;
            }
            for(WifiConfiguration conf : configuredNetworks) {
                if(conf != null && conf.networkId == netId) {
                    return conf.SSID;
                }
            }
        } catch (Exception e) {
            log.w(e, "Could not connect to network %d", netId);
        }
        return null;
    }

    /**
     * Reverse lookup that returns the id of the first saved entry whose SSID matches with or
     * without quotes, so "Home" finds a stored "\"Home\"". Returns -1 for a null ssid or no match.
     */
    public static int getKnownWiFiSSID(WifiManager wifiManager, String ssid) {
        if (ssid == null) {
            return -1;
        }
        try {
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) {
                return -1;
            }
            for(WifiConfiguration conf : configuredNetworks) {
                if(conf != null &&
                        conf.SSID != null &&
                        equals(conf.SSID, ssid)) {
                    return conf.networkId;
                }
            }
        } catch (Exception e) {
            log.w(e, "Could not connect to network %s", ssid);
        }
        return -1;
    }

    /**
     * Returns the saved configuration unchanged when it is usable. Otherwise it builds a new
     * enabled entry with a quoted SSID and priority 40. WEP is tested before WPA, so a capability
     * string that names both is set up as WEP.
     */
    @NonNull
    private static WifiConfiguration getWifiConfiguration(WifiManager wifiManager, ScanResult network, String wifiPassword, String ssid) {
        if (isConfiguredNetwork(wifiManager, network)) {
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            return getWifiConfiguration(network, list);
        }
        WifiConfiguration conf = new WifiConfiguration();
        // Quotes mark the SSID as text rather than hex.
        conf.SSID = String.format("\"%s\"", ssid);
        conf.status = WifiConfiguration.Status.ENABLED;
        conf.priority = 40;

        if(isWepSecureNetwork(network)) {
            configureWepNetwork(wifiPassword, conf);
        } else if (isWpaSecureNetwork(network)) {
            configureWpaNetwork(wifiPassword, conf);
        } else {
            configureOpenNetwork(conf);
        }
        return conf;
    }

    /**
     * Allows RSN and WPA with PSK key management and CCMP/TKIP pairwise ciphers; the group ciphers
     * also admit WEP40 and WEP104. The quoted password is read as an ASCII passphrase. A null
     * password formats as the text null.
     */
    private static void configureWpaNetwork(String wifiPassword, WifiConfiguration conf) {
        // WPA Network
        log.i("Configuring WPA");
        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

        // Password
        conf.preSharedKey = String.format("\"%s\"", wifiPassword);
    }

    /**
     * Uses no key management with both open and shared authentication, and stores the key in slot
     * 0.
     */
    private static void configureWepNetwork(String wifiPassword, WifiConfiguration conf) {
        // WEP Network
        log.i("Configuring WEP");
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

        // Password
        if (wifiPassword
                .matches("^([0-9a-fA-F]{10}|[0-9a-fA-F]{26}|[0-9a-fA-F]{58})$")) {
            // A password of 10, 26 or 58 hex digits, including all-digit ones like "1234567890",
            // is used raw as a hex key. Anything else is quoted as ASCII. A null password throws
            // here.
            conf.wepKeys[0] = wifiPassword;
        } else {
            conf.wepKeys[0] = String.format("\"%s\"", wifiPassword);
        }
        // Transmits with the key just stored in slot 0.
        conf.wepTxKeyIndex = 0;
    }

    /**
     * No key management and an empty authentication set. The protocol and cipher bits match the
     * WPA setup.
     */
    private static void configureOpenNetwork(WifiConfiguration conf) {
        // Open network
        log.i("Configuring OPEN network");
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        conf.allowedAuthAlgorithms.clear();
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
    }

    /**
     * A case-insensitive substring test, so "[WPA2-PSK-CCMP]" and "[RSN-wpa]" both count. Null
     * capabilities throws.
     */
    public static boolean isWpaSecureNetwork(ScanResult network) {
        return network.capabilities.toUpperCase().contains("WPA");
    }

    public static boolean isWepSecureNetwork(ScanResult network) {
        return network.capabilities.toUpperCase().contains("WEP");
    }

    /**
     * Open means neither WEP nor WPA appears, for example "[ESS]".
     */
    public static boolean isOpenNetwork(ScanResult network) {
        return !(isWepSecureNetwork(network) || isWpaSecureNetwork(network));
    }

    /**
     * Uses the first saved entry matched by SSID. It is reusable only if it holds credentials for
     * the scan result's security type: a WEP key in slot 0, a pre-shared key, or nothing for an
     * open network. A null list or no match gives false.
     */
    public static boolean isConfiguredNetwork(WifiManager wifiManager, ScanResult network) {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        WifiConfiguration conf = getWifiConfiguration(network, list);
        if (conf == null) {
            return false;
        }
        if(isWepSecureNetwork(network)) {
            return conf.wepKeys != null &&
                    conf.wepKeys[0] != null;
        } else if (isWpaSecureNetwork(network)) {
            return conf.preSharedKey != null;
        } else {
            return true;
        }
    }

    /**
     * Any Throwable, such as a null WifiInfo, maps to -1, the same value getNetworkId reports when
     * no network is connected.
     */
    public static int getCurrentWiFiNetworkId(WifiManager wifiManager) {
        int currNetworkId;
        try {
            WifiInfo info = wifiManager.getConnectionInfo();
            currNetworkId = info.getNetworkId();
            log.d("Current network id is: %d", currNetworkId);
            return currNetworkId;
        }catch (Throwable e){
            log.e("Can not get currently connected Wi-Fi network ID");
            return -1;
        }
    }

    /**
     * Linear search returning the first entry whose SSID equals the scan SSID in plain or quoted
     * form. Returns null for a null list or no match.
     */
    private static WifiConfiguration getWifiConfiguration(ScanResult network, List<WifiConfiguration> list) {
        if (list == null) {
            return null;
        }
        for (WifiConfiguration wifiConfiguration : list) {
            if(equals(network.SSID, wifiConfiguration.SSID)) {
                return wifiConfiguration;
            }
        }
        return null;
    }

    private static String quote(String s) {
        return String.format("\"%s\"", s);
    }

    /**
     * Removes only the first saved entry matching the SSID and returns WifiManager's result.
     * Returns false for a null ssid, a null list or no match.
     */
    public static boolean removeNetwork(String ssid, WifiManager wifiManager) {
        if (ssid == null) {
            return false;
        }
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if(configuredNetworks == null){
            return false;
        }
        for (WifiConfiguration wifiConfiguration : configuredNetworks) {
            if(equals(ssid, wifiConfiguration.SSID)) {
                return wifiManager.removeNetwork(wifiConfiguration.networkId);
            }
        }
        return false;
    }

    /**
     * A SecurityException shows a toast and returns false, so a missing permission reads the same
     * as Wi-Fi being off.
     */
    public static boolean isWiFiEnabled(WifiManager wifiManager) {
        try {
            return wifiManager.isWifiEnabled();
        }catch (SecurityException e) {
            ToastUtils.show("Please enable Wi-Fi permission in system settings");
            return false;
        }
    }

    /**
     * Same handling as isWiFiEnabled, so false can mean either refused or not permitted.
     */
    public static boolean setWiFiEnabled(WifiManager wifiManager, boolean enable) {
        try {
            return wifiManager.setWifiEnabled(enable);
        }catch (SecurityException e) {
            ToastUtils.show("Please enable Wi-Fi permission in system settings");
            return false;
        }
    }

    /**
     * Tries four pairings: plain with plain, both quoted, and either side quoted. So "Home" equals
     * "\"Home\"" in either order, and two plain or two quoted names compare directly.
     */
    public static boolean equals(String one, String another) {
        return Objects.equalsNullAsEmpty(one, another) ||
                Objects.equalsNullAsEmpty(quote(one), quote(another)) ||
                Objects.equalsNullAsEmpty(quote(one), another) ||
                Objects.equalsNullAsEmpty(one, quote(another));
    }
}
