/*
 * Holds one inventory record read or written by Gson, with each field bound to a capitalized JSON
 * key such as SerialNumber or WirelessMAC. All values, dates included, are kept as the raw strings
 * from the JSON, so no date or MAC format is parsed or checked here; any conversion is left to the
 * caller. A key missing from the JSON leaves its field null.
 */
package co.ralvenor.mobile.rest.cloud.models;

import com.google.gson.annotations.SerializedName;

public class InventoryEntry {
    @SerializedName("SerialNumber")
    private String serialNumber;

    @SerializedName("WirelessMAC")
    private String wirelessMAC;

    @SerializedName("UnlockCode")
    private String unlockCode;

    @SerializedName("ProductID")
    private String productID;

    /**
     * Kept as received text; comparing these dates as strings orders them by characters, not by
     * time.
     */
    @SerializedName("InventoryDate")
    private String inventoryDate;

    @SerializedName("UnlockDate")
    private String unlockDate;

    @SerializedName("WarrantyDate")
    private String warrantyDate;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getWirelessMAC() {
        return wirelessMAC;
    }

    public void setWirelessMAC(String wirelessMAC) {
        this.wirelessMAC = wirelessMAC;
    }

    public String getUnlockCode() {
        return unlockCode;
    }

    public void setUnlockCode(String unlockCode) {
        this.unlockCode = unlockCode;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getInventoryDate() {
        return inventoryDate;
    }

    public void setInventoryDate(String inventoryDate) {
        this.inventoryDate = inventoryDate;
    }

    public String getUnlockDate() {
        return unlockDate;
    }

    public void setUnlockDate(String unlockDate) {
        this.unlockDate = unlockDate;
    }

    public String getWarrantyDate() {
        return warrantyDate;
    }

    public void setWarrantyDate(String warrantyDate) {
        this.warrantyDate = warrantyDate;
    }
}
