/*
 * Runs one unlock attempt with the stored code and shows one of three panels, in progress, failed
 * or succeeded, according to mUnlockStatus. The commander's callbacks report back. A successful
 * onPerformUnlock sends "aiming done", and onAimingDone decides the final outcome. Errors open the
 * IP, password or bad-key dialog and mark the attempt as failed. Results from the IP, password and
 * network dialogs come back through onRetryClicked, which returns to processing and sends the
 * request again. On success, C5HomeActivity opens either on a tap or after the auto-close delay.
 */
package co.ralvenor.mobile.activities.unlock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.utils.Credentials;
import co.ralvenor.mobile.utils.DialogUtils;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;

/**
 * Sends the unlock request to the device.
 * Lets the user correct credentials if something is wrong
 * and tries again to send the unlock request.
 */
public class UnlockProcessingActivity extends UnlockBaseActivity {

    /**
     * The delay is in milliseconds because it is passed to postDelayed, so the success panel
     * closes itself after 5 seconds.
     */
    private static final int AUTO_CLOSE_DELAY = 5000;

    @BindView(R.id.container_unlock_in_progress)
    protected View mContainerUnlockInProgress;
    @BindView(R.id.fl_unlocked_failed)
    protected View mContainerUnlockFailed;
    @BindView(R.id.fl_unlocked_successfully)
    protected View mContainerUnlockSucceeded;
    @BindView(R.id.tv_unlock_fail_message)
    protected TextView mUnlockFailMessageView;

    private String unlockCode;

    /**
     * This is null until the first status change, so the first call to handleUnlockStatusChanged
     * always shows a panel.
     */
    private UnlockStatus mUnlockStatus;

    public static Intent createIntent(Context context) {
        return new Intent(context, UnlockProcessingActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_unlock_processing;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the code from the "unlock_code_manual" preference rather than from the intent.
        checkIntentExtras();
        Credentials.resetC5Password();
        // The processing panel is shown unless both dialogs are open at once. Entering processing
        // also sends the unlock request.
        if (!isPasswordDialogShowing() || !isIpDialogShowing()) {
            handleUnlockStatusChanged(UnlockStatus.processing);
        }
        // The commander is connected here, before any request goes through getCommander.
        connectCommander();
        getCommander().unlockC5(unlockCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disconnectCommander();
        // Removes the pending auto-close runnable, so it cannot start the home screen after this
        // activity is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void executeUnlockRequestCommand() {
        getCommander().unlockC5(unlockCode);
    }

    private void checkIntentExtras() {
        unlockCode = SPUtils.getInstance().getString("unlock_code_manual");
        if (TextUtils.isEmpty(unlockCode)) {
            // we should not be here, UnlockCode should be set already
            moveForward(StartUnlockActivity.class);
        }
    }

    /**
     * Only a real change redraws: all three panels are hidden and one is shown. Repeating the
     * current status only stores it again. For example, tapping retry while already in processing
     * does not resend the request.
     */
    private void handleUnlockStatusChanged(UnlockStatus status) {
        if (mUnlockStatus != status) {
            mContainerUnlockInProgress.setVisibility(View.INVISIBLE);
            mContainerUnlockFailed.setVisibility(View.INVISIBLE);
            mContainerUnlockSucceeded.setVisibility(View.INVISIBLE);

            switch (status) {
                case processing:
                    mContainerUnlockInProgress.setVisibility(View.VISIBLE);
                    executeUnlockRequestCommand();
                    mUnlockFailMessageView.setText("");
                    break;
                case succeeded:
                    mContainerUnlockSucceeded.setVisibility(View.VISIBLE);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSuccessUnlockLayoutClicked();
                        }
                    }, AUTO_CLOSE_DELAY);
                    break;
                case failed:
                    mContainerUnlockFailed.setVisibility(View.VISIBLE);
                    break;
            }
        }
        mUnlockStatus = status;
    }

    @OnClick(R.id.fl_unlocked_successfully)
    protected void onSuccessUnlockLayoutClicked() {
        C5HomeActivity.start(this, true);
        finish();
    }

    @OnClick(R.id.tv_retry)
    protected void onRetryClicked() {
        handleUnlockStatusChanged(UnlockStatus.processing);
    }

    @Override
    protected void onPasswordChanged(boolean cancelled, String password) {
        // The password and the cancelled flag are both ignored; every change leads to a retry.
        onRetryClicked();
    }

    @Override
    protected void onIpChanged(boolean ipChanged, String ip) {
        // The result of the Wi-Fi selection comes back through onNetworkSelectionFinished.
        if (!ipChanged) {
            // if IP address was not changed we won't be able to unlock
            showWiFiSelection();
        } else {
            onRetryClicked();
        }
    }

    @Override
    protected void onNetworkSelectionFinished(boolean networkWasChanged) {
        // If the network did not change, the status stays failed.
        if (networkWasChanged) {
            onRetryClicked();
        }
    }

    @Override
    public void onPerformUnlock(boolean success, int errCode, boolean nobodyAimingCheckEnabled) {
        if (success) {
            // if unlock was successful, we need to do second step - aiming done
            getCommander().sendAimingDone();
            return;
        }
        // error codes: 1 - bad IP, 7 - bad key, 2 - bad password
        if (errCode == 1) {
            showEnterC5IpDialog();
        } else if (errCode == 7) {
            showBadKeyMessage();
        } else if (errCode == 2) {
            showEnterC5PasswordDialog();
        } else {
            ToastUtils.show("Could not unlock C5");
        }
        // Every failure path ends with the failed panel shown, after its dialog or toast.
        handleUnlockStatusChanged(UnlockStatus.failed);
     }

    @Override
    public void onAimingDone(boolean success, int errCode, boolean nobodyAimingCheckEnabled) {
        // error code 1 - bad IP
        if (errCode == 1) {
            // Only errCode 1 counts as a failure here. The success flag is not read, so any other
            // code leads to the succeeded panel.
            showEnterC5IpDialog();
            handleUnlockStatusChanged(UnlockStatus.failed);
        } else {
            handleUnlockStatusChanged(UnlockStatus.succeeded);
        }
    }

    private void showBadKeyMessage() {
        // Confirming closes this screen, opens RequestUnlockCodeActivity and asks SessionHelper to
        // restore Wi-Fi.
        DialogUtils.showInfoDialog(UnlockProcessingActivity.this, R.string.dialog_title_logout,
                R.string.message_invalid_key, R.string.dialog_positive_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        RequestUnlockCodeActivity.start(UnlockProcessingActivity.this);
                        SessionHelper.getInstance().restoreWiFi();
                    }
                });
    }

    private enum UnlockStatus {
        processing, succeeded, failed
    }
}
