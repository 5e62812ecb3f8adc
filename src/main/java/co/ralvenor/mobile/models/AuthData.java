/*
 * Carries the results of one log-in in five plain fields. They are set one by one through setters
 * with no checks, and any of them stays null until set.
 */
package co.ralvenor.mobile.models;

/**
 * What a cloud log-in gave: the user's e-mail, password, name and session token.
 */
public class AuthData {
    private String email;
    private String password;
    private String firstName;
    private String lastName;
    /**
     * Nothing ties the token to the e-mail and password held beside it; callers fill each one
     * separately.
     */
    private String token;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
