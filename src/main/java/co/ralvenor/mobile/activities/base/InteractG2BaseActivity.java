package co.ralvenor.mobile.activities.base;

import co.ralvenor.mobile.models.G2Status;
import co.ralvenor.mobile.models.PresetG2;
import co.ralvenor.mobile.models.enums.ApplyConfigResult;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.rest.g2.models.response.DashboardData;
import co.ralvenor.mobile.tools.callbacks.AccessG2Callback;

/**
 * Base activity for interaction with G2 device
 *
 */

public class InteractG2BaseActivity extends InteractDeviceBaseActivity implements AccessG2Callback {

    public InteractG2BaseActivity() {
        super();
    }

    /**
     * Unlike the base class, a non-G2 result leaves the dialog open and its showing flag set. The
     * hook runs before the dialog is removed.
     */
    @Override
    public void onIPChanged(boolean success, String newIP, DeviceType deviceType) {
        if (deviceType == DeviceType.G2) {
            onIpChanged(newIP);
            hideEnterIpDialog();
        }
    }

    /**
     * Non-G2 results are ignored here too, and the hook runs before the password dialog is
     * removed.
     */
    @Override
    public void onPasswordChanged(boolean success, String newPass, DeviceType deviceType) {
        if (deviceType == DeviceType.G2) {
            onPasswordChanged(newPass);
            hideEnterPasswordDialog();
        }
    }

    /**
     * Receives only the new IP. The success flag is dropped, so this also runs after a failed
     * change.
     */
    protected void onIpChanged(String newIp) {
        // do nothing
    }

    /**
     * Like onIpChanged(String), this drops the success flag and so also runs after a failed
     * change.
     */
    protected void onPasswordChanged(String newPass) {
        // do nothing
    }

    protected void showEnterG2IpDialog() {
        showEnterIpDialog(DeviceType.G2);
    }

    protected void showEnterG2PasswordDialog() {
        showEnterPasswordDialog(DeviceType.G2);
    }

    //ui events
    @Override
    public void onConfigurationApplied(boolean isOk, int result, ApplyConfigResult applyConfigResult) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onSyncResultReceived(boolean isOk, int result, DashboardData parsedResult) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onCurrentConfigReceived(boolean isOk, int result, PresetG2 parsedResult) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onLoginChecked(boolean isOk, int result, boolean isLoginRequired) {
        // Do nothing here. Actual logic should be in subclass.
    }

    /**
     * Default no-op, because AccessG2Callback requires every callback. Subclasses override only
     * the ones they use.
     */
    @Override
    public void onDashboardDataReceived(boolean isOk, int result, DashboardData dashboardData) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onStatusReceived(boolean isOk, int result, G2Status g2Status) {
        // Do nothing here. Actual logic should be in subclass.
    }

    //ui events
    @Override
    public void onReachableChecked(boolean isOk, int result, boolean isReachable) {
        // Do nothing here. Actual logic should be in subclass.
    }

    @Override
    public void onResetDevice(boolean isOk, int result, int count) {
        // Do nothing here. Actual logic should be in subclass.
    }

    @Override
    public void onRebootDevice(boolean isOk, int result, int count) {
        // Do nothing here. Actual logic should be in subclass.
    }

}
