/*
 * Runs the home screen for a G2 device, built on AbstractDeviceHomeActivity with a G2Commander. On
 * start it may send a blocking status request, then starts a silent polling loop: doSyncTask is
 * posted on uiHandler, and each dashboard sync result schedules the next one. Both kinds of result
 * refresh the connection and version views. Unreachable or unauthorised results open the IP or
 * password dialog, and the base-class callbacks for those dialogs retry the pending operation.
 * Reboot and reset each need a confirmation dialog. Both stop the polling loop first, then wait
 * for the device's reply before showing a countdown.
 */
package co.ralvenor.mobile.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.unlock.G2DeviceConfigurationActivity;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.G2Status;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;
import co.ralvenor.mobile.rest.g2.models.response.DashboardData;
import co.ralvenor.mobile.tools.cache.FirmwareCache;
import co.ralvenor.mobile.tools.callbacks.AccessG2CallbackAdapter;
import co.ralvenor.mobile.tools.commander.g2.G2Commander;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.G2PresetsHelper;
import co.ralvenor.mobile.utils.ToastUtils;

import timber.log.Timber;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

public class G2HomeActivity extends AbstractDeviceHomeActivity<G2Commander> {

    /**
     * Delay in milliseconds before each silent sync. It is used for the first sync after onStart
     * and for every reschedule in onSyncResultReceived, so while data keeps arriving the device is
     * polled about once per second.
     */
    public static final int SILENT_STATUS_PERIOD = 1000;

    @BindView(R.id.tv_connection_status)
    protected TextView connectionStatusView;

    @BindView(R.id.tv_ip_address)
    protected TextView ipAddressView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_g2_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh launch clears the G2 config fields and the local preset selection. A
        // recreated activity, for example after rotation, has a saved state and keeps them.
        if (savedInstanceState == null) {
            currentG2Config = null;
            enterG2Config = null;
            G2PresetsHelper.getInstance().unselect();
            G2PresetsHelper.getInstance().removeLocal();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // checkVersion is cleared only when a status shows the device both reachable and
        // authorised. After that, later starts skip the blocking status request and rely on the
        // silent sync alone.
        if (checkVersion) {
            sendCheckCommand();
        }
        // The sync is delayed by SILENT_STATUS_PERIOD rather than run at once, so it does not
        // overlap the status request that may have just been sent.
        uiHandler.postDelayed(doSyncTask, SILENT_STATUS_PERIOD);
    }


    /**
     * Falls back to "unknown" when the device sent no version. The current version is then paired
     * with the latest cached G2 firmware, so the overload can compare the two.
     */
    private void updateVersionInfo(String status) {
        String currentVersion = "unknown";
        if (status != null) {
            currentVersion = status;
        }
        Firmware latestVersion =  FirmwareCache.getInstance().
                getLatestAvailable(DeviceModel.G2);
        updateVersionInfo(latestVersion, currentVersion);
    }

    @OnClick(R.id.container_g2_configuration)
    protected  void onG2ConfigurationClicked(){
        startActivity(new Intent(this, G2DeviceConfigurationActivity.class));
    }

    @OnClick(R.id.container_g2_reboot)
    protected void onRebootDeviceClick() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.message_reboot)
                .setCancelable(true)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Polling is cancelled before the reboot request, so that dashboard syncs
                        // are not sent to a device that is going down.
                        uiHandler.removeCallbacks(doSyncTask);
                        startReboot();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @OnClick(R.id.container_g2_reset)
    protected void onResetDeviceConfiguration() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.message_reset_to_default_g2)
                .setCancelable(true)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // As with reboot, the sync loop is stopped before the reset request is
                        // sent.
                        uiHandler.removeCallbacks(doSyncTask);
                        startReset();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.G2;
    }

    @Override
    public void onIPChanged(boolean success, String ipAddress, DeviceType type) {
        hideEnterIpDialog();
        if (success) {
            repeatOperation();
        } else {
            showWiFiSelection();
        }
    }

    @Override
    public void onPasswordChanged(boolean success, String password, DeviceType type) {
        // A failed password change leaves the screen through gotoHomePage instead of asking again;
        // only success is passed to the base class.
        if (!success) {
            gotoHomePage();
        } else {
            super.onPasswordChanged(success, password, type);
        }
    }

    @Override
    protected void onNetworkSelectionFinished(boolean success) {
        if (success) {
            repeatOperation();
        } else {
            showEnterG2IpDialog();
        }
    }

    @Override
    protected void repeatOperation() {
        // Only GET_STATUS can be retried; for any other operation this does nothing.
        switch (currentOperation) {
            case GET_STATUS:
                sendCheckCommand();
                break;
        }
    }

    @Override
    protected void sendCheckCommand() {
        showProgress(R.string.progress_checking_g2, false);
        // currentOperation is set before the request so that repeatOperation can resend it after
        // an IP or network fix. It also keeps onSyncResultReceived rescheduling the poll.
        currentOperation = Operation.GET_STATUS;
        getCommander().requestStatus();
    }

    /**
     * Reads every connection field from DeviceInfoCache; an empty IP source is shown as "Static".
     */
    private void updateConnectionInfo() {
        String ipAddress = DeviceInfoCache.getInstance().getG2ipAddress();
        String source = DeviceInfoCache.getInstance().getG2IpSource();
        updateConnectionInfo(ipAddress,
                TextUtils.isEmpty(source) ? "Static" : source,
                DeviceInfoCache.getInstance().getG2LinkName(),
                DeviceInfoCache.getInstance().isG2Linkconnected());
    }

    @Override
    protected void updateConnectionInfo(String ipAddress, String source,
                                        String linkName, boolean isLinkConnected) {
        super.updateConnectionInfo(ipAddress, source, linkName, isLinkConnected);
        // The IP line changes only when both address and source are non-empty; otherwise it keeps
        // its earlier text and visibility.
        if (!TextUtils.isEmpty(ipAddress) && !TextUtils.isEmpty(source)) {
            ipAddressView.setVisibility(View.VISIBLE);
            ipAddressView.setText(
                    getString(R.string.ip_address_pattern,
                            source, ipAddress));
        }
        connectionStatusView.setVisibility(View.VISIBLE);
        // When connected, the text shows the link name in green; otherwise it shows the device
        // type name, "G2", in red.
        if (isLinkConnected) {
            connectionStatusView.setText(getString(R.string.connected_status, linkName));
        } else {
            connectionStatusView.setText(getString(R.string.device_disconnected_status,
                    getDeviceType().name()));
        }
        int colorRes = !isLinkConnected ?
                R.color.app_red : R.color.app_green;
        connectionStatusView.setTextColor(ContextCompat.getColor(this, colorRes));
        connectionStatusView.setVisibility(View.GONE); // the status view stays hidden
    }

    @Override
    protected void gotoHomePage() {
        super.gotoHomePage();
        // Local presets are dropped as well, so they do not outlive this screen.
        G2PresetsHelper.getInstance().removeLocal();
    }

    @NonNull
    @Override
    protected Runnable createCheckStateTask() {
        // The task cancels any queued sync and requests one dashboard sync. Whether another sync
        // is scheduled is decided in onSyncResultReceived when the data arrives.
        return new Runnable() {
            @Override
            public void run() {
                uiHandler.removeCallbacks(doSyncTask);
                getCommander().syncDashboardData();
            }
        };
    }

    @Override
    protected void onCountDownFinished(int code) {
        // Only the reset countdown is handled: it confirms success with a toast and leaves the
        // screen. Any other code is ignored here.
        if (code == WAIT_RESET_DIALOG_CODE) {
            ToastUtils.show(R.string.message_reset_g2_successfully);
            gotoHomePage();
        }
    }

    @NonNull
    @Override
    protected G2Commander createCommander() {
        // Every G2 response for this screen comes back through the adapter built by
        // createAccessG2Callback.
        return new G2Commander(this, createAccessG2Callback(), null);
    }

    protected void showEnterG2IpDialog() {
        showEnterIpDialog(DeviceType.G2);
    }

    protected void showEnterG2PasswordDialog() {
        showEnterPasswordDialog(DeviceType.G2);
    }

    private void startReset() {
        // The progress view is not cancellable; it is hidden in onResetDevice.
        showProgress(R.string.progress_resetting_device, false);
        getCommander().resetDevice();
    }


    private void startReboot() {
        // Progress stays up until onRebootDevice hides it.
        showProgress(R.string.title_wait_g2_reboot, false);
        getCommander().rebootDevice();
    }

    @NonNull
    private AccessG2CallbackAdapter createAccessG2Callback() {
        return new AccessG2CallbackAdapter() {

            @Override
            public void onStatusReceived(boolean accessible, int errorCode, G2Status status) {
                hideProgress();
                if (status == null) {
                    ToastUtils.show("Sorry, an error occurred. Please try again");
                    showEnterG2IpDialog();
                    return;
                }
                if (!status.isReachable()) {
                    showEnterG2IpDialog();
                } else if (!status.isCanAuth()) {
                    showEnterG2PasswordDialog();
                } else {
                    checkVersion = false;
                }
                updateConnectionInfo();
                updateVersionInfo(status.getFirmwareVersion());
            }

            @Override
            public void onSyncResultReceived(boolean success, int errorCode, DashboardData data) {
                // Pending callbacks are removed first, so at most one sync is ever queued. With
                // null data the UI is left alone and the sync is retried after 1000 ms. With data,
                // the views are updated and polling continues only when currentOperation is null
                // or GET_STATUS. Any other operation ends the loop until doSyncTask is posted
                // again, for example by onStart.
                uiHandler.removeCallbacks(doSyncTask);
                if (data == null) {
                    Timber.d("Could not get status from G2. Retry...");
                    uiHandler.postDelayed(doSyncTask, SILENT_STATUS_PERIOD);
                    return;
                }
                updateConnectionInfo();
                updateVersionInfo(data.getDeviceInformation().getSoftwareVersion());
                if (currentOperation != null &&
                        currentOperation != Operation.GET_STATUS) {
                    return;
                }
                uiHandler.postDelayed(doSyncTask, SILENT_STATUS_PERIOD);
            }

            @Override
            public void onResetDevice(boolean accessible, int errorCode, int timeOfResetting) {
                hideProgress();
                if (processErrors(errorCode)) {
                    return;
                }
                if (timeOfResetting > 0) {
                    showWaitResetDialog(timeOfResetting, R.string.title_wait_g2_reboot,
                            R.string.message_g2_waiting_reset);
                }
            }

            @Override
            public void onRebootDevice(boolean accessible, int errorCode, int timeOfReboot) {
                hideProgress();
                if (processErrors(errorCode)) {
                    return;
                }
                if (timeOfReboot > 0) {
                    showWaitRebootDialog(timeOfReboot, R.string.title_wait_g2_reboot,
                            R.string.message_g2_waiting);
                }
            }

            // 1 asks for the device address, 2 asks for the password
            private boolean processErrors(int errorCode) {
                // Returns true when a dialog has taken over, so the caller stops. Any other code,
                // including success, returns false.
                if (errorCode == ERROR_CODE_UNREACHABLE) {
                    showEnterG2IpDialog();
                    return true;
                }
                if (errorCode == ERROR_CODE_UNAUTHORIZED) {
                    showEnterG2PasswordDialog();
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Launches this screen from any Context with a plain explicit intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, G2HomeActivity.class));
    }
}
