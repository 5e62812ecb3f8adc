/*
 * Carries the status of a factory reset as a single CountDownStatus, which stays null until
 * setFactoryResetStatus is called.
 */
package co.ralvenor.mobile.rest.g2.models.response;

import co.ralvenor.mobile.rest.g2.models.CountDownStatus;

public class FactoryResetResponse {
    private CountDownStatus factoryResetStatus;

    public CountDownStatus getFactoryResetStatus() {
        return factoryResetStatus;
    }

    public void setFactoryResetStatus(CountDownStatus factoryResetStatus) {
        this.factoryResetStatus = factoryResetStatus;
    }
}
