/*
 * Records an unlock code for a device serial within a network and country, together with the time
 * it was created. It does not implement DatabaseModel and has no table mapping here. Only
 * createUnlockedNow sets the timestamp, which both constructors leave at 0.
 */
package co.ralvenor.mobile.database.models;

public class UnlockData {
    private long timestamp;
    private long networkId;
    private String unlockCode;
    private String serial;
    private String countryCode;

    public UnlockData() { }

    /**
     * The timestamp stays 0 here; use createUnlockedNow to stamp the current time.
     */
    public UnlockData(long networkId, String serial, String unlockCode, String countryCode) {
        this.networkId = networkId;
        this.unlockCode = unlockCode;
        this.serial = serial;
        this.countryCode = countryCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }

    public String getUnlockCode() {
        return unlockCode;
    }

    public void setUnlockCode(String unlockCode) {
        this.unlockCode = unlockCode;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public static UnlockData createUnlockedNow(long networkId, String serial, String unlockCode, String countryCode) {
        UnlockData unlockData = new UnlockData();
        unlockData.networkId = networkId;
        unlockData.unlockCode = unlockCode;
        unlockData.serial = serial;
        unlockData.countryCode = countryCode;
        // Wall-clock milliseconds since the epoch at creation.
        unlockData.timestamp = System.currentTimeMillis();
        return unlockData;
    }

}
