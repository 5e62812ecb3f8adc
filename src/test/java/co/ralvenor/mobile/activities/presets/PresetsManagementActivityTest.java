package co.ralvenor.mobile.activities.presets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import co.ralvenor.mobile.activities.SelectDeviceActivity;
import co.ralvenor.mobile.activities.configuration.C5DeviceLocationConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5ManagementConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5NetworkConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5SNMPConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5WirelessConfigurationActivity;
import co.ralvenor.mobile.activities.unlock.C5DeviceConfigurationActivity;
import co.ralvenor.mobile.activities.unlock.C5HomeActivity;
import co.ralvenor.mobile.activities.unlock.WifiNetworksListActivity;
import co.ralvenor.mobile.base.ui.view.PasswordWithHintView;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.services.WaitingInternetService;
import co.ralvenor.mobile.viewmodels.PresetsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import standin.c5.C5Radio;
import standin.cloud.CloudServer;

/**
 * The presets jobs from the launcher: a C5 preset made page by page, saved to the cloud, found
 * again and removed, and applied to a radio from its configuration screen; and the checks and
 * fallbacks they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetsManagementActivityTest {

    private static final long WAIT = Journeys.WAIT;
    private static final long NETWORK = CloudServer.SEED_NETWORK_NORTH;
    private static final String RADIO_SSID = "C5-4321";

    private StandIns standIns;
    private C5Radio radio;
    private AppHost host;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        host = new AppHost(null);
    }

    @After
    public void tearDown() {
        // Only the apply test starts a radio, so in every other test this field is still null.
        if (radio != null) {
            radio.stop();
        }
        standIns.stop();
    }

    @Test
    public void createsAPresetPageByPageSavesItAndRemovesIt() {
        home();
        openPresets();
        makePreset("Tower North", "10.0.0.5", "north-link", "link-secret", "towers", "admin-pass");
        host.waitUntil("preset in the cloud", () -> cloudPresets().contains("Tower North"), WAIT);
        String stored = cloudPresets();
        // Every field the pages were given, apart from the name checked above, must appear in the
        // JSON the cloud stores.
        for (String value : new String[]{"10.0.0.5", "north-link", "link-secret", "towers", "admin-pass"}) {
            assertTrue(value + " in " + stored, stored.contains(value));
        }

        host.pressBack();
        // Reopening the screen makes the list load again.
        openPresets();
        int position = positionOf("Tower North");
        // Position 0 is the create-new entry, so a stored preset is always found above it.
        assertTrue(position > 0);

        spinner().setSelection(position);
        host.run(200, 1000);
        host.click(R.id.btn_delete);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The cloud is checked first, and then the on-screen list, which updates after the cloud's
        // reply.
        host.waitUntil("preset gone from the cloud", () -> !cloudPresets().contains("Tower North"), WAIT);
        host.waitUntil("preset gone from the list", () -> positionOf("Tower North") < 0, WAIT);
    }

    @Test
    public void aSavedPresetIsAppliedToTheRadioFromItsConfigurationScreen() {
        radio = C5Radio.start(standIns.router);
        radio.setLocked(false);
        radio.setUptimeMillis(300000);
        // The phone joins the radio's SSID before home is reached, as in the auto-unlock tests.
        Journeys.joinWifi(host, RADIO_SSID);
        home();
        openPresets();
        makePreset("Mast Preset", C5Radio.DEVICE_IP, "preset-link", "preset-key", null, C5Radio.DEFAULT_PASSWORD);
        host.waitUntil("preset in the cloud", () -> cloudPresets().contains("Mast Preset"), WAIT);
        host.pressBack();

        connectToTheRadio();
        host.click(R.id.container_c5_configuration);
        C5DeviceConfigurationActivity configuration = host.waitFor(C5DeviceConfigurationActivity.class, WAIT);
        Spinner presets = configuration.findViewById(R.id.spinner_preset_select);
        presets.setSelection(adapterPositionOf(presets, "Mast Preset"));
        host.run(300, 2000);
        // a preset names no radio: the device name is given, then Next through the other pages
        host.click(R.id.view_config_device_settings);
        host.waitFor(C5DeviceLocationConfigurationActivity.class, WAIT);
        host.type(R.id.et_device_name, "Mast One");
        host.click(R.id.btn_next_step);
        // Each page is waited for before its Next is clicked, since every Next opens the following
        // page.
        for (Class<? extends Activity> page : Arrays.asList(C5NetworkConfigurationActivity.class, C5WirelessConfigurationActivity.class,
                C5SNMPConfigurationActivity.class, C5ManagementConfigurationActivity.class)) {
            host.waitFor(page, WAIT);
            host.click(R.id.btn_next_step);
        }
        configuration = host.waitFor(C5DeviceConfigurationActivity.class, WAIT);
        // a preset the cloud holds is applied as it is, with no offer to save it
        assertEquals(host.app().getString(R.string.apply_only), ((TextView) configuration.findViewById(R.id.btn_next_step)).getText().toString());
        host.click(R.id.btn_next_step);

        host.waitUntil("the radio holds the preset", () -> "preset-link".equals(radio.getConfigurationValue("LinkName")), WAIT);
        assertEquals("preset-key", radio.getConfigurationValue("PassPhrase"));
        assertEquals("10.0.0.2", radio.getConfigurationValue("StaticDNS1"));
        assertEquals("Mast One", radio.getConfigurationValue("DeviceName"));
    }

    @Test
    public void anAddressThatIsNoAddressKeepsTheNetworkPageOpen() {
        home();
        openPresets();
        host.click(R.id.view_config_network_settings);
        // "10.0.0" has only three parts, so it is not a valid address.
        fillNetworkPage("10.0.0");
        next("PresetNetworkConfigurationFragment");

        EditText ip = page("PresetNetworkConfigurationFragment").findViewById(R.id.et_static_ip);
        assertEquals(host.app().getString(R.string.message_incorrect_address), String.valueOf(ip.getError()));
        // The wireless page was never added, which shows Next did not move on.
        assertNull(presets().getSupportFragmentManager().findFragmentByTag("PresetWirelessConfigurationFragment"));

        // Back and Discard drop the refused address, so a save sends none of it
        host.pressBack();
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        host.run(300, 2000);
        save("Left Unset");
        host.waitUntil("preset in the cloud", () -> cloudPresets().contains("Left Unset"), WAIT);
        // The check looks for the refused address as a quoted JSON value.
        assertFalse(cloudPresets(), cloudPresets().contains("\"10.0.0\""));
    }

    @Test
    public void aRemovalTheServerRefusesIsQueuedAndThePresetLeavesTheList() {
        home();
        openPresets();
        save("Gone Elsewhere");
        host.waitUntil("preset in the cloud", () -> cloudPresets().contains("Gone Elsewhere"), WAIT);
        // The preset is removed behind the app's back, so the app's own delete below is refused by
        // the server.
        assertTrue(standIns.cloud.removePreset(NETWORK, "Gone Elsewhere"));

        spinner().setSelection(positionOf("Gone Elsewhere"));
        host.run(200, 1000);
        host.click(R.id.btn_delete);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        host.waitForToast(R.string.message_cannot_remoe_preset, WAIT);
        host.waitUntil("preset gone from the list", () -> positionOf("Gone Elsewhere") < 0, WAIT);
        // The refused removal is kept under c5_presets_to_remove in the default preferences.
        assertTrue(prefs().getString("c5_presets_to_remove", "").contains("Gone Elsewhere"));
    }

    @Test
    public void aSaveMadeWhileTheCloudIsUnreachableIsKeptAndSavedLater() throws IOException {
        home();
        openPresets();
        // The real endpoint is kept so it can be put back after the save has failed.
        String endpoint = prefs().getString("web_server_endpoint", null);
        // commit writes the change before returning, so the save that follows already uses the
        // unreachable endpoint.
        prefs().edit().putString("web_server_endpoint", "http://127.0.0.1:" + closedPort()).commit();
        save("Field Later");
        // The failed save is kept under last_unsaved_c5_preset.
        host.waitUntil("kept for later", () -> prefs().getString("last_unsaved_c5_preset", "").contains("Field Later"), WAIT);
        assertFalse(cloudPresets().contains("Field Later"));

        prefs().edit().putString("web_server_endpoint", endpoint).commit();
        // With the endpoint restored, the service sends the kept preset. The key is cleared once
        // the preset has been saved, as the last assertion shows.
        WaitingInternetService.checkAndStartService();
        host.waitUntil("saved toast", () -> "Pending C5 preset saved.".equals(host.lastToast()), WAIT);
        assertTrue(cloudPresets().contains("Field Later"));
        assertNull(prefs().getString("last_unsaved_c5_preset", null));
    }

    private void home() {
        Journeys.toHome(host);
    }

    /** Home, Configure, Next on the C5 page and the radio's network in the Wi-Fi list. */
    private void connectToTheRadio() {
        host.click(R.id.hpc_configure);
        host.waitFor(SelectDeviceActivity.class, WAIT);
        host.click(R.id.btn_next_step);
        host.waitFor(WifiNetworksListActivity.class, WAIT);
        // The broadcast makes the Wi-Fi list read the scan results that contain the radio's SSID.
        host.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        RecyclerView list = host.top().findViewById(R.id.rv_wireless_networks_list);
        // A one-element array lets the lambda store the row. The loop has no break, so if several
        // rows match, the last one is kept.
        View[] row = new View[1];
        host.waitUntil("the radio's network listed", () -> {
            // Rows exist only after layout, so the list is measured and laid out at a fixed 1080
            // by 1920 pixels on every poll.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), RADIO_SSID)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        }, WAIT);
        row[0].performClick();
        host.waitFor(C5HomeActivity.class, WAIT);
    }

    /**
     * True when some TextView in the tree shows exactly this text. A TextView whose text only
     * contains it does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void openPresets() {
        Journeys.drawer(host, R.id.drawer_presets);
        PresetsManagementActivity activity = host.waitFor(PresetsManagementActivity.class, WAIT);
        PresetsViewModel model = ViewModelProviders.of(activity).get(PresetsViewModel.class);
        // The screen is ready only once the view model holds a list, which positionOf and the
        // spinner rely on.
        host.waitUntil("presets loaded", () -> model.getPresetsList().getValue() != null, WAIT);
    }

    /** A new preset through the network, wireless, SNMP (on with a community, or off) and password pages, then saved. */
    private void makePreset(String name, String ip, String ssid, String wifiKey, String community, String managementPassword) {
        host.click(R.id.view_config_network_settings);
        fillNetworkPage(ip);
        next("PresetNetworkConfigurationFragment");
        ((EditText) page("PresetWirelessConfigurationFragment").findViewById(R.id.et_manual_ssid_input)).setText(ssid);
        ((PasswordWithHintView) page("PresetWirelessConfigurationFragment").findViewById(R.id.cv_password_with_hing)).setText(wifiKey);
        next("PresetWirelessConfigurationFragment");
        // A null community leaves the SNMP box unchecked, so the page is passed with SNMP off.
        if (community != null) {
            ((CheckBox) page("PresetSnmpConfigurationFragment").findViewById(R.id.cb_enable_snmp)).setChecked(true);
            ((EditText) page("PresetSnmpConfigurationFragment").findViewById(R.id.et_snmp_community)).setText(community);
        }
        next("PresetSnmpConfigurationFragment");
        ((PasswordWithHintView) page("PresetPasswordManagementFragment").findViewById(R.id.et_managemnt_password)).setText(managementPassword);
        next("PresetPasswordManagementFragment");
        save(name);
    }

    private void fillNetworkPage(String ip) {
        // Only the address varies between presets. Gateway, mask and primary DNS are always the
        // same fixed values.
        View network = page("PresetNetworkConfigurationFragment");
        ((EditText) network.findViewById(R.id.et_static_ip)).setText(ip);
        ((EditText) network.findViewById(R.id.et_static_gateway)).setText("10.0.0.1");
        ((EditText) network.findViewById(R.id.et_static_subnet_mask)).setText("255.255.255.0");
        ((EditText) network.findViewById(R.id.et_static_primary_dns)).setText("10.0.0.2");
    }

    /** Each page sits on the ones below it, so its own Next button is looked up in its view. */
    private View page(String tag) {
        // Waits for the fragment to be added before reading its view, because each Next adds the
        // next page only after the click has been handled.
        host.waitUntil(tag, () -> presets().getSupportFragmentManager().findFragmentByTag(tag) != null, WAIT);
        View view = presets().getSupportFragmentManager().findFragmentByTag(tag).getView();
        assertNotNull(view);
        return view;
    }

    private void next(String tag) {
        // The Next button is looked up in this page's own view; host.click would search the top
        // activity instead.
        page(tag).findViewById(R.id.btn_next_step).performClick();
        // Gives the app time to add the next page before it is looked up.
        host.run(300, 2000);
    }

    private void save(String name) {
        // Next on the screen itself opens the dialog that asks for the preset's name.
        host.click(R.id.btn_next_step);
        ((EditText) host.latestDialog().findViewById(R.id.et_save_preset_name)).setText(name);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private PresetsManagementActivity presets() {
        return (PresetsManagementActivity) host.top();
    }

    private Spinner spinner() {
        return presets().findViewById(R.id.spinner_preset_select);
    }

    /** The spinner position showing the preset of that name (the list shifted by the create-new entry), or -1. */
    private int positionOf(String name) {
        // The view model's list does not include the create-new entry, so every index is shifted
        // by one. For example, the first stored preset sits at spinner position 1.
        List<PresetC5> list = ViewModelProviders.of(presets()).get(PresetsViewModel.class).getPresetsList().getValue();
        for (int i = 0; list != null && i < list.size(); i++) {
            if (name.equals(list.get(i).getConfigName())) {
                return i + 1;
            }
        }
        return -1;
    }

    private static int adapterPositionOf(Spinner spinner, String name) {
        // Starts at 1 to skip the create-new entry at position 0. If no entry matches, it throws,
        // which fails the test.
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(((PresetC5) spinner.getAdapter().getItem(i)).getConfigName())) {
                return i;
            }
        }
        throw new AssertionError("No preset " + name);
    }

    private String cloudPresets() {
        return standIns.cloud.presetsJson(NETWORK, false);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(host.app());
    }

    /**
     * Binding port 0 gets a free local port. The try block then closes the socket, so nothing
     * listens there and connections to it are refused.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
