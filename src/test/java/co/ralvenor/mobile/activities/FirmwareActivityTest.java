/*
 * Robolectric tests of the firmware screen, driven through the app from the home screen. Each test
 * starts StandIns, whose cloud field the tests control, opens the app at home and stops StandIns
 * afterwards. openFirmware reaches the screen through the drawer. Because nothing is drawn, rows
 * measures and lays out the RecyclerView at 1080x1920 before reading its version labels, and row
 * finds a version's child view through that list. runTheScheduledJob does the job scheduler's part
 * by building the scheduled JobService and starting it by hand.
 */
package co.ralvenor.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The firmware screen from the home's drawer: the cloud's list with the bundled image, download
 * and remove; a download the cloud can't serve; the scheduled check (CheckLatestFirmwareReceiver's
 * job) that brings the cloud's new firmware into the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareActivityTest {

    private static final long WAIT = Journeys.WAIT;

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
        // Pairs with StandIns.start in setUp, so each test begins with newly started ones.
        standIns.stop();
    }

    @Test
    public void listsTheCloudsFirmwareDownloadsOneAndRemovesIt() throws Exception {
        RecyclerView list = openFirmware();
        // The test waits instead of asserting because the list fills in later, from the cloud's
        // reply; the C5 list is the one shown first.
        host.waitUntil("the C5 list", () -> rows(list).equals(Arrays.asList("2.6.0", "2.5.2")), WAIT);
        // A firmware that is not downloaded shows no remove icon.
        assertEquals(View.GONE, row(list, "2.5.2").findViewById(R.id.iv_remove_firmware).getVisibility());

        // Clicking a row that is not downloaded starts its download, shown in a progress dialog.
        row(list, "2.6.0").performClick();
        assertEquals(host.app().getString(R.string.progress_downloading_firmware_image), progressMessage());
        // The remove icon appearing in the row marks the end of the download.
        host.waitUntil("2.6.0 downloaded", () -> row(list, "2.6.0").findViewById(R.id.iv_remove_firmware) != null, WAIT);
        // Downloads are saved under the external files directory, in a folder named after the
        // model.
        File image = new File(host.app().getExternalFilesDir(null), "C5/C5-2.6.0.img.signed");
        // ISO-8859-1 maps every byte to one char, so the binary image can be read as text without
        // failing; only its leading header is compared.
        assertTrue(new String(Files.readAllBytes(image.toPath()), StandardCharsets.ISO_8859_1)
                .startsWith("STANDIN-FIRMWARE model=C5 version=2.6.0"));
        // the firmware notifications sound the app's own notification sound
        NotificationManager notifications = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(notifications.getNotificationChannels().isEmpty());
        for (NotificationChannel channel : notifications.getNotificationChannels()) {
            // The last path segment of each channel's sound URI is a resource ID, which must
            // resolve to the resource named notification_sound.
            assertEquals("notification_sound", host.app().getResources().getResourceEntryName(Integer.parseInt(channel.getSound().getLastPathSegment())));
        }

        row(list, "2.6.0").findViewById(R.id.iv_remove_firmware).performClick();
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The download action returns to the row once the firmware counts as not downloaded again.
        host.waitUntil("2.6.0 to download again", () -> row(list, "2.6.0").findViewById(R.id.iv_action) != null, WAIT);
        assertFalse(image.exists());

        // The toggle switches the list from model C5 to G2.
        host.click(R.id.cfs_toggle);
        host.waitUntil("the G2 list", () -> rows(list).equals(Collections.singletonList("1.2.1")), WAIT);
    }

    @Test
    public void aDownloadTheCloudCantServeSaysSoAndLeavesTheFirmwareToDownload() {
        RecyclerView list = openFirmware();
        host.waitUntil("the C5 list", () -> rows(list).contains("2.6.0"), WAIT);
        // The cloud is stopped after the list has loaded, so only the download request fails.
        standIns.cloud.stop();

        row(list, "2.6.0").performClick();
        host.waitUntil("the network error", () -> "Communication problem. Please check your network connection".equals(host.lastToast()), WAIT);
        // No progress dialog may still be showing after the failure.
        assertNull(progressMessage());
        assertNotNull(row(list, "2.6.0").findViewById(R.id.iv_action));
        assertFalse(new File(host.app().getExternalFilesDir(null), "C5/C5-2.6.0.img.signed").exists());
    }

    @Test
    public void theScheduledFirmwareCheckBringsTheCloudsNewFirmwareIntoTheList() {
        standIns.cloud.addFirmware("C5", "2.7.0", "C5-2.7.0.img.signed", "2020-02-03");
        runTheScheduledJob();

        RecyclerView list = openFirmware();
        host.waitUntil("2.7.0 listed to download", () -> rows(list).contains("2.7.0")
                && row(list, "2.7.0").findViewById(R.id.iv_action) != null, WAIT);
    }

    /** The host's job scheduler: runs the job the app scheduled (Robolectric only records it) until it reports finished. */
    private void runTheScheduledJob() {
        JobScheduler scheduler = (JobScheduler) host.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> pending = scheduler.getAllPendingJobs();
        // Exactly one job must be pending, the firmware check that the app scheduled.
        assertEquals(1, pending.size());
        JobInfo job = pending.get(0);
        JobService service;
        try {
            // Builds the service class named in the JobInfo, so the test runs whichever service
            // the app scheduled.
            service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).create().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        JobParameters parameters = new JobParameters(null, "", job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        // A true return means the work goes on in the background, so the test waits until the
        // service calls jobFinished.
        if (service.onStartJob(parameters)) {
            host.waitUntil("the job finished", () -> shadowOf(service).getIsJobFinished(), WAIT);
        }
        // Cancelling takes the job off the pending list.
        scheduler.cancel(job.getId());
    }

    private RecyclerView openFirmware() {
        Journeys.drawer(host, R.id.drawer_firmware);
        return host.waitFor(FirmwareActivity.class, WAIT).findViewById(R.id.rv_firmware_list);
    }

    private String progressMessage() {
        Dialog dialog = host.latestDialog();
        // Null unless the newest dialog is a ProgressDialog that is still showing, so a dismissed
        // progress dialog counts as none.
        return dialog instanceof ProgressDialog && dialog.isShowing()
                ? String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()) : null;
    }

    /** The versions the list shows, laid out as on a screen (nothing draws here). */
    private List<String> rows(RecyclerView list) {
        // Measuring and laying out make the RecyclerView create and bind its child rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> versions = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView version = list.getChildAt(i).findViewById(R.id.tv_firmware_version_name);
            // A child with no version label gives null, which keeps each index the same as the
            // child's position.
            versions.add(version == null ? null : version.getText().toString());
        }
        return versions;
    }

    private View row(RecyclerView list, String version) {
        // Only rows laid out within the 1920-pixel height are found; any other version raises the
        // AssertionError.
        int index = rows(list).indexOf(version);
        if (index < 0) {
            throw new AssertionError("No row " + version + " in " + rows(list));
        }
        return list.getChildAt(index);
    }
}
