package co.ralvenor.mobile.utils;

import co.ralvenor.mobile.Constants;

/**
 * A username and password, and where the app keeps them: the cloud account's (stored at login),
 * the C5's management login (its user "configure" with a default password until the installer
 * sets another) and the G2's password.
 */
public class Credentials {

    private final String username;
    private final String password;

    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public static Credentials getC5Default() {
        return new Credentials(Constants.C5.WEB_USERNAME, Constants.C5.DEFAULT_PASSWORD);
    }

    public static Credentials getC5ActualFromPrefs() {
        String username = SPUtils.getInstance().getString(Constants.SPKey.C5_USERNAME, Constants.C5.WEB_USERNAME);
        return new Credentials(username, getC5ActualPassword());
    }

    public static String getC5ActualPassword() {
        String password = SPUtils.getInstance().getSecureString(Constants.SPKey.C5_PASSWORD);
        return StringUtils.isEmpty(password) ? Constants.C5.DEFAULT_PASSWORD : password;
    }

    public static void saveC5ActualPassword(String password) {
        SPUtils.getInstance().putSecureString(Constants.SPKey.C5_PASSWORD, password);
    }

    /**
     * Back to the default password, e.g. after a factory reset.
     */
    public static void resetC5Password() {
        SPUtils.getInstance().putSecureString(Constants.SPKey.C5_PASSWORD, null);
    }

    public static String getG2ActualPassword() {
        String password = SPUtils.getInstance().getSecureString(Constants.SPKey.G2_PASSWORD);
        return StringUtils.isEmpty(password) ? Constants.G2.DEFAULT_PASSWORD : password;
    }

    public static void saveG2ActualPassword(String password) {
        SPUtils.getInstance().putSecureString(Constants.SPKey.G2_PASSWORD, password);
    }

    public static Credentials getCloudActualFromPrefs() {
        return new Credentials(SPUtils.getInstance().getSecureString("cloud_username"),
                SPUtils.getInstance().getSecureString("cloud_password"));
    }
}
