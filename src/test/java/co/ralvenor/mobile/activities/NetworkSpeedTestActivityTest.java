/*
 * Runs the speed test screen, reached from the drawer, against SpeedTestHosts started on the
 * StandIns router, which serve both the server list and the measurement traffic. Completion is
 * read from the upload percentage, and the hosts' byte counters show that traffic flowed both
 * ways. Turning off the served list covers the error path.
 */
package co.ralvenor.mobile.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import standin.speedtest.SpeedTestHosts;

@RunWith(RobolectricTestRunner.class)
public class NetworkSpeedTestActivityTest {

    private StandIns standIns;
    private SpeedTestHosts speedTestHosts;
    private AppHost host;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        speedTestHosts = SpeedTestHosts.start(standIns.router);
        host = new AppHost(null);
        Journeys.toHome(host);
        Journeys.drawer(host, R.id.drawer_speed_test);
        host.waitFor(NetworkSpeedTestActivity.class, Journeys.WAIT);
    }

    @After
    public void tearDown() {
        speedTestHosts.stop();
        standIns.stop();
    }

    @Test
    public void measuresPingDownloadAndUploadOnTheNearestServer() {
        host.click(R.id.btn_start_test);
        TextView upload = host.top().findViewById(R.id.tv_ul_test_percents);
        // The upload reaching "100%" marks the end of the whole run, which gets a longer wait than
        // the screens do.
        host.waitUntil("test finished", () -> "100%".equals(upload.getText().toString()), 90000);

        String hostLine = ((TextView) host.top().findViewById(R.id.tv_host)).getText().toString();
        // The chosen server is one of the local hosts, and at least one of them both sent and
        // received bytes.
        assertTrue(hostLine, hostLine.contains("127.0.0.1"));
        assertTrue(speedTestHosts.getServers().stream().anyMatch(s -> s.getBytesSent() > 0 && s.getBytesReceived() > 0));
        String download = ((TextView) host.top().findViewById(R.id.tv_dl_rate)).getText().toString();
        // A download rate that does not start with "0" shows that a nonzero rate was computed.
        assertFalse(download, download.startsWith("0"));
    }

    @Test
    public void noServerListShowsTheUnreachableError() {
        // With no server list served, the test cannot pick a server and ends in the error toast.
        speedTestHosts.setListServed(false);
        host.click(R.id.btn_start_test);

        host.waitUntil("error toast", () -> host.lastToast() != null && host.lastToast().startsWith("Could not perform speed test"), 60000);
    }
}
