package co.ralvenor.mobile.activities.autounlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.AimDeviceActivity;
import co.ralvenor.mobile.activities.ResettingConnectionActivity;
import co.ralvenor.mobile.activities.base.InteractC5BaseActivity;
import co.ralvenor.mobile.activities.configuration.SurveyScanActivity;
import co.ralvenor.mobile.models.enums.UnlockStatus;
import co.ralvenor.mobile.models.enums.WifiMode;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.C5PresetsHelper;
import co.ralvenor.mobile.utils.DialogUtils;

import java.util.concurrent.TimeUnit;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

/**
 * Follows the C5 unlocking itself with the applied auto-unlock configuration: polls its auto-unlock
 * status and shows each step. Once unlocked it goes on to aiming (and, for an enterprise SSID, to
 * provisioning); a refusal is shown with the C5's reason and can be retried or the flow restarted.
 */
public class AutoUnlockProgressActivity extends InteractC5BaseActivity {
    private static final Log log = LogFactory.create(AutoUnlockProgressActivity.class);

    private static final String EXTRA_SHOW_WARNING = AutoUnlockProgressActivity.class.getName() + ".EXTRA_SHOW_WARNING";
    private static final String EXTRA_ENTERPRISE_SECURITY = AutoUnlockProgressActivity.class.getName() + ".EXTRA_ENTERPRISE_SECURITY";
    private static final String KEY_STARTED_AT = AutoUnlockProgressActivity.class.getName() + ".KEY_STARTED_AT";

    private static final long POLL_PERIOD_MILLIS = TimeUnit.SECONDS.toMillis(3);
    /**
     * While the C5 reboots and joins the SSID it may not answer; only after this long is it
     * reported unreachable.
     */
    private static final long UNREACHABLE_GRACE_MILLIS = TimeUnit.SECONDS.toMillis(90);
    /**
     * An unlock still in progress after this long is reported as failed.
     */
    private static final long UNLOCK_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(10);

    @BindView(R.id.tv_auto_unlock_status)
    protected TextView statusView;
    @BindView(R.id.pb_progress)
    protected ProgressBar progressBar;
    @BindView(R.id.ll_nav_buttons_wrapper)
    protected View navButtonsWrapper;

    private long startedAt;
    private long lastAnswerAt;
    private boolean polling = false;

    private final Runnable pollAction = new Runnable() {
        @Override
        public void run() {
            getCommander().requestAutoUnlockStatus();
        }
    };

    public static void start(Activity activity, boolean showWarning, boolean enterpriseSecurity) {
        Intent intent = new Intent(activity, AutoUnlockProgressActivity.class);
        intent.putExtra(EXTRA_SHOW_WARNING, showWarning);
        intent.putExtra(EXTRA_ENTERPRISE_SECURITY, enterpriseSecurity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autounlock_progress);

        startedAt = savedInstanceState == null ? System.currentTimeMillis()
                : savedInstanceState.getLong(KEY_STARTED_AT, System.currentTimeMillis());
        lastAnswerAt = System.currentTimeMillis();

        connectCommander();
        showStatus(UnlockStatus.IN_PROGRESS_CONNECTING);
        startPolling();

        // The SSID's Wi-Fi mode differs from the C5's, which may keep it from associating.
        WifiMode selectedMode = SessionHelper.getInstance().getA5WiFiMode();
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_SHOW_WARNING, false) && selectedMode != null) {
            DialogUtils.showInfoDialog(this, getString(R.string.dialog_title_warning),
                    getString(R.string.message_different_wifi_modes, selectedMode.getName()), R.string.dialog_positive_ok, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_STARTED_AT, startedAt);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacks(pollAction);
        disconnectCommander();
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.toolbar_caption_auto_unlock);
    }

    private void startPolling() {
        polling = true;
        navButtonsWrapper.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        uiHandler.removeCallbacks(pollAction);
        uiHandler.post(pollAction);
    }

    private void pollLater() {
        uiHandler.removeCallbacks(pollAction);
        uiHandler.postDelayed(pollAction, POLL_PERIOD_MILLIS);
    }

    private void stopPolling() {
        polling = false;
        uiHandler.removeCallbacks(pollAction);
        progressBar.setVisibility(View.GONE);
    }

    private void showStatus(UnlockStatus status) {
        statusView.setText(status.getMsgId());
        int color = status.isFailed() ? R.color.text_provision_error
                : status.isFinished() ? R.color.text_provision_success : R.color.text_provision_info;
        statusView.setTextColor(ContextCompat.getColor(this, color));
    }

    private void showFailure(UnlockStatus status) {
        stopPolling();
        showStatus(status);
        navButtonsWrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAutoUnlockStatusReceived(boolean success, int errorCode, UnlockStatus status) {
        if (!polling || isAlreadyDestroyed()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (errorCode == ERROR_CODE_UNREACHABLE && now - lastAnswerAt < UNREACHABLE_GRACE_MILLIS) {
            showStatus(UnlockStatus.IN_PROGRESS_REBOOTING);
            pollLater();
            return;
        }
        if (processBasicErrors(errorCode, false)) {
            // The dialogs come back through onIpChanged / onPasswordChanged.
            stopPolling();
            return;
        }
        lastAnswerAt = now;
        UnlockStatus current = status == null ? UnlockStatus.UNKNOWN_ERROR : status;
        log.d("Auto unlock status: %s (error code %d)", current, errorCode);
        if (success && current.isFinished()) {
            stopPolling();
            showStatus(current);
            onUnlocked();
        } else if (success && current.isProgress()) {
            if (now - startedAt > UNLOCK_TIMEOUT_MILLIS) {
                showFailure(UnlockStatus.UNKNOWN_ERROR);
            } else {
                showStatus(current);
                pollLater();
            }
        } else {
            showFailure(current);
        }
    }

    private void onUnlocked() {
        // Aiming comes next; an enterprise SSID also provisions the C5 afterwards.
        AimDeviceActivity.start(this, true, getIntent().getBooleanExtra(EXTRA_ENTERPRISE_SECURITY, false));
        finish();
    }

    @Override
    protected void onIpChanged(boolean success, String newIp) {
        if (success) {
            lastAnswerAt = System.currentTimeMillis();
            startPolling();
        } else {
            showWiFiSelection();
        }
    }

    @Override
    protected void onPasswordChanged(boolean success, String newPass) {
        if (success) {
            startPolling();
        } else {
            showFailure(UnlockStatus.INTERNAL_ERROR);
        }
    }

    @Override
    protected void onNetworkSelectionFinished(boolean success) {
        if (success) {
            lastAnswerAt = System.currentTimeMillis();
            startPolling();
        } else if (!polling) {
            navButtonsWrapper.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_retry)
    protected void onRetry() {
        startedAt = System.currentTimeMillis();
        lastAnswerAt = startedAt;
        showStatus(UnlockStatus.IN_PROGRESS_CONNECTING);
        startPolling();
    }

    @OnClick(R.id.btn_restart)
    protected void onRestart() {
        SurveyScanActivity.restartAutoUnlock(this);
        finish();
    }

    @OnClick(R.id.btn_finish)
    protected void onFinish() {
        C5PresetsHelper.getInstance().removeLocal();
        ResettingConnectionActivity.start(this);
        finish();
    }
}
