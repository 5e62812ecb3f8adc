/*
 * Process-wide singleton that holds the last known Wi-Fi SSID and connected flag and passes each
 * change to registered listeners. Each setter stores its value or values and then notifies every
 * listener with the current pair, even if nothing changed. getRealtimeSSID instead asks
 * SessionHelper directly and leaves the stored state untouched.
 */
package co.ralvenor.mobile.utils;

import co.ralvenor.mobile.tools.cache.SessionHelper;

import java.util.HashSet;
import java.util.Set;

public class WiFiNetworkStateStorage {

    public interface WifiStateListener {
        void onWiFiChanged(String ssid, boolean isConnected);
    }
    private String ssid;
    private boolean connected;
    /**
     * A HashSet, so a listener registered twice is notified once, and notification order is
     * unspecified.
     */
    private Set<WifiStateListener> listeners = new HashSet<>();
    private final static WiFiNetworkStateStorage instance = new WiFiNetworkStateStorage();

    private WiFiNetworkStateStorage() {
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * Strips one pair of surrounding double quotes: "\"Home\"" becomes "Home" and "\"\"" becomes
     * "". A lone quote character both starts and ends with a quote, so the length check keeps it
     * unchanged. Null is returned as null.
     */
    public String getRealtimeSSID() {
        String curSsid;
        curSsid = SessionHelper.getInstance().getCurrentWiFiNetworkSSID();
        if(curSsid != null &&
           curSsid.startsWith("\"") &&
           curSsid.endsWith("\"") &&
           curSsid.length() > 1) {
            curSsid = curSsid.substring(1, curSsid.length() -1);
        }
        return curSsid;
    }

    /**
     * Keeps the stored connected flag and passes it along with the new SSID.
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
        notifyListeners(ssid, connected);
    }

    public void setSsid(String ssid, boolean isConnected) {
        this.ssid = ssid;
        this.connected = isConnected;
        notifyListeners(ssid, isConnected);
    }

    /**
     * Listeners run synchronously, one after another. They must not register or unregister from
     * inside onWiFiChanged, since the set is being iterated.
     */
    private void notifyListeners(String ssid, boolean connected) {
        for(WifiStateListener listener : listeners) {
            listener.onWiFiChanged(ssid, connected);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        notifyListeners(ssid, connected);
    }

    public void registerListener(WifiStateListener listener) {
        if(listener != null) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(WifiStateListener listener) {
        if(listener != null) {
            listeners.remove(listener);
        }
    }

    public static WiFiNetworkStateStorage getInstance() {
        return instance;
    }
}
