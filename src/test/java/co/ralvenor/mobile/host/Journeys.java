package co.ralvenor.mobile.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.design.widget.NavigationView;
import android.widget.CheckBox;
import android.widget.Spinner;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.HomePageActivity;
import co.ralvenor.mobile.activities.LoginActivity;
import co.ralvenor.mobile.activities.NetworkSettingsActivity;
import co.ralvenor.mobile.activities.firmware.DownloadFirmwareSuggestingActivity;
import co.ralvenor.mobile.database.models.NetworkData;

import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import standin.cloud.CloudServer;

/**
 * What a user does to reach a screen, shared by the tests of the jobs that start there.
 */
public final class Journeys {

    public static final long WAIT = 30000;

    private Journeys() {
    }

    /** From the launcher: the login screen. */
    public static LoginActivity toLogin(AppHost host) {
        host.launchLauncher();
        return host.waitFor(LoginActivity.class, WAIT);
    }

    public static void signIn(AppHost host, String email, String password) {
        host.type(R.id.et_username, email);
        host.type(R.id.et_password, password);
        host.click(R.id.btn_sing_in);
    }

    /** toHome with the seeded account's network "North Field", which holds its inventory. */
    public static HomePageActivity toHome(AppHost host) {
        return toHome(host, "North Field");
    }

    /**
     * From the launcher (or the login screen): log in with the seeded account, choose this
     * network and the first country, decline the firmware download suggestion and reach home.
     */
    public static HomePageActivity toHome(AppHost host, String networkName) {
        if (!(host.top() instanceof LoginActivity)) {
            toLogin(host);
        }
        signIn(host, CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD);
        NetworkSettingsActivity settings = host.waitFor(NetworkSettingsActivity.class, WAIT);
        Spinner networks = settings.findViewById(R.id.sp_network_select);
        host.waitUntil("networks loaded", () -> networks.getAdapter() != null && networks.getAdapter().getCount() > 2, WAIT);
        networks.setSelection(indexOfNetwork(networks, networkName));
        Spinner countries = settings.findViewById(R.id.sp_country_select);
        host.waitUntil("countries loaded", () -> countries.getAdapter() != null && countries.getAdapter().getCount() > 1, WAIT);
        countries.setSelection(1);
        host.click(R.id.btn_next_step);
        host.waitFor(DownloadFirmwareSuggestingActivity.class, WAIT);
        ((CheckBox) host.top().findViewById(R.id.cb_do_not_show_again)).setChecked(true);
        host.click(R.id.btn_cancel);
        return host.waitFor(HomePageActivity.class, WAIT);
    }

    /** Taps an item of the home screen's drawer. */
    public static void drawer(AppHost host, int itemId) {
        NavigationView navigation = host.top().findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        host.run(500, 2000);
    }

    /**
     * The phone sits on this Wi-Fi (a network it knows), a scan finds it, and location is
     * granted so the app may scan.
     */
    public static void joinWifi(AppHost host, String ssid) {
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) host.app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        connectPhoneTo(host, ssid);
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        network.capabilities = "[WPA2-PSK-CCMP][ESS]";
        network.level = -45;
        shadowOf(wifi).setScanResults(Collections.singletonList(network));
    }

    /** The phone connects to this Wi-Fi, which it then knows. */
    public static void connectPhoneTo(AppHost host, String ssid) {
        WifiManager wifi = (WifiManager) host.app().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(wifi.addNetwork(config));
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Android's location providers last saw the phone here. */
    public static void placePhoneAt(AppHost host, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static int indexOfNetwork(Spinner spinner, String name) {
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            Object item = spinner.getAdapter().getItem(i);
            if (item instanceof NetworkData && name.equals(((NetworkData) item).getNetworkName())) {
                return i;
            }
        }
        throw new AssertionError("No network " + name);
    }
}
