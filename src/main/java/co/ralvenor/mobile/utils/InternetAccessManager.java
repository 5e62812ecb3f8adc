package co.ralvenor.mobile.utils;

import android.os.Handler;
import android.os.Looper;

import co.ralvenor.mobile.Constants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells whether the cloud (network management server) answers: an HTTP request to the
 * endpoint the app uses, where any HTTP answer counts as reachable.
 */
public class InternetAccessManager {

    private static final long NMS_TIMEOUT_MILLIS = 5000L;
    private static final long NMS_FAST_TIMEOUT_MILLIS = 1500L;

    private InternetAccessManager() {
    }

    /**
     * Blocks for at most timeoutMillis; call it off the UI thread.
     */
    public static boolean isCloudAccessible(long timeoutMillis) {
        String endpoint = SPUtils.getInstance().getString("web_server_endpoint", Constants.DEFAULT_WEB_SERVER_ENDPOINT);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setConnectTimeout((int) timeoutMillis);
            connection.setReadTimeout((int) timeoutMillis);
            connection.setRequestMethod("HEAD");
            return connection.getResponseCode() > 0;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean isNMSAlive() {
        return isCloudAccessible(NMS_TIMEOUT_MILLIS);
    }

    /**
     * Checks in the background and answers on the UI thread; a fast check waits less.
     */
    public static void isNMSAccessible(final boolean fastCheck, final InternetAccessCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean accessible = isCloudAccessible(fastCheck ? NMS_FAST_TIMEOUT_MILLIS : NMS_TIMEOUT_MILLIS);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (accessible) {
                            callback.onAccessed();
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        }, "nms-check").start();
    }

    public abstract static class InternetAccessCallback {
        protected void onAccessed() {
        }

        protected void onFailed() {
        }
    }
}
