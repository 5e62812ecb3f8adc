/*
 * Shows the state of an unlocked C5 device and runs the steps that finish its installation or
 * reset it. createCommander builds a C5HomePageHelper that is given this activity as its Listener,
 * and a C5Commander that sends requests to the device. Callbacks such as updateConnectionInfo and
 * updateVersionInfo then refill the firmware and link panels from DeviceInfoCache. While the
 * screen is started, a sync task posted on uiHandler pulls dashboard data, and it is removed
 * before the long finish and reset requests. currentOperation records the last request so
 * repeatOperation can resend it once an IP, password or Wi-Fi problem is solved; it, the
 * version-check flag and the finish attempt count survive recreation.
 */
package co.ralvenor.mobile.activities.unlock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.AbstractDeviceHomeActivity;
import co.ralvenor.mobile.activities.AimDeviceActivity;
import co.ralvenor.mobile.activities.FirmwareActivity;
import co.ralvenor.mobile.activities.unlock.helpers.C5HomePageHelper;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;
import co.ralvenor.mobile.tools.cache.FirmwareCache;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.commander.c5.C5Commander;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.C5PresetsHelper;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.DialogUtils;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.utils.WifiUtils;
import co.ralvenor.mobile.views.LabeledItem;

import timber.log.Timber;

public class C5HomeActivity extends AbstractDeviceHomeActivity<C5Commander>
        implements C5HomePageHelper.Listener {

    /**
     * Keys shared by the launch intent and the saved instance state; EXTRA_CHECK_VERSION is read
     * from both.
     */
    private static final String EXTRA_CHECK_VERSION = "extra_check_version";
    private static final String EXTRA_OPERATION = "extra_operation";
    private static final String EXTRA_FINISH_ATTEMPTS = "extra_finish_attempts";

    /**
     * After a failed unlock, finishing is retried until finishAttempts reaches this value.
     * Attempts 1 and 2 fail and are retried; the third failure sends the user home.
     */
    public static final int FINISH_ATTEMPTS_LIMIT = 3;

    /**
     * 70 seconds, the wait getDelayMillis returns while finishing or setting the flag in place of
     * the base delay.
     */
    public static final long FINISH_TIMEOUT = 70000L;
    /**
     * Milliseconds between sync rounds when sendSyncTask reposts the sync task.
     */
    public static final int SILENT_STATUS_PERIOD = 1000;

    @BindView(R.id.tv_settings_title)
    protected TextView settingsTitle;

    @BindView(R.id.tv_current_firmware)
    protected TextView currentFirmwareView;

    @BindView(R.id.tv_latest_firmware)
    protected TextView latestFirmwareView;

    @BindView(R.id.tv_ip_address)
    protected LabeledItem ipAddressView;

    @BindView(R.id.tv_mac_address)
    protected LabeledItem macAddressView;

    @BindView(R.id.tv_connection_link_status)
    protected LabeledItem connectionStatusView;

    @BindView(R.id.tv_connection_speed)
    protected LabeledItem connectionSpeedView;

    @BindView(R.id.tv_link_uptime)
    protected LabeledItem linkUptimeView;

    @BindView(R.id.tv_ptmp_enabled)
    protected LabeledItem ptmpEnabledView;

    private Log log = LogFactory.create(C5HomeActivity.class);

    /**
     * Assigned inside createCommander; onStart and onStop use it, so the commander must be created
     * before the activity starts.
     */
    private C5HomePageHelper c5HomePageHelper;

    /**
     * When true, onStart queries the device's status instead of only showing cached versions;
     * onVersionChecked clears it.
     */
    private boolean checkVersion = false;

    /**
     * Raised once per enableAutoReboot request made by setFinishInstallation and compared with
     * FINISH_ATTEMPTS_LIMIT.
     */
    private int finishAttempts = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_devices_settings;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nextStepButton.setText(R.string.finish_install);

        @StringRes int titleId = getTitleId();
        settingsTitle.setText(titleId);

        Intent intent = getIntent();
        // The intent value applies on a first launch; when the activity is recreated, the saved
        // values below replace it, so an operation in progress is kept.
        checkVersion = intent.getBooleanExtra(EXTRA_CHECK_VERSION, false);

        if (savedInstanceState != null) {
            checkVersion = savedInstanceState.getBoolean(EXTRA_CHECK_VERSION, false);
            currentOperation = (Operation) savedInstanceState.getSerializable(EXTRA_OPERATION);
            // getInt gives 0 when the key is absent.
            finishAttempts = savedInstanceState.getInt(EXTRA_FINISH_ATTEMPTS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs in and enables the helper's sync before any status check or sync round is sent.
        getCommander().doLogin();
        c5HomePageHelper.enableSync();
        if (checkVersion) {
            sendCheckCommand();
        } else {
            updateVersionInfo();
        }
        // The sync loop is not started while the password or IP dialog is open.
        if (!isPasswordDialogShowing() && !isIpDialogShowing()) {
            uiHandler.post(doSyncTask);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both the helper's sync and the pending task are cancelled, so no dashboard requests run
        // while the screen is hidden.
        c5HomePageHelper.stopSync();
        uiHandler.removeCallbacks(doSyncTask);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_CHECK_VERSION, checkVersion);
        outState.putSerializable(EXTRA_OPERATION, currentOperation);
        outState.putInt(EXTRA_FINISH_ATTEMPTS, finishAttempts);
    }

    @Override
    public void updateVersionInfo() {
        String currentVersion = DeviceInfoCache.getInstance().getC5Version();

        // With no cached version the current-firmware line is hidden; the upgrade check below then
        // treats the version as unknown.
        if (currentVersion != null) {
            currentFirmwareView.setVisibility(View.VISIBLE);
            currentFirmwareView.setText(getString(R.string.current_firmware_version_pattern, currentVersion));
        } else {
            currentFirmwareView.setVisibility(View.GONE);
        }

        Firmware actualFirmware = FirmwareCache.getInstance().getLatestAvailable(DeviceModel.C5);

        // An upgrade is shown when the current version is unknown, or when it sorts before the
        // latest by a component-wise version comparison.
        if (actualFirmware != null &&
                (currentVersion == null || Firmware.compareVersionCodes(currentVersion, actualFirmware.getVersionCode()) < 0)) {
            latestFirmwareView.setText(getString(R.string.upgrade_available, actualFirmware.getVersionCode()));
            latestFirmwareView.setVisibility(View.VISIBLE);
        } else {
            latestFirmwareView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_c5_configuration)
    protected void onC5ConfigurationClicked() {
        Intent intent = new Intent(this, C5DeviceConfigurationActivity.class);
        startActivity(intent);
    }

    @Override
    protected void gotoHomePage() {
        // Clears the saved unlock network name before leaving and removes local presets after the
        // base navigation.
        SPUtils.getInstance().clearValue("extra_unlock_network_ssid");
        super.gotoHomePage();
        C5PresetsHelper.getInstance().removeLocal();
    }

    @Override
    protected void onNextButtonClicked(View v) {
        DialogUtils.showSelectDialog(this,
                R.string.dialog_title_warning,
                R.string.message_config_finish_install,
                R.string.dialog_negative_cancel,
                null,
                R.string.dialog_positive_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pending sync is removed first so a dashboard poll does not run alongside
                        // the finish request.
                        uiHandler.removeCallbacks(doSyncTask);
                        setFinishInstallation();
                    }
                });
    }

    @Override
    public void onPasswordChanged(boolean success, String password, DeviceType deviceType) {
        // A failed password change leaves for the home page instead of staying on this screen.
        if (!success) {
            gotoHomePage();
        } else {
            super.onPasswordChanged(success, password, deviceType);
        }
    }

    @Override
    public void onIPChanged(boolean success, String password, DeviceType deviceType) {
        // Success resends whatever currentOperation recorded. Failure opens Wi-Fi selection, and a
        // successful choice there also repeats the operation through onNetworkSelectionFinished.
        hideEnterIpDialog();
        if (success) {
            repeatOperation();
        } else {
            showWiFiSelection();
        }
    }

    @Override
    protected void onNetworkSelectionFinished(boolean success) {
        if (success) {
            repeatOperation();
        }
    }

    @OnClick(R.id.btn_aim_device)
    protected void onAimDevice() {
        // Aiming is offered only when the cache reports the link as connected; otherwise an info
        // dialog explains that it is not available.
        boolean isLinkconnected = DeviceInfoCache.getInstance().isC5Linkconnected();
        if (isLinkconnected) {
            moveForward(AimDeviceActivity.class);
        } else {
            DialogUtils.showInfoDialog(this,
                    R.string.dialog_title_warning,
                    R.string.message_aiming_not_available,
                    R.string.dialog_positive_ok,
                    null
            );
        }
    }

    @OnClick(R.id.btn_reset)
    protected void onResetDeviceConfiguration() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.message_reset_to_default_c5)
                .setCancelable(true)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming does not reset at once: it stops sync and asks for the
                        // uptime. The reset itself runs later through startReset, from
                        // onCountDownFinished with WAIT_UPTIME_DIALOG_CODE or from onReset.
                        uiHandler.removeCallbacks(doSyncTask);
                        sendGetUptimeCommand();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onManageFirmware() {
        String expectedNetworkName = SPUtils.getInstance().getString("extra_unlock_network_ssid");
        // String.valueOf turns a null SSID into the text "null", so the comparison below still
        // runs.
        String currentNetworkName = String.valueOf(SessionHelper.getInstance().getCurrentWiFiNetworkSSID());

        // A mismatch matters only when an unlock network name was saved; the user is then warned
        // and the firmware screen is not opened.
        if (expectedNetworkName != null && !WifiUtils.equals(expectedNetworkName, currentNetworkName)) {
            hideProgress();
            String message = getString(R.string.message_incorrect_g2_network, expectedNetworkName);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_incorrect_g2_network)
                    .setMessage(message)
                    .setPositiveButton(R.string.dialog_positive_ok, null)
                    .show();
        } else {
            // C5X devices get the 2.5.x firmware line; every other model gets 2.4.x.
            SimpleFirmwareVersion fwVersion = SimpleFirmwareVersion.VERSION_2_4_x;
            if (DeviceInfoCache.getInstance().getC5Model() == C5Model.C5X) {
                fwVersion = SimpleFirmwareVersion.VERSION_2_5_x;
            }
            FirmwareActivity.start(this, getDeviceType(), false, fwVersion);
        }
    }

    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.C5;
    }

    @Override
    protected void repeatOperation() {
        // currentOperation must be set before this is called, since a switch on a null enum throws
        // NullPointerException. Operations without a case here are not repeated.
        switch (currentOperation) {
            case GET_STATUS:
                sendCheckCommand();
                break;
            case GET_UPTIME:
                sendGetUptimeCommand();
                break;
            case SET_FLAG:
                sendSetFlagCommand();
                break;
            case FINISH_INSTALLATION:
                setFinishInstallation();
                break;
        }
    }

    @Override
    protected void sendCheckCommand() {
        showProgress(R.string.progress_checking_c5, false);
        // Recording GET_STATUS before the request lets repeatOperation retry the status check if
        // the connection has to be fixed first.
        currentOperation = Operation.GET_STATUS;
        getCommander().requestStatusAndDisableReboot();
    }

    private void sendSetFlagCommand() {
        // Auto-reboot is enabled only when the cached firmware reports olderThen 2.4.x; otherwise
        // the user goes straight home.
        if (DeviceInfoCache.getInstance().getC5FirmwareVersion().olderThen(SimpleFirmwareVersion.VERSION_2_4_x)) {
            currentOperation = Operation.SET_FLAG;
            showProgress(R.string.progress_finishing_installation, false);
            getCommander().enableAutoReboot();
        } else {
            navigateHome();
        }
    }

    private void setFinishInstallation() {
        if (DeviceInfoCache.getInstance().getC5FirmwareVersion().olderThen(SimpleFirmwareVersion.VERSION_2_4_x)) {
            showProgress(R.string.progress_finishing_installation, false);
            // The count rises before the request, so checkIfFinishAttempts sees this attempt when
            // it fails.
            finishAttempts++;
            Timber.d("Trying to finish installation. Attempt: %d", finishAttempts);
            currentOperation = Operation.FINISH_INSTALLATION;
            getCommander().enableAutoReboot();
        } else {
            navigateHome();
        }
    }

    @Override
    protected long getDelayMillis() {
        // Both finishing steps wait FINISH_TIMEOUT; every other operation uses the base delay.
        if (currentOperation == Operation.FINISH_INSTALLATION ||
                currentOperation == Operation.SET_FLAG) {
            return FINISH_TIMEOUT;
        }
        return super.getDelayMillis();
    }

    private boolean checkIfFinishAttempts() {
        // A failure outside finishing returns false and is not retried here; true means it was
        // handled by a retry or by leaving.
        if (currentOperation != Operation.FINISH_INSTALLATION) {
            return false;
        }

        // With the limit of 3: after attempt 1 or 2 fails, finishing is resent; after attempt 3
        // fails, the app goes home and this screen closes.
        if (finishAttempts >= FINISH_ATTEMPTS_LIMIT) {
            gotoHomePage();
            finish();
        } else {
            setFinishInstallation();
        }
        return true;
    }

    private void sendGetUptimeCommand() {
        showProgress(R.string.progress_checking_c5_ready, false);
        // Recording GET_UPTIME lets repeatOperation resend the uptime request after a connection
        // fix.
        currentOperation = Operation.GET_UPTIME;
        getCommander().getUptime();
    }

    @Override
    public void updateConnectionInfo(boolean showCheckingInProgress) {
        log.d("Received updateConnectionInfo");

        @StringRes int titleId = getTitleId();
        settingsTitle.setText(titleId);

        // While checking, only the IP and status rows get placeholder text; the other rows keep
        // their previous contents.
        if (showCheckingInProgress) {
            ipAddressView.setData(R.string.ip_address_checking);
            connectionStatusView.setData(R.string.checking);
            connectionStatusView.setColor(R.color.app_green);
        } else {
            String ip = DeviceInfoCache.getInstance().getC5IpAddress();
            String ipType = DeviceInfoCache.getInstance().getC5IpSource();
            String mac = DeviceInfoCache.getInstance().getC5MacAddress();
            String speed = DeviceInfoCache.getInstance().getLinkSpeed();
            String uptime = DeviceInfoCache.getInstance().getFormattedLinkUptime();
            C5Model model = DeviceInfoCache.getInstance().getC5Model();

            // The IP row needs both the address and its source, because the caption embeds the
            // source.
            if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(ipType)) {
                ipAddressView.setVisibility(View.VISIBLE);
                ipAddressView.setCaption(getString(R.string.ip_address_label, ipType));
                ipAddressView.setData(ip);
            } else {
                ipAddressView.setVisibility(View.GONE);
            }
            // An empty MAC leaves the row's visibility and data as they were.
            if (!TextUtils.isEmpty(mac)) {
                macAddressView.setVisibility(View.VISIBLE);
                macAddressView.setData(mac);
            }

            String linkName = DeviceInfoCache.getInstance().getC5LinkName();
            boolean isLinkconnected = DeviceInfoCache.getInstance().isC5Linkconnected();
            connectionStatusView.setVisibility(View.VISIBLE);

            if (isLinkconnected) {
                connectionStatusView.setCaption(getString(R.string.connected_status_label));
                connectionStatusView.setData(linkName);
                connectionSpeedView.setVisibility(View.VISIBLE);
                connectionSpeedView.setData(speed);

                linkUptimeView.setVisibility(View.VISIBLE);
                linkUptimeView.setData(uptime);
            } else {
                connectionStatusView.setData(getString(R.string.disconnected));
                connectionSpeedView.setVisibility(View.GONE);

                linkUptimeView.setVisibility(View.GONE);
            }

            // One colour is shared by the status and speed rows.
            @ColorRes int colorId = getStatusColorId(isLinkconnected, speed);
            connectionStatusView.setColor(colorId);
            connectionSpeedView.setColor(colorId);

            // The PTMP row is visible only for C5X, though its data is set to the serial for every
            // model.
            ptmpEnabledView.setVisibility(model == C5Model.C5X ? View.VISIBLE : View.GONE);
            ptmpEnabledView.setData(DeviceInfoCache.getInstance().getC5Serial());
        }
    }

    @ColorRes
    private int getStatusColorId(boolean isLinkconnected, String speed) {
        // When connected, speed must not be null, since it is lowercased. For example "1000Mbps
        // Full" gives green, "100Mbps" gives orange and "10Mbps" gives red.
        if (!isLinkconnected) {
            return R.color.app_red;
        }

        String lowerCaseSpeed = speed.toLowerCase();
        if (lowerCaseSpeed.contains("1000mbps")) {
            return R.color.app_green;
        } else if (lowerCaseSpeed.contains("100mbps")) {
            return R.color.mimosa_orange;
        }
        return R.color.app_red;
    }

    @NonNull
    @Override
    protected C5Commander createCommander() {
        // The helper receives this activity twice, and the field is assigned here as a side effect
        // of creating the commander.
        c5HomePageHelper = new C5HomePageHelper(this, this);
        return new C5Commander(this, c5HomePageHelper, null);
    }

    @NonNull
    @Override
    protected Runnable createCheckStateTask() {
        return new Runnable() {
            @Override
            public void run() {
                // Any queued sync task is removed before dashboard data is requested, so only one
                // poll is pending at a time.
                uiHandler.removeCallbacks(doSyncTask);
                getCommander().syncDashboardData();
            }
        };
    }

    @Override
    protected void onCountDownFinished(int code) {
        // After the reboot countdown the flag step runs and a success toast shows; after the
        // uptime countdown the reset begins.
        if (code == WAIT_REBOOT_DIALOG_CODE) {
            sendSetFlagCommand();
            ToastUtils.show(R.string.message_reset_successfully);
        } else if (code == WAIT_UPTIME_DIALOG_CODE) {
            startReset();
        }
    }

    private void startReset() {
        showProgress(R.string.progress_resetting_device, false);
        // Both sync loops stop so nothing polls the device while it resets.
        stopSync();
        c5HomePageHelper.stopSync();
        getCommander().resetDevice();
    }

    @Override
    public void onReset() {
        startReset();
    }

    @Override
    public void navigateHome() {
        gotoHomePage();
    }

    @Override
    public void stopSync() {
        uiHandler.removeCallbacks(doSyncTask);
    }

    @Override
    public void sendSyncTask() {
        // Posts the sync task once, SILENT_STATUS_PERIOD (1000 ms) later.
        uiHandler.postDelayed(doSyncTask, SILENT_STATUS_PERIOD);
    }

    @Override
    public Operation getCurrentOperation() {
        return currentOperation;
    }

    @Override
    public void onVersionChecked() {
        // Clearing the flag makes later onStart calls show cached versions instead of querying
        // again.
        checkVersion = false;
    }

    @Override
    public void showUptimeCountdown(long minutes) {
        showWaitUptimeDialog(minutes);
    }

    @Override
    public void onUnsetLockFailed() {
        // The result of checkIfFinishAttempts is not used; outside finishing, the failure is
        // dropped.
        checkIfFinishAttempts();
    }

    @Override
    public PresetC5 getCurrentConfig() {
        return currentConfig;
    }

    @Override
    public void showEnterC5IpDialog() {
        super.showEnterC5IpDialog();
    }

    @Override
    public void showEnterC5PasswordDialog() {
        super.showEnterC5PasswordDialog();
    }

    @Override
    public void showWaitRebootDialog(long timeout, @StringRes int title, @StringRes int message) {
        super.showWaitRebootDialog(timeout, title, message);
    }

    @Override
    public void onC5Locked() {
        // A locked device is sent to the unlock-code request screen, and this screen is closed so
        // Back does not return to it.
        startActivity(new Intent(this, RequestUnlockCodeActivity.class));
        finish();
    }

    @StringRes
    private int getTitleId() {
        // The cached model must not be null, since the switch would throw; models other than C5C
        // and C5X get the generic title.
        C5Model c5Model = DeviceInfoCache.getInstance().getC5Model();
        @StringRes int titleId;
        switch (c5Model) {
            case C5C:
                titleId = R.string.your_c5c_is_unlocked;
                break;
            case C5X:
                titleId = R.string.your_c5x_is_unlocked;
                break;
            default:
                titleId = R.string.your_c5_is_unlocked;
        }
        return titleId;
    }

    /**
     * Entry point for this screen; passing true makes the first onStart query the device's status.
     */
    public static void start(Context context, boolean checkVersion) {
        Intent intent = new Intent(context, C5HomeActivity.class);
        intent.putExtra(EXTRA_CHECK_VERSION, checkVersion);
        context.startActivity(intent);
    }
}
