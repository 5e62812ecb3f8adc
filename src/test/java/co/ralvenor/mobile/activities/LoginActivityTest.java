/*
 * Exercises the cloud-account screens under Robolectric from the login page, which
 * Journeys.toLogin opens in setUp after StandIns starts. Outcomes are read from SessionHelper's
 * session, from toasts and field errors, and from host.screens(), the ordered names of the
 * activities shown, which tells whether relaunching skips the login. Stopping the cloud or
 * changing its stored state sets up the failure cases. signIn forwards to Journeys, so every test
 * fills the form the same way.
 */
package co.ralvenor.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;
import co.ralvenor.mobile.services.SessionService;
import co.ralvenor.mobile.tools.cache.SessionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.cloud.CloudServer;

/**
 * The cloud account jobs, from the launcher: log in, network and country, home, logout, reset
 * password, links, and the log-in checks.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * This class uses its own wait in place of Journeys.WAIT.
     */
    private static final long WAIT = 30000;

    private StandIns standIns;
    private AppHost host;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        host = new AppHost(null);
        Journeys.toLogin(host);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    private void signIn(String email, String password) {
        Journeys.signIn(host, email, password);
    }

    @Test
    public void logInChooseNetworkAndCountryThenSplashGoesStraightHome() {
        // Choosing South Ridge during login should leave the session on network 102, under the
        // seed user's email.
        HomePageActivity first = Journeys.toHome(host, "South Ridge");
        TextView firstState = first.findViewById(R.id.tv_connection_state);
        String connected = host.app().getString(R.string.connected_to_internet);
        host.waitUntil("internet state shown after log-in", () -> connected.equals(firstState.getText().toString()), WAIT);

        Session session = SessionHelper.getInstance().getSession();
        assertEquals(102L, session.getNetwork().getNetworkId());
        assertEquals(CloudServer.SEED_EMAIL, session.getUser().getEmail());

        // After relaunching, every screen after the last SplashActivity must be HomePageActivity,
        // so neither the login nor the network page appears again. If there is no SplashActivity,
        // lastIndexOf gives -1 and the whole list is checked.
        host.launchLauncher();
        HomePageActivity home = host.waitFor(HomePageActivity.class, WAIT);
        List<String> screens = host.screens();
        List<String> afterSplash = screens.subList(screens.lastIndexOf("SplashActivity") + 1, screens.size());
        assertTrue(afterSplash.toString(), afterSplash.stream().allMatch("HomePageActivity"::equals));
        // the splash's internet check reaches the home screen's network state
        TextView state = home.findViewById(R.id.tv_connection_state);
        host.waitUntil("internet state shown", () -> connected.equals(state.getText().toString()), WAIT);
    }

    @Test
    public void storedCredentialsWithoutASessionLogInByThemselves() {
        Journeys.toHome(host);
        // the stored session is lost; the credentials stay
        SessionService.removeSession(host.app(), CloudServer.SEED_EMAIL, null);
        SessionHelper.getInstance().clearSession();
        host.run(500, 3000);

        host.launchLauncher();
        // The relaunch signs in with the stored credentials and stops at the network page, with
        // the session back under the seed email.
        host.waitFor(NetworkSettingsActivity.class, WAIT);
        assertEquals(CloudServer.SEED_EMAIL, SessionHelper.getInstance().getSession().getEmail());
    }

    @Test
    public void refusedPasswordShowsTheServersRefusal() {
        signIn(CloudServer.SEED_EMAIL, "wrong-password");

        host.waitForToast(R.string.message_auth_web_server_failed, WAIT);
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void unreachableServerShowsTheNetworkError() {
        // With the cloud stopped, the failure is reported as a network error, a different toast
        // from a refused password.
        standIns.cloud.stop();
        signIn(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD);

        host.waitForToast(R.string.message_auth_web_server_failed_network_error, WAIT);
    }

    @Test
    public void invalidEmailAndEmptyPasswordAreRefusedBeforeSending() {
        // A malformed email is marked on the username field itself, with no request made.
        signIn("not-an-email", "x");
        EditText username = host.top().findViewById(R.id.et_username);
        assertEquals(host.app().getString(R.string.message_login_invalid_username), username.getError().toString());

        // A password of spaces counts as empty and is reported by toast, not by a field error.
        signIn(CloudServer.SEED_EMAIL, "   ");
        host.waitForToast(R.string.message_empty_login_or_password, WAIT);
    }

    @Test
    public void logoutReturnsToLoginWithTheSessionCleared() {
        HomePageActivity home = Journeys.toHome(host);
        Journeys.drawer(host, R.id.drawer_logout);
        host.waitUntil("logout dialog", () -> host.latestDialog() != null && host.latestDialog().isShowing(), WAIT);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        host.waitFor(LoginActivity.class, WAIT);
        assertNull(SessionHelper.getInstance().getSession());

        // the next start asks for the log-in again
        host.launchLauncher();
        host.waitFor(LoginActivity.class, WAIT);
        // The last HomePageActivity comes before the last SplashActivity, so the relaunch never
        // reached home.
        assertTrue(host.screens().toString(), host.screens().lastIndexOf("HomePageActivity") < host.screens().lastIndexOf("SplashActivity"));
    }

    @Test
    public void resetPasswordSendsTheMailOnlyForAKnownAddress() {
        host.click(R.id.btn_forgot_password);
        host.waitUntil("reset dialog", () -> host.latestDialog() != null && host.latestDialog().isShowing(), WAIT);
        EditText email = host.latestDialog().findViewById(R.id.et_reset_email);

        // An unknown address is marked on the same field and the dialog stays open, so the field
        // is reused for the known address.
        email.setText("nobody@example.com");
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        String refusal = host.app().getString(R.string.message_error_cannot_reset_password);
        host.waitUntil("reset refused", () -> email.getError() != null && refusal.equals(email.getError().toString()), WAIT);

        email.setText(CloudServer.SEED_EMAIL);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        host.waitForToast(R.string.message_email_with_password_sent, WAIT);
    }

    @Test
    public void signUpOpensTheBrowser() {
        host.click(R.id.btn_sing_up);

        Intent intent;
        // Pulls started intents in order and stops at the first ACTION_VIEW, or when none are
        // left.
        do {
            intent = shadowOf(host.app()).getNextStartedActivity();
        } while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("https://"));
    }
}
