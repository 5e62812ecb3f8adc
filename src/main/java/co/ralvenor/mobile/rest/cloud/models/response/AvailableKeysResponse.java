/*
 * Response wrapper holding one count of available keys, which reads 0 if the field is absent.
 */
package co.ralvenor.mobile.rest.cloud.models.response;

public class AvailableKeysResponse {
    private int availableKeys;

    public int getAvailableKeys() {
        return availableKeys;
    }

    public void setAvailableKeys(int availableKeys) {
        this.availableKeys = availableKeys;
    }
}
