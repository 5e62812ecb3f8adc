package co.ralvenor.mobile.activities.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.components.RoundedBackgroundSpan;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class InventoryActivityTest {

    private static final long WAIT = Journeys.WAIT;
    /**
     * The seeded network, whose inventory starts with one device, 14-0000-0001.
     */
    private static final long NORTH = CloudServer.SEED_NETWORK_NORTH;

    private StandIns standIns;
    private AppHost host;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        host = new AppHost(null);
        Journeys.toHome(host);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void typedSerialsAreAddedToTheNetworksInventory() {
        openInventory();
        host.click(R.id.cv_ic_scan);
        host.click(R.id.iv_enter_serial_manually);

        host.type(R.id.et_manual_serial_input, "3100000002");
        // The positive button adds the serial and keeps the manual entry open for another one. The
        // negative button, used below, adds the serial and closes the entry.
        host.click(R.id.btn_positive);
        waitForNotification(R.string.scanned_to_inventory);
        // The cloud stores the serial as bare digits, quoted, with no dashes.
        assertTrue(standIns.cloud.inventoryJson(NORTH).contains("\"3100000002\""));
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.fl_manual_serial_container).getVisibility());

        host.type(R.id.et_manual_serial_input, "2200000003");
        host.click(R.id.btn_negative);
        // The cloud is polled, since nothing on screen shows when this add has finished.
        host.waitUntil("G2 in the cloud's inventory", () -> standIns.cloud.inventoryJson(NORTH).contains("\"2200000003\""), WAIT);
        assertFalse(host.top().findViewById(R.id.fl_manual_serial_container).isShown());
    }

    @Test
    public void aMalformedSerialIsRefusedInPlaceAndAnUnknownOneByTheCloud() {
        openInventory();
        host.click(R.id.cv_ic_scan);
        host.click(R.id.iv_enter_serial_manually);

        host.type(R.id.et_manual_serial_input, "12345");
        host.click(R.id.btn_negative);
        EditText serial = host.top().findViewById(R.id.et_manual_serial_input);
        assertEquals(host.app().getString(R.string.invalid_serial), String.valueOf(serial.getError()));
        // A malformed serial is refused on the field itself and left in its dashed display form,
        // "12-345".
        assertEquals("12-345", serial.getText().toString());

        host.type(R.id.et_manual_serial_input, "5500000005");
        host.click(R.id.btn_negative);
        // This serial is well formed but unknown to the cloud, so the refusal comes back as a
        // notification and not as a field error.
        waitForNotification(R.string.error_unknown);
        assertFalse(standIns.cloud.inventoryJson(NORTH).contains("5500000005"));
    }

    @Test
    public void listsTheInventoryNewestFirstThenSortsAndFiltersIt() {
        standIns.cloud.addToInventory(NORTH, "2200000003");
        openInventory();
        // The serial added just now is listed before the seeded one, which is how the list shows
        // newest first.
        waitForList("22-0000-0003", "14-0000-0001");

        openFilter();
        ((Spinner) host.top().findViewById(R.id.sp_sort_order)).setSelection(1); // oldest first
        applyFilter();
        waitForList("14-0000-0001", "22-0000-0003");

        openFilter();
        ((CheckBox) host.top().findViewById(R.id.cb_filter_locked)).setChecked(false);
        applyFilter();
        waitForList();
    }

    @Test
    public void theDateFilterHidesDevicesAfterTheEndDateAndRefusesAnInvertedRange() {
        openInventory();
        waitForList("14-0000-0001");
        openFilter();

        TextView from = host.top().findViewById(R.id.inventory_filter_date_from);
        TextView to = host.top().findViewById(R.id.inventory_filter_date_to);
        // The end date starts out showing today, which is what the later checks compare against.
        String today = to.getText().toString();
        // A start date of tomorrow would come after the end date of today, so it is refused and
        // the start field stays empty.
        pickDate(R.id.inventory_filter_date_from, 1);
        host.waitForToast(R.string.inventory_filter_from_date_error, WAIT);
        // After a refusal the picker is still open, so it is dismissed by hand.
        host.latestDialog().dismiss();
        assertEquals("", from.getText().toString());
        // a start on the end's own day is no later than the end
        pickDate(R.id.inventory_filter_date_from, 0);
        assertEquals(today, from.getText().toString());
        // The start is set to 30 days ago, so an end date of 31 days ago comes before it and is
        // refused, leaving the end date at today.
        pickDate(R.id.inventory_filter_date_from, -30);
        pickDate(R.id.inventory_filter_date_to, -31);
        host.waitForToast(R.string.inventory_filter_to_date_error, WAIT);
        host.latestDialog().dismiss();
        assertEquals(today, to.getText().toString());
        // An end date of yesterday leaves out the seeded device, so the list is empty once the
        // filter is applied.
        pickDate(R.id.inventory_filter_date_to, -1);
        applyFilter();
        waitForList();
    }

    @Test
    public void selectedDevicesGoToTheExportScreenWithTheRecipients() {
        standIns.cloud.addToInventory(NORTH, "2200000003");
        openInventory();
        waitForList("22-0000-0003", "14-0000-0001");
        // Row 1 is the seeded device, because the newest device is listed first; clicking the row
        // selects it.
        devicesList().getChildAt(1).performClick();
        host.click(R.id.cv_ic_mail);

        host.waitUntil("export screen", () -> host.top().findViewById(R.id.sp_format) != null, WAIT);
        assertEquals(host.app().getString(R.string.message_selected_inventory_item, 1),
                ((TextView) host.top().findViewById(R.id.tv_notification_message)).getText().toString());
        // The export screen lists only the selected device.
        waitForList("14-0000-0001");
        assertTrue(((Spinner) host.top().findViewById(R.id.sp_format)).getAdapter().getCount() > 0);
        EditText recipients = host.top().findViewById(R.id.et_mail_list);
        recipients.setText("ada@example.com, bob@example.com");
        // Each address in the comma-separated list gets its own RoundedBackgroundSpan, so two
        // addresses give two spans.
        assertEquals(2, recipients.getText().getSpans(0, recipients.length(), RoundedBackgroundSpan.class).length);
    }

    @Test
    public void exportWithNothingSelectedStaysOnTheList() {
        openInventory();
        waitForList("14-0000-0001");
        // The second click undoes the first, leaving nothing selected.
        devicesList().getChildAt(0).performClick();
        devicesList().getChildAt(0).performClick();
        host.click(R.id.cv_ic_mail);

        host.waitForToast(R.string.message_please_select_devices_first, WAIT);
        // No format spinner means the export screen never opened.
        assertNull(host.top().findViewById(R.id.sp_format));
        waitForList("14-0000-0001");
    }

    private void openInventory() {
        Journeys.drawer(host, R.id.drawer_inventory);
        host.waitFor(InventoryActivity.class, WAIT);
    }

    private RecyclerView devicesList() {
        return host.top().findViewById(R.id.rv_devices_list);
    }

    /** The serials the list shows once it is laid out with every row of its adapter, else null. */
    private List<String> shownSerials() {
        RecyclerView list = devicesList();
        // Returns null while the screen is absent or a layout is still pending or partial. This
        // way waitForList keeps polling instead of comparing a half-built list.
        if (list == null || !list.isLaidOut() || list.isLayoutRequested() || list.getChildCount() != list.getAdapter().getItemCount()) {
            return null;
        }
        List<String> serials = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            serials.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_serial_number)).getText().toString());
        }
        return serials;
    }

    private void waitForList(String... serials) {
        List<String> expected = Arrays.asList(serials);
        // With no serials given, this waits for a fully laid-out empty list.
        host.waitUntil("list " + expected, () -> expected.equals(shownSerials()), WAIT);
    }

    /** Waits until the newest notification on the scan screen says this. */
    private void waitForNotification(int messageId) {
        String expected = host.app().getString(messageId);
        host.waitUntil("notification " + expected, () -> {
            ViewGroup wrapper = host.top().findViewById(R.id.ll_notifications_wrapper);
            // When the wrapper has no children, getChildAt(-1) returns null, which the next line
            // handles.
            View newest = wrapper.getChildAt(wrapper.getChildCount() - 1);
            TextView message = newest == null ? null : newest.findViewById(R.id.tv_notification_message);
            return message != null && expected.equals(message.getText().toString());
        }, WAIT);
    }

    private void openFilter() {
        host.click(R.id.tv_filter);
        // The panel counts as open once its apply button can be found on the top screen.
        host.waitUntil("filter panel", () -> host.top().findViewById(R.id.btn_apply_filter) != null, WAIT);
    }

    private void applyFilter() {
        host.click(R.id.btn_apply_filter);
        host.waitUntil("filter panel closed", () -> host.top().findViewById(R.id.btn_apply_filter) == null, WAIT);
    }

    /** Picks the date this many days from today in the date picker the button opens. */
    private void pickDate(int buttonId, int days) {
        host.click(buttonId);
        DatePickerDialog picker = (DatePickerDialog) host.latestDialog();
        Calendar day = Calendar.getInstance();
        // Adding to the day of the month rolls over into the previous or next month and year as
        // needed. The Calendar month is zero-based, and updateDate takes it in that same form.
        day.add(Calendar.DAY_OF_MONTH, days);
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Confirming the picker is what runs the app's date check, which may then show a refusal
        // toast.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(200, 1000);
    }
}
