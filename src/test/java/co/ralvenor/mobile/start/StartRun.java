package co.ralvenor.mobile.start;

import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-ins, points the app at them and runs the manifest's launcher until the app
 * waits for its user, printing each screen on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() {
        StandIns standIns = StandIns.start();
        try {
            AppHost host = new AppHost(System.out);
            host.launchLauncher();
            host.run(3000, 60000);
        } finally {
            standIns.stop();
        }
    }
}
