/*
 * A JobScheduler job that runs one firmware list sync in the background. schedule registers the
 * job under a fixed ID and requires any network. onStartJob runs a SyncFirmwareTask on a fresh
 * single-thread executor, then calls jobFinished without asking for a reschedule and clears the
 * running flag. The running flag, created in onCreate, rejects a start that overlaps a sync
 * already in progress. onStopJob and onDestroy interrupt the executor.
 */
package co.ralvenor.mobile.tools.services;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import co.ralvenor.mobile.tools.firmware.FirmwareStorage;
import co.ralvenor.mobile.tools.firmware.FirmwareStorageImpl;
import co.ralvenor.mobile.tools.firmware.tasks.SyncFirmwareTask;
import co.ralvenor.mobile.tools.pools.ApiManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ManageFirmwareJobService extends JobService {

    private static final int SYNC_FIRMWARE_JOB_ID = 1001;

    private FirmwareStorage firmwareStorage;
    private AtomicBoolean running;
    private ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        firmwareStorage = new FirmwareStorageImpl(ApiManager.getInstance().getWebApiProvider());
        running = new AtomicBoolean(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null)
            executor.shutdownNow();
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // compareAndSet lets only one caller move running from false to true; any later start
        // returns false while that sync runs, telling the system no work is pending for it.
        if (!running.compareAndSet(false, true))
            return false;

        // Any leftover executor is interrupted before a new one is created, so at most one sync
        // thread belongs to this service.
        if (executor != null)
            executor.shutdownNow();

        executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The job ID doubles as the task ID of the sync task.
                new SyncFirmwareTask(jobParameters.getJobId(), firmwareStorage, null, null).run();
                // false means the finished job is not rescheduled, and running is cleared only
                // after the task returns.
                jobFinished(jobParameters, false);
                running.set(false);
            }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameter) {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        // Returning false tells the system not to reschedule a job that was stopped.
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void schedule(Context context) {
        JobScheduler jobScheduler = context.getApplicationContext().getSystemService(JobScheduler.class);
        // JobScheduler replaces a pending job with the same ID, so repeated calls keep a single
        // scheduled sync.
        JobInfo jobInfo = new JobInfo.Builder(SYNC_FIRMWARE_JOB_ID, new ComponentName(context, ManageFirmwareJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        if (jobScheduler != null) {
            jobScheduler.schedule(jobInfo);
        }
    }
}
