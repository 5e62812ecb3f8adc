/*
 * Gson model that holds the unlock_state code as an uninterpreted string and the aiming_done flag,
 * which stays false when that key is absent.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import com.google.gson.annotations.SerializedName;

public class AutoUnlockStatus {

    @SerializedName("unlock_state")
    private String unlockStateCode;

    @SerializedName("aiming_done")
    private boolean aimingDone;

    public String getUnlockStateCode() {
        return unlockStateCode;
    }

    public void setUnlockStateCode(String unlockStateCode) {
        this.unlockStateCode = unlockStateCode;
    }

    public boolean isAimingDone() {
        return aimingDone;
    }

    public void setAimingDone(boolean aimingDone) {
        this.aimingDone = aimingDone;
    }
}
