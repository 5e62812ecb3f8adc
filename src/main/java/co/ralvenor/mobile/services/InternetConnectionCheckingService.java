/*
 * Started service that checks cloud reachability twice, seven seconds apart, on one background
 * thread. Each result is stored in SessionHelper and broadcast locally as
 * INTENT_INTERNET_CONNECTION carrying EXTRA_INTERNET_REACHABLE, and then the service stops itself.
 * checkNow starts it only while the app state helper reports the app as active, and the running
 * flag drops start requests that arrive while a run is under way.
 */
package co.ralvenor.mobile.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import co.ralvenor.mobile.listeners.MimosaAppStateHelper;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.InternetAccessManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InternetConnectionCheckingService extends Service {

    private static final Log log = LogFactory.create(InternetConnectionCheckingService.class);

    public static final String INTENT_INTERNET_CONNECTION = InternetConnectionCheckingService.class.getName() +
            ".INTENT_INTERNET_CONNECTION";

    public static final String EXTRA_INTERNET_REACHABLE = InternetConnectionCheckingService.class.getName() +
            ".EXTRA_INTERNET_REACHABLE";

    /**
     * Single-thread executor, so two checks never overlap. It is created in onCreate and shut down
     * in onDestroy.
     */
    private ExecutorService executor;

    /**
     * Stops a second run from being queued while one is pending; it is reset when the run ends or
     * the service is destroyed.
     */
    private boolean running = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is returned.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = false;
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start during an active run is ignored, not queued.
        if (running) {
            return START_NOT_STICKY;
        }
        running = true;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    checkAndNotify();
                    // Sleeps 7000 ms ((5 + 2) * 1000) between the two checks. An interrupt, such
                    // as shutdownNow from onDestroy, skips the second check.
                    Thread.sleep((5 + 2) * 1000);
                    checkAndNotify();
                } catch (InterruptedException e) {
                    log.e(e, "Can not check internet connectivity");
                } finally {
                    // Cleared before stopSelf so that a later checkNow can begin a new run.
                    running = false;
                    stopSelf();
                }
            }

            private void checkAndNotify() {
                boolean isMimosaReachable = InternetAccessManager.isCloudAccessible(5000L);
                // The value is stored in SessionHelper before the broadcast, so receivers that
                // read SessionHelper see the same answer.
                SessionHelper.getInstance().setInternetReachable(isMimosaReachable);
                Intent intent = new Intent(INTENT_INTERNET_CONNECTION);
                intent.putExtra(EXTRA_INTERNET_REACHABLE, isMimosaReachable);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        // shutdownNow interrupts a run that is sleeping, which then takes the InterruptedException
        // branch and still calls stopSelf.
        executor.shutdownNow();
    }

    public static void checkNow(Context context) {
        final Intent intent = new Intent(context, InternetConnectionCheckingService.class);
        // Starting a service while the app is in the background can throw on newer Android
        // releases, so the request is skipped when the app is not active, and any exception is
        // only logged.
        if (MimosaAppStateHelper.getInstance().isActive()) {
            try {
                context.startService(intent);
            } catch (Throwable e) {
                log.d("Error on check internet connection");
            }
        }
    }
}
