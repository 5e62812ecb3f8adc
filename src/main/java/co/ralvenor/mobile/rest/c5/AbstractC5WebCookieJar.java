/*
 * Supplies the C5 device's session cookie to OkHttp and logs in on demand by posting credentials
 * straight to the device's login page. All state is static, so every instance shares the cookie
 * map, the password the session was made with, and the time of the last login. loadForRequest
 * sends no cookies to the root page, REST service, login or activation URLs. For any other request
 * it returns only the session cookie, logging in first when that cookie is missing, the password
 * has changed, or a subclass reports it expired.
 */
package co.ralvenor.mobile.rest.c5;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.exceptions.CookiesLoadingException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import timber.log.Timber;

public abstract class AbstractC5WebCookieJar implements CookieJar {

    private static final String REBOOT_PATTERN = "/?q=index.reboot&mimosa_ajax=1";
    private static final String RESET_PATTERN = "?q=index.reset&mimosa_ajax=1";
    private static final String REST_PATTERN = "/core/api/service/";

    private static final String AUTH_PATTERN = "/?q=index.login&mimosa_ajax=1";
    private static final String ACTIVATION_PATTERN = "/?q=index.activation&mimosa_ajax=1";

    private static final String AUTH_QUERY_PATTERN = "" + "%s" + AUTH_PATTERN;

    private static final String COOKIE_SESSION_ID = "PHPSESSID";

    /**
     * Five minutes in ms (300000). The base class never expires cookies by time, so only
     * overriding subclasses use this.
     */
    protected static final long COOKIES_LIFE_TIME = TimeUnit.MINUTES.toMillis(5);

    /**
     * Keyed by cookie name alone, so each name holds one cookie whatever its domain or path. Being
     * static, the map is shared by all instances, and a concurrent map lets several calls use it
     * at once.
     */
    private static final Map<String, Cookie> cookiesStorage = new ConcurrentHashMap<>();
    /**
     * Password the stored session was made with. Whenever getPassword returns something else, the
     * next cookie-bearing request logs in again.
     */
    private static String cookiesPass = "mimosa";

    private static final int TIMEOUT = 10000;
    private static final int HTTP_CODE_OK = 200;

    /**
     * Time in ms of the last successful login, or zero before the first one.
     */
    private static long lastLoadTime = 0;

    /**
     * A response from the login page does not have its cookies stored; the stored session cookie
     * is removed instead, so the next ordinary request logs in again. Activation responses are
     * ignored. All other cookies are stored by name, and a later cookie replaces an earlier one
     * with the same name.
     */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        final String urlString = url.toString();
        if (urlString.contains(ACTIVATION_PATTERN))
            return;

        if (urlString.contains(AUTH_PATTERN)) {
            cookiesStorage.remove(COOKIE_SESSION_ID);
            return;
        }

        for (final Cookie cookie : cookies) {
            final String cookieName = cookie.name();
            cookiesStorage.put(cookieName, cookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        final String path = url.encodedPath();
        final String query = url.encodedQuery();
        // Joins path and query for pattern matching: path / with query q=index.login&mimosa_ajax=1
        // gives /?q=index.login&mimosa_ajax=1, which contains AUTH_PATTERN.
        final String pathAndQuery = query == null ? (path == null ? "" : path) : String.format("%s?%s", path == null ? "" : path, query);

        // These requests go out without cookies and never trigger a login.
        if (pathAndQuery.equals("/") || pathAndQuery.contains(REST_PATTERN) || pathAndQuery.contains(ACTIVATION_PATTERN) || pathAndQuery.contains(AUTH_PATTERN)) {
            return Collections.emptyList();
        }

        Cookie cookie = cookiesStorage.get(COOKIE_SESSION_ID);
        String password = getPassword();

        Timber.d("C5 password cookies for C5...");

        // Logs in again when there is no session cookie (for example after invalidateCookies),
        // when the password differs from the session's, or when the subclass says the cookie has
        // expired.
        if (cookie == null || hasPasswordChanged(password) || isCookieExpired(lastLoadTime)) {

            Timber.d("Loading cookies for C5...");

            // The login always targets the device root: same scheme, host and port, with path /
            // and no query.
            final HttpUrl authUrl = new HttpUrl.Builder()
                    .scheme(url.scheme())
                    .host(url.host())
                    .port(url.port())
                    .build();

            final Map<String, Cookie> authCookies = loadAuthCookies(authUrl.toString(), "configure", password);
            cookie = authCookies.get(COOKIE_SESSION_ID);
            cookiesPass = password;

            cookiesStorage.putAll(authCookies);

            // A login that returns no session cookie fails the request with an unchecked
            // exception, and lastLoadTime is left unchanged.
            if (cookie == null)
                throw new RuntimeException(String.format("Cookie %s is expected to be loaded, but not found", COOKIE_SESSION_ID));

            lastLoadTime = System.currentTimeMillis();
        }

        // Reboot and reset requests clear every stored cookie after the cookie has been chosen.
        // This request still carries the session, but the next one logs in again.
        if (pathAndQuery.contains(REBOOT_PATTERN) || pathAndQuery.contains(RESET_PATTERN))
            cookiesStorage.clear();

        // Other stored cookies are kept but never sent.
        return Collections.singletonList(cookie);
    }

    private boolean hasPasswordChanged(String password) {
        // String.valueOf lets a null password be compared without an exception; null against null
        // counts as unchanged.
        return !String.valueOf(cookiesPass).equals(String.valueOf(password));
    }

    /**
     * The map is static, so this clears cookies for every instance, and the next cookie-bearing
     * request logs in again.
     */
    public void invalidateCookies() {
        cookiesStorage.clear();
    }

    protected boolean isCookieExpired(long lastLoadTime) {
        return false;
    }

    @NonNull
    private static Map<String, Cookie> loadAuthCookies(String baseUrl, String username, String password) {
        final String authUrl = String.format(AUTH_QUERY_PATTERN, baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl);

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(authUrl).openConnection();

            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getTrustAllSslFactory());
                ((HttpsURLConnection) connection).setHostnameVerifier(createHostVerifier());
            }

            connection.setRequestMethod("POST");
            // Redirects are not followed, so the status and Set-Cookie headers read below belong
            // to the login response itself; a redirect status fails the 200 check.
            connection.setInstanceFollowRedirects(false);
            // Only the connect timeout is set, to 10 seconds; the read timeout keeps the
            // connection's default.
            connection.setConnectTimeout(TIMEOUT);
            connection.setDoOutput(true);
            // Form values are URL-encoded so special characters can't break the body
            final String query = String.format("username=%s&password=%s",
                    URLEncoder.encode(String.valueOf(username), "UTF-8"),
                    URLEncoder.encode(String.valueOf(password), "UTF-8"));
            connection.connect();

            final DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            // URL-encoded text is plain ASCII, so the platform charset used by getBytes does not
            // change the body.
            wr.write(query.getBytes());
            wr.close();

            final int responseCode = connection.getResponseCode();
            if (responseCode != HTTP_CODE_OK) {
                throw new CookiesLoadingException("Could not execute auth request. Response code " + responseCode);
            }

            return extractSetCookies(connection);
        } catch (IOException e) {
            Timber.d(e, "Unable to load authentication cookies");
            throw new RuntimeException(e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Each Set-Cookie header is parsed against the login URL, which supplies the domain and path
     * for cookies that omit them. For duplicate names the last one is kept. A response with no
     * Set-Cookie header at all is an error.
     */
    @NonNull
    private static Map<String, Cookie> extractSetCookies(HttpURLConnection connection) {
        final Map<String, List<String>> headerFields = connection.getHeaderFields();
        final List<String> setCookieFields = headerFields.get("Set-Cookie");

        if (setCookieFields == null || setCookieFields.isEmpty()) {
            throw new RuntimeException("Could not get authentication cookies");
        } else {
            final Map<String, Cookie> authCookies = new HashMap<>();

            for (final String field : setCookieFields) {
                final Cookie cookie = Cookie.parse(HttpUrl.parse(connection.getURL().toString()), field);
                authCookies.put(cookie.name(), cookie);
            }

            return authCookies;
        }
    }

    private static SSLSocketFactory getTrustAllSslFactory() {
        try {
            // Create a trust manager that does not validate certificate chains
            final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                }

                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                }

                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new java.security.cert.X509Certificate[]{};
                }
            }};

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());

            // Create an ssl socket factory with our all-trusting manager
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            Timber.e(e, "An error occurred when building 'trust-everything' client");
            throw new RuntimeException(e);
        }
    }

    @NonNull
    private static HostnameVerifier createHostVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
    }

    /**
     * Supplies the password posted with username configure. It is read on each request that is not
     * exempt from cookies and compared with the session's password.
     */
    protected abstract String getPassword();

}
