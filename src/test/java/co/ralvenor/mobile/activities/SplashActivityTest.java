package co.ralvenor.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void launcherWithoutStoredUserEndsOnLogin() {
        AppHost host = new AppHost(null);
        host.launchLauncher();
        LoginActivity login = host.waitFor(LoginActivity.class, 30000);

        // screens() is compared as a whole ordered list, so an extra screen between splash and
        // login, or a different order, fails the test.
        assertEquals(Arrays.asList("SplashActivity", "LoginActivity"), host.screens());
        assertTrue(login.findViewById(R.id.et_username).isShown());
        assertTrue(login.findViewById(R.id.et_password).isShown());
    }
}
