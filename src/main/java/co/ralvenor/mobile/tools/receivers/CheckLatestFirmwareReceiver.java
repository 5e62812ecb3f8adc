/*
 * Runs a firmware check whenever its broadcast arrives, and keeps a repeating alarm that sends
 * that broadcast. onReceive reads the auto-download flag from SPUtils. When the flag is off, it
 * calls ManageFirmwareJobService.schedule on API 26 and newer, or
 * ManageFirmwareService.synchronize on older versions. When the flag is on, it calls
 * ManageFirmwareService.downloadLatest. scheduleFirmwareCheck cancels any earlier alarm, sets a
 * new one and sends one broadcast at once; cancelFirmwareCheck depends on buildPendingIntent
 * producing a PendingIntent equal to the scheduled one.
 */
package co.ralvenor.mobile.tools.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.services.ManageFirmwareJobService;
import co.ralvenor.mobile.tools.services.ManageFirmwareService;
import co.ralvenor.mobile.utils.SPUtils;

import java.util.concurrent.TimeUnit;

/**
 * Handles periodic firmware check alarms and executes downloading of the latest firmware if auto-downloading is enabled.
 * Also sent once when the check gets scheduled.
 */
public class CheckLatestFirmwareReceiver extends BroadcastReceiver {
    private static final Log log = LogFactory.create(CheckLatestFirmwareReceiver.class);
    /**
     * Fifteen minutes in milliseconds, used both as the delay before the first alarm and as the
     * repeat interval.
     */
    private static final long SYNC_PERIOD = TimeUnit.MINUTES.toMillis(15);

    @Override
    public void onReceive(Context context, Intent intent) {
        log.d("Starting firmware check...");

        // A missing flag counts as disabled, so nothing is downloaded until the flag has been
        // stored as true.
        if (!SPUtils.getInstance().getBoolean("auto_download_enabled_flag", false)) {
            log.d("Auto-download disabled. Finishing task...");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ManageFirmwareJobService.schedule(context);
            } else {
                ManageFirmwareService.synchronize(context, null);
            }

            return;
        }

        ManageFirmwareService.downloadLatest(context, null);
    }

    public static void scheduleFirmwareCheck(Context context) {
        // Cancelling first keeps repeated calls from stacking alarms; the match works because the
        // target class and request code 0 are the same as in buildPendingIntent.
        cancelFirmwareCheck(context);
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, CheckLatestFirmwareReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, 0);
        AlarmManager manager = (AlarmManager) appContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // ELAPSED_REALTIME counts from boot and does not wake the device. Called at
        // elapsedRealtime 1,000,000 ms, the first alarm is due near 1,900,000 ms and then repeats
        // roughly every 900,000 ms, and the system may shift these times.
        manager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + SYNC_PERIOD,
                SYNC_PERIOD,
                pendingIntent);
        // The immediate broadcast makes a check run now instead of waiting out the first period.
        appContext.sendBroadcast(intent);
    }

    public static void cancelFirmwareCheck(Context context) {
        Context appContext = context.getApplicationContext();
        PendingIntent pendingIntent = buildPendingIntent(appContext);
        AlarmManager manager = (AlarmManager) appContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);
    }

    private static PendingIntent buildPendingIntent(Context context) {
        Intent intent = new Intent(context, CheckLatestFirmwareReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
