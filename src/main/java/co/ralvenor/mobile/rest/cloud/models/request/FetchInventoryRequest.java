package co.ralvenor.mobile.rest.cloud.models.request;

/**
 * Asks for the inventory of one network. The keys are "userID" and "networkID", capital ID.
 */
public class FetchInventoryRequest {
    private String userID;
    private long networkID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public long getNetworkID() {
        return networkID;
    }

    public void setNetworkID(long networkID) {
        this.networkID = networkID;
    }
}
