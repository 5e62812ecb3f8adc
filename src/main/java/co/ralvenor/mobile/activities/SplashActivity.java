/*
 * Holds the splash screen until three asynchronous startups report back: the firmware cache, text
 * to speech and the session. Each callback sets its own flag and calls gotoNextActivity, which
 * proceeds only when all three flags are set. It then starts auto login when there is no session.
 * It opens the home page when the session has a nonzero network id and a country code, and
 * otherwise calls requestNetworkSettings. onNetworkSettingsChanged opens the home page only when
 * connected, and finishes in both cases.
 */
package co.ralvenor.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.base.ui.BaseActivity;
import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.services.InternetConnectionCheckingService;
import co.ralvenor.mobile.services.SessionService;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.models.AccessFirmwareInfo;
import co.ralvenor.mobile.tools.receivers.CheckLatestFirmwareReceiver;
import co.ralvenor.mobile.tools.receivers.FirmwareStatusReceiver;
import co.ralvenor.mobile.tools.services.ManageFirmwareService;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.TextToSpeechController;

import timber.log.Timber;

public class SplashActivity extends BaseActivity {

    private FirmwareStatusReceiver firmwareStatusReceiver;

    /**
     * Each flag is only ever set to true, and gotoNextActivity reads all three, so whichever
     * callback arrives last triggers navigation.
     */
    private boolean firmwareInitialized = false;
    private boolean sessionInitialized = false;
    private boolean textToSpeechInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.firmwareStatusReceiver = createFirmwareReceiver();
        String username = SPUtils.getInstance().getSecureString("cloud_username");
        // With no stored username onStart makes no session request, so without this the flag would
        // never become true and the screen would wait indefinitely.
        if(null == username) {
            sessionInitialized = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read again on every start, so returning to this activity repeats the session request and
        // the connection check.
        String username = SPUtils.getInstance().getSecureString("cloud_username");
        if(null != username) {
                SessionService.initSession(this, username,
                        createInitSessionReceiver());
                InternetConnectionCheckingService.checkNow(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the receiver that onResume passes to initCache.
        ManageFirmwareService.unsubscribe(this, this.firmwareStatusReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both initialisations run on every resume, not only the first one.
        ManageFirmwareService.initCache(this, this.firmwareStatusReceiver);
        TextToSpeechController.init(this.createControllerStateListener());
    }

    @Override
    protected void onNetworkSettingsChanged(boolean connected) {
        if (connected) {
            startActivity(new Intent(this, HomePageActivity.class));
        }
        finish();
    }

    private void gotoNextActivity() {
        // Example: if text to speech and the session have reported but the firmware has not, this
        // returns, and the later firmware callback repeats the check.
        boolean initialized = this.textToSpeechInitialized && this.firmwareInitialized && this.sessionInitialized;
        if (!initialized) {
            return;
        }
        boolean sessionAvailable = SessionHelper.getInstance().getSession() != null;
        if (!sessionAvailable) {
            LoginActivity.startAutoLogin(this);
            finish();
            return;
        }
        Session session = SessionHelper.getInstance().getSession();
        // A network id of 0 is treated as no network.
        boolean hasNetwork = session != null && session.getNetwork() != null && session.getNetwork().getNetworkId() != 0L;
        if (hasNetwork && session.getCountryData() != null && session.getCountryData().getCountryCode() != null) {
            // Synchronisation starts with a null receiver, so the home page opens without waiting
            // for its result.
            ManageFirmwareService.synchronize(this, null);
            startActivity(new Intent(this, HomePageActivity.class));
            this.finish();
            return;
        }
        this.requestNetworkSettings();
    }

    @NonNull
    private FirmwareStatusReceiver createFirmwareReceiver() {
        return new FirmwareStatusReceiver(uiHandler) {
            @Override
            protected void onFirmwareStatusReceived(AccessFirmwareInfo result) {
                firmwareInitialized = true;
                // Each time a firmware status arrives, a later firmware check is scheduled before
                // navigation is attempted.
                CheckLatestFirmwareReceiver.scheduleFirmwareCheck(SplashActivity.this);
                gotoNextActivity();
            }
        };
    }

    @NonNull
    private TextToSpeechController.ControllerStateListener createControllerStateListener() {
        return new TextToSpeechController.ControllerStateListener() {
            @Override
            public void onInitialized(int status) {
                // The status is only logged, so navigation goes ahead whether initialisation
                // succeeded or not.
                Timber.d("Text to speech initialization status: %d", status);
                textToSpeechInitialized = true;
                gotoNextActivity();
            }
        };
    }

    @NonNull
    private SessionService.AccessSessionReceiver createInitSessionReceiver() {
        // Delivered on the main looper. The boolean result is ignored, so a failed init still
        // counts as done, and gotoNextActivity then decides by whether a session exists.
        return new SessionService.AccessSessionReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onResult(SessionService.SessionCommand command, boolean result) {
                sessionInitialized = true;
                gotoNextActivity();
            }
        };
    }
}
