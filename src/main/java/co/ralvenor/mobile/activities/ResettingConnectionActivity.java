/*
 * Shows a screen that cannot be dismissed while the device reconnects to a Wi-Fi network. It polls
 * on the main thread until the device is back or 30 seconds pass. onCreate asks SessionHelper to
 * restore Wi-Fi, keeps the returned network id in a tick runnable and posts it. Each tick goes
 * home on timeout or success, asks for the restore again when on another network, or checks again
 * later. startTime is saved in the instance state, so a recreated screen keeps its original
 * deadline.
 */
package co.ralvenor.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;

public class ResettingConnectionActivity extends AppCompatActivity {

    private static final String KEY_START_TIME =
            ResettingConnectionActivity.class.getName() + ".KEY_START_TIME";
    /**
     * Timeout in milliseconds, measured from startTime.
     */
    private static final long RECONNECTION_TIMEOUT = 30_000L;

    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private Runnable tickAction;

    /**
     * Read by each tick, so it must be set before the first tick runs.
     */
    private long startTime = 0L;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_resetting_connection);
        ButterKnife.bind(this);
        setFinishOnTouchOutside(false);
        // prevent screen from turning off while connect back to the network
        findViewById(R.id.tv_wait_dialog_text).setKeepScreenOn(true);

        tickAction = createTickAction(SessionHelper.getInstance().restoreWiFi());
        // post only queues the tick, so startTime is assigned below before the first run reads it.
        uiHandler.post(tickAction);
        if (bundle != null) {
            // On recreation the saved start time is restored; without the key the clock starts
            // now.
            startTime = bundle.getLong(KEY_START_TIME, System.currentTimeMillis());
        } else {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putLong(KEY_START_TIME, startTime);
    }

    @NonNull
    private Runnable createTickAction(final int targetNetId) {
        return new Runnable() {
            @Override
            public void run() {
                // Drops any other queued tick so that the reposts below never stack up into
                // parallel polling loops.
                uiHandler.removeCallbacks(tickAction);
                long currentTime = System.currentTimeMillis();
                // Example: 30,001 ms after startTime the screen gives up, while exactly 30,000 ms
                // does not.
                if (currentTime - startTime > RECONNECTION_TIMEOUT) {
                    ToastUtils.show(getString(R.string.cannot_reset_connection,
                            SessionHelper.getInstance().getSSID(targetNetId)));
                    goToLandingPage();
                    return;
                }

                int currentNetId = SessionHelper.getInstance().getCurrentWiFiNetworkId();
                String ssid = SessionHelper.getInstance().getCurrentWiFiNetworkSSID();
                SupplicantState wifiState = SessionHelper.getInstance().getCurrentWiFiState();

                boolean correctNetwork = currentNetId == targetNetId;
                // A negative target id accepts any state. Otherwise an SSID must be known and the
                // supplicant must report COMPLETED.
                boolean correctSSID = targetNetId < 0 ||
                        (targetNetId >= 0 && ssid != null && wifiState == SupplicantState.COMPLETED);

                // Success waits 1 s, then clears the saved unlock SSID and goes home; no further
                // tick is posted.
                if (correctNetwork & correctSSID) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SPUtils.getInstance().clearValue("extra_unlock_network_ssid");
                            goToLandingPage();
                        }
                    }, 1_000L);
                } else if (currentNetId >= 0 && targetNetId != currentNetId) {
                    SessionHelper.getInstance().restoreWiFi();
                    uiHandler.postDelayed(tickAction, 5_000L);
                } else {
                    // No network yet, or the target network not fully connected: check again in 1
                    // s.
                    uiHandler.postDelayed(tickAction, 1_000L);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // intentionally left empty
    }

    public void goToLandingPage() {
        Intent i = new Intent(this, HomePageActivity.class);
        // Clearing the task leaves the home page as the only activity, which also removes this
        // screen without calling finish.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling once the screen is gone.
        uiHandler.removeCallbacks(tickAction);
    }

    /**
     * Starts the screen with no extras; its target network comes only from
     * SessionHelper.restoreWiFi.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ResettingConnectionActivity.class));
    }
}
