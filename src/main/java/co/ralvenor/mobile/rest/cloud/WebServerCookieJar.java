/*
 * Cookie jar whose implementations must also offer saveSetCookies beyond OkHttp's CookieJar
 * methods.
 */
package co.ralvenor.mobile.rest.cloud;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public interface WebServerCookieJar extends CookieJar {

    @Override
    void saveFromResponse(HttpUrl url, List<Cookie> cookies);

    void saveSetCookies();
}
