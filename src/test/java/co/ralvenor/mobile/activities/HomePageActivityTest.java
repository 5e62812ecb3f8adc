/*
 * Checks the home screen's drawer under Robolectric, with each test starting from Journeys.toHome
 * against StandIns. Switching network in NetworkSettingsActivity, and a failed country load, are
 * judged by the session's network id. Help and terms are judged by the ACTION_VIEW intents they
 * start. The auto-download switch is judged by firing the firmware check's alarm and looking at
 * the pending jobs and the C5 firmware cache. selectNetworkNamed picks spinner entries by name,
 * and fireTheFirmwareCheckAlarm delivers the scheduled alarm by hand.
 */
package co.ralvenor.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SwitchCompat;
import android.widget.Spinner;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.database.models.NetworkData;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;
import co.ralvenor.mobile.tools.cache.FirmwareCache;
import co.ralvenor.mobile.tools.cache.SessionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

/**
 * The home screen's drawer: network settings, links, the auto-download switch.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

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
    public void networkSettingsFromTheDrawerChangeTheSessionsNetwork() {
        Journeys.drawer(host, R.id.drawer_network_settings);
        NetworkSettingsActivity settings = host.waitFor(NetworkSettingsActivity.class, Journeys.WAIT);
        Spinner networks = settings.findViewById(R.id.sp_network_select);
        // More than two entries means the named network is loaded alongside the entry at index 0,
        // which selectNetworkNamed skips.
        host.waitUntil("networks loaded", () -> networks.getAdapter() != null && networks.getAdapter().getCount() > 2, Journeys.WAIT);
        selectNetworkNamed(networks, "South Ridge");
        Spinner countries = settings.findViewById(R.id.sp_country_select);
        host.waitUntil("countries loaded", () -> countries.getAdapter() != null && countries.getAdapter().getCount() > 1, Journeys.WAIT);
        // Index 1 is the first country past index 0, chosen the same way as networks.
        countries.setSelection(1);
        host.click(R.id.btn_next_step);

        HomePageActivity home = host.waitFor(HomePageActivity.class, Journeys.WAIT);
        // In the seeded cloud data South Ridge has id 102, against 101 for the network the session
        // holds before the switch.
        assertEquals(102L, SessionHelper.getInstance().getSession().getNetwork().getNetworkId());
        assertEquals("South Ridge", ((TextView) home.findViewById(R.id.tv_network_name)).getText().toString());
    }

    @Test
    public void aNetworkWhoseCountriesFailToLoadIsNotSavedWithTheCountryOfAnother() {
        Journeys.drawer(host, R.id.drawer_network_settings);
        NetworkSettingsActivity settings = host.waitFor(NetworkSettingsActivity.class, Journeys.WAIT);
        Spinner networks = settings.findViewById(R.id.sp_network_select);
        Spinner countries = settings.findViewById(R.id.sp_country_select);
        // The countries are loaded for the current network first; only then is the seed user's
        // South Ridge membership removed, so that network's country request fails.
        host.waitUntil("countries loaded", () -> countries.getAdapter() != null && countries.getAdapter().getCount() > 1, Journeys.WAIT);
        standIns.cloud.removeMember(CloudServer.SEED_EMAIL, CloudServer.SEED_NETWORK_SOUTH);
        // Clears earlier toasts so waitForToast can only match the error from this selection.
        ShadowToast.reset();
        selectNetworkNamed(networks, "South Ridge");
        host.waitForToast(R.string.message_auth_web_server_failed_network_error, Journeys.WAIT);
        host.click(R.id.btn_next_step);

        // The page stays open and the session keeps id 101, so the failed network is not saved
        // with the first network's country.
        assertFalse(settings.isFinishing());
        assertEquals(101L, SessionHelper.getInstance().getSession().getNetwork().getNetworkId());
    }

    @Test
    public void helpAndTermsOpenTheirPagesInTheBrowser() {
        Journeys.drawer(host, R.id.drawer_help);
        Intent help = host.waitForStartedIntent(Intent.ACTION_VIEW, Journeys.WAIT);
        assertEquals(host.app().getString(R.string.help_link), help.getDataString());

        Journeys.drawer(host, R.id.drawer_terms);
        Intent terms = host.waitForStartedIntent(Intent.ACTION_VIEW, Journeys.WAIT);
        assertEquals(host.app().getString(R.string.terms_and_conditions_link), terms.getDataString());
    }

    @Test
    public void theAutoDownloadSwitchDecidesWhetherTheFirmwareCheckDownloads() {
        NavigationView navigation = host.top().findViewById(R.id.nav_view);
        // The switch lives in the action view of a drawer menu item, not in the activity's own
        // layout.
        SwitchCompat autoDownload = navigation.getMenu().findItem(R.id.drawer_offline_mode).getActionView().findViewById(R.id.sw_offline_mode);
        JobScheduler jobs = (JobScheduler) host.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling first means any pending job afterwards can only come from this alarm.
        jobs.cancelAll();

        // Switched off, the check only schedules a sync job, and the newest C5 firmware, 2.6.0, is
        // not downloaded.
        autoDownload.setChecked(false);
        fireTheFirmwareCheckAlarm();
        host.waitUntil("a sync job", () -> !jobs.getAllPendingJobs().isEmpty(), Journeys.WAIT);
        assertNotEquals("2.6.0", latestDownloadedVersion());

        jobs.cancelAll();
        // Switched on, the same alarm downloads 2.6.0 directly and leaves no job pending.
        autoDownload.setChecked(true);
        fireTheFirmwareCheckAlarm();
        host.waitUntil("the newest C5 firmware downloaded", () -> "2.6.0".equals(latestDownloadedVersion()), Journeys.WAIT);
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    /** The host's alarm clock: delivers the firmware check's repeating alarm now. */
    private static void selectNetworkNamed(Spinner networks, String name) {
        // Starts at 1 because index 0 is not a NetworkData. It does not stop at a match, so the
        // last entry with that name wins; no match leaves the selection as it was.
        for (int i = 1; i < networks.getAdapter().getCount(); i++) {
            if (name.equals(((NetworkData) networks.getAdapter().getItem(i)).getNetworkName())) {
                networks.setSelection(i);
            }
        }
    }

    private void fireTheFirmwareCheckAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app().getSystemService(Context.ALARM_SERVICE));
        // Takes whichever alarm is scheduled next and sends its PendingIntent, relying on it being
        // the firmware check.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        try {
            alarm.operation.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            // A cancelled PendingIntent fails the test instead of being declared by every caller.
            throw new AssertionError(e);
        }
        // Lets the host run after the alarm so the check's work can proceed before the caller
        // waits on it.
        host.run(500, 3000);
    }

    private String latestDownloadedVersion() {
        // Null when no C5 firmware has been downloaded; otherwise the version code of the latest
        // one.
        return FirmwareCache.getInstance().getLatestDownloaded(DeviceModel.C5) == null ? null
                : FirmwareCache.getInstance().getLatestDownloaded(DeviceModel.C5).getVersionCode();
    }
}
