/*
 * Each test starts on C5DeviceConfigurationActivity. setUp starts StandIns and a C5Radio on its
 * router, unlocks the radio, sets its uptime, walks C5Connection.toC5Home and opens the
 * configuration container. The tests drive the section screens by view id through AppHost and read
 * back what the radio stores with getConfigurationValue. They also check EditText errors and the
 * Next button's enabled state, and fake a Wi-Fi drop and return with NETWORK_STATE_CHANGED
 * broadcasts. tearDown stops the radio before StandIns.
 */
package co.ralvenor.mobile.activities.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.WiFiReconnectionActivity;
import co.ralvenor.mobile.activities.configuration.C5DeviceLocationConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5ManagementConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5NetworkConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5SNMPConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5WirelessConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.SurveyScanActivity;
import co.ralvenor.mobile.base.ui.view.PasswordWithHintView;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import standin.c5.C5Radio;

/**
 * Configuring a C5 from its home screen: every section edited and applied, the survey scan, and
 * the network section's address checks.
 */
@RunWith(RobolectricTestRunner.class)
public class C5DeviceConfigurationActivityTest {

    private static final long WAIT = Journeys.WAIT;

    private StandIns standIns;
    private C5Radio radio;
    private AppHost host;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        radio = C5Radio.start(standIns.router);
        radio.setLocked(false);
        // 300000 ms is five minutes of uptime, the same value C5HomeActivityTest's setUp uses.
        radio.setUptimeMillis(300000);
        host = new AppHost(null);
        C5Connection.toC5Home(host);
        host.click(R.id.container_c5_configuration);
        host.waitFor(C5DeviceConfigurationActivity.class, WAIT);
    }

    @After
    public void tearDown() {
        radio.stop();
        standIns.stop();
    }

    @Test
    public void editsEverySectionAndTheRadioHoldsThemAfterApply() {
        // The phone's position is set before the location screen opens. The field is expected with
        // seven decimals, so 45.5 reads "45.5000000".
        Journeys.placePhoneAt(host, 45.5, -122.25);
        host.click(R.id.view_config_device_settings);
        host.waitFor(C5DeviceLocationConfigurationActivity.class, WAIT);
        host.type(R.id.et_device_name, "North Mast");
        // the radio has no location yet: the phone's own fills it
        TextView location = host.top().findViewById(R.id.et_lat_long);
        host.waitUntil("the phone's location", () -> "45.5000000, -122.2500000".equals(location.getText().toString()), WAIT);
        host.click(R.id.btn_next_step);

        host.waitFor(C5NetworkConfigurationActivity.class, WAIT);
        // Static mode is chosen first; fillStaticNetwork then fills the device address, a /24
        // mask, the gateway and DNS.
        host.click(R.id.rb_static_ip);
        fillStaticNetwork(C5Radio.DEVICE_IP, "255.255.255.0");
        host.click(R.id.btn_next_step);

        host.waitFor(C5WirelessConfigurationActivity.class, WAIT);
        host.type(R.id.et_manual_ssid_input, "gps-sync-link");
        ((PasswordWithHintView) host.top().findViewById(R.id.cv_password_with_hing)).setText("gps-link-key");
        host.click(R.id.btn_next_step);

        host.waitFor(C5SNMPConfigurationActivity.class, WAIT);
        host.click(R.id.cb_enable_snmp);
        host.type(R.id.et_snmp_community, "towers");
        host.click(R.id.btn_next_step);

        host.waitFor(C5ManagementConfigurationActivity.class, WAIT);
        host.click(R.id.cb_enable_vlan);
        host.type(R.id.et_vlan, "42");
        host.click(R.id.btn_next_step);

        host.waitFor(C5DeviceConfigurationActivity.class, WAIT);
        // Next on the configuration screen brings up the save dialog answered on the following
        // line.
        host.click(R.id.btn_next_step);
        // the save dialog: apply without saving the preset to the cloud
        host.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // dialogMessage() returns null while no dialog or message view exists, so the wait holds
        // only once the applied message shows.
        host.waitUntil("applied dialog", () -> host.app().getString(R.string.message_confgis_applied_reconnecting).equals(dialogMessage()), WAIT);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(C5HomeActivity.class, WAIT);

        assertEquals("North Mast", radio.getConfigurationValue("DeviceName"));
        // Latitude is parsed and compared within 0.001, so the number of decimals the radio keeps
        // does not matter.
        assertEquals(45.5f, Float.parseFloat(radio.getConfigurationValue("LLatitude")), 0.001f);
        assertEquals("Static", radio.getConfigurationValue("IPAddressMode"));
        assertEquals("1.1.1.1", radio.getConfigurationValue("StaticDNS1"));
        assertEquals("gps-sync-link", radio.getConfigurationValue("LinkName"));
        assertEquals("gps-link-key", radio.getConfigurationValue("PassPhrase"));
        assertEquals("1", radio.getConfigurationValue("UseSNMP"));
        assertEquals("towers", radio.getConfigurationValue("CommunityString"));
        assertEquals("1", radio.getConfigurationValue("EnableVLAN"));
        assertEquals("42", radio.getConfigurationValue("VLANId"));
    }

    @Test
    public void surveyScanListsTheRadiosNetworksAndPicksOneIntoTheWirelessSettings() {
        host.click(R.id.view_config_wireless_settings);
        host.waitFor(C5WirelessConfigurationActivity.class, WAIT);
        host.click(R.id.iv_survey_scan);
        SurveyScanActivity survey = host.waitFor(SurveyScanActivity.class, WAIT);

        RecyclerView networks = survey.findViewById(R.id.rv_networks_list);
        // tapRowShowing lays the list out and taps the row whose text is this SSID; the wireless
        // screen must then show it in the manual SSID field.
        C5Connection.tapRowShowing(host, networks, "Neighbour-5G");
        host.waitFor(C5WirelessConfigurationActivity.class, WAIT);
        assertEquals("Neighbour-5G", ((TextView) host.top().findViewById(R.id.et_manual_ssid_input)).getText().toString());
    }

    @Test
    public void aStaticAddressOrMaskThatIsNoAddressIsRefused() {
        host.click(R.id.view_config_network_settings);
        host.waitFor(C5NetworkConfigurationActivity.class, WAIT);
        host.click(R.id.rb_static_ip);

        // An octet of 300 is over 255, so the address is refused while the mask is valid.
        fillStaticNetwork("192.168.1.300", "255.255.255.0");
        host.click(R.id.btn_next_step);
        assertEquals(host.app().getString(R.string.message_incorrect_address), errorOf(R.id.et_static_ip));

        fillStaticNetwork(C5Radio.DEVICE_IP, "255.0.255.0");
        host.click(R.id.btn_next_step);
        assertEquals(host.app().getString(R.string.message_incorrect_subnet_mast), errorOf(R.id.et_static_subnet_mask));
        assertTrue(host.top() instanceof C5NetworkConfigurationActivity);
    }

    @Test
    public void snmpNeedsACommunityOnlyWhileItIsOn() {
        host.click(R.id.view_config_snmp_settings);
        host.waitFor(C5SNMPConfigurationActivity.class, WAIT);
        host.click(R.id.cb_enable_snmp);
        // Typing then clearing leaves the community field empty after an edit, and Next must be
        // disabled. Turning SNMP off again must enable Next even with the field still empty.
        host.type(R.id.et_snmp_community, "x");
        host.type(R.id.et_snmp_community, "");
        assertFalse(host.top().findViewById(R.id.btn_next_step).isEnabled());

        host.click(R.id.cb_enable_snmp);
        assertTrue(host.top().findViewById(R.id.btn_next_step).isEnabled());
    }

    @Test
    public void aWifiBlipIsRejoinedWithoutApplyingTheConfiguration() {
        WifiManager wifi = (WifiManager) host.app().getSystemService(Context.WIFI_SERVICE);
        // Keeps the radio's connection info so the phone can rejoin with it later; an empty
        // WifiInfo stands for no network.
        WifiInfo onTheRadio = wifi.getConnectionInfo();
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        reportWifi(NetworkInfo.DetailedState.DISCONNECTED, null);
        // the loss lasts longer than the screen waits
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        host.waitFor(WiFiReconnectionActivity.class, WAIT);

        // Restoring the saved info before the CONNECTED broadcast makes the app see the same SSID
        // again.
        shadowOf(wifi).setConnectionInfo(onTheRadio);
        reportWifi(NetworkInfo.DetailedState.CONNECTED, C5Connection.SSID);
        host.waitFor(C5DeviceConfigurationActivity.class, WAIT);
        // Gives the app time to apply anything after the return. An empty InstallDate and zero
        // reboots show that the configuration was not applied.
        host.run(2000, 10000);

        assertTrue(host.top() instanceof C5DeviceConfigurationActivity);
        assertEquals("", radio.getConfigurationValue("InstallDate"));
        assertEquals(0, radio.getRebootCount());
    }

    /** Android's broadcast of the phone's Wi-Fi state. */
    private void reportWifi(NetworkInfo.DetailedState state, String ssid) {
        // Wi-Fi type, subtype 0, available. The coarse state is CONNECTED only for a CONNECTED
        // detail, else DISCONNECTED.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The SSID is wrapped in double quotes as Android reports it, and it is null for the
        // disconnect.
        shadowOf(info).setExtraInfo(ssid == null ? null : "\"" + ssid + "\"");
        host.app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        host.run(200, 1000);
    }

    private void fillStaticNetwork(String ip, String mask) {
        host.type(R.id.et_static_ip, ip);
        host.type(R.id.et_static_subnet_mask, mask);
        host.type(R.id.et_static_gateway, "192.168.1.1");
        host.type(R.id.et_static_primary_dns, "1.1.1.1");
    }

    private String errorOf(int id) {
        // String.valueOf turns a missing error into "null" instead of throwing, so the assertion
        // fails with a message.
        return String.valueOf(((EditText) host.top().findViewById(id)).getError());
    }

    private String dialogMessage() {
        TextView message = host.latestDialog() == null ? null : host.latestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
