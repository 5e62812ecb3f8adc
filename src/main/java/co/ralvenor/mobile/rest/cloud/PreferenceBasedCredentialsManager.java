/*
 * Supplies cloud credentials from the app's shared-preference store through SPUtils; username and
 * password use its secure getter, while the auth token is read and overwritten as a plain string.
 */
package co.ralvenor.mobile.rest.cloud;

import co.ralvenor.mobile.utils.SPUtils;

public class PreferenceBasedCredentialsManager implements WebCredentialsManager {

    @Override
    public String getUsername() {
        return SPUtils.getInstance().getSecureString("cloud_username");
    }

    @Override
    public String getPassword() {
        return SPUtils.getInstance().getSecureString("cloud_password");
    }

    @Override
    public String getAuthToken() {
        // An absent token comes back as an empty string, not null.
        return SPUtils.getInstance().getString("cloud_token", "");
    }

    @Override
    public void saveAuthToken(String token) {
        SPUtils.getInstance().putString("cloud_token", token);
    }
}
