/*
 * Declares the callbacks through which the results of C5 device operations come back to a caller.
 * Each method receives a success flag and an error code first, then one result value whose type
 * depends on the operation.
 */
package co.ralvenor.mobile.tools.callbacks;

import co.ralvenor.mobile.models.C5Status;
import co.ralvenor.mobile.models.Preset;
import co.ralvenor.mobile.models.ScanSsidResult;
import co.ralvenor.mobile.models.enums.ApplyConfigResult;
import co.ralvenor.mobile.models.enums.UnlockStatus;
import co.ralvenor.mobile.rest.c5.models.response.DashboardInfo;
import co.ralvenor.mobile.rest.c5.models.response.DeviceStatus;
import co.ralvenor.mobile.rest.c5.models.response.SignalInfo;

/**
 * Implementers must define every method. AccessC5CallbackAdapter supplies empty ones, so a caller
 * can override only the events it handles.
 */
public interface AccessC5Callback {
    void onLoginChecked(boolean success, int errorCode, boolean hasChanges);
    void onSyncResultReceived(boolean success, int errorCode, DashboardInfo dashboardInfo);
    void onDashboardDataReceived(boolean success, int errorCode, DashboardInfo dashboardInfo);
    void onCurrentConfigReceived(boolean success, int errorCode, Preset preset);
    void onConfigurationApplied(boolean success, int errorCode, ApplyConfigResult applyConfigResult);
    void onReachableChecked(boolean success, int errorCode, boolean reachable);
    /**
     * Uptime is a boxed Long rather than a primitive, so the type allows null.
     */
    void onWebUptimeReceived(boolean success, int errorCode, Long uptime);
    /**
     * The web and REST variants of aim data, reboot and uptime share payload types, so one
     * implementation can handle both paths the same way.
     */
    void onWebAimDataReceived(boolean success, int errorCode, SignalInfo signalInfo);
    void onWebRebootDevice(boolean success, int errorCode, boolean result);
    void onRestAimDataReceived(boolean success, int errorCode, SignalInfo signalInfo);
    void onRestRebootDevice(boolean success, int errorCode, boolean result);
    void onRestUptimeReceived(boolean success, int errorCode, Long uptime);
    void onAimingDone(boolean success, int errorCode, boolean result);
    void onSetLockFlag(boolean success, int errorCode, boolean result);
    void onUnsetLockFlag(boolean success, int errorCode, boolean result);
    void onResetDevice(boolean success, int errorCode, boolean result);
    void onPerformUnlock(boolean success, int errorCode, boolean result);
    void onScannedForSsids(boolean success, int errorCode, ScanSsidResult result);
    void onIsUnlockedChecked(boolean success, int errorCode, boolean result);
    void onAutoUnlockStatusReceived(boolean success, int errorCode, UnlockStatus status);
    /**
     * The auto-unlock configuration step reports an ApplyConfigResult, the same type as general
     * configuration, rather than an UnlockStatus.
     */
    void onAutoUnlockConfigurationApplied(boolean success, int errorCode, ApplyConfigResult result);
    void onAutoProvisionStatusReceived(boolean success, int errorCode, String result);
    void onLoginRequiredChecked(boolean success, int errorCode, boolean result);
    void onRestDeviceInfoReceived(boolean success, int errorCode, DeviceStatus.StatusDescriptor result);
    void onStatusReceived(boolean success, int errorCode, C5Status status);
}
