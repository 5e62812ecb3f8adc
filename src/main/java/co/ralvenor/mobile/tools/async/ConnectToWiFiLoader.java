/*
 * Joins a Wi-Fi network in the background and reports success as a Boolean to a loading callback.
 * connect packs the scan result and password into a Bundle under private keys and hands it to
 * executeLoad. doLoad later reads the same keys back, gets the WifiManager and delegates to
 * WifiUtils.connectWiFi, whose return value becomes the result.
 */
package co.ralvenor.mobile.tools.async;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.utils.WifiUtils;

public class ConnectToWiFiLoader extends UniversalLoader<Boolean>{
    private static final String ARG_NETWORK = "arg_network";
    private static final String ARG_NETWORK_PASS = "arg_network_pass";

    /**
     * Computed once when the class loads, so every instance shares the same loader ID.
     */
    public static final int ID = generateId() + 10000;

    /**
     * The intersection bound makes the caller pass an activity that is also a LoadingCallback, so
     * the cast in the delegating call cannot fail.
     */
    public <R extends AppCompatActivity & LoadingCallback<Boolean>> ConnectToWiFiLoader(R activity) {
        this(activity, (LoadingCallback<Boolean>) activity);
    }

    public ConnectToWiFiLoader(AppCompatActivity activity, LoadingCallback<Boolean> callback) {
        super(activity, ID, callback);
    }

    @Override
    protected Boolean doLoad(Bundle args) {
        // The WifiManager is looked up through the application context rather than the loader's
        // own context.
        final WifiManager wifiManager =
                (WifiManager) getContext()
                        .getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
        String pass = args.getString(ARG_NETWORK_PASS);
        ScanResult scanResult = args.getParcelable(ARG_NETWORK);
        return WifiUtils.connectWiFi(wifiManager, scanResult, pass);
    }

    public void connect(ScanResult result, String pass) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_NETWORK, result);
        args.putString(ARG_NETWORK_PASS, pass);
        // The argument keys must match the ones doLoad reads, or doLoad gets null values.
        executeLoad(args);
    }
}
