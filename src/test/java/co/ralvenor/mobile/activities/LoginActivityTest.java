package co.ralvenor.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.firmware.DownloadFirmwareSuggestingActivity;
import co.ralvenor.mobile.database.models.NetworkData;
import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.StandIns;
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

    private static final long WAIT = 30000;

    private StandIns standIns;
    private AppHost host;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        host = new AppHost(null);
        host.launchLauncher();
        host.waitFor(LoginActivity.class, WAIT);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    private void signIn(String email, String password) {
        host.type(R.id.et_username, email);
        host.type(R.id.et_password, password);
        host.click(R.id.btn_sing_in);
    }

    private static int indexOf(Spinner spinner, String caption) {
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            Object item = spinner.getAdapter().getItem(i);
            if (item != null && item.toString().contains(caption)
                    || item instanceof NetworkData && caption.equals(((NetworkData) item).getNetworkName())) {
                return i;
            }
        }
        throw new AssertionError("No " + caption + " in spinner");
    }

    private HomePageActivity logInAndChooseNetwork() {
        signIn(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD);
        NetworkSettingsActivity settings = host.waitFor(NetworkSettingsActivity.class, WAIT);
        Spinner networks = settings.findViewById(R.id.sp_network_select);
        host.waitUntil("networks loaded", () -> networks.getAdapter() != null && networks.getAdapter().getCount() > 2, WAIT);
        networks.setSelection(indexOf(networks, "South Ridge"));
        Spinner countries = settings.findViewById(R.id.sp_country_select);
        host.waitUntil("countries loaded", () -> countries.getAdapter() != null && countries.getAdapter().getCount() > 1, WAIT);
        countries.setSelection(1);
        host.click(R.id.btn_next_step);
        // home suggests downloading the cloud's newer firmware: not now
        host.waitFor(DownloadFirmwareSuggestingActivity.class, WAIT);
        ((CheckBox) host.top().findViewById(R.id.cb_do_not_show_again)).setChecked(true);
        host.click(R.id.btn_cancel);
        return host.waitFor(HomePageActivity.class, WAIT);
    }

    @Test
    public void logInChooseNetworkAndCountryThenSplashGoesStraightHome() {
        logInAndChooseNetwork();

        Session session = SessionHelper.getInstance().getSession();
        assertEquals(102L, session.getNetwork().getNetworkId());
        assertEquals(CloudServer.SEED_EMAIL, session.getUser().getEmail());

        host.launchLauncher();
        host.waitFor(HomePageActivity.class, WAIT);
        List<String> screens = host.screens();
        assertEquals("SplashActivity", screens.get(screens.size() - 2));
    }

    @Test
    public void refusedPasswordShowsTheServersRefusal() {
        signIn(CloudServer.SEED_EMAIL, "wrong-password");

        host.waitForToast(R.string.message_auth_web_server_failed, WAIT);
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void unreachableServerShowsTheNetworkError() {
        standIns.cloud.stop();
        signIn(CloudServer.SEED_EMAIL, CloudServer.SEED_PASSWORD);

        host.waitForToast(R.string.message_auth_web_server_failed_network_error, WAIT);
    }

    @Test
    public void invalidEmailAndEmptyPasswordAreRefusedBeforeSending() {
        signIn("not-an-email", "x");
        EditText username = host.top().findViewById(R.id.et_username);
        assertEquals(host.app().getString(R.string.message_login_invalid_username), username.getError().toString());

        signIn(CloudServer.SEED_EMAIL, "   ");
        host.waitForToast(R.string.message_empty_login_or_password, WAIT);
    }

    @Test
    public void logoutReturnsToLoginWithTheSessionCleared() {
        HomePageActivity home = logInAndChooseNetwork();
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.drawer_logout, 0);
        host.waitUntil("logout dialog", () -> host.latestDialog() != null && host.latestDialog().isShowing(), WAIT);
        host.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        host.waitFor(LoginActivity.class, WAIT);
        assertNull(SessionHelper.getInstance().getSession());
    }

    @Test
    public void resetPasswordSendsTheMailOnlyForAKnownAddress() {
        host.click(R.id.btn_forgot_password);
        host.waitUntil("reset dialog", () -> host.latestDialog() != null && host.latestDialog().isShowing(), WAIT);
        EditText email = host.latestDialog().findViewById(R.id.et_reset_email);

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
        do {
            intent = shadowOf(host.app()).getNextStartedActivity();
        } while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("https://"));
    }
}
