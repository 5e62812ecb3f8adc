/*
 * Base activity for the app's screens. Either setContentView overload rebinds the ButterKnife
 * views, unbinding the previous binding first. A single ProgressDialog is created lazily and
 * reused. Its show methods may be called from any thread and repost themselves to the main thread.
 * The timed variant schedules progressTimeout, which hides the dialog and offers a retry that ends
 * in onProgressTimeoutConfirmed. Any later show or hide cancels a pending timeout.
 * requestNetworkSettings starts the settings screen for a result, and onActivityResult reports
 * whether it returned OK. onDestroy marks the screen destroyed, hides the progress and releases
 * the binding.
 */
package co.ralvenor.mobile.base.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.NetworkSettingsActivity;
import co.ralvenor.mobile.utils.DialogUtils;

/**
 * Base of every screen: a progress dialog (optionally with a timeout), a handler on the UI
 * thread, the destroyed flag, the network settings screen opened for a result, and the
 * ButterKnife binding of whatever content view is set.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Identifies the settings screen's result in onActivityResult.
     */
    private static final int REQUEST_NETWORK_SETTINGS = 20001;

    /**
     * Bound to the main looper, so posts from background threads run on the UI thread.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper());
    protected boolean mIsDestroyed;

    private ProgressDialog progressDialog;
    private Unbinder unbinder;
    private final Runnable progressTimeout = new Runnable() {
        @Override
        public void run() {
            // Hides the dialog first, so the warning does not appear on top of a still-spinning
            // progress.
            hideProgress();
            DialogUtils.showInfoDialog(BaseActivity.this, R.string.dialog_title_warning, R.string.error_bad_connection,
                    R.string.dialog_positive_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onProgressTimeoutConfirmed();
                        }
                    });
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsDestroyed = false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    private void bindViews() {
        // Unbinding first keeps the old binding from staying attached when the content view is set
        // again. A binding can only be unbound once, hence the null checks here and in onDestroy.
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Set before anything else, so a showProgress posted from another thread finds the screen
        // destroyed and returns.
        mIsDestroyed = true;
        hideProgress();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    public boolean isAlreadyDestroyed() {
        // isFinishing also covers the time between finish() and onDestroy.
        return mIsDestroyed || isFinishing();
    }

    public void showProgress(@StringRes int messageId) {
        showProgress(getString(messageId), false);
    }

    public void showProgress(@StringRes int messageId, boolean cancelable) {
        showProgress(getString(messageId), cancelable);
    }

    /**
     * After timeoutMillis the progress is hidden and a dialog says so; confirming it calls
     * onProgressTimeoutConfirmed.
     */
    public void showProgress(@StringRes final int messageId, final boolean cancelable, final long timeoutMillis) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress(messageId, cancelable, timeoutMillis);
                }
            });
            return;
        }
        // The order matters. showProgress(String) removes any pending timeout, so the delay must
        // be posted after it or it would be cancelled at once. For example, with 10000 the warning
        // appears after ten seconds unless hideProgress or another showProgress comes first.
        showProgress(getString(messageId), cancelable);
        uiHandler.postDelayed(progressTimeout, timeoutMillis);
    }

    public void showProgress(final String message, final boolean cancelable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Helpers may call this from their background thread (InventoryHelper.applyFilter).
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress(message, cancelable);
                }
            });
            return;
        }
        // Skips showing a dialog on a screen that is finishing or destroyed.
        if (isAlreadyDestroyed()) {
            return;
        }
        // A show without a timeout cancels the timeout of an earlier timed show.
        uiHandler.removeCallbacks(progressTimeout);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // A dialog that is already visible only gets its message and cancelable flag updated.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        // Hiding always cancels a pending timeout, even when no dialog is showing.
        uiHandler.removeCallbacks(progressTimeout);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void onProgressTimeoutConfirmed() {
    }

    /**
     * Opens the network and country settings; their outcome comes back to
     * onNetworkSettingsChanged.
     */
    public void requestNetworkSettings() {
        startActivityForResult(new Intent(this, NetworkSettingsActivity.class), REQUEST_NETWORK_SETTINGS);
    }

    protected void onNetworkSettingsChanged(boolean changed) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes reach only the superclass. A cancelled or failed settings screen
        // reports false.
        if (requestCode == REQUEST_NETWORK_SETTINGS) {
            onNetworkSettingsChanged(resultCode == RESULT_OK);
        }
    }
}
