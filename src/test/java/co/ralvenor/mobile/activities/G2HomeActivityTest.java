/*
 * Drives the app through its G2 radio screens under Robolectric, against a G2Radio started on the
 * StandIns router. Each test then checks both what the screens show and the radio's own counters
 * and settings. setUp must run in this order: StandIns first, since G2Radio.start takes its
 * router; then the AppHost; then joinRadioWifi, which uses the radio's main SSID. Every test
 * reaches the G2 home through toG2Home, and the configuration tests go on through toConfiguration.
 * The remaining helpers only read dialogs, field errors and texts.
 */
package co.ralvenor.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.configuration.G2DeviceNameConfigActivity;
import co.ralvenor.mobile.activities.configuration.G2ManagementConfigActivity;
import co.ralvenor.mobile.activities.configuration.G2NetworkConfigActivity;
import co.ralvenor.mobile.activities.configuration.G2WirelessConfigActivity;
import co.ralvenor.mobile.activities.unlock.G2DeviceConfigurationActivity;
import co.ralvenor.mobile.activities.unlock.WifiNetworksListActivity;
import co.ralvenor.mobile.fragments.EnterG2PasswordDialogFragment;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayDeque;
import java.util.Collections;

import standin.g2.G2Radio;

/**
 * The G2 jobs, from the launcher through device selection and the Wi-Fi list: connect and home,
 * reboot, factory reset, configure; a refused login, input the app refuses, a value the radio refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class G2HomeActivityTest {

    /**
     * One timeout shared with Journeys, so every wait in these tests gives up at the same point as
     * the shared journeys do.
     */
    private static final long WAIT = Journeys.WAIT;

    private StandIns standIns;
    private G2Radio radio;
    private AppHost host;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        radio = G2Radio.start(standIns.router);
        host = new AppHost(null);
        // The phone joins under the radio's current main SSID, so the listed network and the
        // "Connected to" line both carry the name the radio itself reports.
        joinRadioWifi(radio.getMainSsidSetting("ssidName"));
    }

    @After
    public void tearDown() {
        // Tears down in the reverse of setUp: the radio before the StandIns whose router it was
        // started on.
        radio.stop();
        standIns.stop();
    }

    @Test
    public void connectsAndShowsTheRadiosHome() {
        G2HomeActivity home = toG2Home();

        TextView firmware = home.findViewById(R.id.tv_current_firmware);
        // The text asserts run only after the firmware line turns visible, so they see the screen
        // after the radio's reply has reached it.
        host.waitUntil("firmware line", () -> firmware.getVisibility() == View.VISIBLE, WAIT);
        assertEquals("Current firmware: " + G2Radio.DEFAULT_FIRMWARE_VERSION, firmware.getText().toString());
        TextView ip = home.findViewById(R.id.tv_ip_address);
        assertEquals("IP address (Static): " + G2Radio.DEFAULT_ADDRESS, ip.getText().toString());
        assertEquals("Connected to " + radio.getMainSsidSetting("ssidName"),
                ((TextView) home.findViewById(R.id.tv_connection_status)).getText().toString());
    }

    @Test
    public void aG2AnsweringAtAnotherAddressIsReachedAtTheAddressTheUserTypes() {
        standIns.router.unregister(G2Radio.DEFAULT_ADDRESS, G2Radio.PORT);
        standIns.router.register("10.20.0.2", G2Radio.PORT, radio.getPort());
        toG2Home();

        // Requiring et_ip_address in the dialog tells the address dialog apart from any other
        // dialog that may show first.
        host.waitUntil("address dialog", () -> host.latestDialog() != null && host.latestDialog().isShowing()
                && host.latestDialog().findViewById(R.id.et_ip_address) != null, WAIT);
        Dialog dialog = host.latestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_custom_ip)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.et_ip_address)).setText("10.20.0.2");
        // The custom-address checkbox is ticked before the address is typed and confirmed.
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        TextView firmware = host.top().findViewById(R.id.tv_current_firmware);
        host.waitUntil("firmware line", () -> firmware.getVisibility() == View.VISIBLE, WAIT);
        assertTrue(radio.isSessionOpen());
        // The address the user typed is kept in the default shared preferences under
        // g2_detected_ip.
        assertEquals("10.20.0.2", PreferenceManager.getDefaultSharedPreferences(host.app()).getString("g2_detected_ip", null));
    }

    @Test
    public void rebootRestartsTheRadioAndShowsTheWait() {
        toG2Home();
        host.click(R.id.container_g2_reboot);
        // Reboot acts only after its confirmation dialog is accepted.
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        CountdownActivity wait = host.waitFor(CountdownActivity.class, WAIT);
        assertEquals(host.app().getString(R.string.title_wait_g2_reboot), text(wait, R.id.tv_wait_dialog_title));
        // The actual text is passed as the assertion message, so a failure shows what the
        // countdown really said.
        assertTrue(text(wait, R.id.tv_wait_dialog_text), text(wait, R.id.tv_wait_dialog_text).startsWith("Waiting for the G2 to reboot: 1"));
        // Exactly one reboot and no factory reset proves the confirmation reached the radio once,
        // as a reboot only.
        assertEquals(1, radio.getRebootCount());
        assertEquals(0, radio.getFactoryResetCount());
    }

    @Test
    public void factoryResetResetsTheRadioAndShowsTheWait() {
        toG2Home();
        host.click(R.id.container_g2_reset);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        CountdownActivity wait = host.waitFor(CountdownActivity.class, WAIT);
        assertTrue(text(wait, R.id.tv_wait_dialog_text), text(wait, R.id.tv_wait_dialog_text).startsWith("Resetting the G2"));
        assertEquals(1, radio.getFactoryResetCount());
    }

    @Test
    public void aRefusedLoginAsksForThePasswordAndGoesOnWithIt() {
        // With an admin password other than the one the app first tries, the radio refuses the
        // login and the home has to ask for it.
        radio.setAdminPassword("roof-secret");
        toG2Home();

        // passwordDialog returns null until the fragment is added, so it is checked before its
        // dialog is read.
        host.waitUntil("password dialog", () -> passwordDialog() != null && passwordDialog().getDialog().isShowing(), WAIT);
        EditText password = passwordDialog().getDialog().findViewById(R.id.et_password);
        password.setText("roof-secret");
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        TextView firmware = host.top().findViewById(R.id.tv_current_firmware);
        host.waitUntil("firmware line", () -> firmware.getVisibility() == View.VISIBLE, WAIT);
        assertTrue(radio.isSessionOpen());
    }

    @Test
    public void configurationIsSavedAndAppliedToTheRadio() {
        // The wizard pages come in a fixed order: device name, network, wireless, management. Each
        // Next is followed by a wait for the next page before that page is typed into.
        toConfiguration();

        host.click(R.id.view_config_device_settings);
        host.waitFor(G2DeviceNameConfigActivity.class, WAIT);
        host.type(R.id.et_device_name, "Roof North");
        host.click(R.id.btn_next_step);
        host.waitFor(G2NetworkConfigActivity.class, WAIT);
        fillStaticWan("10.44.0.50");
        host.click(R.id.btn_next_step);
        host.waitFor(G2WirelessConfigActivity.class, WAIT);
        ssidNameField().setText("RoofNet");
        host.click(R.id.btn_next_step);
        host.waitFor(G2ManagementConfigActivity.class, WAIT);
        host.type(R.id.et_password_view, "roofpass1");
        host.click(R.id.btn_next_step);

        // Back on the configuration summary, Next brings up the save-presets question; the
        // positive answer goes on to apply.
        host.waitFor(G2DeviceConfigurationActivity.class, WAIT);
        host.click(R.id.btn_next_step);
        // Dialogs are told apart by their message text, since several appear one after another
        // during saving.
        host.waitUntil("save dialog", () -> host.app().getString(R.string.message_save_presets).equals(dialogMessage()), WAIT);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        String applied = host.app().getString(R.string.message_confgs_applied_successfully);
        host.waitUntil("applied", () -> applied.equals(dialogMessage()), WAIT);

        // Each value typed in the wizard is checked on the radio itself, not on the screens.
        assertEquals("Roof North", radio.getDeviceName());
        assertEquals("Static IP", radio.getWanSetting("wanIpMode"));
        assertEquals("10.44.0.50", radio.getWanSetting("wanConfigIpAddress"));
        assertEquals("RoofNet", radio.getMainSsidSetting("ssidName"));
        assertEquals("roofpass1", radio.getAdminPassword());
        // Dismissing the success dialog leads back to the G2 home.
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(G2HomeActivity.class, WAIT);
    }

    @Test
    public void anInvalidDeviceNameOrAddressIsRefusedBeforeSending() {
        toConfiguration();
        host.click(R.id.view_config_device_settings);
        host.waitFor(G2DeviceNameConfigActivity.class, WAIT);
        // A name containing '#' is expected to be refused in the field, with the page left open.
        host.type(R.id.et_device_name, "Roof#North");
        host.click(R.id.btn_next_step);
        assertError(R.id.et_device_name, R.string.message_device_name_invalid);
        assertTrue(host.top() instanceof G2DeviceNameConfigActivity);

        host.type(R.id.et_device_name, "Roof North");
        host.click(R.id.btn_next_step);
        host.waitFor(G2NetworkConfigActivity.class, WAIT);
        // The last octet, 300, is above the 0–255 range of an IPv4 octet, so the static WAN
        // address is refused on the page.
        fillStaticWan("10.44.0.300");
        host.click(R.id.btn_next_step);
        assertError(R.id.et_static_wan_ip, R.string.message_incorrect_address);
        assertTrue(host.top() instanceof G2NetworkConfigActivity);
        // The radio still holds its default name, which shows that the valid name from the first
        // page was never sent.
        assertEquals(G2Radio.DEFAULT_DEVICE_NAME, radio.getDeviceName());
    }

    @Test
    public void aValueTheRadioRefusesRollsTheRadioBackAndWaitsForItsReboot() {
        toConfiguration();
        host.click(R.id.view_config_network_settings);
        host.waitFor(G2NetworkConfigActivity.class, WAIT);
        fillStaticWan("10.44.0.50");
        host.click(R.id.btn_next_step);
        host.waitFor(G2WirelessConfigActivity.class, WAIT);
        host.click(R.id.btn_next_step);
        host.waitFor(G2ManagementConfigActivity.class, WAIT);
        // A password over 32 characters passes the app's page checks but is one the radio refuses.
        host.type(R.id.et_password_view, "a-management-password-longer-than-32-characters");
        host.click(R.id.btn_next_step);
        host.waitFor(G2DeviceConfigurationActivity.class, WAIT);
        host.click(R.id.btn_next_step);
        host.waitUntil("save dialog", () -> host.app().getString(R.string.message_save_presets).equals(dialogMessage()), WAIT);
        // The negative answer declines saving a preset; the flow still goes on to apply the
        // values.
        host.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);

        CountdownActivity wait = host.waitFor(CountdownActivity.class, WAIT);
        assertTrue(text(wait, R.id.tv_wait_dialog_text), text(wait, R.id.tv_wait_dialog_text).startsWith("The configuration was not applied"));
        // The WAN mode is back to DHCP even though the static address was valid, because the whole
        // set is rolled back, followed by one reboot.
        assertEquals("DHCP", radio.getWanSetting("wanIpMode"));
        assertEquals(G2Radio.DEFAULT_PASSWORD, radio.getAdminPassword());
        assertEquals(1, radio.getRebootCount());
    }

    /** The phone sits on the radio's Wi-Fi, with location granted so the app may scan. */
    private void joinRadioWifi(String ssid) {
        // Scanning needs location permission, so both grants come before any scan result is
        // offered.
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) host.app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(7);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        // A single WPA2 result with a strong signal means the network list has exactly this one
        // entry, at position 0.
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
        // The broadcast prompts the list screen to read the scan results set in joinRadioWifi.
        host.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        RecyclerView networks = host.top().findViewById(R.id.rv_wireless_networks_list);
        // Position 0 has no view holder until the list has been laid out with the scan result,
        // hence the wait before clicking it.
        host.waitUntil("networks listed", () -> networks.findViewHolderForAdapterPosition(0) != null, WAIT);
        networks.findViewHolderForAdapterPosition(0).itemView.performClick();
        return host.waitFor(G2HomeActivity.class, WAIT);
    }

    /** From the G2's home to its configuration, once the app has read it from the radio. */
    private void toConfiguration() {
        toG2Home();
        host.click(R.id.container_g2_configuration);
        G2DeviceConfigurationActivity configuration = host.waitFor(G2DeviceConfigurationActivity.class, WAIT);
        Spinner presets = configuration.findViewById(R.id.spinner_preset_select);
        // The test takes a preset selection past position 0 as the sign that reading has finished,
        // before any wizard page is opened.
        host.waitUntil("device configuration read", () -> presets.getSelectedItemPosition() > 0, WAIT);
    }

    private void fillStaticWan(String address) {
        // Static IP is chosen first, so the static fields are the ones typed into; the gateway,
        // mask and DNS are fixed values that fit a 10.44.0.x address.
        host.click(R.id.rb_wan_static_ip);
        host.type(R.id.et_static_wan_ip, address);
        host.type(R.id.et_static_wan_gateway, "10.44.0.1");
        host.type(R.id.et_static_wan_subnet_mask, "255.255.255.0");
        host.type(R.id.et_static_wan_primary_dns, "10.44.0.1");
    }

    private String dialogMessage() {
        Dialog dialog = host.latestDialog();
        // Returns null when no dialog shows; otherwise it reads the dialog's standard
        // android.R.id.message view, which may itself be null.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private void assertError(int fieldId, int messageId) {
        // String.valueOf turns a missing error into "null", so the assertion fails with a message
        // instead of throwing.
        assertEquals(host.app().getString(messageId), String.valueOf(((TextView) host.top().findViewById(fieldId)).getError()));
    }

    /** The main SSID's name: the first field the wireless page builds. */
    private EditText ssidNameField() {
        // Searches breadth-first from the params container, so a shallow EditText wins over a
        // deeper one under an earlier sibling.
        ViewGroup params = host.top().findViewById(R.id.ll_params_container);
        ArrayDeque<View> views = new ArrayDeque<>(Collections.singleton(params));
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof EditText) {
                return (EditText) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        // Reached only when the page holds no EditText at all.
        throw new AssertionError("No SSID field");
    }

    private EnterG2PasswordDialogFragment passwordDialog() {
        // Casts the top activity to G2HomeActivity and looks the fragment up by its tag; the
        // result is null while no such fragment is added.
        return (EnterG2PasswordDialogFragment) ((G2HomeActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag("FRAGMENT_TAG_ENTER_PASS_DIALOG");
    }

    private static String text(Activity activity, int viewId) {
        // Reads a TextView's text as a String, for asserts and assertion messages.
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }
}
