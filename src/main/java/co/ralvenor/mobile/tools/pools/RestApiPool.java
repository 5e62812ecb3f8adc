/*
 * Caches REST client objects keyed by endpoint URL together with the client interface. The map is
 * filled at class load for a set of known endpoints. Each getter first reads the map without
 * locking, then on a miss takes one shared lock, checks again, builds the client and stores it, so
 * the getters never build two clients for the same key. Callers therefore share client instances
 * per endpoint and type.
 */
package co.ralvenor.mobile.tools.pools;

import android.support.v4.util.Pair;

import co.ralvenor.mobile.rest.RestApiBuilder;
import co.ralvenor.mobile.rest.c5.C5PlainRestApi;
import co.ralvenor.mobile.rest.cloud.PreferenceBasedCredentialsManager;
import co.ralvenor.mobile.rest.cloud.WebServerPlainRestApi;
import co.ralvenor.mobile.rest.g2.G2PlainRestApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RestApiPool {

    /**
     * Keying on the URL plus the interface lets the same URL hold clients of different types;
     * ConcurrentHashMap lets the fast-path reads skip the lock.
     */
    private static final Map<Pair<String, ? extends Class>, Object> cachedApi = new ConcurrentHashMap<>();

    /**
     * One lock serializes client building for all three types, not just per key.
     */
    private static final Object lock = new Object();

    static {

        // Pre-filled so the default device addresses are ready without building on first use; all
        // use the same timeout value as the getters.
        cachedApi.put(new Pair<>(
                "http://203.0.113.37", C5PlainRestApi.class),
                RestApiBuilder.buildC5PlainRestApi("http://203.0.113.37", 60000L));

        cachedApi.put(new Pair<>(
                "http://192.168.1.20", C5PlainRestApi.class),
                RestApiBuilder.buildC5PlainRestApi("http://192.168.1.20", 60000L));

        cachedApi.put(new Pair<>(
                "http://203.0.113.38", G2PlainRestApi.class),
                RestApiBuilder.buildG2PlainRestApi("http://203.0.113.38", 60000L));

        cachedApi.put(new Pair<>(
                "http://192.168.1.1", G2PlainRestApi.class),
                RestApiBuilder.buildG2PlainRestApi("http://192.168.1.1", 60000L));

        // G2 entries exist for both http and https because ApiManager may choose either scheme for
        // the same address.
        cachedApi.put(new Pair<>(
                "https://203.0.113.38", G2PlainRestApi.class),
                RestApiBuilder.buildG2PlainRestApi("https://203.0.113.38", 60000L));

        cachedApi.put(new Pair<>(
                "https://192.168.1.1", G2PlainRestApi.class),
                RestApiBuilder.buildG2PlainRestApi("https://192.168.1.1", 60000L));

        // Each web server client gets its own PreferenceBasedCredentialsManager instance.
        cachedApi.put(new Pair<>(
                "https://cloud.example", WebServerPlainRestApi.class),
                RestApiBuilder.buildJWTSessionHandlingWebServerPlainRestApi(
                        "https://cloud.example", new PreferenceBasedCredentialsManager()));

        cachedApi.put(new Pair<>(
                        "https://nms-alpha.example", WebServerPlainRestApi.class),
                RestApiBuilder.buildJWTSessionHandlingWebServerPlainRestApi(
                        "https://nms-alpha.example", new PreferenceBasedCredentialsManager()));

    }

    public static C5PlainRestApi getC5PlainRestApi(final String endpoint) {

        C5PlainRestApi c5PlainRestApi = (C5PlainRestApi) cachedApi.get(new Pair<>(endpoint, C5PlainRestApi.class));

        if (c5PlainRestApi == null) {
            synchronized (lock) {

                // Checked again under the lock because another thread may have built and stored
                // the client between the first read and acquiring the lock.
                c5PlainRestApi = (C5PlainRestApi) cachedApi.get(new Pair<>(endpoint, C5PlainRestApi.class));

                if (c5PlainRestApi != null) {
                    return c5PlainRestApi;
                }

                // A client built here uses the same timeout value as the pre-filled entries,
                // whatever the caller's address.
                c5PlainRestApi = RestApiBuilder.buildC5PlainRestApi(endpoint, 60000L);

                cachedApi.put(new Pair<>(endpoint, C5PlainRestApi.class), c5PlainRestApi);

            }

        }

        return c5PlainRestApi;

    }

    public static G2PlainRestApi getG2PlainRestApi(final String endpoint) {

        G2PlainRestApi g2PlainRestApi = (G2PlainRestApi) cachedApi.get(new Pair<>(endpoint, G2PlainRestApi.class));

        if (g2PlainRestApi == null) {
            synchronized (lock) {

                g2PlainRestApi = (G2PlainRestApi) cachedApi.get(new Pair<>(endpoint, G2PlainRestApi.class));

                if (g2PlainRestApi != null) {
                    return g2PlainRestApi;
                }

                g2PlainRestApi = RestApiBuilder.buildG2PlainRestApi(endpoint, 60000L);

                cachedApi.put(new Pair<>(endpoint, G2PlainRestApi.class), g2PlainRestApi);

            }
        }

        return g2PlainRestApi;

    }

    public static WebServerPlainRestApi getWebServerPlainRestApi(final String endpoint) {

        WebServerPlainRestApi webServerPlainRestApi = (WebServerPlainRestApi) cachedApi.get(
                new Pair<>(endpoint, WebServerPlainRestApi.class));

        if (webServerPlainRestApi == null) {
            synchronized (lock) {

                webServerPlainRestApi = (WebServerPlainRestApi) cachedApi.get(
                        new Pair<>(endpoint, WebServerPlainRestApi.class));

                if (webServerPlainRestApi != null) {
                    return webServerPlainRestApi;
                }

                // Web server clients are built with JWT session handling, matching the pre-filled
                // cloud entries.
                webServerPlainRestApi = RestApiBuilder.buildJWTSessionHandlingWebServerPlainRestApi(
                        endpoint, new PreferenceBasedCredentialsManager());

                cachedApi.put(new Pair<>(endpoint, WebServerPlainRestApi.class), webServerPlainRestApi);

            }
        }

        return webServerPlainRestApi;

    }

}
