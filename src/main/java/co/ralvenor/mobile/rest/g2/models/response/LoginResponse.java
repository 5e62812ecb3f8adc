package co.ralvenor.mobile.rest.g2.models.response;

/**
 * Answer to the G2 web login; its status is "Success" when the password was accepted.
 */
public class LoginResponse {
    private LoginResult loginResponse;

    public LoginResult getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResult loginResponse) {
        this.loginResponse = loginResponse;
    }

    public static class LoginResult {
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
