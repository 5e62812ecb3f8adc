package co.ralvenor.mobile.base.ui;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import co.ralvenor.mobile.activities.CountdownActivity;
import co.ralvenor.mobile.activities.WiFiReconnectionActivity;
import co.ralvenor.mobile.activities.unlock.ConnectionInstructionActivity;
import co.ralvenor.mobile.activities.unlock.WifiNetworksListActivity;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.StringUtils;
import co.ralvenor.mobile.utils.WiFiNetworkStateStorage;
import co.ralvenor.mobile.utils.WifiUtils;

/**
 * A device screen that watches the phone's Wi-Fi: when it leaves the device's network (the one
 * picked in WifiNetworksListActivity) for longer than getDelayMillis, it asks to join it again and,
 * failing that, lets the user pick a network. It also opens the Wi-Fi selection and the countdown
 * wait for a result.
 */
public class WiFiWatchingActionBarActivity extends ActionBarBaseActivity {

    /** The device network the user picked, stored by WifiNetworksListActivity. */
    private static final String KEY_DEVICE_NETWORK_SSID = "extra_unlock_network_ssid";

    private static final int REQUEST_WIFI_SELECTION = ConnectionInstructionActivity.REQUEST_CODE;
    private static final int REQUEST_WIFI_RECONNECTION = 20101;
    /** Wait dialogs come back under this base plus their own code. */
    private static final int REQUEST_WAIT_DIALOG_BASE = 20200;
    private static final int MAX_WAIT_DIALOG_CODE = 99;

    private static final long DEFAULT_WIFI_LOSS_DELAY_MILLIS = 30000L;

    private boolean wifiLossPending = false;

    private final WiFiNetworkStateStorage.WifiStateListener wifiStateListener = new WiFiNetworkStateStorage.WifiStateListener() {
        @Override
        public void onWiFiChanged(String ssid, boolean isConnected) {
            onWiFiStateChanged(ssid, isConnected);
        }
    };

    private final Runnable wifiLostAction = new Runnable() {
        @Override
        public void run() {
            wifiLossPending = false;
            String expected = getDeviceNetworkSsid();
            if (isAlreadyDestroyed() || expected == null
                    || WifiUtils.equals(WiFiNetworkStateStorage.getInstance().getRealtimeSSID(), expected)) {
                return;
            }
            startActivityForResult(WiFiReconnectionActivity.getStartIntent(WiFiWatchingActionBarActivity.this, expected),
                    REQUEST_WIFI_RECONNECTION);
        }
    };

    public WiFiWatchingActionBarActivity() {
        super();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isWatchingEnabled()) {
            WiFiNetworkStateStorage.getInstance().registerListener(wifiStateListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WiFiNetworkStateStorage.getInstance().unregisterListener(wifiStateListener);
        uiHandler.removeCallbacks(wifiLostAction);
        wifiLossPending = false;
    }

    /**
     * Whether this screen reacts to leaving the device's Wi-Fi network.
     */
    protected boolean isWatchingEnabled() {
        return true;
    }

    /**
     * How long the device's network may be gone (a reboot, a mode change) before this screen acts.
     */
    protected long getDelayMillis() {
        return DEFAULT_WIFI_LOSS_DELAY_MILLIS;
    }

    /**
     * Result of showWiFiSelection.
     */
    protected void onNetworkSelectionFinished(boolean success) {
    }

    /**
     * A wait opened by showWaitDialog ended: by its timeout, or by a button (isCancelled for the
     * cancel button) with leftMillis still to go.
     */
    protected void onWaitFinished(int code, boolean isCancelled, long leftMillis) {
    }

    public void showWiFiSelection() {
        startActivityForResult(new Intent(this, WifiNetworksListActivity.class), REQUEST_WIFI_SELECTION);
    }

    public void showWiFiSelection(@StringRes int titleId) {
        Intent intent = new Intent(this, WifiNetworksListActivity.class);
        intent.putExtra(WifiNetworksListActivity.EXTRA_TITLE_ID, titleId);
        startActivityForResult(intent, REQUEST_WIFI_SELECTION);
    }

    /**
     * Shows a countdown of millis; the message takes the seconds left as its one argument. The end
     * comes back to onWaitFinished with the same code (0..99).
     */
    protected void showWaitDialog(int code, @StringRes int titleId, @StringRes int messageId, long millis) {
        CountdownActivity.show(this, REQUEST_WAIT_DIALOG_BASE + code, titleId, messageId, millis);
    }

    private void onWiFiStateChanged(String ssid, boolean isConnected) {
        String expected = getDeviceNetworkSsid();
        if (expected == null || isAlreadyDestroyed()) {
            return;
        }
        if (isConnected && WifiUtils.equals(ssid, expected)) {
            uiHandler.removeCallbacks(wifiLostAction);
            wifiLossPending = false;
        } else if (!wifiLossPending) {
            wifiLossPending = true;
            uiHandler.postDelayed(wifiLostAction, getDelayMillis());
        }
    }

    @Nullable
    private String getDeviceNetworkSsid() {
        String ssid = SPUtils.getInstance().getString(KEY_DEVICE_NETWORK_SSID);
        return StringUtils.isEmpty(ssid) ? null : ssid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WIFI_SELECTION) {
            onNetworkSelectionFinished(resultCode == RESULT_OK);
        } else if (requestCode == REQUEST_WIFI_RECONNECTION) {
            // The screen stays where it was: a failed reconnection offers the selection, and
            // neither result is reported to onNetworkSelectionFinished.
            if (resultCode != RESULT_OK) {
                startActivity(new Intent(this, WifiNetworksListActivity.class));
            }
        } else if (requestCode >= REQUEST_WAIT_DIALOG_BASE && requestCode <= REQUEST_WAIT_DIALOG_BASE + MAX_WAIT_DIALOG_CODE) {
            long leftMillis = data == null ? 0L : data.getLongExtra(CountdownActivity.EXTRA_RESULT_LEFT_MILLIS, 0L);
            onWaitFinished(requestCode - REQUEST_WAIT_DIALOG_BASE, resultCode == RESULT_CANCELED, leftMillis);
        }
    }
}
