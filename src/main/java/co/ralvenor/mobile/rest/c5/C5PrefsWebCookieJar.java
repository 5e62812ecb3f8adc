/*
 * Uses the stored C5 password for login, and expires the session after five minutes or once the
 * stored IP detection time is later than the last login.
 */
package co.ralvenor.mobile.rest.c5;

import co.ralvenor.mobile.utils.Credentials;
import co.ralvenor.mobile.utils.SPUtils;

public class C5PrefsWebCookieJar extends AbstractC5WebCookieJar {

    @Override
    protected String getPassword() {
        return Credentials.getC5ActualPassword();
    }

    @Override
    protected boolean isCookieExpired(long loadTime) {
        final boolean timeExpired = System.currentTimeMillis() - loadTime > COOKIES_LIFE_TIME;
        final boolean ipChanged = loadTime < SPUtils.getInstance().getLong("c5_ip_detection_time", 0);

        return timeExpired || ipChanged;
    }

}
