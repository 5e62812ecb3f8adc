package co.ralvenor.mobile.activities.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.FirmwareActivity;
import co.ralvenor.mobile.models.C5Status;
import co.ralvenor.mobile.models.Preset;
import co.ralvenor.mobile.models.ScanSsidResult;
import co.ralvenor.mobile.models.enums.ApplyConfigResult;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;
import co.ralvenor.mobile.models.enums.UnlockStatus;
import co.ralvenor.mobile.rest.c5.models.response.DashboardInfo;
import co.ralvenor.mobile.rest.c5.models.response.DeviceStatus;
import co.ralvenor.mobile.rest.c5.models.response.SignalInfo;
import co.ralvenor.mobile.tools.callbacks.AccessC5Callback;
import co.ralvenor.mobile.tools.commander.BaseCommander;
import co.ralvenor.mobile.tools.commander.c5.C5Commander;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.ToastUtils;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_API;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

/**
 * Base activity for interaction with C5 device
 *
 */
public abstract class InteractC5BaseActivity extends InteractDeviceBaseActivity implements AccessC5Callback, BaseCommander.CommandConnectionListener {

    /**
     * Null until onCreate runs, so connectCommander, disconnectCommander and getCommander are only
     * usable from onCreate onward.
     */
    private C5Commander c5Commander;

    public InteractC5BaseActivity() {
        super();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is passed for all three arguments because it implements both
        // AccessC5Callback and CommandConnectionListener. The commander's results therefore arrive
        // in the callback methods below.
        c5Commander = new C5Commander(this, this, this);
    }

    /**
     * Requires onCreate to have run first; before that the commander is null and this throws a
     * NullPointerException.
     */
    protected void connectCommander() {
        c5Commander.connectService();
    }

    protected void disconnectCommander() {
        c5Commander.disconnect();
    }

    public C5Commander getCommander() {
        return c5Commander;
    }

    /**
     * The dialog is hidden for every device type, but only a C5 result reaches the subclass hook.
     * Super is not called; this repeats its dialog hiding.
     */
    @Override
    public void onIPChanged(boolean success, String ip, DeviceType deviceType) {
        hideEnterIpDialog();
        if (deviceType == DeviceType.C5) {
            onIpChanged(success, ip);
        }
    }

    @Override
    public void onPasswordChanged(boolean success, String pass, DeviceType type) {
        hideEnterPasswordDialog();
        if (type == DeviceType.C5) {
            onPasswordChanged(success, pass);
        }
    }

    /**
     * Hook for subclasses. It is called only for C5 results and also runs when success is false.
     */
    protected void onIpChanged(boolean success, String newIp) {
        // do nothing
    }

    protected void onPasswordChanged(boolean success, String newPass) {
        // do nothing
    }

    protected void showEnterC5IpDialog() {
        showEnterIpDialog(DeviceType.C5);
    }

    protected void showEnterC5PasswordDialog() {
        showEnterPasswordDialog(DeviceType.C5);
    }

    /**
     * Returns true when the error has been handled by showing a dialog or toast, so the caller
     * should stop its own handling. Returns false for 0 and for any unlisted code, such as 3 or 4,
     * leaving those to the caller.
     */
    protected boolean processBasicErrors(int error, boolean isApiSupported) {
        // 0: no error, 1: IP change required, 2: password change required, 5: API unsupported
        switch (error) {
            case 0: {
                return false;
            }
            case ERROR_CODE_UNREACHABLE: {
                showEnterC5IpDialog();
                return true;
            }
            case ERROR_CODE_UNAUTHORIZED: {
                showEnterC5PasswordDialog();
                return true;
            }
            // With isApiSupported true, the user is sent straight to an automatic firmware
            // upgrade, targeting the cached minimum version for the 2.3.x line. Otherwise only a
            // toast is shown.
            case ERROR_CODE_NO_API: {
                if (isApiSupported) {
                    ToastUtils.show(R.string.message_c5_api_required);
                    FirmwareActivity.startAutoUpgrade(this, DeviceInfoCache.getInstance().getMinimumVersionToUpgrade(SimpleFirmwareVersion.VERSION_2_3_x));
                } else {
                    ToastUtils.show(R.string.upgrade_required);
                }
                return true;
            }
        }
        return false;
    }

    //ui events
    @Override
    public void onConfigurationApplied(boolean success, int result, ApplyConfigResult configResult) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onSyncResultReceived(boolean success, int result, DashboardInfo dashboardInfo) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onCurrentConfigReceived(boolean success, int result, Preset parsedResult) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onLoginChecked(boolean success, int result, boolean isLoginRequired) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onCommanderDisconnected() {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onCommanderConnected() {
        // Do nothing here. Actual logic should be in subclass.
    }

    /**
     * Default no-op, because the interfaces require every callback. Subclasses override only the
     * ones they use.
     */
    @Override
    public void onDashboardDataReceived(boolean success, int result, DashboardInfo dashboardInfo) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onPerformUnlock(boolean success, int result, boolean isUnlockPerformed) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onScannedForSsids(boolean success, int result, ScanSsidResult scanSsidResult) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onStatusReceived(boolean success, int result, C5Status c5Status) {
        // Do nothing here. Actual logic should be in subclass.
    }

    @Override
    public void onResetDevice(boolean success, int result, boolean isReset) {
        // Do nothing here. Actual logic should be in subclass.
    }

    @Override
    public void onIsUnlockedChecked(boolean success, int result, boolean isUnlocked) {
        // Do nothing here. Actual logic should be in subclass.
    }

    @Override
    public void onSetLockFlag(boolean success, int result, boolean isLockFlagSet) {
        // Do nothing here. Actual logic should be in subclass.
    }

    @Override
    public void onUnsetLockFlag(boolean success, int result, boolean isUnlockFlagUnset) {
        // Do nothing here. Actual logic should be in subclass.
    }

    @Override
    public void onAutoUnlockConfigurationApplied(boolean success, int result, ApplyConfigResult configResult) {
        // Do nothing here. Actual logic should be in subclass.
    }

    @Override
    public void onAutoUnlockStatusReceived(boolean success, int result, UnlockStatus unlockStatus) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onReachableChecked(boolean success, int result, boolean isReachable) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onLoginRequiredChecked(boolean success, int result, boolean isLoginRequired) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onRestDeviceInfoReceived(boolean success, int result, DeviceStatus.StatusDescriptor status) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onRestUptimeReceived(boolean success, int result, Long uptime) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onRestAimDataReceived(boolean success, int result, SignalInfo signalInfo) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onWebUptimeReceived(boolean success, int result, Long uptime) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onWebAimDataReceived(boolean success, int result, SignalInfo signalInfo) {
        // Do nothing here. Actual logic should be in subclass.
    }

    @Override
    public void onRestRebootDevice(boolean success, int result, boolean isReboot) {
        // Do nothing here. Actual logic should be in subclass.
    }

    @Override
    public void onWebRebootDevice(boolean success, int result, boolean isReboot) {
        // Do nothing here. Actual logic should be in subclass.
    }

    @Override
    public void onAutoProvisionStatusReceived(boolean success, int result, String status) {
        // Do nothing here. Actual logic should be in subclass.
    }

    @Override
    public void onAimingDone(boolean success, int result, boolean isAimingStop) {
        // Do nothing here. Actual logic should be in subclass.
    }
}
