package co.ralvenor.mobile.rest.cloud.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * The inventory record the cloud stored for an added radio. Its keys are capitalised like those
 * of InventoryEntry.
 */
public class AddInventoryResponse {
    @SerializedName("ProductID")
    private String productID;

    @SerializedName("SerialNumber")
    private String serial;

    @SerializedName("WirelessMAC")
    private String wirelessMAC;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getWirelessMAC() {
        return wirelessMAC;
    }

    public void setWirelessMAC(String wirelessMAC) {
        this.wirelessMAC = wirelessMAC;
    }
}
