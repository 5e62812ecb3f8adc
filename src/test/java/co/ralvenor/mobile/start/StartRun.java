package co.ralvenor.mobile.start;

import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;

import standin.c5.C5Radio;
import standin.g2.G2Radio;
import standin.speedtest.SpeedTestHosts;
import standin.weather.WeatherServer;

/**
 * Starts every stand-in, points the app at them and runs the manifest's launcher until the app
 * waits for its user, printing each screen on the way.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the weather stand-in serves TLS with the JDK's own providers
public class StartRun {

    @Test
    public void start() throws Exception {
        StandIns standIns = StandIns.start();
        File buildDir = new File(getClass().getResource("/com/android/tools/test_config.properties").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        String keyStore = new File(buildDir, "standin/standin.jks").getPath();
        System.setProperty("javax.net.ssl.trustStore", keyStore);
        System.setProperty("javax.net.ssl.trustStorePassword", WeatherServer.KEY_STORE_PASSWORD);
        C5Radio c5 = C5Radio.start(standIns.router);
        G2Radio g2 = G2Radio.start(standIns.router);
        SpeedTestHosts speedTest = SpeedTestHosts.start(standIns.router);
        WeatherServer weather = WeatherServer.start(standIns.router, keyStore);
        try {
            AppHost host = new AppHost(System.out);
            Journeys.placePhoneAt(host, 45.52, -122.68);
            host.launchLauncher();
            host.run(3000, 60000);
        } finally {
            weather.stop();
            speedTest.stop();
            g2.stop();
            c5.stop();
            standIns.stop();
        }
    }
}
