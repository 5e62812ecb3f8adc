/*
 * Shows the progress of a device's auto-provisioning by polling its status, listing the parsed
 * messages in a RecyclerView and then choosing the next step. On creation it either starts
 * polling, if no reboot is recorded, or resumes a three-minute reboot countdown from the saved
 * state. Each reply that passes processBasicErrors asks for status again unless a message ends the
 * wait. Upgrade done, errors, reboot required, no reboot required and no VSA each end it, either
 * by starting the countdown through initiateRebooting or by showing the nav buttons. The countdown
 * runnable ticks once a second on uiHandler, and at zero it calls onWaitFinished with rebootCode.
 * rebootTriggeredTimestamp, rebootCode and lastMessages are saved across recreation.
 */
package co.ralvenor.mobile.activities.autounlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.ResettingConnectionActivity;
import co.ralvenor.mobile.activities.base.InteractC5BaseActivity;
import co.ralvenor.mobile.activities.configuration.SurveyScanActivity;
import co.ralvenor.mobile.activities.unlock.C5HomeActivity;
import co.ralvenor.mobile.adapters.autounlock.ProvisioningMessagesAdapter;
import co.ralvenor.mobile.models.enums.ProvisionMessageDescriptor;
import co.ralvenor.mobile.utils.C5PresetsHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProvisionStatusActivity extends InteractC5BaseActivity {
    /**
     * If successful replies keep coming back empty for more than 30000 ms after the last non-empty
     * one (or after polling began), an INTERNAL_ERROR message is added locally.
     */
    private static final long WAITING_TIMEOUT = TimeUnit.SECONDS.toMillis(30);
    /**
     * The saved-state keys are prefixed with the class name so they cannot clash with keys saved
     * by the base activity.
     */
    private static final String KEY_REBOOT_STARTED = ProvisionStatusActivity.class
            .getName() + ".KEY_REBOOT_STARTED";
    private static final String KEY_LAST_MESSAGES = ProvisionStatusActivity.class
            .getName() + ".KEY_LAST_MESSAGES";
    private static final String KEY_REBOOT_CODE = ProvisionStatusActivity.class.getName()
            + ".KEY_REBOOT_CODE";
    /**
     * These codes are stored in rebootCode and passed to onWaitFinished, which picks what happens
     * when the countdown ends.
     */
    private static final int DIALOG_CODE_REBOOT = 1;
    private static final int DIALOG_CODE_REBOOT_AFTER_UPDATE = 2;
    private static final int DIALOG_CODE_REBOOT_AND_RESTART = 3;

    @BindView(R.id.rv_provision_statuses)
    protected RecyclerView provisioningMessagesView;
    @BindView(R.id.ll_nav_buttons_wrapper)
    protected View navButtonsWrapper;
    @BindView(R.id.btn_configure)
    protected Button configureBtn;
    @BindView(R.id.btn_finish)
    protected Button finishAutoUnlockBtn;

    private ProvisioningMessagesAdapter adapter;
    /**
     * -1 means no reboot has been started; any other value is the millisecond time the reboot
     * began, which is both the countdown's base and repeatRequest's switch.
     */
    private long rebootTriggeredTimestamp = -1;
    private int rebootCode = 0;
    /**
     * 0 until polling starts; it is refreshed whenever a reply carries messages, so the timeout
     * counts from the last useful reply.
     */
    private long lastReceivedTimestamp = 0;
    /**
     * The raw message string of the last successful reply, persisted and parsed again after
     * recreation or a reboot reply.
     */
    private String lastMessages = null;
    /**
     * Holds the current countdown runnable so it can be removed before a new one is posted or when
     * the activity is destroyed.
     */
    private Runnable waitFinishedAction = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provision_status);
        provisioningMessagesView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        adapter = new ProvisioningMessagesAdapter(this);
        provisioningMessagesView.setAdapter(adapter);

        if (savedInstanceState != null) {
            lastMessages = savedInstanceState.getString(KEY_LAST_MESSAGES);
        }

        final List<ProvisionMessageDescriptor> messages = new LinkedList<>();

        // Rebuilds the list the user last saw from the persisted raw string.
        if (lastMessages != null) {
            messages.addAll(ProvisionMessageDescriptor.of(lastMessages));
        }

        if (savedInstanceState != null) {
            rebootTriggeredTimestamp = savedInstanceState
                    .getLong(KEY_REBOOT_STARTED, -1);
        }

        // A restored countdown also shows DEVICE_REBOOTING, which was appended when the reboot
        // began but is not part of lastMessages.
        if (rebootTriggeredTimestamp > -1) {
            messages.add(ProvisionMessageDescriptor.DEVICE_REBOOTING);
        }

        // An empty list is not swapped in, so the adapter keeps the content it started with.
        if (!messages.isEmpty()) {
            adapter.swapMessages(messages);
        }

        // The commander must be connected before getCommander is used below.
        connectCommander();

        // On a fresh start the timeout clock starts now, the first poll is sent and the buttons
        // stay hidden until a reply ends the wait.
        if (rebootTriggeredTimestamp == -1) {
            showProgress(R.string.message_waiting_provision, false);
            lastReceivedTimestamp = System.currentTimeMillis();
            getCommander().requestAutoProvisionStatus();
            navButtonsWrapper.setVisibility(View.GONE);
        } else {
            // The restored code decides which branch onWaitFinished takes; if absent it falls back
            // to a plain reboot.
            rebootCode = savedInstanceState == null ? DIALOG_CODE_REBOOT : savedInstanceState
                    .getInt(KEY_REBOOT_CODE, DIALOG_CODE_REBOOT);

            updateButtons(messages);

            // The countdown resumes from the saved timestamp, so time spent while the activity was
            // recreated still counts toward the three minutes.
            waitFinishedAction = createWaitFinishedAction();
            uiHandler.post(waitFinishedAction);
        }
    }

    /**
     * Rebuilds the button state from restored messages, checking in the same order as
     * onAutoProvisionStatusReceived: a finished upgrade first, then errors or reboot required,
     * then no reboot, then no VSA.
     */
    private void updateButtons(List<ProvisionMessageDescriptor> messages) {
        if (messages.contains(ProvisionMessageDescriptor.FIRMWARE_UPGRADE_IN_PROGRESS)
                && messages.contains(ProvisionMessageDescriptor.FIRMWARE_UPGRADE_DONE)) {
            //show home button

            navButtonsWrapper.setVisibility(View.VISIBLE);
            configureBtn.setVisibility(View.GONE);
            finishAutoUnlockBtn.setText(R.string.finish);
        } else if (messages.contains(ProvisionMessageDescriptor.FIRMWARE_UPGRADE_ERROR)
                || messages.contains(ProvisionMessageDescriptor.PARSE_ERROR)
                || messages.contains(ProvisionMessageDescriptor.INTERNAL_ERROR)
                || messages.contains(ProvisionMessageDescriptor.REBOOT_REQUIRED)) {
            navButtonsWrapper.setVisibility(View.VISIBLE);
            configureBtn.setVisibility(View.GONE);
            finishAutoUnlockBtn.setText(R.string.finish);
        } else if (messages.contains(ProvisionMessageDescriptor.NO_REBOOT_REQUIRED)) {
            navButtonsWrapper.setVisibility(View.VISIBLE);

        } else if (messages.contains(ProvisionMessageDescriptor.NO_VSA_RECEIVED)) {
            navButtonsWrapper.setVisibility(View.VISIBLE);
            finishAutoUnlockBtn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_LAST_MESSAGES, lastMessages);
        outState.putLong(KEY_REBOOT_STARTED, rebootTriggeredTimestamp);
        outState.putInt(KEY_REBOOT_CODE, rebootCode);
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.toolbar_caption_auto_unlock);
    }

    @Override
    public void onBackPressed() {
        //block
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        disconnectCommander();

        // Without this the pending tick could still fire onWaitFinished after the activity is
        // gone.
        if (waitFinishedAction != null) {
            uiHandler.removeCallbacks(waitFinishedAction);
        }

    }

    @Override
    protected boolean isUpHavingActivity() {
        return false;
    }

    @Override
    public void onAutoProvisionStatusReceived(boolean success, int code, String messages) {
        // When the base class handles the error code, polling stops here; onIpChanged or
        // onPasswordChanged can restart it through repeatRequest.
        if (processBasicErrors(code, false)) {
            hideProgress();
            return;
        }

        final List<ProvisionMessageDescriptor> messagesList = new ArrayList<>();

        // An unsuccessful reply skips this block and leaves the list empty, so the waiting spinner
        // shows and another poll is sent.
        if (success) {
            lastMessages = messages;
            messagesList.addAll(ProvisionMessageDescriptor.of(messages));


            if (!messagesList.isEmpty()) {
                lastReceivedTimestamp = System.currentTimeMillis();
            } else if (lastReceivedTimestamp > 0) {
                if (System.currentTimeMillis() - lastReceivedTimestamp > WAITING_TIMEOUT) {
                    messagesList.add(ProvisionMessageDescriptor.INTERNAL_ERROR);
                }
            }

            adapter.swapMessages(messagesList);

            // The order of the checks matters: a finished upgrade wins over errors, and errors win
            // over reboot required.
            if (messagesList
                    .contains(ProvisionMessageDescriptor.FIRMWARE_UPGRADE_IN_PROGRESS)
                    && messagesList
                    .contains(ProvisionMessageDescriptor.FIRMWARE_UPGRADE_DONE)) {
                // DEVICE_REBOOTING is appended after the first swap, so the list is swapped again
                // to show it.
                messagesList.add(ProvisionMessageDescriptor.DEVICE_REBOOTING);
                adapter.swapMessages(messagesList);
                initiateRebooting(DIALOG_CODE_REBOOT_AFTER_UPDATE);
                hideProgress();
                return;
            }

            if (messagesList.contains(ProvisionMessageDescriptor.FIRMWARE_UPGRADE_ERROR)
                    || messagesList.contains(ProvisionMessageDescriptor.PARSE_ERROR)
                    || messagesList.contains(ProvisionMessageDescriptor.INTERNAL_ERROR)) {
                showRebootAndRestart();
                hideProgress();
                return;
            }

            if (messagesList.contains(ProvisionMessageDescriptor.REBOOT_REQUIRED)) {
                messagesList.add(ProvisionMessageDescriptor.DEVICE_REBOOTING);
                adapter.swapMessages(messagesList);
                initiateRebooting(DIALOG_CODE_REBOOT);
                hideProgress();
                return;
            }

            if (messagesList
                    .contains(ProvisionMessageDescriptor.NO_REBOOT_REQUIRED)) {
                navButtonsWrapper.setVisibility(View.VISIBLE);
                hideProgress();
                adapter.setInProgress(false);
                return;
            }

            if (messagesList
                    .contains(ProvisionMessageDescriptor.NO_VSA_RECEIVED)) {
                navButtonsWrapper.setVisibility(View.VISIBLE);
                finishAutoUnlockBtn.setVisibility(View.GONE);
                adapter.setInProgress(false);
                hideProgress();
                return;
            }
        }

        // Messages that end nothing, such as an upgrade still in progress, hide the spinner, and
        // polling goes on either way.
        if (messagesList.isEmpty()) {
            showProgress(R.string.message_waiting_provision, false);
        } else {
            hideProgress();
        }

        getCommander().requestAutoProvisionStatus();
    }

    /**
     * Stamps the reboot time, stores the code, replaces any running countdown and leaves only the
     * finish button, which now goes straight home.
     */
    public void initiateRebooting(int rebootCode) {
        rebootTriggeredTimestamp = System.currentTimeMillis();
        this.rebootCode = rebootCode;

        // Removing the old runnable first keeps two countdowns from ticking at once.
        if (waitFinishedAction != null) {
            uiHandler.removeCallbacks(waitFinishedAction);
        }

        waitFinishedAction = createWaitFinishedAction();
        uiHandler.post(waitFinishedAction);

        //show home button
        navButtonsWrapper.setVisibility(View.VISIBLE);
        configureBtn.setVisibility(View.GONE);
        finishAutoUnlockBtn.setText(R.string.finish);
        // This replaces the listener bound at creation, including the reboot-and-restart one set
        // by showRebootAndRestart.
        finishAutoUnlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
    }

    @Override
    public void onWebRebootDevice(boolean success, int code, boolean needToFix) {
        hideProgress();

        if (processBasicErrors(code, false)) {
            // Kept so an IP or password change makes repeatRequest resend the reboot.
            finishAutoUnlockBtn.setEnabled(true);
            return;
        }

        if (!success) {
            // No reboot happened, so a recreated screen must not count down.
            rebootTriggeredTimestamp = -1;
            finishAutoUnlockBtn.setEnabled(true);
            return;
        }

        // The list shown before the reboot is rebuilt from lastMessages, with DEVICE_REBOOTING
        // added.
        final List<ProvisionMessageDescriptor> messagesList = new LinkedList<>();
        messagesList.addAll(ProvisionMessageDescriptor.of(lastMessages));
        messagesList.add(ProvisionMessageDescriptor.DEVICE_REBOOTING);
        adapter.swapMessages(messagesList);

        // When this countdown ends, onWaitFinished restarts auto-unlock instead of going home.
        initiateRebooting(DIALOG_CODE_REBOOT_AND_RESTART);

    }

    /**
     * Offers a reboot after a provisioning error. A click stamps the reboot time before calling
     * rebootDevice, so repeatRequest resends the reboot, and the button stays disabled until
     * onWebRebootDevice answers.
     */
    private void showRebootAndRestart() {
        adapter.setInProgress(false);
        navButtonsWrapper.setVisibility(View.VISIBLE);
        configureBtn.setVisibility(View.GONE);

        finishAutoUnlockBtn.setText(R.string.reboot_and_restart);

        finishAutoUnlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(R.string.progress_loading_data, false);
                finishAutoUnlockBtn.setEnabled(false);
                rebootTriggeredTimestamp = System.currentTimeMillis();
                rebootCode = DIALOG_CODE_REBOOT_AND_RESTART;
                getCommander().rebootDevice();
            }
        });
    }

    @Override
    protected void onIpChanged(boolean show, String ip) {
        // A false show flag sends the user to Wi-Fi selection instead of retrying.
        if (!show) {
            showWiFiSelection();
        } else {
            repeatRequest();
        }
    }

    @Override
    protected void onPasswordChanged(boolean show, String password) {
        repeatRequest();
    }

    /**
     * Resends the request that was outstanding, chosen by whether a reboot time is recorded.
     */
    private void repeatRequest() {
        if (rebootTriggeredTimestamp > -1) {
            getCommander().rebootDevice();
        } else {
            getCommander().requestAutoProvisionStatus();
        }
    }

    @Override
    protected void onWaitFinished(int requestCode, boolean contextResult, long totalTimeMs) {
        // After an upgrade reboot only the buttons appear; the restart code relaunches auto-unlock
        // and closes this screen; any other code goes home.
        if (requestCode == DIALOG_CODE_REBOOT_AFTER_UPDATE) {
            navButtonsWrapper.setVisibility(View.VISIBLE);
        } else if (requestCode == DIALOG_CODE_REBOOT_AND_RESTART) {
            SurveyScanActivity.restartAutoUnlock(ProvisionStatusActivity.this);
            finish();
        } else {
            goToHomePage();
        }
    }


    @OnClick(R.id.btn_configure)
    protected void onConfigure() {
        // The activity is finished before the home screen is started, so back from home does not
        // return here.
        finish();
        C5HomeActivity.start(this, false);
    }

    @OnClick(R.id.btn_finish)
    protected void onFinish() {
        goToHomePage();
    }

    private void goToHomePage() {
        // Local presets are cleared before the connection-reset screen is started.
        C5PresetsHelper.getInstance().removeLocal();
        ResettingConnectionActivity.start(ProvisionStatusActivity.this);
    }

    @NonNull
    private Runnable createWaitFinishedAction() {
        return new Runnable() {
            @Override
            public void run() {
                // The runnable removes itself before rescheduling, so a repost elsewhere cannot
                // leave two copies queued.
                uiHandler.removeCallbacks(this);
                // Example: a reboot started 170500 ms ago leaves 180000 - 170500 = 9500 ms, shown
                // as 9 seconds; the value is clamped at 0 once three minutes have passed.
                final long delta = Math.max(0, TimeUnit.MINUTES.toMillis(3)
                        - (System.currentTimeMillis() - rebootTriggeredTimestamp));
                final int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(delta);
                adapter.setLeftSecs(seconds);
                adapter.notifyDataSetChanged();

                // Seconds are truncated, so under 1000 ms left counts as zero; onWaitFinished then
                // runs once and no further tick is posted.
                if (seconds == 0) {
                    onWaitFinished(rebootCode, true, 0);
                } else {
                    uiHandler.postDelayed(this, 1000);
                }
            }
        };
    }

    /**
     * The intent carries no extras; the screen always starts by polling, since there is no saved
     * state yet.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProvisionStatusActivity.class);
        context.startActivity(intent);
    }
}
