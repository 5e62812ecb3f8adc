/*
 * Carries the status of a reboot as a single CountDownStatus, which stays null until
 * setRebootStatus is called.
 */
package co.ralvenor.mobile.rest.g2.models.response;

import co.ralvenor.mobile.rest.g2.models.CountDownStatus;

public class RebootDeviceResponse {
    private CountDownStatus rebootStatus;

    public CountDownStatus getRebootStatus() {
        return rebootStatus;
    }

    public void setRebootStatus(CountDownStatus rebootStatus) {
        this.rebootStatus = rebootStatus;
    }
}
