package co.ralvenor.mobile.rest.cloud.models.response;

/**
 * Answer of a successful /authenticate: the token sent as Authkey on later calls, and the user's
 * names.
 */
public class AuthenticationResponse {
    private String token;
    private String firstName;
    private String lastName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
