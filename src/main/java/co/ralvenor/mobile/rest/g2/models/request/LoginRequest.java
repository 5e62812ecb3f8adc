package co.ralvenor.mobile.rest.g2.models.request;

import co.ralvenor.mobile.rest.g2.models.enums.SwitchState;

/**
 * Body of the G2 web login: the admin password, and whether to take over a session already open
 * elsewhere.
 */
public class LoginRequest {
    private String adminPassword;
    private SwitchState forceLogin;

    public static LoginRequest create(boolean forceLogin, String password) {
        LoginRequest request = new LoginRequest();
        request.adminPassword = password;
        request.forceLogin = forceLogin ? SwitchState.ENABLE : SwitchState.DISABLE;
        return request;
    }
}
