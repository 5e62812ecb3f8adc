/*
 * Gives activity-scoped helpers a private background thread with its own Handler, a main-thread
 * Handler, progress display through BaseActivity, and a mapping from error codes to string
 * resources. The HandlerThread starts in the constructor and runs until destroy. destroy marks the
 * helper destroyed, drops pending work from both handlers and quits the thread. After that, both
 * handler getters return null, so callers must check before posting.
 */
package co.ralvenor.mobile.helpers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.base.ui.BaseActivity;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

public abstract class BaseHelper {
    private Log log = LogFactory.create(BaseHelper.class);

    // Activity
    private final AppCompatActivity activity;

    // Handlers
    private final HandlerThread bgHandlerThread;
    private final Handler bgHandler;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed = false;

    public BaseHelper(@NonNull AppCompatActivity activity) {
        this.activity = activity;
        // The thread is named after the activity class, and it has to be started before getLooper
        // below can supply its looper.
        bgHandlerThread = new HandlerThread("HT-" + activity.getClass().getName());
        bgHandlerThread.start();

        bgHandler = new Handler(bgHandlerThread.getLooper());
    }

    // Utils

    protected AppCompatActivity getActivity() {
        return activity;
    }

    protected Handler getUiHandler() {
        if (destroyed) {
            log.w("Helper was already destroyed. UI handler not available");
            return null;
        }

        return uiHandler;
    }

    protected Handler getBackgroundHandler() {
        if (destroyed) {
            log.w("Helper was already destroyed. UI handler not available");
            return null;
        }

        return bgHandler;
    }

    protected void showProgress(String message) {
        // Progress is shown and hidden only when the activity is a BaseActivity. For other
        // activities these calls do nothing.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress(message, false);
        }
    }

    protected void showProgress(@StringRes int messageId) {
        showProgress(activity.getString(messageId));
    }

    protected void hideProgress() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
        }
    }

    public void destroy() {
        destroyed = true;
        // Passing null removes every pending callback and message on each handler, so queued work
        // does not run after destroy.
        bgHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        // quit stops the looper and discards messages that are still queued.
        bgHandlerThread.quit();
    }

    @StringRes
    protected int getErrorMessageId(int errorCode) {
        // Any code not listed here, including unexpected values, falls back to error_unknown.
        switch (errorCode) {
            case ERROR_CODE_UNREACHABLE:
                return R.string.error_server_unavailable;
            case ERROR_CODE_UNAUTHORIZED:
                return R.string.error_server_unauthorized;
            case 12:
                return R.string.error_server_internal_error;
            default:
                return R.string.error_unknown;
        }
    }
}
