/*
 * Shows a waiting screen while the device reconnects to a saved Wi-Fi network named by SSID in the
 * start intent. It finishes with RESULT_OK on success or RESULT_CANCELED on timeout. onCreate asks
 * SessionHelper to connect and posts a tick on a main-thread handler. Each tick compares elapsed
 * time with a 15 second limit and tests whether the current network is the target and fully
 * associated; it then finishes, retries the connection, or reposts itself. The start time survives
 * recreation, and back presses are ignored.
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
import android.widget.TextView;

import butterknife.ButterKnife;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.utils.ToastUtils;

public class WiFiReconnectionActivity extends AppCompatActivity {

    /**
     * Elapsed time must exceed this before a tick gives up. Ticks run 1 or 5 seconds apart, so the
     * actual end can come up to one interval later.
     */
    private static final long RECONNECTION_TIMEOUT = 15 * 1000; // 15 seconds

    private static final String EXTRA_TARGET_SSID = WiFiReconnectionActivity.class.getName() + ".EXTRA_TARGET_SSID";

    private static final String KEY_START_TIME = WiFiReconnectionActivity.class.getName() + ".KEY_START_TIME";


    private Runnable tickAction;

    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set in onCreate; on restore the current time is used only when the bundle lacks the saved
     * key.
     */
    private long startTime = 0L;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetting_connection);
        ButterKnife.bind(this);

        setFinishOnTouchOutside(false);

        String targetSSID = getIntent().getStringExtra(EXTRA_TARGET_SSID);

        TextView textView = (TextView) findViewById(R.id.tv_wait_dialog_text);
        textView.setText(getString(R.string.progress_connecting_wifi, targetSSID));
        textView.setKeepScreenOn(true);

        // The SSID is mapped to a saved network id, and that id drives both the connect calls and
        // the success test.
        int targetNetId = SessionHelper.getInstance().getNetworkIdBySSID(targetSSID);
        SessionHelper.getInstance().connectToKnownNetwork(targetNetId);
        this.tickAction = this.createTickAction(targetNetId);
        // The first check waits 5 seconds to give the connection time to start.
        this.uiHandler.postDelayed(this.tickAction, 5000);
        if (savedInstanceState != null) {
            this.startTime = savedInstanceState.getLong(KEY_START_TIME, System.currentTimeMillis());
        } else {
            this.startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_START_TIME, this.startTime);
    }

    @Override
    public void onBackPressed() {
        // ignore back button
    }

    @NonNull
    private Runnable createTickAction(final int targetNetId) {
        return new Runnable() {
            @Override
            public void run() {
                // Clears any queued copy first so at most one tick is pending, since several
                // branches below repost it.
                uiHandler.removeCallbacks(tickAction);
                boolean finished;
                long diff = System.currentTimeMillis() - startTime;
                // Example: with a start time of 0, a tick at 15001 ms gives up with a toast naming
                // the SSID, while a tick at 15000 ms still checks the connection.
                if (diff > RECONNECTION_TIMEOUT) {
                    ToastUtils.show(getString(R.string.cannot_reconnect,
                            SessionHelper.getInstance().getSSID(targetNetId)));
                    onFinished(false);
                    return;
                } else {
                    int currentNetId = SessionHelper.getInstance().getCurrentWiFiNetworkId();
                    String currentSsid = SessionHelper.getInstance().getCurrentWiFiNetworkSSID();
                    SupplicantState currentWiFiState = SessionHelper.getInstance().getCurrentWiFiState();
                    // Success needs the current id to equal the target, plus either a negative
                    // target id or a known SSID with supplicant state COMPLETED. A target and
                    // current id of -1 therefore count as done without a state check.
                    finished = (currentNetId == targetNetId) & (targetNetId < 0 ||
                        (currentSsid != null && currentWiFiState == SupplicantState.COMPLETED));
                    if (finished) {
                        // Waits one more second before reporting success.
                        final long delay = 1000L;
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onFinished(true);
                            }
                        }, delay);
                    } else if (currentNetId >= 0 && (targetNetId != currentNetId)) {
                        // On a different valid network, ask again for the target and wait 5
                        // seconds; otherwise, while still connecting or with no network, poll
                        // again after 1 second.
                        SessionHelper.getInstance().connectToKnownNetwork(targetNetId);
                        uiHandler.postDelayed(tickAction, 5000);
                    } else {
                        uiHandler.postDelayed(tickAction, 1000);
                    }
                }
            }
        };
    }

    public void onFinished(boolean connected) {
        // The starting screen receives RESULT_OK or RESULT_CANCELED as this activity's result.
        setResult(connected ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a queued tick so it cannot run after the activity is destroyed.
        uiHandler.removeCallbacks(this.tickAction);
    }

    /**
     * Builds the intent carrying the SSID extra that onCreate reads back.
     */
    public static Intent getStartIntent(Context context, String targetSSID) {
        Intent intent = new Intent(context, WiFiReconnectionActivity.class);
        intent.putExtra(EXTRA_TARGET_SSID, targetSSID);
        return intent;
    }
}
