/*
 * Gives every AccessG2Callback method an empty body, so a subclass overrides only the events it
 * handles and the rest do nothing.
 */
package co.ralvenor.mobile.tools.callbacks;

import co.ralvenor.mobile.models.G2Status;
import co.ralvenor.mobile.models.PresetG2;
import co.ralvenor.mobile.models.enums.ApplyConfigResult;
import co.ralvenor.mobile.rest.g2.models.response.DashboardData;

/**
 * Concrete, so it must define every method the interface declares. A method added to the interface
 * needs an empty body here too.
 */
public class AccessG2CallbackAdapter implements AccessG2Callback {

    @Override
    public void onLoginChecked(boolean success, int errorCode, boolean hasChanges) {

    }

    @Override
    public void onDashboardDataReceived(boolean success, int errorCode, DashboardData data) {

    }

    @Override
    public void onSyncResultReceived(boolean success, int errorCode, DashboardData data) {

    }

    @Override
    public void onReachableChecked(boolean success, int errorCode, boolean reachable) {

    }

    @Override
    public void onCurrentConfigReceived(boolean success, int errorCode, PresetG2 preset) {

    }

    @Override
    public void onConfigurationApplied(boolean success, int errorCode, ApplyConfigResult result) {

    }

    @Override
    public void onResetDevice(boolean success, int errorCode, int result) {

    }

    @Override
    public void onRebootDevice(boolean success, int errorCode, int result) {

    }

    /**
     * The status object is dropped unless a subclass overrides this method.
     */
    @Override
    public void onStatusReceived(boolean success, int errorCode, G2Status status) {

    }
}
