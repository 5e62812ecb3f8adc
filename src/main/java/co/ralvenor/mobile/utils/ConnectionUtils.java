package co.ralvenor.mobile.utils;

import android.annotation.SuppressLint;

import co.ralvenor.mobile.models.enums.Reachability;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Reachability checks for devices and hosts, made as HTTP requests to their web interface (so they
 * follow the system's proxy settings). Any HTTP answer counts as reachable, except a gateway error
 * (502/504), which a proxy gives for a host it cannot reach. Blocking: call them off the UI thread.
 */
public class ConnectionUtils {

    private static final int CHECK_TIMEOUT_MILLIS = 3000;

    private ConnectionUtils() {
    }

    /**
     * Whether the device at host answers over HTTP or, failing that, over HTTPS.
     */
    public static Reachability checkReachable(String host) {
        if (answers("http://" + host + "/", CHECK_TIMEOUT_MILLIS) >= 0) {
            return Reachability.HTTP;
        }
        if (hasHttps(host)) {
            return Reachability.HTTPS;
        }
        return Reachability.UNREACHABLE;
    }

    /**
     * Whether the device at host serves its web interface over HTTPS (any certificate accepted).
     */
    public static boolean hasHttps(String host) {
        return answers("https://" + host + "/", CHECK_TIMEOUT_MILLIS) >= 0;
    }

    /**
     * Whether host answers over HTTP within timeoutSeconds.
     */
    public static boolean isReachable(String host, int timeoutSeconds) {
        return answers("http://" + host + "/", Math.max(1, timeoutSeconds) * 1000) >= 0;
    }

    /**
     * Milliseconds an HTTP request to host:port takes to be answered, or -1 if it is not.
     */
    public static long tryPing(String host, int port, int timeoutMillis) {
        return answers("http://" + host + ":" + port + "/", timeoutMillis);
    }

    private static long answers(String url, int timeoutMillis) {
        HttpURLConnection connection = null;
        long start = System.currentTimeMillis();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                trustAll((HttpsURLConnection) connection);
            }
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            int code = connection.getResponseCode();
            if (code <= 0 || code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                return -1;
            }
            return System.currentTimeMillis() - start;
        } catch (IOException | RuntimeException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Devices use self-signed certificates: the check only asks whether HTTPS answers.
     */
    @SuppressLint({"TrustAllX509TrustManager", "BadHostnameVerifier"})
    private static void trustAll(HttpsURLConnection connection) {
        try {
            TrustManager[] trustAll = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustAll, new java.security.SecureRandom());
            connection.setSSLSocketFactory(context.getSocketFactory());
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            // leave the default checks in place
        }
    }
}
