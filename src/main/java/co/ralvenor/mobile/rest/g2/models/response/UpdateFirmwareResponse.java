/*
 * Carries the status of a firmware update as a single CountDownStatus field, which stays null
 * until setUpdateFirmwareStatus is called.
 */
package co.ralvenor.mobile.rest.g2.models.response;

import co.ralvenor.mobile.rest.g2.models.CountDownStatus;

public class UpdateFirmwareResponse {
    private CountDownStatus updateFirmwareStatus;

    public CountDownStatus getUpdateFirmwareStatus() {
        return updateFirmwareStatus;
    }

    public void setUpdateFirmwareStatus(CountDownStatus updateFirmwareStatus) {
        this.updateFirmwareStatus = updateFirmwareStatus;
    }
}
