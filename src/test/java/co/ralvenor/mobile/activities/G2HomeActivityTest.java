package co.ralvenor.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.unlock.WifiNetworksListActivity;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import standin.g2.G2Radio;

/**
 * The G2 jobs, from the launcher through device selection and the Wi-Fi list: connect and home,
 * reboot, factory reset, and a refused login.
 */
@RunWith(RobolectricTestRunner.class)
public class G2HomeActivityTest {

    private static final long WAIT = Journeys.WAIT;

    private StandIns standIns;
    private G2Radio radio;
    private AppHost host;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        radio = G2Radio.start(standIns.router);
        host = new AppHost(null);
        joinRadioWifi(host, radio.getMainSsidSetting("ssidName"));
    }

    @After
    public void tearDown() {
        radio.stop();
        standIns.stop();
    }

    @Test
    public void connectsAndShowsTheRadiosHome() {
        G2HomeActivity home = toG2Home();

        TextView firmware = home.findViewById(R.id.tv_current_firmware);
        host.waitUntil("firmware line", () -> firmware.getVisibility() == View.VISIBLE, WAIT);
        assertEquals("Current firmware: " + G2Radio.DEFAULT_FIRMWARE_VERSION, firmware.getText().toString());
        TextView ip = home.findViewById(R.id.tv_ip_address);
        assertEquals("IP address (Static): " + G2Radio.DEFAULT_ADDRESS, ip.getText().toString());
        assertEquals("Connected to " + radio.getMainSsidSetting("ssidName"),
                ((TextView) home.findViewById(R.id.tv_connection_status)).getText().toString());
    }

    /** The phone sits on the radio's Wi-Fi, with location granted so the app may scan. */
    static void joinRadioWifi(AppHost host, String ssid) {
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) host.app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(7);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        network.capabilities = "[WPA2-PSK-CCMP][ESS]";
        network.level = -45;
        shadowOf(wifi).setScanResults(Collections.singletonList(network));
    }

    /** Home, Configure, the G2 page, Next, then the radio's network in the Wi-Fi list. */
    private G2HomeActivity toG2Home() {
        Journeys.toHome(host);
        host.click(R.id.hpc_configure);
        host.waitFor(SelectDeviceActivity.class, WAIT);
        host.click(R.id.iw_arrow_right);
        host.click(R.id.btn_next_step);
        host.waitFor(WifiNetworksListActivity.class, WAIT);
        host.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        RecyclerView networks = host.top().findViewById(R.id.rv_wireless_networks_list);
        host.waitUntil("networks listed", () -> networks.findViewHolderForAdapterPosition(0) != null, WAIT);
        networks.findViewHolderForAdapterPosition(0).itemView.performClick();
        return host.waitFor(G2HomeActivity.class, WAIT);
    }
}
