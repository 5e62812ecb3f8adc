package co.ralvenor.mobile.rest.cloud.models.request;

/**
 * Asks for the networks of a user, named by e-mail under the key "userID".
 */
public class FetchNetworksRequest {
    private String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
