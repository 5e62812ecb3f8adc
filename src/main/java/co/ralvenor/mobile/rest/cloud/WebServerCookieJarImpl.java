/*
 * Gives OkHttp requests a server session by attaching only the AWSELB and JSESSIONID cookies, and
 * logs in on demand when either is missing. Cookies from responses are stored by name in one map
 * shared by the synchronized load and save methods, so a newer cookie replaces an older one with
 * the same name. The login is a form POST to j_spring_security_check made with a plain
 * HttpURLConnection outside the OkHttp chain; its Set-Cookie headers are parsed and merged into
 * that same map. Requests to the login path and to password-reset URLs get no cookies.
 */
package co.ralvenor.mobile.rest.cloud;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.exceptions.CookiesLoadingException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class WebServerCookieJarImpl implements WebServerCookieJar {

    private final String endpoint;
    private final String username;
    private final String password;

    private static final String AUTH_URL_PATTERN = "%s/j_spring_security_check";
    private static String AUTH_QUERY_PATTERN = "j_username=%s&j_password=%s";
    private static final String COOKIE_AWSELB = "AWSELB";
    private static final String COOKIE_SESSION_ID = "JSESSIONID";
    /**
     * Keyed by cookie name only, ignoring domain and path; guarded by this object's monitor
     * through the two synchronized overrides.
     */
    private final Map<String, Cookie> cookiesStorage = new HashMap<>();

    public WebServerCookieJarImpl(String endpoint, String username, String password) {
        this.endpoint = endpoint;
        this.username = username;
        this.password = password;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            String name = cookie.name();
            cookiesStorage.put(name, cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        if (url.pathSegments().size() == 1 && url.pathSegments().contains("j_spring_security_check")) {
            return Collections.emptyList();
        }

        // no cookies for password reset requests
        if (url.toString().contains("/password/emails")) {
            return Collections.emptyList();
        }

        Cookie awselbCookie = cookiesStorage.get(COOKIE_AWSELB);
        Cookie sessionIdCookie = cookiesStorage.get(COOKIE_SESSION_ID);

        // Both cookies are required; if either is absent the login runs while the lock is held, so
        // concurrent calls on this jar wait for it instead of logging in side by side.
        if (awselbCookie == null || sessionIdCookie == null) {
            Map<String, Cookie> auth = loadAuthCookies(endpoint, username, password);
            awselbCookie = auth.get(COOKIE_AWSELB);
            sessionIdCookie = auth.get(COOKIE_SESSION_ID);

            // Everything the login returned is merged, not only the two needed cookies, so later
            // requests find them in storage and skip the login.
            cookiesStorage.putAll(auth);

            // Fails the request with an unchecked exception when the login response lacked either
            // cookie.
            if (awselbCookie == null || sessionIdCookie == null) {
                throw new RuntimeException(String.format("Cookies %s and %s are expected to be loaded, but not found", COOKIE_AWSELB, COOKIE_SESSION_ID));
            }
        }
        return Arrays.asList(awselbCookie, sessionIdCookie);
    }

    @NonNull
    private static Map<String, Cookie> loadAuthCookies(String endpoint, String username, String password) {
        HttpURLConnection con = null;
        try {
            // credentials are encoded so that special characters cannot alter the form body
            String authQuery = String.format(AUTH_QUERY_PATTERN,
                    username == null ? null : URLEncoder.encode(username, "UTF-8"),
                    password == null ? null : URLEncoder.encode(password, "UTF-8"));
            byte[] authBody = authQuery.getBytes("UTF-8");

            con = (HttpURLConnection) new URL(String.format(AUTH_URL_PATTERN, endpoint)).openConnection();
            con.setRequestMethod("POST");
            // With redirects off, the Set-Cookie headers read afterwards belong to the login
            // response itself.
            con.setInstanceFollowRedirects(false);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Sends a Content-Length equal to the encoded body size, so exactly authBody.length
            // bytes must be written.
            con.setFixedLengthStreamingMode(authBody.length);
            con.connect();
            OutputStream out = con.getOutputStream();
            try {
                out.write(authBody);
                out.flush();
            } finally {
                out.close();
            }
            int responseCode = con.getResponseCode();
            // Only status 405 is accepted as a completed login here; any other code becomes a
            // CookiesLoadingException carrying that code.
            if (responseCode != 405) {
                throw new CookiesLoadingException("Could not execute auth request. Response code " + responseCode);
            }
            return extractSetCookies(con);
        } catch (IOException e) {
            System.out.println("Unable to load authentication cookies");
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Disconnect runs on success and on failure alike, after the headers have been read.
            if (con != null)
                con.disconnect();
        }
    }

    /**
     * Method used to extract cookies from HttpUrlConnection object
     * @param con connection object
     * @throws RuntimeException in case if any problems with reading of cookies
     * @return Map of cookies, cookieName -> cookie object
     */
    @NonNull
    private static Map<String, Cookie> extractSetCookies(HttpURLConnection con) {
        List<String> setCookieList = con.getHeaderFields().get("Set-Cookie");
        if (setCookieList != null && !setCookieList.isEmpty()) {
            Map<String, Cookie> result = new HashMap<>();
            for (String setCookie : setCookieList) {
                // Each header is parsed against the login URL so domain and path defaults come
                // from it; a header that Cookie.parse rejects is skipped, and a repeated name
                // keeps the last one.
                Cookie cookie = Cookie.parse(HttpUrl.parse(con.getURL().toString()), setCookie);
                if (cookie == null) {
                    continue;
                }
                result.put(cookie.name(), cookie);
            }
            // The map can be empty if every header was rejected; loadForRequest then throws
            // because the two named cookies are absent.
            return result;
        } else {
            throw new RuntimeException("Could not get authentication cookies");
        }
    }

    /**
     * Not implemented, always throws.
     */
    @Override
    public void saveSetCookies() {
        throw new RuntimeException("Not implemented yet");
    }
}
