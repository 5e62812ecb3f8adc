/*
 * Holds app-wide session state in one instance: the current Session, a Wi-Fi network id saved for
 * a later restore, an internet-reachability flag and an optional WLAN mode for the A5.
 * init(Context) must run before getInstance, which throws otherwise. init also supplies the
 * WifiManager that every Wi-Fi method uses. saveCurrentWiFi records the current Wi-Fi state, and
 * restoreWiFi later puts it back, using negative codes for disabled, no network and missing
 * permission.
 */
package co.ralvenor.mobile.tools.cache;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;

import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.models.enums.WifiMode;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.utils.WifiUtils;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class SessionHelper {

    // These negative codes stand in the same int slot as real network ids. restoreWiFi can return
    // any of the three in place of an id.
    private static final int WIFI_STATE_DISABLED = -2;
    private static final int WIFI_STATE_NO_NETWORK = -1;
    private static final int WIFI_STATE_NO_PERMISSION = -3;

    //
    //    VOLATILE FIELDS
    //

    private volatile Session session;
    private volatile WifiManager wifiManager;
    // Starts as WIFI_STATE_DISABLED, so calling restoreWiFi before any saveCurrentWiFi switches
    // Wi-Fi off.
    private volatile int wifiNetworkId;
    private volatile boolean internetReachable;

    // If set to NULL, this restores the default value of WLAN interface mode
    private volatile WifiMode a5WiFiMode;

    //
    //    CONSTRUCTORS
    //

    private SessionHelper() {
        wifiNetworkId = WIFI_STATE_DISABLED;
        internetReachable = false;
        this.a5WiFiMode = null;  // Value of WLAN interface mode is unknown for this session.
    }

    //
    //    INSTANCE METHODS
    //

    // Сессия
    public Session getSession() {
        return session;
    }

    public void updateSession(Session session) {
        log.d("Updating session: assert not null = %s", (session != null));
        this.session = session;
    }

    public void clearSession() {
        log.d("Clearing the session");
        this.session = null;
    }

    // Информация о Wi-Fi
    public void saveCurrentWiFi() {
        // Computes the same value getCurrentWiFiNetworkId returns, but stores it for restoreWiFi.
        // A disabled radio takes precedence over the connection info. An enabled radio with no
        // info or an invalid id records WIFI_STATE_NO_NETWORK.
        WifiInfo currentWiFiInfo = wifiManager.getConnectionInfo();

        if (!WifiUtils.isWiFiEnabled(wifiManager)) {
            wifiNetworkId = WIFI_STATE_DISABLED;
        } else {
            if ((currentWiFiInfo != null) && (currentWiFiInfo.getNetworkId() != WifiConfiguration.INVALID_NETWORK_ID)) {
                wifiNetworkId = currentWiFiInfo.getNetworkId();
            } else {
                wifiNetworkId = WIFI_STATE_NO_NETWORK;
            }
        }

        // getCurrentWiFiNetworkSSID queries the manager again, so the logged SSID comes from a
        // second read.
        log.d("Saving current Wi-Fi state: networkId = %s, SSID = %s",
                wifiNetworkId, getCurrentWiFiNetworkSSID());
    }

    public int getCurrentWiFiNetworkId() {
        WifiInfo currentWiFiInfo = wifiManager.getConnectionInfo();

        if (!WifiUtils.isWiFiEnabled(wifiManager)) {
            return WIFI_STATE_DISABLED;
        } else {
            if ((currentWiFiInfo != null) && (currentWiFiInfo.getNetworkId() != WifiConfiguration.INVALID_NETWORK_ID)) {
                return currentWiFiInfo.getNetworkId();
            } else {
                return WIFI_STATE_NO_NETWORK;
            }
        }
    }

    public String getCurrentWiFiNetworkSSID() {
        WifiInfo currentWiFiInfo = wifiManager.getConnectionInfo();

        // Null covers both Wi-Fi off and no current network, so the result cannot tell them apart;
        // getCurrentWiFiNetworkId can.
        if (!WifiUtils.isWiFiEnabled(wifiManager)) {
            return null;
        } else {
            if ((currentWiFiInfo != null) && (currentWiFiInfo.getNetworkId() != WifiConfiguration.INVALID_NETWORK_ID)) {
                return currentWiFiInfo.getSSID();
            } else {
                return null;
            }
        }
    }

    public SupplicantState getCurrentWiFiState() {
        return wifiManager.getConnectionInfo().getSupplicantState();
    }

    // Подключение / отключение Wi-Fi
    public int restoreWiFi() {
        try {
            // Example: a saved 7 enables Wi-Fi, connects to 7 and returns 7. A saved
            // WIFI_STATE_NO_NETWORK enables Wi-Fi without connecting and returns -1. A saved
            // WIFI_STATE_DISABLED turns Wi-Fi off and returns -2.
            if (wifiNetworkId == WIFI_STATE_DISABLED) {
                wifiManager.setWifiEnabled(false);
            } else {
                wifiManager.setWifiEnabled(true);
                if (wifiNetworkId != WIFI_STATE_NO_NETWORK) {
                    WifiUtils.connectKnownWiFi(wifiManager, wifiNetworkId);
                }
            }
            return wifiNetworkId;

        } catch (SecurityException e) {
            ToastUtils.show("Please enable Wi-Fi permission in app settings");
            return WIFI_STATE_NO_PERMISSION;
        }
    }

    public int connectToKnownNetwork(int networkId) {
        try {
            WifiUtils.connectKnownWiFi(wifiManager, networkId);
            return networkId;
        } catch (SecurityException e) {
            ToastUtils.show("Please enable Wi-Fi permission in app settings");
            return WIFI_STATE_NO_PERMISSION;
        }
    }

    // Вспомогательные методы
    public String getSSID(int networkId) {
        return WifiUtils.getKnownWiFiSSID(wifiManager, networkId);
    }

    public int getNetworkIdBySSID(String ssid) {
        // Delegates to the WifiUtils overload that takes an SSID and returns an int network id.
        return WifiUtils.getKnownWiFiSSID(wifiManager, ssid);
    }

    public long getNetworkId() {
        // Returns the network id stored in the session. It returns -1 when the session or its
        // network is missing or when that id is 0.
        if ((session != null) &&
              (session.getNetwork() != null) &&
              (session.getNetwork().getNetworkId() != 0)) {
            return session.getNetwork().getNetworkId();
        } else {
            return -1;
        }
    }

    // Доступ к Интернету
    public boolean isInternetReachable() {
        return internetReachable;
    }

    public void setInternetReachable(boolean internetReachable) {
        this.internetReachable = internetReachable;
    }

    // WLAN mode для А5
    public WifiMode getA5WiFiMode() {
        // An unset mode reads as WIFI_INTEROP, so callers never get null.
        return (a5WiFiMode == null) ? WifiMode.WIFI_INTEROP : a5WiFiMode;
    }

    public void setA5WiFiMode(WifiMode a5WiFiMode) {
        this.a5WiFiMode = a5WiFiMode;
    }

    public void resetA5WiFiMode() {
        this.a5WiFiMode = null;  // Value of WLAN interface mode is unknown for this session.
    }

    //
    //
    //    SINGLETON PATTERN
    //
    private static volatile SessionHelper instance;
    private static final Object lock = new Object();
    private static final Log log = LogFactory.create(SessionHelper.class);

    public static SessionHelper init(@NonNull Context context) {
        // The fast path returns the existing instance without locking. Any later call's Context is
        // ignored.
        if (instance != null) {
            return instance;
        }

        synchronized (lock) {
            if (instance == null) {
                // The instance is published only once wifiManager is set.
                SessionHelper created = new SessionHelper();
                // Takes the application context, so the singleton holds no reference to a
                // shorter-lived Context such as an Activity.
                created.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                instance = created;
            }
        }

        return instance;
    }

    public static SessionHelper getInstance() {
        // Unlike init, this never creates the instance, since it has no Context from which to get
        // the WifiManager.
        if (instance == null) {
            throw new IllegalStateException("SessionHelper should be initialized with SessionHelper#init(Context) before using it");
        }

        return instance;
    }
}
