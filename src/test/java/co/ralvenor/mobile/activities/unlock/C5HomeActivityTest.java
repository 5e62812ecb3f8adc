/*
 * setUp starts StandIns and an unlocked C5Radio with five minutes of uptime but does not connect.
 * Each test first shapes the radio or the cloud (signal, password, reachability, lock, access
 * point, firmware list) and then walks C5Connection, either to the C5 home or only up to the tap
 * on the network. Assertions read text views on the home, aim and countdown screens, dialog
 * messages and fields, AppHost's list of screens, and the radio's reset counters.
 */
package co.ralvenor.mobile.activities.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.AimDeviceActivity;
import co.ralvenor.mobile.activities.CountdownActivity;
import co.ralvenor.mobile.activities.ResettingConnectionActivity;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.c5.C5Radio;

/**
 * The C5 jobs from the launcher through device selection and the Wi-Fi list: connect and home,
 * aim, reset; and the checks they rest on (address, password, lock, uptime, link).
 */
@RunWith(RobolectricTestRunner.class)
public class C5HomeActivityTest {

    private static final long WAIT = Journeys.WAIT;

    private StandIns standIns;
    private C5Radio radio;
    private AppHost host;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        radio = C5Radio.start(standIns.router);
        radio.setLocked(false);
        radio.setUptimeMillis(300000);
        host = new AppHost(null);
    }

    @After
    public void tearDown() {
        radio.stop();
        standIns.stop();
    }

    @Test
    public void connectsAndShowsTheRadiosStatusLockAndFirmware() {
        C5HomeActivity home = C5Connection.toC5Home(host);

        // The link status row is awaited first; once it shows, the address, lock title and
        // firmware lines are read without waiting.
        host.waitUntil("link status", () -> "mimosa-ap".equals(dataOf(home, R.id.tv_connection_link_status)), WAIT);
        assertEquals(C5Radio.DEVICE_IP, dataOf(home, R.id.tv_ip_address));
        assertEquals(host.app().getString(R.string.your_c5_is_unlocked), textOf(home, R.id.tv_settings_title));
        assertEquals("Current firmware: " + radio.getFirmwareVersion(), textOf(home, R.id.tv_current_firmware));
        // 2.6.0 is the upgrade the cloud offers for the radio's firmware unless a test adds a
        // newer one.
        assertEquals("Upgrade available: 2.6.0", textOf(home, R.id.tv_latest_firmware));
    }

    @Test
    public void firmwareVersionsCompareByTheirNumbers() {
        // Compared as text, "2.10.0" sorts below "2.6.0" because '1' < '6'. Offering 2.10.0 shows
        // that versions compare by number, part by part.
        standIns.cloud.addFirmware("C5", "2.10.0", "C5-2.10.0.img.signed", "2020-02-03");
        C5HomeActivity home = C5Connection.toC5Home(host);

        host.waitUntil("2.10.0 offered", () -> "Upgrade available: 2.10.0".equals(textOf(home, R.id.tv_latest_firmware)), WAIT);
    }

    @Test
    public void aimingShowsAndSpeaksTheLinkSignalAsItChanges() {
        radio.setSignal("mimosa-ap", -70);
        C5Connection.toC5Home(host);
        host.click(R.id.container_c5_aim);
        AimDeviceActivity aim = host.waitFor(AimDeviceActivity.class, WAIT);

        host.waitUntil("rates shown", () -> "Rx/Tx: 600/600 Mbps".equals(textOf(aim, R.id.tv_phy_rate)), WAIT);
        // The spoken text must match the -70 dBm signal set above; the rates must then follow the
        // change to -80.
        assertEquals("-70 dBm", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        radio.setSignal("mimosa-ap", -80);
        host.waitUntil("new rates shown", () -> "Rx/Tx: 360/360 Mbps".equals(textOf(aim, R.id.tv_phy_rate)), WAIT);
    }

    @Test
    public void resetToDefaultsResetsTheRadioAndCountsDownItsReboot() {
        C5Connection.toC5Home(host);
        host.click(R.id.container_c5_reset);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        CountdownActivity countdown = host.waitFor(CountdownActivity.class, WAIT);
        assertEquals(host.app().getString(R.string.title_wait_c5_reboot), textOf(countdown, R.id.tv_wait_dialog_title));
        // Only the start of the countdown text is fixed; the radio must have been reset once, with
        // a factory reset as the reboot reason.
        assertTrue(textOf(countdown, R.id.tv_wait_dialog_text).startsWith("Resetting the C5. Waiting for it to reboot: 1"));
        assertEquals(1, radio.getResetCount());
        assertEquals("Factory Reset", radio.getLastRebootReason());
    }

    @Test
    public void aRadioUpLessThanFourMinutesIsNotResetBeforeTheWait() {
        C5Connection.toC5Home(host);
        // Set after reaching home, so the uptime read at reset time is 180 s.
        radio.setUptimeMillis(180000);
        host.click(R.id.container_c5_reset);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        CountdownActivity countdown = host.waitFor(CountdownActivity.class, WAIT);
        assertEquals(host.app().getString(R.string.title_wait_c5), textOf(countdown, R.id.tv_wait_dialog_title));
        // Keeps only the digits before " s". With 180 s of uptime, 240 − 180 + 2 = 62 is the upper
        // bound; the lower bound leaves room for the countdown ticking before it is read.
        String wait = textOf(countdown, R.id.tv_wait_dialog_text).replaceAll(".*: (\\d+) s", "$1");
        // 240 s less the radio's uptime, plus 2
        assertTrue(wait, Integer.parseInt(wait) > 40 && Integer.parseInt(wait) <= 62);
        assertEquals(0, radio.getResetCount());
    }

    @Test
    public void aimingNeedsALink() {
        // With no access point there is no link, so the aim tap must give a notice and no aim
        // screen.
        radio.removeAccessPoint("mimosa-ap");
        C5Connection.toC5Home(host);
        host.click(R.id.container_c5_aim);

        assertEquals(host.app().getString(R.string.message_aiming_not_available), dialogMessage());
        assertFalse(host.screens().contains("AimDeviceActivity"));
    }

    @Test
    public void aRadioWithAnotherPasswordAsksForItAndRefusesAShortOne() {
        radio.setPassword("tower-secret");
        C5Connection.chooseTheRadio(host);
        EditText password = waitForDialogField(R.id.et_password);

        // "abc12" has only five characters and must be refused with the invalid password error;
        // the right password then opens home.
        password.setText("abc12");
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(host.app().getString(R.string.message_invalid_password), String.valueOf(password.getError()));

        password.setText("tower-secret");
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(C5HomeActivity.class, WAIT);
    }

    @Test
    public void cancellingThePasswordAfterARefusedOneLeavesTheRadio() {
        radio.setPassword("tower-secret");
        C5Connection.chooseTheRadio(host);
        waitForDialogField(R.id.et_password).setText("abc12");
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After the refusal the dialog is still up, and its negative button leaves the radio for
        // ResettingConnectionActivity.
        host.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);

        host.waitFor(ResettingConnectionActivity.class, WAIT);
    }

    @Test
    public void anUnreachableRadioAsksForItsAddressThenConnects() {
        // While the radio cannot be reached, the app asks for its address and shows the incorrect
        // IP message. Confirming after the radio is reachable again connects.
        radio.setReachable(false);
        C5Connection.chooseTheRadio(host);
        waitForDialogField(R.id.et_ip_address);
        assertEquals(host.app().getString(R.string.message_incorrect_ip),
                ((TextView) host.latestDialog().findViewById(R.id.tv_bad_ip_message)).getText().toString());

        radio.setReachable(true);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(C5HomeActivity.class, WAIT);
    }

    @Test
    public void aLockedRadioIsReportedLockedAndNotOpened() {
        radio.setLocked(true);
        C5Connection.chooseTheRadio(host);

        String locked = host.app().getString(R.string.message_c5_device_locked_internet);
        host.waitUntil("locked dialog", () -> host.latestDialog() != null && locked.equals(dialogMessage()), WAIT);
        assertFalse(host.screens().contains("C5HomeActivity"));
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(ResettingConnectionActivity.class, WAIT);
        // The resetting screen must appear exactly once, not twice, after the locked notice.
        assertEquals(1, Collections.frequency(host.screens(), "ResettingConnectionActivity"));
    }

    private EditText waitForDialogField(int id) {
        // The description names the field by its resource entry name.
        host.waitUntil("a dialog with " + host.app().getResources().getResourceEntryName(id),
                () -> host.latestDialog() != null && host.latestDialog().findViewById(id) != null, WAIT);
        return host.latestDialog().findViewById(id);
    }

    private String dialogMessage() {
        // Assumes a dialog with a message view is showing; it throws otherwise.
        return ((TextView) host.latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String dataOf(Activity activity, int itemId) {
        // Each status item is a container whose value sits in a tv_data child.
        return ((TextView) activity.findViewById(itemId).findViewById(R.id.tv_data)).getText().toString();
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
