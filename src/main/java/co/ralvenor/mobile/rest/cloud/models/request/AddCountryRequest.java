/*
 * Request body that pairs a country code with a network id.
 */
package co.ralvenor.mobile.rest.cloud.models.request;

public class AddCountryRequest {
    private String countryCode;
    /**
     * Boxed, so an unset id stays null, and Gson leaves null fields out of the JSON by default.
     */
    private Integer networkID;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Integer getNetworkID() {
        return networkID;
    }

    public void setNetworkID(Integer networkID) {
        this.networkID = networkID;
    }
}
