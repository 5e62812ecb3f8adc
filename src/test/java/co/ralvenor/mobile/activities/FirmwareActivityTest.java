package co.ralvenor.mobile.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The firmware screen from the home's drawer: the cloud's list with the bundled images, download,
 * remove; and the failures and checks they rest on.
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
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void listsTheCloudsFirmwareDownloadsOneAndRemovesIt() throws Exception {
        RecyclerView list = openFirmware();
        host.waitUntil("the C5 list", () -> rows(list).contains("2.6.0") && rows(list).contains("2.5.2"), WAIT);

        Set<String> progress = new LinkedHashSet<>();
        row(list, "2.6.0").performClick();
        host.waitUntil("2.6.0 downloaded", () -> {
            progress.add(String.valueOf(progressMessage()) + " " + rows(list) + " " + (host.latestDialog() == null ? null : host.latestDialog().getClass().getSimpleName()));
            return row(list, "2.6.0").findViewById(R.id.iv_remove_firmware) != null;
        }, WAIT);
        System.out.println("PROGRESS " + progress);
        File image = new File(host.app().getExternalFilesDir(null), "C5/C5-2.6.0.img.signed");
        assertTrue(new String(Files.readAllBytes(image.toPath()), "ISO-8859-1").startsWith("STANDIN-FIRMWARE model=C5 version=2.6.0"));

        row(list, "2.6.0").findViewById(R.id.iv_remove_firmware).performClick();
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        host.waitUntil("2.6.0 removed", () -> row(list, "2.6.0").findViewById(R.id.iv_action) != null, WAIT);
        assertFalse(image.exists());

        host.click(R.id.cfs_toggle);
        host.waitUntil("the G2 list", () -> rows(list).contains("1.2.1"), WAIT);
    }

    private RecyclerView openFirmware() {
        Journeys.toHome(host);
        Journeys.drawer(host, R.id.drawer_firmware);
        return host.waitFor(FirmwareActivity.class, WAIT).findViewById(R.id.rv_firmware_list);
    }

    private String progressMessage() {
        Dialog dialog = host.latestDialog();
        if (dialog instanceof ProgressDialog && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            return message == null ? "?" : message.getText().toString();
        }
        return null;
    }

    /** The versions the list shows, laid out as on a screen (nothing draws here). */
    private List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> versions = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView version = list.getChildAt(i).findViewById(R.id.tv_firmware_version_name);
            versions.add(version == null ? null : version.getText().toString());
        }
        return versions;
    }

    private View row(RecyclerView list, String version) {
        int index = rows(list).indexOf(version);
        if (index < 0) {
            throw new AssertionError("No row " + version + " in " + rows(list));
        }
        return list.getChildAt(index);
    }
}
