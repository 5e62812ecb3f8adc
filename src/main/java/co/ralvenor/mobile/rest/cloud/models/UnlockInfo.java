/*
 * Carries the unlock state for one serial code: the unlock code, whether it is activated, how many
 * keys remain, a C5Model type, a country code and an error message. It has only the implicit
 * no-argument constructor and plain accessors, so a JSON mapper or a caller fills it field by
 * field. Any field left unset stays null, false or 0.
 */
package co.ralvenor.mobile.rest.cloud.models;

import co.ralvenor.mobile.models.enums.C5Model;

public class UnlockInfo {
    private String serialCode;
    private String unlockCode;
    private boolean activated;
    /**
     * A missing value reads as 0, which looks the same as a real count of zero.
     */
    private int keysLeft;
    private C5Model type;
    private String countryCode;
    private String errorMessage;

    public String getSerialCode() {
        return serialCode;
    }

    public void setSerialCode(String serialCode) {
        this.serialCode = serialCode;
    }

    public String getUnlockCode() {
        return unlockCode;
    }

    public void setUnlockCode(String unlockCode) {
        this.unlockCode = unlockCode;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public int getKeysLeft() {
        return keysLeft;
    }

    public void setKeysLeft(int keysLeft) {
        this.keysLeft = keysLeft;
    }

    public C5Model getType() {
        return type;
    }

    public void setType(C5Model type) {
        this.type = type;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
