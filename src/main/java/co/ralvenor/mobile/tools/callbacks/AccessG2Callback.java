/*
 * Declares the callbacks for G2 device operations. Each takes a success flag, an error code and
 * one result value.
 */
package co.ralvenor.mobile.tools.callbacks;

import co.ralvenor.mobile.models.G2Status;
import co.ralvenor.mobile.models.PresetG2;
import co.ralvenor.mobile.models.enums.ApplyConfigResult;
import co.ralvenor.mobile.rest.g2.models.response.DashboardData;

public interface AccessG2Callback {
    void onLoginChecked(boolean success, int errorCode, boolean hasChanges);
    void onDashboardDataReceived(boolean success, int errorCode, DashboardData data);
    void onSyncResultReceived(boolean success, int errorCode, DashboardData data);
    void onReachableChecked(boolean success, int errorCode, boolean reachable);
    void onCurrentConfigReceived(boolean success, int errorCode, PresetG2 preset);
    void onConfigurationApplied(boolean success, int errorCode, ApplyConfigResult result);
    /**
     * Reset and reboot report an int result here, where the C5 callbacks use a boolean.
     */
    void onResetDevice(boolean success, int errorCode, int result);
    void onRebootDevice(boolean success, int errorCode, int result);
    void onStatusReceived(boolean success, int errorCode, G2Status status);
}
