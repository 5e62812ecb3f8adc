/*
 * Shows firmware under one content fragment and relays InstallFirmwareService status to it. The
 * launch extras pick the mode: auto-upgrade first asks a selection screen for a firmware and shows
 * AutoUpgradeFragment only if one comes back, while any other launch shows the list fragment at
 * once. The fragments call triggerInstallation or triggerAutoUpgrade, which record
 * installingVersion and start the service with the shared upgradeStatusReceiver. Every status goes
 * through onUpgradeStatus, which shows progress, reports a failure or ends the run. lastStep is
 * kept across statuses so that a repeated FINISHED is dropped.
 */
package co.ralvenor.mobile.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.firmware.AutoUpgradeFirmwareSelectionActivity;
import co.ralvenor.mobile.fragments.AutoUpgradeFragment;
import co.ralvenor.mobile.fragments.FirmwareListFragment;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;
import co.ralvenor.mobile.models.enums.UpgradeStep;
import co.ralvenor.mobile.tools.models.UpgradeInfo;
import co.ralvenor.mobile.tools.services.InstallFirmwareService;
import co.ralvenor.mobile.tools.services.ManageFirmwareService;
import co.ralvenor.mobile.tools.upgrade.callbacks.UpgradeStatusReceiver;
import co.ralvenor.mobile.utils.DialogUtils;
import co.ralvenor.mobile.utils.NotificationsUtils;

/**
 * Firmware screen: lists, downloads and removes images (FirmwareListFragment) and installs one on
 * the radio, or runs the C5 auto-upgrade (AutoUpgradeFragment), through InstallFirmwareService.
 */
public class FirmwareActivity extends BaseUpgradeActivity implements FirmwareListFragment.InstallFirmwareActivity,
                                                                     AutoUpgradeFragment.AutoUpgradeActivity {

    /**
     * Each key is prefixed with this class's full name, so it does not clash with extras of the
     * same suffix read by other components.
     */
    private static final String EXTRA_DEVICE_TYPE = FirmwareActivity.class.getName() + ".EXTRA_DEVICE_TYPE";
    private static final String EXTRA_DOWNLOAD_ONLY = FirmwareActivity.class.getName() + ".EXTRA_DOWNLOAD_ONLY";
    private static final String EXTRA_SELECTION_ALLOWED = FirmwareActivity.class.getName() + ".EXTRA_SELECTION_ALLOWED";
    private static final String EXTRA_MIN_VERSION = FirmwareActivity.class.getName() + ".EXTRA_MIN_VERSION";
    private static final String EXTRA_TASK_ID = FirmwareActivity.class.getName() + ".EXTRA_TASK_ID";
    private static final String EXTRA_AUTO_UPGRADE = FirmwareActivity.class.getName() + ".EXTRA_AUTO_UPGRADE";

    /**
     * Both fragment kinds are added under this one tag, and callers tell them apart with
     * instanceof.
     */
    private static final String TAG_CONTENT = "TAG_FIRMWARE_CONTENT";

    /**
     * The auto-upgrader may report its final FINISHED twice (for its last stage, then for the run).
     */
    private UpgradeStep lastStep;

    private final UpgradeStatusReceiver upgradeStatusReceiver = new UpgradeStatusReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onStatusReceived(final UpgradeInfo upgradeInfo) {
            // The service reports from its worker thread; the views are touched on the UI thread only.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onUpgradeStatus(upgradeInfo);
                }
            });
        }
    };

    /**
     * A firmware task ended (also one this screen did not start, e.g. an auto-download): reload the list.
     */
    private final BroadcastReceiver firmwareUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the content is the auto-upgrade fragment, or nothing has been added yet, the
            // broadcast is ignored.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
            if (fragment instanceof FirmwareListFragment) {
                ((FirmwareListFragment) fragment).onCacheUpdated();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware);

        if (warnDialogShowing) {
            // Shows again the auto-reboot warning that was up before recreation.
            warnDialogShowing = false;
            showAutoRebootWarningDialog();
        }

        // Only on first creation: after recreation the fragment manager restores the fragment
        // under TAG_CONTENT, and a pending selection result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            if (isAutoUpgrade()) {
                AutoUpgradeFirmwareSelectionActivity.startForResult(this, getMinVersion());
            } else {
                // Defaults for missing extras are downloadOnly true, taskId -1 and selection
                // allowed. Device type and minimum version may be null, for example when launched
                // through start(activity, downloadOnly).
                showFragment(FirmwareListFragment.newInstance(getIntent().getBooleanExtra(EXTRA_DOWNLOAD_ONLY, true),
                        (DeviceType) getIntent().getSerializableExtra(EXTRA_DEVICE_TYPE),
                        getIntent().getIntExtra(EXTRA_TASK_ID, -1),
                        getIntent().getBooleanExtra(EXTRA_SELECTION_ALLOWED, true),
                        getMinVersion()));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered from onStart to onStop, so the list reloads only while visible, and local
        // broadcasts sent while stopped are not delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(firmwareUpdatedReceiver,
                new IntentFilter(ManageFirmwareService.ACTION_FIRMWARE_UPDATED));
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(firmwareUpdatedReceiver);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up an installation that runs on, e.g. when opened from its notification.
        InstallFirmwareService.getInstallationStatus(this, upgradeStatusReceiver);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed only here, not in onStop, so statuses keep arriving while the screen is in
        // the background. onUpgradeStatus drops them once the activity is destroyed.
        InstallFirmwareService.unsubscribe(this, upgradeStatusReceiver);
        super.onDestroy();
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.title_install_firmware);
    }

    @Override
    protected boolean isUpHavingActivity() {
        return true;
    }

    @Override
    public void triggerInstallation(Firmware firmware) {
        // Recorded before the service starts, so onUpgradeFinished has a version when the final
        // status carries no firmware.
        installingVersion = firmware.getVersionCode();
        InstallFirmwareService.installFirmware(this, firmware, upgradeStatusReceiver);
    }

    @Override
    public void triggerAutoUpgrade(Firmware firmware) {
        // A null firmware is passed on to the service as it is, and installingVersion then stays
        // null.
        installingVersion = firmware == null ? null : firmware.getVersionCode();
        InstallFirmwareService.autoUpgradeFirmware(this, firmware, upgradeStatusReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the superclass alone.
        if (requestCode != AutoUpgradeFirmwareSelectionActivity.REQUEST_CODE) {
            return;
        }
        Firmware firmware = data == null ? null
                : (Firmware) data.getParcelableExtra(AutoUpgradeFirmwareSelectionActivity.EXTRA_FIRMWARE);
        // A cancelled selection, or a result without a firmware, closes the whole screen because
        // auto-upgrade mode has no list to fall back to. For example, Back in the selection screen
        // gives RESULT_CANCELED, then finish().
        if (resultCode == RESULT_OK && firmware != null) {
            showFragment(AutoUpgradeFragment.newInstance(false, firmware));
        } else {
            finish();
        }
    }

    private void onUpgradeStatus(UpgradeInfo info) {
        // && binds tighter than ||, so the last test is step == lastStep && lastStep == FINISHED.
        // For the sequence FINISHED, FINISHED the second is dropped, while for FINISHED,
        // UPLOADING, FINISHED both FINISHED statuses are handled.
        if (isAlreadyDestroyed() || info.getStep() == null || info.getStep() == lastStep && lastStep == UpgradeStep.FINISHED) {
            return;
        }
        // Updated before the switch, so NOT_STARTED and failure steps also reset the duplicate
        // check.
        lastStep = info.getStep();
        switch (info.getStep()) {
            case NOT_STARTED:
                // Nothing is shown or hidden for a run that has not begun.
                return;

            case FINISHED:
                // An auto-upgrade reports FINISHED after each of its stages; only the last one ends it.
                if (info.isAutoUpgrade() && info.getCurrentAutoUpgrageStage() < info.getTotalAutoUpgrageStages()) {
                    break;
                }
                onUpgradeFinished(info);
                return;

            case STOPPED:
            case CONNECTION_FAILED:
            case FIRMWARE_PREPARATION_FAILED:
            case PREPARATION_FAILED:
            case UPLOADING_FAILED_NO_FILE:
            case UPLOADING_FAILED:
            case REBOOT_FAILED:
            case RECONNECTION_FAILED:
            case VERIFICATION_FAILED:
            case FAILED:
                // On any failure the progress is hidden first. The auto-upgrade fragment reports
                // the failure itself, and only the list mode gets the generic dialog.
                hideProgress();
                AutoUpgradeFragment autoUpgradeFragment = getAutoUpgradeFragment();
                if (autoUpgradeFragment != null) {
                    autoUpgradeFragment.onUpgradeFailed();
                } else {
                    DialogUtils.showInfoDialog(this, R.string.title_install_firmware,
                            R.string.message_could_not_perform_firmware_operation, R.string.dialog_positive_ok, null);
                }
                return;

            default:
                break;
        }
        // Every remaining step, plus an intermediate auto-upgrade FINISHED, counts as in progress.
        // The message is built from the whole status.
        AutoUpgradeFragment fragment = getAutoUpgradeFragment();
        if (fragment != null) {
            fragment.onUpgradeStarted();
        }
        showProgress(NotificationsUtils.getUpgradeMessage(this, info), false);
    }

    /**
     * A C5 on 2.4.x or newer keeps its auto-reboot after an upgrade (the installer blocks it only
     * below 2.4.x), so the user is warned of it; otherwise the success is shown.
     */
    private void onUpgradeFinished(UpgradeInfo info) {
        hideProgress();
        // The firmware in the status wins, and installingVersion is only the fallback.
        String version = info.getFirmware() == null ? installingVersion : info.getFirmware().getVersionCode();
        // Any device type other than G2 whose version is 2.4.x or newer gets the warning instead
        // of the success dialog. A G2 always gets the success dialog.
        if (info.getDeviceType() != DeviceType.G2
                && SimpleFirmwareVersion.versionFor(version).newerOrAtLeast(SimpleFirmwareVersion.VERSION_2_4_x)) {
            showAutoRebootWarningDialog();
            return;
        }
        DialogUtils.showInfoDialog(this, R.string.title_install_firmware, R.string.message_install_firmware_successful,
                R.string.dialog_positive_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only auto-upgrade mode closes the screen; in list mode the user stays on
                        // the list.
                        leaveIfAutoUpgrade();
                    }
                });
    }

    @Override
    protected void onAutoRebootWaningConfirmed() {
        // Confirming the auto-reboot warning ends the same way as the success dialog.
        leaveIfAutoUpgrade();
    }

    /**
     * The auto-upgrade was started by another screen for its own needs: the user goes back there.
     */
    private void leaveIfAutoUpgrade() {
        if (isAutoUpgrade()) {
            finish();
        }
    }

    @Nullable
    private AutoUpgradeFragment getAutoUpgradeFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
        // Null while the list fragment is shown or before any fragment has been added.
        return fragment instanceof AutoUpgradeFragment ? (AutoUpgradeFragment) fragment : null;
    }

    private void showFragment(Fragment fragment) {
        // replace keeps exactly one content fragment. Allowing state loss stops a commit made
        // after the state is saved, such as one from onActivityResult, from throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment, TAG_CONTENT)
                .commitAllowingStateLoss();
    }

    private boolean isAutoUpgrade() {
        // Absent extra means list mode.
        return getIntent().getBooleanExtra(EXTRA_AUTO_UPGRADE, false);
    }

    private SimpleFirmwareVersion getMinVersion() {
        // May be null; only start with a minimum version and startAutoUpgrade set it.
        return (SimpleFirmwareVersion) getIntent().getSerializableExtra(EXTRA_MIN_VERSION);
    }

    /**
     * Firmware of one device type that may be installed on the radio (downloadOnly false), not
     * older than minVersion.
     */
    public static void start(Activity activity, DeviceType deviceType, boolean downloadOnly, SimpleFirmwareVersion minVersion) {
        Intent intent = startIntent(activity, deviceType, -1, downloadOnly);
        // This entry turns off selection, while the plain startIntent path leaves the list's
        // default of allowed.
        intent.putExtra(EXTRA_SELECTION_ALLOWED, false);
        intent.putExtra(EXTRA_MIN_VERSION, minVersion);
        activity.startActivity(intent);
    }

    /**
     * Firmware of every device type (the switch picks one).
     */
    public static void start(Activity activity, boolean downloadOnly) {
        activity.startActivity(startIntent(activity, null, -1, downloadOnly));
    }

    /**
     * Lets the user pick a C5 image not older than minVersion and upgrades the C5 to it.
     */
    public static void startAutoUpgrade(Context context, SimpleFirmwareVersion minVersion) {
        Intent intent = new Intent(context, FirmwareActivity.class);
        intent.putExtra(EXTRA_AUTO_UPGRADE, true);
        intent.putExtra(EXTRA_DEVICE_TYPE, DeviceType.C5);
        intent.putExtra(EXTRA_MIN_VERSION, minVersion);
        // Android requires a new task when an activity is started from a non-activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * taskId: the ManageFirmwareService task whose status the list follows, -1 for none.
     */
    public static Intent startIntent(Context context, DeviceType deviceType, int taskId, boolean downloadOnly) {
        Intent intent = new Intent(context, FirmwareActivity.class);
        // A null device type is stored as a null extra and read back as null, which is the
        // every-type case.
        intent.putExtra(EXTRA_DEVICE_TYPE, deviceType);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        intent.putExtra(EXTRA_DOWNLOAD_ONLY, downloadOnly);
        return intent;
    }
}
