/*
 * Drives the installation report from the home screen's drawer under Robolectric and checks the
 * PDF it shares. setUp points the JVM trust store at a key store found beside the build output,
 * starts StandIns, then the WeatherServer and the C5Radio on its router. It then grants
 * permissions, gives the phone the C5's Wi-Fi and a camera app, and opens home. Each test taps the
 * drawer item and the C5's network row. The first two tests add photos or not, and
 * finishAndReadReport presses Finish, reads the shared PDF's text and checks the widths of its
 * images. The third locks the radio and checks that no report folder appears. tearDown stops the
 * servers in the reverse order of their start.
 */
package co.ralvenor.mobile.activities.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.ResettingConnectionActivity;
import co.ralvenor.mobile.activities.unlock.WifiNetworksListActivity;
import co.ralvenor.mobile.helpers.WeatherHelper;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;
import co.ralvenor.mobile.views.ImagesSelectionView;

import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStream;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import standin.c5.C5Radio;
import standin.weather.WeatherServer;

/**
 * The installation report of a connected C5, from the home screen's drawer: Wi-Fi selection, the
 * radio's data, the site's weather, site photos, the PDF saved under Downloads and shared.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the weather stand-in serves TLS with the JDK's own providers
public class GenerateInstallationReportActivityTest {

    /**
     * The same SSID goes into the scan result and into the connection info, so the list shows the
     * radio's network and the phone is already on it.
     */
    private static final String C5_SSID = "C5-4321";
    /**
     * Width of the one image a report holds besides the site photos. finishAndReadReport always
     * adds it to the expected widths, so a report without photos must still hold exactly one image
     * of this width.
     */
    private static final int LOGO_WIDTH = 64;

    /**
     * A fresh folder for each test backs external storage and the gallery file, so the check that
     * the reports folder holds one file never sees an earlier test's report.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandIns standIns;
    private C5Radio radio;
    private WeatherServer weather;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Climbs five parent folders up from the Robolectric config resource to reach the build
        // folder. The key store is looked up relative to that folder, so moving the resource to
        // another depth breaks the path.
        File buildDir = new File(getClass().getResource("/com/android/tools/test_config.properties").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        String keyStore = new File(buildDir, "standin/standin.jks").getPath();
        // The same key store the WeatherServer is started with becomes the JVM's trust store, so
        // HTTPS clients in this process accept its certificate. This is set before any server
        // starts.
        System.setProperty("javax.net.ssl.trustStore", keyStore);
        System.setProperty("javax.net.ssl.trustStorePassword", WeatherServer.KEY_STORE_PASSWORD);
        // StandIns must start first because the WeatherServer and the radio both attach to its
        // router.
        standIns = StandIns.start();
        weather = WeatherServer.start(standIns.router, keyStore);
        radio = C5Radio.start(standIns.router);
        // Unlocked by default so the flow gets past the radio check; aLockedRadioGetsNoReport
        // locks it again.
        radio.setLocked(false);
        // the radio stands near Denver
        radio.setConfigurationValue("LLatitude", "39.74");
        // These coordinates are the ones the first test expects to read back as "Location: 39.74,
        // -104.99".
        radio.setConfigurationValue("LLongitude", "-104.99");

        File storage = folder.newFolder("sdcard");
        // Both the external storage directory and the public directories point at the temporary
        // folder, so reportsFolder() resolves under it as well.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        host = new AppHost(null);
        // Location, storage and camera permissions are granted before home opens, so the journey
        // needs no permission prompt.
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Wi-Fi and the camera are set up before home opens, because the report flow reads them on
        // its way.
        joinTheC5sWiFi();
        offerACamera();
        Journeys.toHome(host);
    }

    @After
    public void tearDown() {
        weather.stop();
        radio.stop();
        standIns.stop();
    }

    @Test
    public void reportOfTheConnectedC5HoldsItsDataTheWeatherAndTwoSitePhotos() throws Exception {
        ImagesSelectionActivity photos = openReportUpToPhotos();

        // Slot 0 comes from the camera. The app starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT
        // URI, the test writes a 64×48 JPEG into that URI, and it then returns RESULT_OK with no
        // data intent, the way a camera writing to EXTRA_OUTPUT does.
        addPhoto(photos, 0, R.id.tvDialogAddImageFromCamera);
        Intent camera = host.waitForStartedIntent(MediaStore.ACTION_IMAGE_CAPTURE, Journeys.WAIT);
        try (OutputStream out = host.app().getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);

        // Slot 1 comes from the gallery through a chooser. The result's data is the file URI of an
        // 80×60 JPEG.
        addPhoto(photos, 1, R.id.tvDialogAddImageFromGallery);
        Intent gallery = host.waitForStartedIntent(Intent.ACTION_CHOOSER, Journeys.WAIT);
        File picked = folder.newFile("mast.jpg");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The weather must be in before Finish is pressed; otherwise the report could leave out
        // the weather section, as the second test expects when no place is known.
        host.waitUntil("the site's weather", () -> WeatherHelper.get() != null, Journeys.WAIT);

        // 64 and 80 are the widths of the two JPEGs written above. With the logo added and sorted,
        // the expected list is [64, 64, 80].
        String text = finishAndReadReport(photos, 64, 80);
        assertTrue(text, text.contains("Serial Number: 1021504321"));
        assertTrue(text, text.contains("Firmware Version: 2.5.2"));
        assertTrue(text, text.contains("Location: 39.74, -104.99"));
        assertTrue(text, text.contains("Temperature: 18°C"));
        assertTrue(text, text.contains("Conditions: Clear"));
        assertTrue(text, text.contains("INSTALLATION SITE PICTURES"));
    }

    @Test
    public void withoutPhotosAndWithAWeatherHostKnowingNoPlaceTheReportLeavesThoseOut() throws Exception {
        // Drops these place ids from the WeatherServer so the app's weather lookup finds no place.
        for (long woeid : new long[]{44418L, 2391279L, 2459115L, 1105779L, 1528488L}) {
            weather.removePlace(woeid);
        }
        ImagesSelectionActivity photos = openReportUpToPhotos();
        // Waits for the first weather request, so Finish is pressed after the app has asked for
        // the weather rather than before.
        host.waitUntil("weather asked", () -> !weather.getRequests().isEmpty(), Journeys.WAIT);

        // No widths are given, so the expected image list is only [LOGO_WIDTH], and photoCount is
        // 0.
        String text = finishAndReadReport(photos);
        assertTrue(text, text.contains("Serial Number: 1021504321"));
        assertFalse(text, text.contains("WEATHER INFORMATION"));
        assertFalse(text, text.contains("INSTALLATION SITE PICTURES"));
    }

    @Test
    public void aLockedRadioGetsNoReport() {
        // The lock is set before the network is picked, since the radio is checked when it is
        // chosen.
        radio.setLocked(true);
        openReportAndPickTheC5();

        String locked = host.app().getString(R.string.message_c5_locked);
        // Compares against the exact locked message, so any other dialog that shows first does not
        // satisfy the wait.
        host.waitUntil("the locked notice", () -> host.latestDialog() != null && host.latestDialog().isShowing()
                && locked.contentEquals(((TextView) host.latestDialog().findViewById(android.R.id.message)).getText()), Journeys.WAIT);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        host.waitFor(ResettingConnectionActivity.class, Journeys.WAIT);
        // The flow never reached the photo screen, and no reports folder was created.
        assertFalse(host.screens().contains("ImagesSelectionActivity"));
        assertFalse(reportsFolder().exists());
    }

    private ImagesSelectionActivity openReportUpToPhotos() {
        openReportAndPickTheC5();
        return host.waitFor(ImagesSelectionActivity.class, Journeys.WAIT);
    }

    private void openReportAndPickTheC5() {
        // The broadcast makes the list read the scan results set in joinTheC5sWiFi. Row 0 is the
        // C5 because that is the only scan result.
        Journeys.drawer(host, R.id.drawer_report);
        WifiNetworksListActivity networks = host.waitFor(WifiNetworksListActivity.class, Journeys.WAIT);
        host.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        RecyclerView list = networks.findViewById(R.id.rv_wireless_networks_list);
        host.waitUntil("the C5's network listed", () -> list.findViewHolderForAdapterPosition(0) != null, Journeys.WAIT);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private void addPhoto(ImagesSelectionActivity photos, int slot, int source) {
        GridView grid = photos.findViewById(R.id.image_selection_gridview);
        // performItemClick takes the slot as both the position and the id. The sheet's option ids
        // decide whether the camera or the gallery intent follows.
        grid.performItemClick(grid.getChildAt(slot), slot, slot);
        host.waitUntil("the photo sheet", () -> host.latestDialog() != null && host.latestDialog().isShowing(), Journeys.WAIT);
        host.latestDialog().findViewById(source).performClick();
        // Lets the app run briefly after the tap, so the picker intent has been started before the
        // caller waits for it.
        host.run(200, 1000);
    }

    /** Taps Finish once the photos show, waits for the shared report, checks its pictures and returns its text. */
    private String finishAndReadReport(ImagesSelectionActivity photos, Integer... photoWidths) throws Exception {
        ImagesSelectionView selection = photos.findViewById(R.id.cv_images_selection);
        int photoCount = photoWidths.length;
        // Waits until Finish is enabled and the selection holds exactly photoCount URIs, each
        // starting with "/". With no photos, photoCount is 0 and allMatch on the empty stream is
        // true.
        host.waitUntil(photoCount + " photos shown", () -> photos.findViewById(R.id.finish_selection_button).isEnabled()
                && selection.getImagesUris().size() == photoCount
                && selection.getImagesUris().stream().allMatch(uri -> uri.startsWith("/")), Journeys.WAIT);
        host.click(R.id.finish_selection_button);

        // The report must be shared as ACTION_SEND with type application/pdf inside a chooser. Its
        // stream URI must use the app's file provider authority, and exactly one file must exist
        // in the reports folder.
        Intent chooser = host.waitForStartedIntent(Intent.ACTION_CHOOSER, Journeys.WAIT);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri report = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(MimosaFileProvider.FILES_AUTHORITY, report.getAuthority());
        assertEquals(1, reportsFolder().list().length);

        try (InputStream in = host.app().getContentResolver().openInputStream(report)) {
            PdfReader reader = new PdfReader(in);
            StringBuilder text = new StringBuilder();
            // PdfReader numbers pages from 1, so the loop runs up to and including
            // getNumberOfPages().
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
            }
            List<Integer> expected = new ArrayList<>(Arrays.asList(photoWidths));
            expected.add(LOGO_WIDTH);
            // Both lists are sorted, so the comparison ignores the order in which images appear in
            // the PDF.
            Collections.sort(expected);
            assertEquals(expected, imageWidths(reader));
            return text.toString();
        }
    }

    private static File reportsFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mimosa_reports");
    }

    /**
     * Walks the cross-reference table from object 1, since getXrefSize() is one past the last
     * object number. It keeps streams whose Subtype is Image and reads each one's Width.
     */
    private static List<Integer> imageWidths(PdfReader reader) {
        List<Integer> widths = new ArrayList<>();
        for (int i = 1; i < reader.getXrefSize(); i++) {
            PdfObject object = reader.getPdfObject(i);
            if (object instanceof PdfStream && PdfName.IMAGE.equals(((PdfStream) object).get(PdfName.SUBTYPE))) {
                widths.add(((PdfNumber) ((PdfStream) object).get(PdfName.WIDTH)).intValue());
            }
        }
        Collections.sort(widths);
        return widths;
    }

    /** The phone is on the C5's Wi-Fi, and a scan finds it. */
    private void joinTheC5sWiFi() {
        WifiManager wifi = (WifiManager) host.app().getSystemService(Context.WIFI_SERVICE);
        // "[ESS]" with no WPA or WEP flag marks an open network; -40 is a strong signal level.
        ScanResult c5 = new ScanResult();
        c5.SSID = C5_SSID;
        c5.BSSID = "20:b5:c6:2e:41:07";
        c5.capabilities = "[ESS]";
        c5.level = -40;
        shadowOf(wifi).setScanResults(Collections.singletonList(c5));
        // The connection info carries the same SSID as the scan result, so the phone counts as
        // joined to the C5.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(C5_SSID);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private void offerACamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Registers a camera activity, so a package manager query for ACTION_IMAGE_CAPTURE
        // resolves to an activity.
        shadowOf(host.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }
}
