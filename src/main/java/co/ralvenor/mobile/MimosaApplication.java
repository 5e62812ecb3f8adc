/*
 * Sets up process-wide services when the application starts and keeps a static handle to the
 * Application instance. onCreate starts crash reporting first, then stores the handle, initialises
 * the icon and session helpers with this context, configures logging with a reporting tree and a
 * file tree, logs the version name, and registers activity lifecycle callbacks.
 */
package co.ralvenor.mobile;

import android.app.Application;
import android.util.Log;

import co.ralvenor.mobile.listeners.MimosaAppStateHelper;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.FileLoggingTree;
import co.ralvenor.mobile.utils.IconsCache;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class MimosaApplication extends Application {
    private static Application sAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        // getAppContext returns null until this assignment has run.
        sAppContext = this;

        IconsCache.init(this);
        SessionHelper.init(this);

        LogFactory.configure(new ChrashReportingTree(), new FileLoggingTree(this));
        LogFactory.create(MimosaApplication.class).d("Running application version %s", BuildConfig.VERSION_NAME);
        registerActivityLifecycleCallbacks(MimosaAppStateHelper.getInstance());
    }

    public static Application getAppContext() {
        return sAppContext;
    }

    /**
     * Drops verbose and debug messages and passes every other priority to Log.e, so info and
     * warning messages are also written at error level.
     */
    private class ChrashReportingTree extends Timber.Tree {

        @Override
        protected void log(int priority, String tag, String message, Throwable throwable) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                // Skip verbose and debug messages.
                return;
            }
            Log.e(tag, message, throwable);

        }
    }
}
