/*
 * Contract for reading login credentials and reading or replacing the cached auth token.
 */
package co.ralvenor.mobile.rest.cloud;

public interface WebCredentialsManager {

    String getUsername();

    String getPassword();

    String getAuthToken();

    void saveAuthToken(String token);

}
