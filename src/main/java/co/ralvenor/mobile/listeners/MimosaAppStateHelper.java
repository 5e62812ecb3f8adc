/*
 * Counts the app's started activities through the activity lifecycle callbacks and treats the app
 * as active while that count is above zero. There is one shared instance, and the count only moves
 * once that instance is registered for lifecycle callbacks.
 */
package co.ralvenor.mobile.listeners;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app is in the foreground: some activity of it is started and not stopped.
 */
public class MimosaAppStateHelper implements Application.ActivityLifecycleCallbacks {

    private static final MimosaAppStateHelper sInstance = new MimosaAppStateHelper();

    private int startedActivities;

    private MimosaAppStateHelper() {
    }

    public static MimosaAppStateHelper getInstance() {
        return sInstance;
    }

    public boolean isActive() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When moving between two activities, the next one starts before the previous one stops,
        // so the count does not drop to zero in between.
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
