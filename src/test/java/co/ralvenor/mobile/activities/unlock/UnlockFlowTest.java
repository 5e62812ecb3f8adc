package co.ralvenor.mobile.activities.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.HomePageActivity;
import co.ralvenor.mobile.activities.NetworkSettingsActivity;
import co.ralvenor.mobile.database.models.NetworkData;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.utils.CachedUnlockKeyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.c5.C5Radio;

/**
 * Unlocking a C5 from the launcher, which the licence check ends: the cloud's refusal of a code,
 * the radio's refusal of one the cloud gave earlier, the list of kept codes; and the serial,
 * network and inventory branches of the request screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockFlowTest {

    private static final long WAIT = Journeys.WAIT;
    /**
     * Ten digits; the screens show it grouped 2-4-4, as 10-2150-4321.
     */
    private static final String SERIAL = "1021504321";
    /**
     * The network id under which codes are kept and inventory is read; the code list shows it as
     * North Field.
     */
    private static final long NORTH_FIELD = 101L;

    private StandIns standIns;
    private C5Radio radio;
    private AppHost host;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        radio = C5Radio.start(standIns.router);
        host = new AppHost(null);
        // CachedUnlockKeyHelper is a singleton that outlives a test, and tests add codes of their
        // own, so it starts empty.
        CachedUnlockKeyHelper.getInstance().clear();
    }

    @After
    public void tearDown() {
        radio.stop();
        standIns.stop();
    }

    @Test
    public void swipingTheHomeTriggerAsksTheCloudForACodeAndShowsItsRefusal() {
        // The home returned by toHome is swiped directly; no drawer is used in this test.
        swipeToUnlock(Journeys.toHome(host));
        host.waitFor(RequestUnlockCodeActivity.class, WAIT);
        host.type(R.id.et_manual_serial_input, SERIAL);
        host.click(R.id.btn_request_unlock_code);

        String reason = "No unlock code can be issued for radio " + SERIAL + ": this server holds no licence for it";
        host.waitUntil("the cloud's refusal", () -> reason.equals(dialogText(android.R.id.message)), WAIT);
        assertEquals(host.app().getString(R.string.dialog_title_server_error), dialogText(R.id.alertTitle));
        // The refusal must end the flow before StartUnlockActivity is opened; screens() lists
        // every screen that came to the top.
        assertFalse(host.screens().contains("StartUnlockActivity"));
    }

    @Test
    public void aCodeTheCloudGaveEarlierGoesThroughTheInstructionsToTheRadioWhichRefusesIt() {
        Journeys.joinWifi(host, C5Connection.SSID);
        Journeys.toHome(host);
        // Read after toHome, when the session holds a country; the kept code is stored under that
        // country.
        String country = SessionHelper.getInstance().getSession().getCountryData().getCountryCode();
        CachedUnlockKeyHelper.getInstance().addUnlockKey(NORTH_FIELD, SERIAL, "A1B2C3D4E5", country);
        // no Internet at the tower: the app falls back on the code it kept
        standIns.cloud.stop();
        // Reached from the drawer, after the cloud has been stopped.
        Journeys.drawer(host, R.id.drawer_unlock);
        host.waitFor(RequestUnlockCodeActivity.class, WAIT);
        host.type(R.id.et_manual_serial_input, SERIAL);
        host.click(R.id.btn_request_unlock_code);

        StartUnlockActivity start = host.waitFor(StartUnlockActivity.class, WAIT);
        // The serial is shown grouped 2-4-4, and the kept code is filled in.
        assertEquals("10-2150-4321", ((TextView) start.findViewById(R.id.tv_serial)).getText().toString());
        assertEquals("A1B2C3D4E5", ((TextView) start.findViewById(R.id.et_unlock_code)).getText().toString());
        // Three next steps pass the Wi-Fi and connection instructions and reach the networks list.
        host.click(R.id.btn_next_step);
        host.waitFor(WifiInstructionActivity.class, WAIT);
        host.click(R.id.btn_next_step);
        host.waitFor(ConnectionInstructionActivity.class, WAIT);
        host.click(R.id.btn_next_step);
        host.waitFor(WifiNetworksListActivity.class, WAIT);
        // Sent by hand so the networks list fills before the radio's SSID row is tapped.
        host.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        C5Connection.tapRowShowing(host, host.top().findViewById(R.id.rv_wireless_networks_list), C5Connection.SSID);

        host.waitFor(UnlockProcessingActivity.class, WAIT);
        String invalidKey = host.app().getString(R.string.message_invalid_key);
        host.waitUntil("the radio's refusal", () -> invalidKey.equals(dialogText(android.R.id.message)), WAIT);
        assertTrue(radio.isLocked());
        // Acknowledging the refusal leads back to the request screen.
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(RequestUnlockCodeActivity.class, WAIT);
    }

    @Test
    public void theCodeListShowsTheKeptCodesFiltersThemAndClearsThemAll() {
        Journeys.toHome(host);
        // Two codes for different serials and countries, both under the same network.
        CachedUnlockKeyHelper.getInstance().addUnlockKey(NORTH_FIELD, SERIAL, "A1B2C3D4E5", "US");
        CachedUnlockKeyHelper.getInstance().addUnlockKey(NORTH_FIELD, "1400000001", "F6G7H8J9K0", "CA");
        Journeys.drawer(host, R.id.drawer_unlock_codes);
        UnlockCodesActivity codes = host.waitFor(UnlockCodesActivity.class, WAIT);
        RecyclerView list = codes.findViewById(R.id.unlock_codes_list);

        String shown = shownText(list);
        // The whole shown text is the failure message, so a miss shows what was listed.
        assertTrue(shown, shown.contains("Serial: " + SERIAL) && shown.contains("Code: A1B2C3D4E5")
                && shown.contains("Code: F6G7H8J9K0") && shown.contains("Network: North Field"));
        ((SearchView) codes.findViewById(R.id.search_view)).setQuery("14000", false);
        host.waitUntil("filtered to one code", () -> list.getAdapter().getItemCount() == 1, WAIT);
        assertTrue(shownText(list).contains("Code: F6G7H8J9K0"));

        // The next-step button asks to clear all codes; confirming it leaves both the list and the
        // store empty.
        host.click(R.id.btn_next_step);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(CachedUnlockKeyHelper.getInstance().getAll().isEmpty());
    }

    @Test
    public void aSerialOfTheWrongFormatIsRefusedBeforeAskingTheCloud() {
        Journeys.toHome(host);
        Journeys.drawer(host, R.id.drawer_unlock);
        RequestUnlockCodeActivity request = host.waitFor(RequestUnlockCodeActivity.class, WAIT);
        EditText serial = request.findViewById(R.id.et_manual_serial_input);
        // a pasted serial with its dash in the wrong place is set right
        serial.getText().append("1-2");
        // The dash moves from after the first digit to after the second, matching the 2-4-4
        // grouping.
        assertEquals("12-", serial.getText().toString());
        // Only eight digits, against the ten of SERIAL.
        host.type(R.id.et_manual_serial_input, "10-2150-43");
        host.click(R.id.btn_request_unlock_code);
        // Up to 2 s for a request to start, so a progress or answer dialog would be seen.
        host.run(500, 2000);

        assertEquals(host.app().getString(R.string.invalid_serial), String.valueOf(serial.getError()));
        // neither the request's progress nor the cloud's answer
        assertNull(dialogText(android.R.id.message));
    }

    @Test
    public void tappingTheNetworkOpensTheNetworkSettingsAndShowsTheOneChosen() {
        Journeys.toHome(host);
        Journeys.drawer(host, R.id.drawer_unlock);
        RequestUnlockCodeActivity request = host.waitFor(RequestUnlockCodeActivity.class, WAIT);
        // Tapping the network name on the request screen opens the network settings.
        host.click(R.id.tv_network_name);

        NetworkSettingsActivity settings = host.waitFor(NetworkSettingsActivity.class, WAIT);
        Spinner networks = settings.findViewById(R.id.sp_network_select);
        // indexOf skips the spinner's first entry, so the wait is for more than two entries before
        // choosing.
        host.waitUntil("networks loaded", () -> networks.getAdapter() != null && networks.getAdapter().getCount() > 2, WAIT);
        networks.setSelection(indexOf(networks, "South Ridge"));
        Spinner countries = settings.findViewById(R.id.sp_country_select);
        host.waitUntil("countries loaded", () -> countries.getAdapter() != null && countries.getAdapter().getCount() > 1, WAIT);
        // Any country after the first entry will do; only the network is checked.
        countries.setSelection(1);
        host.click(R.id.btn_next_step);

        host.waitFor(RequestUnlockCodeActivity.class, WAIT);
        assertEquals("South Ridge", ((TextView) request.findViewById(R.id.tv_network_name)).getText().toString());
        // The request screen shows the chosen name, and the session's network id follows the
        // choice.
        assertEquals(102L, SessionHelper.getInstance().getNetworkId());
    }

    @Test
    public void aKnownSerialIsAddedToTheInventoryAndShownWithTheCloudsMac() {
        Journeys.toHome(host);
        Journeys.drawer(host, R.id.drawer_unlock);
        host.waitFor(RequestUnlockCodeActivity.class, WAIT);
        host.type(R.id.et_manual_serial_input, "3100000002");
        host.click(R.id.btn_add_to_inventory);

        InventoryResultActivity result = host.waitFor(InventoryResultActivity.class, WAIT);
        assertEquals("31-0000-0002", ((TextView) result.findViewById(R.id.tv_serial)).getText().toString());
        assertEquals("02:52:00:00:00:02", ((TextView) result.findViewById(R.id.tv_mac_address)).getText().toString());
        assertTrue(standIns.cloud.inventoryJson(NORTH_FIELD).contains("3100000002"));
    }

    /** Lays the home screen out and drags the unlock trigger to the right end of its path. */
    private void swipeToUnlock(HomePageActivity home) {
        // Measure and layout at 1080x1920 give the trigger and its track real sizes; without them
        // getWidth() would return 0.
        View decor = home.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View trigger = home.findViewById(R.id.iv_unlock_device);
        // The drag ends at the track's full width, its right end.
        float end = home.findViewById(R.id.cv_unlock_trigger).getWidth();
        long down = SystemClock.uptimeMillis();
        // One gesture: down near the trigger's left, moves to half and then full width, then up at
        // the end, 100 ms apart on the event clock.
        trigger.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        trigger.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, end / 2, 10, 0));
        trigger.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, end, 10, 0));
        trigger.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, end, 10, 0));
        // Lets the app act on the swipe until it is quiet for 0.5 s, at most 3 s.
        host.run(500, 3000);
    }

    /** Lays the list out (nothing draws here) and joins the texts of its rows. */
    private static String shownText(RecyclerView list) {
        // The same 1080x1920 layout that makes the RecyclerView bind its rows before their texts
        // are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder text = new StringBuilder();
        appendTexts(list, text);
        return text.toString();
    }

    private static void appendTexts(View view, StringBuilder text) {
        // Depth-first walk: each TextView adds its text on its own line, and other leaf views add
        // nothing.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static int indexOf(Spinner spinner, String networkName) {
        // Starts at 1, skipping the spinner's first entry; only NetworkData items are compared by
        // name.
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            Object item = spinner.getAdapter().getItem(i);
            if (item instanceof NetworkData && networkName.equals(((NetworkData) item).getNetworkName())) {
                return i;
            }
        }
        throw new AssertionError("No network " + networkName);
    }

    private String dialogText(int id) {
        // Null when no dialog exists or the latest one is not showing, so polling callers keep
        // waiting.
        if (host.latestDialog() == null || !host.latestDialog().isShowing()) {
            return null;
        }
        // Callers pass R.id.alertTitle for the title or android.R.id.message for the body; a
        // missing view gives null.
        TextView view = host.latestDialog().findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
