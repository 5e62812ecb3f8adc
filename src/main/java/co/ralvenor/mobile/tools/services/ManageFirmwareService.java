/*
 * A started service that runs firmware commands (init cache, sync list, download latest, download,
 * remove) sent as intents by its static helpers. It reports their progress to registered
 * ResultReceivers, to a local broadcast, and to a download notification. Each onStartCommand
 * startId is tracked in activeCommands and serves as the task ID; completeCommand drops it and
 * stops the service once none remain. Non-download commands run one after another on
 * baseCommandsExecutor. Downloads run one at a time on downloadExecutor, and further requests wait
 * in two parallel queues. Task callbacks are posted to the main thread, where
 * updateAndReportStatus updates the notification, broadcasts, starts the next queued download and
 * completes the command.
 */
package co.ralvenor.mobile.tools.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.FirmwareActivity;
import co.ralvenor.mobile.activities.LoginActivity;
import co.ralvenor.mobile.listeners.MimosaAppStateHelper;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.firmware.FirmwareStorage;
import co.ralvenor.mobile.tools.firmware.FirmwareStorageImpl;
import co.ralvenor.mobile.tools.firmware.tasks.AbstractAccessFirmwareTask;
import co.ralvenor.mobile.tools.firmware.tasks.DownloadFirmwareTask;
import co.ralvenor.mobile.tools.firmware.tasks.DownloadLatestFirmwareTask;
import co.ralvenor.mobile.tools.firmware.tasks.InitFirmwareCacheTask;
import co.ralvenor.mobile.tools.firmware.tasks.RemoveFirmwareTask;
import co.ralvenor.mobile.tools.firmware.tasks.SyncFirmwareTask;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.AccessFirmwareInfo;
import co.ralvenor.mobile.tools.models.enums.AccessFirmwareAction;
import co.ralvenor.mobile.tools.pools.ApiManager;
import co.ralvenor.mobile.tools.receivers.FirmwareStatusReceiver;
import co.ralvenor.mobile.utils.NotificationsUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;

public class ManageFirmwareService extends Service implements AbstractAccessFirmwareTask.TaskListener {

    private static final Log log = LogFactory.create(ManageFirmwareService.class);

    /**
     * Sent through LocalBroadcastManager every time any command finishes.
     */
    public static final String ACTION_FIRMWARE_UPDATED = ManageFirmwareService.class.getName() + ".EXTRA_COMMAND";
    private static final String EXTRA_COMMAND = ManageFirmwareService.class.getName() + ".EXTRA_COMMAND";
    private static final String EXTRA_FIRMWARE = ManageFirmwareService.class.getName() + ".EXTRA_FIRMWARE";
    private static final String EXTRA_RECEIVER = ManageFirmwareService.class.getName() + ".EXTRA_RECEIVER";
    private static final String EXTRA_RECEIVER_ID = ManageFirmwareService.class.getName() + ".EXTRA_RECEIVER_ID";
    private static final String EXTRA_TASK_ID = ManageFirmwareService.class.getName() + ".EXTRA_TASK_ID";

    private static final String NOTIFICATION_CHANNEL_ID = "mimosa_manage_firmware_channel";
    private static final String NOTIFICATION_CHANNEL_NAME = "Firmware Channel";

    /**
     * The sound set on every download notification.
     */
    private static final Uri MEDIA_URI = Uri.parse("android.resource://co.ralvenor.mobile/2131755012");

    private static final int NOTIFICATION_ID = 2;

    /**
     * Receivers keyed by the receiver ID that the client supplies; commandsReceivers maps a task
     * ID to one of these keys.
     */
    private Map<String, ResultReceiver> listeners = new ConcurrentHashMap<>();
    private ExecutorService baseCommandsExecutor;
    private ExecutorService downloadExecutor;
    private FirmwareStorage firmwareStorage;
    /**
     * pendingFirmwareQueue and pendingTaskIds are filled and polled together, so the n-th firmware
     * belongs to the n-th task ID.
     */
    private Queue<Firmware> pendingFirmwareQueue = new LinkedList<>();
    private Queue<Integer> pendingTaskIds = new LinkedList<>();
    /**
     * True while a DownloadFirmwareTask is queued or running; it is read and written from
     * onStartCommand and from main-thread status delivery.
     */
    private boolean downloadRunning;
    private Set<Integer> activeCommands = new HashSet<>();
    private Map<Integer, String> commandsReceivers = new HashMap<>();
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * The latest download status runnable posted to the main handler, kept so the next one can
     * cancel it; guarded by synchronized(this).
     */
    private Runnable updateNotificationTask = null;

    @Override
    public void onCreate() {
        super.onCreate();
        downloadExecutor = Executors.newSingleThreadExecutor();
        baseCommandsExecutor = Executors.newSingleThreadExecutor();
        firmwareStorage = new FirmwareStorageImpl(ApiManager.getInstance().getWebApiProvider());
        NotificationsUtils.registerChannel(this, NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The ID is recorded first, so every early return through completeCommand removes it again
        // and can stop the service.
        activeCommands.add(startId);

        // A null intent carries no command, so it is completed at once.
        if (intent == null)
            return completeCommand(startId);

        AccessFirmwareAction action = (AccessFirmwareAction) intent.getSerializableExtra(EXTRA_COMMAND);

        if (action == null) {
            log.d("Empty AccessFirmwareAction. Skipping.");
            return completeCommand(startId);
        }

        String receiverId = intent.getStringExtra(EXTRA_RECEIVER_ID);

        // Only the listener entry is removed; commandsReceivers entries that still name this
        // receiver then find no listener and send nothing.
        if (action == AccessFirmwareAction.UNSUBSCRIBE) {
            log.d("Removing receiver %s", receiverId);
            if (receiverId != null)
                listeners.remove(receiverId);
            return completeCommand(startId);
        }

        // with a task ID the receiver is attached to that already running task
        ResultReceiver resReceiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        int taskId = intent.getIntExtra(EXTRA_TASK_ID, -1);

        // The subscribe path: the receiver attaches to an existing task, and this command
        // completes immediately. For example, subscribe(ctx, 5, r) sets commandsReceivers[5] = r's
        // ID and listeners[r's ID] = r, then finishes its own startId.
        if (resReceiver != null && taskId != -1) {
            commandsReceivers.put(taskId, receiverId);
            listeners.put(receiverId, resReceiver);
            return completeCommand(startId);
        }

        // A new command's receiver is keyed by startId, because that is the task ID the task will
        // report with.
        if (resReceiver != null) {
            commandsReceivers.put(startId, receiverId);
            listeners.put(receiverId, resReceiver);
        }

        Firmware firmware = intent.getParcelableExtra(EXTRA_FIRMWARE);

        if (action == AccessFirmwareAction.INIT_CACHE) {
            baseCommandsExecutor.submit(new InitFirmwareCacheTask(startId, this, firmwareStorage, this));
        } else if (action == AccessFirmwareAction.SYNC_LIST) {
            baseCommandsExecutor.submit(new SyncFirmwareTask(startId, firmwareStorage, null, this));
        } else if (action == AccessFirmwareAction.DOWNLOAD_LATEST) {
            baseCommandsExecutor.submit(new DownloadLatestFirmwareTask(startId, firmwareStorage, this));
        } else if (action == AccessFirmwareAction.DOWNLOAD) {
            if (firmware == null) {
                log.e("Firmware is null! Skipping task for downloading");
                return completeCommand(startId);
            }

            // When addDownloadQueue rejects the firmware, the command ends without a task.
            if (!downloadRunning) {
                boolean added = firmwareStorage.addDownloadQueue(firmware);
                if (added) {
                    downloadRunning = true;
                    downloadExecutor.submit(new DownloadFirmwareTask(startId, firmwareStorage, firmware, this));
                } else {
                    return completeCommand(startId);
                }
            } else {
                // While a download runs, the request waits here; updateAndReportStatus starts it
                // once the current download finishes.
                pendingFirmwareQueue.add(firmware);
                pendingTaskIds.add(startId);
            }

        } else if (action == AccessFirmwareAction.REMOVE) {
            if (firmware == null) {
                log.e("Firmware is null! Skipping task for downloading");
                return completeCommand(startId);
            }

            baseCommandsExecutor.submit(new RemoveFirmwareTask(startId, firmwareStorage, firmware, this));
        }
        // The command stays active until its task reports finished; START_NOT_STICKY keeps the
        // system from recreating the service with these intents after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // shutdownNow interrupts running tasks and drops queued ones.
        baseCommandsExecutor.shutdownNow();
        downloadExecutor.shutdownNow();
        listeners.clear();
        commandsReceivers.clear();
        pendingFirmwareQueue.clear();
        pendingTaskIds.clear();
        NotificationsUtils.unregisterChannel(this, NOTIFICATION_CHANNEL_ID);
    }

    /**
     * Returns START_NOT_STICKY so that onStartCommand can return its result directly. For example,
     * with active commands {3, 4}, completing 3 leaves {4} and the service keeps running, while
     * completing 4 empties the set and calls stopSelf.
     */
    private int completeCommand(int commandId) {
        String receiverId = commandsReceivers.remove(commandId);
        if (receiverId != null)
            listeners.remove(receiverId);
        activeCommands.remove(commandId);

        if (activeCommands.isEmpty())
            stopSelf();
        return START_NOT_STICKY;
    }

    /**
     * Called by tasks on their executor threads; postStatus moves delivery to the main thread.
     */
    @Override
    public void onFinished(int taskId, AccessFirmwareInfo info) {
        postStatus(taskId, info, true);
    }

    @Override
    public void onProgress(int taskId, AccessFirmwareInfo info) {
        postStatus(taskId, info, false);
    }

    private void postStatus(final int taskId, final AccessFirmwareInfo info, final boolean finished) {
        AccessFirmwareAction action = info.getAction();

        String strInfo = String.format("{action = %s, firmware = %s, data = %s}",
                action, info.getFirmware() == null ? "unknown" : info.getFirmware().getVersionCode(),
                info.getData() == null ? "nodata" : info.getData().toJson());
        // The timestamp only pairs the "onTask status" log line with the "Executing action" line
        // of the same update.
        final long actionID = System.currentTimeMillis();
        log.d("onTask status: ID = %d, finished = %s, info = %s. Action ID = %s", taskId, finished, strInfo, actionID);

        final Runnable statusTask = new Runnable() {
            @Override
            public void run() {
                log.d("Executing action for task ID = %s, finished = %s, action ID = %d", taskId, finished, actionID);
                ManageFirmwareService.this.updateAndReportStatus(taskId, info, finished);
            }
        };

        // Non-download statuses are all delivered, in posting order.
        if (action != AccessFirmwareAction.DOWNLOAD) {
            mainThreadHandler.post(statusTask);
            return;
        }

        // Several callers may replace updateNotificationTask; the lock keeps the swap and the
        // repost together.
        synchronized (this) {
            final Runnable previousTask = updateNotificationTask;
            updateNotificationTask = statusTask;
            // discard repeating notifications about progress. Send only last ones
            mainThreadHandler.removeCallbacks(previousTask);
            if (finished)
                mainThreadHandler.postDelayed(updateNotificationTask, 200);
            else
                mainThreadHandler.post(updateNotificationTask);
        }
    }

    /**
     * Runs on the main thread through postStatus. The receiver is sent to before completeCommand,
     * because completeCommand deletes the task's receiver mapping.
     */
    public void updateAndReportStatus(int taskId, AccessFirmwareInfo info, boolean finished) {
        sendNotification(taskId, info, finished);

        if (finished) {
            // A 401, or ERROR_CODE_UNAUTHORIZED while a session exists, starts auto-login.
            if (info.getData() != null &&
                    (info.getData().getErrorCode() == 401 ||
                        (info.getData().getErrorCode() == ERROR_CODE_UNAUTHORIZED && SessionHelper.getInstance().getSession() != null))) {
                LoginActivity.startAutoLogin(this);
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(ACTION_FIRMWARE_UPDATED));
        }

        if (finished && info.getAction() == AccessFirmwareAction.DOWNLOAD) {
            // Pops queued pairs until one is accepted by addDownloadQueue and runs it under its
            // own task ID; each rejected pair is completed instead. For example, with a queue of
            // [A/7, B/8] where A is rejected: 7 is completed, B is submitted as task 8, and
            // downloadRunning stays true. If both are rejected, downloadRunning ends false.
            downloadRunning = !pendingFirmwareQueue.isEmpty();
            while (downloadRunning) {
                Firmware next = pendingFirmwareQueue.poll();
                // Unboxing is safe only because both queues have the same length.
                int nextTaskId = pendingTaskIds.poll();
                if (firmwareStorage.addDownloadQueue(next)) {
                    // the next download runs under its own command's task ID
                    downloadExecutor.submit(new DownloadFirmwareTask(nextTaskId, firmwareStorage, next, this));
                    break;
                }
                completeCommand(nextTaskId);
                downloadRunning = !pendingFirmwareQueue.isEmpty();
            }
        }

        String receiverId = commandsReceivers.get(taskId);
        if (receiverId != null) {
            ResultReceiver resReceiver = listeners.get(receiverId);
            if (resReceiver != null)
                resReceiver.send(0, info.toBundle());
        }

        if (finished)
            completeCommand(taskId);
    }

    private Notification buildNotification(int taskId, AccessFirmwareInfo info, boolean finished) {
        // Tapping the notification opens FirmwareActivity for this device type and task ID.
        Intent notificationIntent = FirmwareActivity.startIntent(this, info.getDeviceType(), taskId, true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest task's.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The message includes how many downloads are still waiting in the queue.
        String message = NotificationsUtils.getFirmwareMessage(this, info, pendingFirmwareQueue.size());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getString(R.string.title_install_firmware))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(MEDIA_URI);
        // Progress updates get a zero-length vibration pattern, while finished ones keep the
        // builder's default.
        if (!finished)
            builder.setVibrate(new long[] { 0L });
        return builder.build();
    }

    private void sendNotification(int taskId, AccessFirmwareInfo info, boolean finished) {
        if (info.getAction()!= AccessFirmwareAction.DOWNLOAD)
            return;
        Notification notification = buildNotification(taskId, info, finished);
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed ID makes each download status replace the previous notification.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /* client service invocations */

    public static void initCache(Context context, @Nullable FirmwareStatusReceiver receiver) {
        sendStartIntent(context, AccessFirmwareAction.INIT_CACHE, null, receiver);
    }

    public static void synchronize(Context context, @Nullable FirmwareStatusReceiver receiver) {
        sendStartIntent(context, AccessFirmwareAction.SYNC_LIST, null, receiver);
    }

    public static void download(Context context, Firmware firmware, @Nullable FirmwareStatusReceiver receiver) {
        sendStartIntent(context, AccessFirmwareAction.DOWNLOAD, firmware, receiver);
    }

    public static void downloadLatest(Context context, @Nullable FirmwareStatusReceiver receiver) {
        sendStartIntent(context, AccessFirmwareAction.DOWNLOAD_LATEST, null, receiver);
    }

    public static void remove(Context context, Firmware firmware, @Nullable FirmwareStatusReceiver receiver) {
        sendStartIntent(context, AccessFirmwareAction.REMOVE, firmware, receiver);
    }

    public static void subscribe(Context context, int taskId, FirmwareStatusReceiver receiver) {
        // The only helper that passes a task ID, which sends onStartCommand down the
        // attach-to-running-task path.
        sendStartIntent(context, AccessFirmwareAction.SUBSCRIBE, taskId, null, receiver);
    }

    public static void unsubscribe(Context context, FirmwareStatusReceiver receiver) {
        sendStartIntent(context, AccessFirmwareAction.UNSUBSCRIBE, null, receiver);
    }

    private static void sendStartIntent(Context context, AccessFirmwareAction action,
                                        Firmware firmware, FirmwareStatusReceiver receiver) {
        sendStartIntent(context, action, null, firmware, receiver);
    }

    /**
     * The receiver's ID is sent alongside it as the key for listeners. The intent is started only
     * while MimosaAppStateHelper reports the app active; otherwise the request is silently
     * dropped.
     */
    private static void sendStartIntent(Context context, AccessFirmwareAction action, Integer taskId,
                                        Firmware firmware, FirmwareStatusReceiver receiver) {
        Intent intent = new Intent(context, ManageFirmwareService.class);
        intent.putExtra(EXTRA_COMMAND, action);

        if (receiver != null) {
            intent.putExtra(EXTRA_RECEIVER, receiver);
            intent.putExtra(EXTRA_RECEIVER_ID, receiver.getId());
        }

        if (firmware != null)
            intent.putExtra(EXTRA_FIRMWARE, (Parcelable) firmware);

        if (taskId != null)
            intent.putExtra(EXTRA_TASK_ID, taskId.intValue());

        if (MimosaAppStateHelper.getInstance().isActive())
            context.startService(intent);
    }
}
