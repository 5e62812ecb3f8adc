package co.ralvenor.mobile.activities.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.FirmwareActivity;
import co.ralvenor.mobile.activities.G2HomeActivity;
import co.ralvenor.mobile.activities.SelectDeviceActivity;
import co.ralvenor.mobile.activities.firmware.AutoUpgradeFirmwareSelectionActivity;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;
import co.ralvenor.mobile.models.Firmware;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.c5.C5Radio;
import standin.g2.G2Radio;

/**
 * Installing firmware from a radio's home: the cloud's image on a C5 and on a G2, the C5
 * auto-upgrade of a firmware the app doesn't support; the refusal to reinstall the running
 * version and an install whose image is gone. The installers wait in real time (Thread.sleep)
 * for the radio's reboot, 150 s for a C5 and 190 s for a G2, so each install takes 3 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareInstallTest {

    /**
     * The bound for steps that should finish quickly; waitUntil and waitFor throw an
     * AssertionError once it passes.
     */
    private static final long WAIT = Journeys.WAIT;
    /**
     * Five minutes, the bound for the final dialog of an install; it must outlast the 150 s and
     * 190 s reboot waits, plus the upload.
     */
    private static final long INSTALL = 5 * 60 * 1000;

    private StandIns standIns;
    private AppHost host;
    /**
     * Set only by startC5 and by the G2 test, so in any one test at most one is non-null; tearDown
     * checks both.
     */
    private C5Radio c5;
    private G2Radio g2;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        // A null PrintStream only stops AppHost printing each screen; screens() still records
        // them.
        host = new AppHost(null);
    }

    @After
    public void tearDown() {
        if (c5 != null) {
            c5.stop();
        }
        if (g2 != null) {
            g2.stop();
        }
        standIns.stop();
    }

    @Test
    public void installsTheCloudsNewerFirmwareOnAC5() {
        // The radio runs 2.5.2 and the list must offer 2.6.0, so the install is an upgrade.
        startC5("2.5.2");
        RecyclerView list = manageFirmware(C5Connection.toC5Home(host), "2.6.0");
        download(list, "2.6.0");

        // The second tap on the now-downloaded row asks to install; the dialog names the running
        // version first, then the new one.
        row(list, "2.6.0").performClick();
        assertEquals(host.app().getString(R.string.message_install_c5_firmware, "2.5.2", "2.6.0"), dialogMessage());
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The version alone is not enough: the radio must also have finished rebooting before the
        // progress message is read.
        host.waitUntil("the radio rebooted on 2.6.0", () -> "2.6.0".equals(c5.getFirmwareVersion()) && !c5.isRebooting(), WAIT);
        assertEquals(host.app().getString(R.string.firmware_uploaded_rebooting), progressMessage());

        String upgraded = host.app().getString(R.string.message_install_firmware_upgraded);
        // The final dialog only comes after the installer's real-time reboot wait, hence INSTALL
        // rather than WAIT.
        host.waitUntil("the upgraded dialog", () -> upgraded.equals(dialogTitle()), INSTALL);
        // Exactly one reboot for one install.
        assertEquals(1, c5.getRebootCount());
    }

    @Test
    public void reinstallingTheVersionTheC5RunsIsRefused() {
        startC5("2.5.2");
        // Here the list is waited on for the version the radio already runs.
        RecyclerView list = manageFirmware(C5Connection.toC5Home(host), "2.5.2");

        row(list, "2.5.2").performClick();
        assertEquals(host.app().getString(R.string.message_firmware_already_installed), dialogMessage());
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Gives the app up to 3 s after the confirmation, so any install it started would show in
        // the reboot count below.
        host.run(1000, 3000);
        assertEquals(0, c5.getRebootCount());
        assertEquals("2.5.2", c5.getFirmwareVersion());
    }

    @Test
    public void anInstallWhoseImageIsGoneFailsAndLeavesTheRadioAsItWas() {
        startC5("2.5.2");
        RecyclerView list = manageFirmware(C5Connection.toC5Home(host), "2.6.0");
        download(list, "2.6.0");
        // Deletes the downloaded image from the app's external files dir; assertTrue also fails
        // the test if the download left no file at that path.
        assertTrue(new File(host.app().getExternalFilesDir(null), "C5/C5-2.6.0.img.signed").delete());

        row(list, "2.6.0").performClick();
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        String failed = host.app().getString(R.string.message_could_not_perform_firmware_operation);
        // The failure shows as a dialog message; the radio keeps 2.5.2 and is never rebooted.
        host.waitUntil("the failure dialog", () -> failed.equals(dialogMessage()), WAIT);
        assertEquals("2.5.2", c5.getFirmwareVersion());
        assertEquals(0, c5.getRebootCount());
    }

    @Test
    public void aC5OnAFirmwareTheAppDoesntSupportIsAutoUpgradedToTheChosenOne() {
        // 2.4.1 sends the app to the auto-upgrade selection instead of the C5 home, which is only
        // reached at the end.
        startC5("2.4.1");
        C5Connection.chooseTheRadio(host);
        AutoUpgradeFirmwareSelectionActivity selection = host.waitFor(AutoUpgradeFirmwareSelectionActivity.class, WAIT);
        Spinner firmware = selection.findViewById(R.id.sp_firmware_selection);
        // indexOf throws an AssertionError if the Spinner offers no Firmware with version code
        // 2.6.0.
        firmware.setSelection(indexOf(firmware, "2.6.0"));
        // Lets the selection settle before the download is tapped.
        host.run(300, 1000);
        host.click(R.id.btn_download);
        // The confirm button turning enabled is the only sign waited on that the chosen image is
        // downloaded.
        host.waitUntil("2.6.0 downloaded", () -> selection.findViewById(R.id.btn_confirm).isEnabled(), WAIT);

        host.click(R.id.btn_confirm);
        host.waitFor(FirmwareActivity.class, WAIT);
        host.waitUntil("the radio rebooted on 2.6.0", () -> "2.6.0".equals(c5.getFirmwareVersion()) && !c5.isRebooting(), WAIT);
        String upgraded = host.app().getString(R.string.message_install_firmware_upgraded);
        host.waitUntil("the upgraded dialog", () -> upgraded.equals(dialogTitle()), INSTALL);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Acknowledging the upgraded dialog leads to the C5 home.
        host.waitFor(C5HomeActivity.class, WAIT);
    }

    @Test
    public void installsTheCloudsFirmwareOnAG2() {
        // The phone joins the G2's main SSID before the G2 home is reached through the Wi-Fi list.
        g2 = G2Radio.start(standIns.router);
        Journeys.joinWifi(host, g2.getMainSsidSetting("ssidName"));
        G2HomeActivity home = toG2Home();
        TextView current = home.findViewById(R.id.tv_current_firmware);
        // The current-firmware label turning visible is taken as the app having logged in to the
        // G2.
        host.waitUntil("the G2 logged in", () -> current.getVisibility() == View.VISIBLE, WAIT);
        host.click(R.id.container_manage_firmware);
        RecyclerView list = host.waitFor(FirmwareActivity.class, WAIT).findViewById(R.id.rv_firmware_list);
        host.waitUntil("the G2 list", () -> rows(list).contains("1.2.1"), WAIT);
        download(list, "1.2.1");

        row(list, "1.2.1").performClick();
        assertEquals(host.app().getString(R.string.message_install_g2_firmware), dialogMessage());
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Only the G2's reported version is waited for; no rebooting state is checked, unlike the
        // C5 tests.
        host.waitUntil("the radio on 1.2.1", () -> "1.2.1".equals(g2.getFirmwareVersion()), WAIT);

        String done = host.app().getString(R.string.message_install_firmware_successful);
        // A G2 install ends with a success message, where a C5 ends with the upgraded title.
        host.waitUntil("the success dialog", () -> done.equals(dialogMessage()), INSTALL);
    }

    private void startC5(String version) {
        c5 = C5Radio.start(standIns.router);
        c5.setLocked(false);
        c5.setFirmwareVersion(version);
        // up long enough that the installer reboots the radio at once
        c5.setUptimeMillis(10 * 60 * 1000);
    }

    /** The home's "manage firmware", once the list shows this version. */
    private RecyclerView manageFirmware(C5HomeActivity home, String version) {
        // The label ends with the version the radio reports, so this wait makes sure the home has
        // read the radio first.
        TextView current = home.findViewById(R.id.tv_current_firmware);
        host.waitUntil("the radio's firmware read", () -> current.getText().toString().endsWith(c5.getFirmwareVersion()), WAIT);
        host.click(R.id.container_manage_firmware);
        RecyclerView list = host.waitFor(FirmwareActivity.class, WAIT).findViewById(R.id.rv_firmware_list);
        // Returns only once a row shows the version the test will tap.
        host.waitUntil("the C5 list", () -> rows(list).contains(version), WAIT);
        return list;
    }

    private void download(RecyclerView list, String version) {
        row(list, version).performClick();
        // A downloaded row gains a remove icon; it is the only sign waited on that the download
        // finished.
        host.waitUntil(version + " downloaded", () -> row(list, version).findViewById(R.id.iv_remove_firmware) != null, WAIT);
    }

    /** Home, Configure, the G2 page, Next, then the radio's network in the Wi-Fi list. */
    private G2HomeActivity toG2Home() {
        Journeys.toHome(host);
        host.click(R.id.hpc_configure);
        host.waitFor(SelectDeviceActivity.class, WAIT);
        host.click(R.id.iw_arrow_right);
        host.click(R.id.btn_next_step);
        host.waitFor(WifiNetworksListActivity.class, WAIT);
        // Sent by hand to make the networks list refresh, since no real scan runs here.
        host.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        C5Connection.tapRowShowing(host, host.top().findViewById(R.id.rv_wireless_networks_list), g2.getMainSsidSetting("ssidName"));
        return host.waitFor(G2HomeActivity.class, WAIT);
    }

    private static int indexOf(Spinner spinner, String version) {
        // Walks the adapter from position 0 and skips items that are not Firmware.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            Object item = spinner.getAdapter().getItem(i);
            if (item instanceof Firmware && version.equals(((Firmware) item).getVersionCode())) {
                return i;
            }
        }
        throw new AssertionError("No firmware " + version + " to choose");
    }

    private String progressMessage() {
        Dialog dialog = host.latestDialog();
        // Null unless the latest dialog is a ProgressDialog that is showing; the message is read
        // through Robolectric's shadow.
        return dialog instanceof ProgressDialog && dialog.isShowing()
                ? String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()) : null;
    }

    private String dialogMessage() {
        Dialog dialog = host.latestDialog();
        // Null when no dialog is showing or it has no android.R.id.message view, so a polling
        // caller just keeps waiting.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private String dialogTitle() {
        Dialog dialog = host.latestDialog();
        // Read through the shadow of android.app.AlertDialog; any other kind of dialog, or one not
        // showing, yields null.
        return dialog instanceof android.app.AlertDialog && dialog.isShowing()
                ? String.valueOf(shadowOf((android.app.AlertDialog) dialog).getTitle()) : null;
    }

    /** The versions the list shows, laid out as on a screen (nothing draws here). */
    private static List<String> rows(RecyclerView list) {
        // Measure and layout at 1080x1920 make the RecyclerView bind its rows; only rows that fit
        // in that height are children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> versions = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView version = list.getChildAt(i).findViewById(R.id.tv_firmware_version_name);
            // A row without the version view adds null, so list indexes stay aligned with
            // getChildAt.
            versions.add(version == null ? null : version.getText().toString());
        }
        return versions;
    }

    private static View row(RecyclerView list, String version) {
        // The index matches getChildAt because rows() has just laid out the same children.
        int index = rows(list).indexOf(version);
        if (index < 0) {
            throw new AssertionError("No row " + version + " in " + rows(list));
        }
        return list.getChildAt(index);
    }
}
