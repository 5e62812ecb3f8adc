/*
 * Reacts to a Wi-Fi network state broadcast by recording the current SSID, or null when not
 * connected, together with the connected flag. It then asks for an immediate internet check and
 * saves the current time as the IP detection timestamp.
 */
package co.ralvenor.mobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import co.ralvenor.mobile.services.InternetConnectionCheckingService;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.WiFiNetworkStateStorage;

public class WiFiStateReceiver extends BroadcastReceiver {
    private static final Log log = LogFactory.create(WiFiStateReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

        String ssid = networkInfo.getExtraInfo();
        boolean connected = networkInfo.isConnected();
        // Any state other than CONNECTED, such as connecting, clears the SSID, so only a fully
        // connected network passes a name on to storage.
        if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            ssid = null;
        }

        // Strips surrounding quotes, so "\"Home\"" becomes Home; the length check keeps a lone
        // quote character from reaching substring(1, 0).
        if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        log.i("State = %s, connected = %s, SSID = %s, real SSID = %s", networkInfo.getState(), networkInfo.isConnected(), ssid, networkInfo.getExtraInfo());

        WiFiNetworkStateStorage.getInstance()
                .setSsid(ssid, connected);

        InternetConnectionCheckingService.checkNow(context);

        SPUtils.getInstance()
                .putLong("c5_ip_detection_time", System.currentTimeMillis());
    }
}
