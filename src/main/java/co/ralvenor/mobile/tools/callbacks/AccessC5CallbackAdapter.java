/*
 * Gives every AccessC5Callback method an empty body. A caller can subclass it, or write an
 * anonymous class, and override only the events it cares about; every other event is ignored.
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
 * Not abstract, so it can be instantiated directly as a callback that ignores every result.
 */
public class AccessC5CallbackAdapter implements AccessC5Callback {

    /**
     * An override that also calls super gains no behavior from it, since every body here is empty.
     */
    @Override
    public void onLoginChecked(boolean success, int errorCode, boolean hasChanges) {

    }

    /**
     * The third parameter is named result here but dashboardInfo in the interface. Java matches
     * overrides by signature, so the names need not agree.
     */
    @Override
    public void onSyncResultReceived(boolean success, int errorCode, DashboardInfo result) {

    }

    @Override
    public void onDashboardDataReceived(boolean success, int errorCode, DashboardInfo dashboardInfo) {

    }

    @Override
    public void onCurrentConfigReceived(boolean success, int errorCode, Preset preset) {

    }

    @Override
    public void onConfigurationApplied(boolean success, int errorCode, ApplyConfigResult applyConfigResult) {

    }

    @Override
    public void onReachableChecked(boolean success, int errorCode, boolean reachable) {

    }

    @Override
    public void onWebUptimeReceived(boolean success, int errorCode, Long uptime) {

    }

    @Override
    public void onWebAimDataReceived(boolean success, int errorCode, SignalInfo signalInfo) {

    }

    @Override
    public void onWebRebootDevice(boolean success, int errorCode, boolean result) {

    }

    @Override
    public void onRestAimDataReceived(boolean success, int errorCode, SignalInfo signalInfo) {

    }

    @Override
    public void onRestRebootDevice(boolean success, int errorCode, boolean result) {

    }

    @Override
    public void onRestUptimeReceived(boolean success, int errorCode, Long uptime) {

    }

    @Override
    public void onAimingDone(boolean success, int errorCode, boolean result) {

    }

    @Override
    public void onSetLockFlag(boolean success, int errorCode, boolean result) {

    }

    @Override
    public void onUnsetLockFlag(boolean success, int errorCode, boolean result) {

    }

    @Override
    public void onResetDevice(boolean success, int errorCode, boolean result) {

    }

    @Override
    public void onPerformUnlock(boolean success, int errorCode, boolean result) {

    }

    @Override
    public void onScannedForSsids(boolean success, int errorCode, ScanSsidResult result) {

    }

    @Override
    public void onIsUnlockedChecked(boolean success, int errorCode, boolean result) {

    }

    /**
     * Here too the names differ: the interface calls this parameter status, the adapter calls it
     * result.
     */
    @Override
    public void onAutoUnlockStatusReceived(boolean success, int errorCode, UnlockStatus result) {

    }

    @Override
    public void onAutoUnlockConfigurationApplied(boolean success, int errorCode, ApplyConfigResult result) {

    }

    @Override
    public void onAutoProvisionStatusReceived(boolean success, int errorCode, String result) {

    }

    @Override
    public void onLoginRequiredChecked(boolean success, int errorCode, boolean result) {

    }

    @Override
    public void onRestDeviceInfoReceived(boolean success, int errorCode, DeviceStatus.StatusDescriptor result) {

    }

    /**
     * Because this class is concrete, every method added to AccessC5Callback needs an empty
     * override here as well, or this class no longer compiles.
     */
    @Override
    public void onStatusReceived(boolean success, int errorCode, C5Status status) {

    }
}
