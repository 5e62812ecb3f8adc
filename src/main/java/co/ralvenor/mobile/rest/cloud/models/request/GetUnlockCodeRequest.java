/*
 * Holds the fields for one radio's unlock code request: its serial number and country, the network
 * it belongs to, its position, whether terms were accepted and whether it is licensed, plus the
 * call type. The setters do no checks, so any combination of values can be built.
 */
package co.ralvenor.mobile.rest.cloud.models.request;

/**
 * Asks the cloud for a radio's unlock code (request_unlock_code and request_unlock_code_fk). The
 * type is set only for the extended call.
 */
public class GetUnlockCodeRequest {
    /**
     * Primitive flags and numbers can't be null. Until they are set they read as false, 0 or 0.0,
     * so an unset position looks the same as latitude and longitude 0.
     */
    private boolean terms;
    private boolean licensed;
    private String serialNumber;
    private String countryCode;
    private int networkId;
    private float latitude;
    private float longitude;
    /**
     * Besides the two other strings, this is the only field that stays null until it is set.
     */
    private String type;

    public boolean isTerms() {
        return terms;
    }

    public void setTerms(boolean terms) {
        this.terms = terms;
    }

    public boolean isLicensed() {
        return licensed;
    }

    public void setLicensed(boolean licensed) {
        this.licensed = licensed;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
