/*
 * Carries the status of a restore from backup as one CountDownStatus, which stays null until
 * setRestoreStatus is called.
 */
package co.ralvenor.mobile.rest.g2.models.response;

import co.ralvenor.mobile.rest.g2.models.CountDownStatus;

public class RestoreFromBackupResponse {
    private CountDownStatus restoreStatus;

    public CountDownStatus getRestoreStatus() {
        return restoreStatus;
    }

    public void setRestoreStatus(CountDownStatus restoreStatus) {
        this.restoreStatus = restoreStatus;
    }

}
