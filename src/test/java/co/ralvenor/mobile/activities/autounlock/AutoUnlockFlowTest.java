package co.ralvenor.mobile.activities.autounlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.AimDeviceActivity;
import co.ralvenor.mobile.activities.configuration.SurveyScanActivity;
import co.ralvenor.mobile.activities.unlock.WifiNetworksListActivity;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import standin.c5.C5Radio;

/**
 * Auto-unlock from the launcher: the C5 is given the SSID it will unlock through and reports its
 * steps up to the server's refusal; a C5 already unlocked goes on to aiming and provisioning.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoUnlockFlowTest {

    /**
     * One shared timeout from Journeys for every wait, so all flows in the suite use the same
     * limit.
     */
    private static final long WAIT = Journeys.WAIT;
    private static final String RADIO_SSID = "C5-4321";

    private StandIns standIns;
    private C5Radio radio;
    private AppHost host;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        radio = C5Radio.start(standIns.router);
        // The uptime is set before the phone joins, so every screen the radio feeds sees the same
        // value.
        radio.setUptimeMillis(300000);
        host = new AppHost(null);
        // Joined here, so each test starts with the phone on the radio's SSID; the third test
        // later moves it to "Office" to reach the wrong-network path.
        Journeys.joinWifi(host, RADIO_SSID);
    }

    @After
    public void tearDown() {
        radio.stop();
        standIns.stop();
    }

    @Test
    public void aLockedRadioGetsTheSsidAndReportsItsStepsUpToTheServersRefusal() {
        toConfigurationFor("mimosa-ap");
        // A 15-character key, which passes the length check that the third test's 7-character key
        // fails.
        passwordField().setText("mimosa-link-key");
        host.click(R.id.btn_next_step);
        acceptTheWifiModeWarning();

        AutoUnlockProgressActivity progress = host.waitFor(AutoUnlockProgressActivity.class, WAIT);
        TextView status = progress.findViewById(R.id.tv_auto_unlock_status);
        String associated = host.app().getString(R.string.auto_unlock_status_associated);
        // The same status TextView is overwritten as the radio reports each step, so the
        // associated text must be caught before waiting for the refusal text.
        host.waitUntil("associated", () -> associated.contentEquals(status.getText()), WAIT);
        String refused = host.app().getString(R.string.auto_unlock_status_server_error);
        host.waitUntil("the server's refusal", () -> refused.contentEquals(status.getText()), WAIT);
        assertEquals(View.VISIBLE, progress.findViewById(R.id.ll_nav_buttons_wrapper).getVisibility());
        // The radio keeps the SSID it was given even though the server refused and the radio stays
        // locked.
        assertEquals("mimosa-ap", radio.getConfigurationValue("LinkName"));
        assertTrue(radio.isLocked());
    }

    @Test
    public void anUnlockedRadioOnAnEnterpriseSsidIsAimedThenShowsItsProvisioning() {
        // Unlike the first test, the radio starts unlocked and no password is typed, so the flow
        // goes on to aiming instead of to the progress screen.
        radio.setLocked(false);
        radio.addAccessPoint("mimosa-radius", "20:B5:C6:0A:0B:0D", -60, "Enterprise", null, false, true);
        toConfigurationFor("mimosa-radius");
        host.click(R.id.btn_next_step);
        acceptTheWifiModeWarning();

        host.waitFor(AimDeviceActivity.class, WAIT);
        host.click(R.id.btn_next_step);
        ProvisionStatusActivity provision = host.waitFor(ProvisionStatusActivity.class, WAIT);
        RecyclerView messages = provision.findViewById(R.id.rv_provision_statuses);
        String none = host.app().getString(R.string.provisioning_no_vsa_received);
        // Waits for the last expected message, the one saying no VSA was received, and only then
        // checks for the start message in the same list.
        host.waitUntil("the radio's provisioning messages", () -> shownText(messages).contains(none), WAIT);
        assertTrue(shownText(messages).contains(host.app().getString(R.string.provision_started)));
        assertEquals("Enterprise", radio.getConfigurationValue("SecurityType"));
        assertTrue(radio.isAimingDone());
    }

    @Test
    public void aShortPasswordOrAPhoneOffTheRadiosNetworkStopsTheApply() {
        toConfigurationFor("mimosa-ap");
        passwordField().setText("7-chars");
        host.click(R.id.btn_next_step);
        // The length error is set on the field during the click itself, so it is read at once with
        // no wait.
        assertEquals(host.app().getString(R.string.message_invalid_wpa_pass), String.valueOf(passwordField().getError()));

        passwordField().setText("tower-link-key");
        // With the key now valid, the only thing left to stop the apply is the phone being on a
        // network other than the radio's.
        Journeys.connectPhoneTo(host, "Office");
        host.click(R.id.btn_next_step);
        String wrongNetwork = host.app().getString(R.string.title_incorrect_g2_network);
        host.waitUntil("the wrong network dialog", () -> wrongNetwork.equals(dialogText(R.id.alertTitle)), WAIT);
        // Lets the app run on after the dialog, so a late apply would still have time to reach the
        // radio before the checks below.
        host.run(500, 2000);
        // The radio still holds "mimosa-link-key" and not the typed "tower-link-key", which shows
        // that nothing was sent.
        assertEquals("mimosa-link-key", radio.getConfigurationValue("PassPhrase"));
        assertTrue(host.top() instanceof AutoUnlockConfigurationActivity);
    }

    @Test
    public void aWepSsidAsksForItsKey() {
        // No key is typed for the WEP SSID, so Next is refused with the same password error the
        // WPA case uses.
        radio.addAccessPoint("mimosa-wep", "20:B5:C6:0A:0B:0E", -60, "WEP", "wep-link-key", false, true);
        toConfigurationFor("mimosa-wep");
        host.click(R.id.btn_next_step);

        assertEquals(host.app().getString(R.string.message_invalid_wpa_pass), String.valueOf(passwordField().getError()));
    }

    /** From home: the auto-unlock cell, the radio's Wi-Fi, then this SSID in the radio's survey. */
    private void toConfigurationFor(String ssid) {
        Journeys.toHome(host);
        host.click(R.id.hpc_auto_unlock);
        host.waitFor(WifiNetworksListActivity.class, WAIT);
        // The broadcast makes the Wi-Fi list read the scan results, which include the radio's
        // SSID.
        host.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        tapRowShowing(host.top().findViewById(R.id.rv_wireless_networks_list), RADIO_SSID);
        SurveyScanActivity survey = host.waitFor(SurveyScanActivity.class, WAIT);
        tapRowShowing(survey.findViewById(R.id.rv_networks_list), ssid);
        host.waitFor(AutoUnlockConfigurationActivity.class, WAIT);
    }

    /** The radio runs in Auto mode, the SSID in another: the app warns, the user goes on. */
    private void acceptTheWifiModeWarning() {
        String warning = host.app().getString(R.string.message_different_wifi_modes, "WiFi-Interop");
        // The dialog is checked for null and for being shown before its message is read, so the
        // condition stays false until the warning is actually up.
        host.waitUntil("the Wi-Fi mode warning", () -> host.latestDialog() != null && host.latestDialog().isShowing()
                && warning.contentEquals(((TextView) host.latestDialog().findViewById(android.R.id.message)).getText()), WAIT);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Returns null when no dialog is showing or it has no view with this id, so the caller's
     * equals comparison simply stays false.
     */
    private String dialogText(int id) {
        if (host.latestDialog() == null || !host.latestDialog().isShowing()) {
            return null;
        }
        TextView view = host.latestDialog().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private TextView passwordField() {
        // The password EditText sits inside the password-with-hint compound view, so it is looked
        // up through that view.
        return host.top().findViewById(R.id.cv_password_with_hint).findViewById(R.id.et_password_view);
    }

    private void tapRowShowing(RecyclerView list, String text) {
        // A one-element array lets the lambda store the row it finds. The loop stops at the first
        // match.
        View[] row = new View[1];
        host.waitUntil("a row showing " + text, () -> {
            layOut(list);
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                // The trailing newline means a match needs a TextView whose text ends with the
                // searched text, so "C5-4321" does not match a longer name such as "C5-43210".
                if (texts(list.getChildAt(i), new StringBuilder()).indexOf(text + "\n") >= 0) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        }, WAIT);
        row[0].performClick();
        // Gives the app time to open the next screen after the click.
        host.run(300, 2000);
    }

    private static String shownText(RecyclerView list) {
        layOut(list);
        return texts(list, new StringBuilder()).toString();
    }

    private static void layOut(RecyclerView list) {
        // A RecyclerView creates and binds its rows only during layout, so it is measured and laid
        // out at a fixed 1080 by 1920 pixels before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Walks the views depth first and adds each TextView's text followed by a newline. A TextView
     * is not searched further, and views that are neither a TextView nor a group add nothing.
     */
    private static StringBuilder texts(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return text;
    }
}
