/*
 * Request body for adding a device by serial number, with location coordinates, a network id and a
 * terms flag. Each field is written under the JSON key given in its @SerializedName.
 */
package co.ralvenor.mobile.rest.cloud.models.request;

import com.google.gson.annotations.SerializedName;

public class AddInventoryRequest {
    @SerializedName("serialNumber")
    private String serialNumber;
    /**
     * Starts as true, so a caller that never calls setTerms still sends true.
     */
    @SerializedName("terms")
    private boolean terms = true;
    /**
     * Primitive doubles start at 0.0, so an unset location is sent as 0.0, 0.0 instead of being
     * left out.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    /**
     * A long here, while the other requests hold network ids as int or Integer.
     */
    @SerializedName("networkId")
    private long networkId;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public boolean isTerms() {
        return terms;
    }

    public void setTerms(boolean terms) {
        this.terms = terms;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }
}
