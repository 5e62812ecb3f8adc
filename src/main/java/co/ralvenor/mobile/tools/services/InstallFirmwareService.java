/*
 * Runs one firmware installation or C5 auto-upgrade at a time inside a started service, driven by
 * command intents that the static helpers build. onStartCommand reads the command, registers the
 * caller's ResultReceiver under its id, and then either answers a status query, repeats the
 * current status, or starts work on a single-thread executor. Progress comes back through
 * updateAndReportStatus, which stores currentUpgradeInfo, refreshes the notification and sends the
 * bundle to every listener. stopInstallation posts finishInstallation to the main thread, which
 * resets state, stops the service with the last recorded startId and drops all listeners.
 */
package co.ralvenor.mobile.tools.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.FirmwareActivity;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.models.enums.UpgradeStep;
import co.ralvenor.mobile.rest.c5.C5PlainRestApi;
import co.ralvenor.mobile.rest.g2.G2PlainRestApi;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.Provider;
import co.ralvenor.mobile.tools.models.UpgradeInfo;
import co.ralvenor.mobile.tools.pools.ApiManager;
import co.ralvenor.mobile.tools.upgrade.AbstractDriverBasedFirmwareInstaller;
import co.ralvenor.mobile.tools.upgrade.WiFiReconnector;
import co.ralvenor.mobile.tools.upgrade.c5.C5AutoUpgrader;
import co.ralvenor.mobile.tools.upgrade.c5.DriverBasedC5FirmwareInstaller;
import co.ralvenor.mobile.tools.upgrade.callbacks.UpgradeStatusReceiver;
import co.ralvenor.mobile.tools.upgrade.g2.DriverBasedG2FirmwareInstaller;
import co.ralvenor.mobile.utils.Credentials;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.NotificationsUtils;
import co.ralvenor.mobile.utils.WifiUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNKNOWN;

/**
 * Service that performs installation of firmware. It also reports the current installation status to subscribed receivers.
 */
public class InstallFirmwareService extends Service implements InstallationStepsCallback.StageNotifier {
    private static final String NOTIFICATION_CHANNEL_ID = "mimosa_install_fw_channel";
    private static final String NOTIFICATION_CHANNEL_NAME = "Install Firmware Channel";
    /**
     * A single fixed id, so each status update replaces the same notification instead of adding a
     * new one.
     */
    private static final int NOTIFICATION_ID = 1;

    private static final Log log = LogFactory.create(InstallFirmwareService.class);
    /**
     * Created in onCreate and shut down in onDestroy; with one thread, submitted tasks run one
     * after another.
     */
    private ExecutorService executor;
    /**
     * Used by stopInstallation to move finishInstallation onto the main thread, where
     * onStartCommand also reads and writes installationRunning and listeners.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the worker thread writes it through updateAndReportStatus while the main
     * thread reads it for GET_STATUS and when building failure info.
     */
    private volatile UpgradeInfo currentUpgradeInfo = UpgradeInfo.notStarted();
    /**
     * True from startInstallation or startAutoUpgrade until finishInstallation runs; while set,
     * further start commands only repeat the current status.
     */
    private boolean installationRunning;
    /**
     * The startId passed to stopSelf in finishInstallation; completeCommand overwrites it with
     * each later startId.
     */
    private int installationId;
    private WifiManager wifiManager;

    /**
     * List of receivers that are subscribed to installation status updates
     */
    private Map<String, ResultReceiver> listeners = new ConcurrentHashMap<>();

    private static final String EXTRA_COMMAND = InstallFirmwareService.class.getName() + ".EXTRA_COMMAND";
    private static final String EXTRA_FIRMWARE = InstallFirmwareService.class.getName() + ".EXTRA_FIRMWARE";
    private static final String EXTRA_CURRENT_FIRMWARE = InstallFirmwareService.class.getName() + ".EXTRA_CURRENT_FIRMWARE";
    private static final String EXTRA_RECEIVER = InstallFirmwareService.class.getName() + ".EXTRA_RECEIVER";
    private static final String EXTRA_RECEIVER_ID = InstallFirmwareService.class.getName() + ".EXTRA_RECEIVER_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        executor = Executors.newSingleThreadExecutor();
        NotificationsUtils.registerChannel(this, NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each command is sent as a Serializable enum extra by sendStartIntent.
        Command command = (Command) intent.getSerializableExtra(EXTRA_COMMAND);

        if (command == null) {
            log.d("Empty command. Skipping.");
            return completeCommand(startId);
        }

        // Read before branching because UNSUBSCRIBE needs only the id, not the receiver.
        String listenerId = intent.getStringExtra(EXTRA_RECEIVER_ID);

        if (command == Command.UNSUBSCRIBE) {
            log.d("Removing receiver %s, has any %s", listenerId, listeners.containsKey(listenerId));
            // Removing an id that is not present does nothing.
            listeners.remove(listenerId);
            return completeCommand(startId);
        }

        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);

        // Every other command with a receiver subscribes it, so INSTALL and AUTO_UPGRADE callers
        // receive progress updates.
        if (receiver != null) {
            log.d("Adding receiver %s", listenerId);
            listeners.put(listenerId, receiver);
        }

        // Sends the current snapshot at once. When nothing is running, the receiver is dropped
        // again so it does not linger; otherwise it stays subscribed. Without a receiver,
        // GET_STATUS falls through to the checks below.
        if (command == Command.GET_STATUS && receiver != null) {
            receiver.send(0, currentUpgradeInfo.toBundle());
            if (!installationRunning) {
                listeners.remove(listenerId);
            }
            return completeCommand(startId);
        }

        // Any start request during a run resends the current status to all listeners, including
        // the one just added, and starts nothing new.
        if (installationRunning) {
            // Installation is already in progress, just report its status
            reportLastStatus();
            return completeCommand(startId);
        }

        Firmware firmware = intent.getParcelableExtra(EXTRA_FIRMWARE);
        String currentFirmware = intent.getStringExtra(EXTRA_CURRENT_FIRMWARE);

        // Auto-upgrade does not require a firmware extra; a null firmware is passed on to the
        // upgrader as is.
        if (command == Command.AUTO_UPGRADE) {
            startAutoUpgrade(startId, firmware, currentFirmware);
            // The service is not stopped here; finishInstallation stops it once the work ends.
            return START_NOT_STICKY;
        }

        // Only a plain install reaches this check, and it needs a firmware to install.
        if (firmware == null) {
            log.e("Firmware is null! Skipping installation");
            return completeCommand(startId);
        }

        startInstallation(startId, firmware, currentFirmware);
        return START_NOT_STICKY;
    }

    /**
     * Stops the service with this startId when no installation runs, then records this startId for
     * the next stop request.
     */
    private int completeCommand(int startId) {
        if (!installationRunning) {
            stopSelf(startId);
        }
        // Recording the latest startId even during a run lets the final stop take effect, because
        // stopSelf(int) is ignored when a newer start exists. For example, install with startId 1,
        // then GET_STATUS with startId 2 mid-run: installationId becomes 2, and finishInstallation
        // calls stopSelf(2), which matches the latest start.
        this.installationId = startId;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow also interrupts a task that is still running on the worker thread.
        executor.shutdownNow();
        NotificationsUtils.unregisterChannel(this, NOTIFICATION_CHANNEL_ID);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients talk to the service only through start intents.
        return null;
    }

    @NonNull
    private DriverBasedC5FirmwareInstaller createC5FirmwareInstaller(final int networkId) {
        // The providers read credentials and the API client only when the installer calls get(),
        // not when the installer is built; the installer uses cloud credentials, while the
        // auto-upgrader uses C5 credentials.
        Provider<Credentials> credentialsProvider = new Provider<Credentials>() {
            @Override
            public Credentials get() {
                return Credentials.getCloudActualFromPrefs();
            }
        };

        Provider<C5PlainRestApi> apiProvider = new Provider<C5PlainRestApi>() {
            @Override
            public C5PlainRestApi get() {
                return ApiManager.getInstance().getC5PlainApi();
            }
        };

        WiFiReconnector reconnector = createC5WiFiReconnector(networkId);
        return new DriverBasedC5FirmwareInstaller(apiProvider, credentialsProvider, reconnector);
    }

    @NonNull
    private DriverBasedG2FirmwareInstaller createG2FirmwareInstaller(final int networkId) {
        // Unlike the C5 reconnector, this one does not check the current network first: it always
        // asks to connect, and returns CONNECTING on success or FAILED otherwise.
        WiFiReconnector reconnector = new WiFiReconnector() {
            @Override
            public ReconnectionResult reconnect() {
                return WifiUtils.connectKnownWiFi(wifiManager, networkId) ? ReconnectionResult.CONNECTING : ReconnectionResult.FAILED;
            }
        };

        return new DriverBasedG2FirmwareInstaller(new Provider<G2PlainRestApi>() {
            @Override
            public G2PlainRestApi get() {
                return ApiManager.getInstance().getG2PlainApi();
            }
        }, reconnector);
    }

    @NonNull
    private C5AutoUpgrader createC5AutoUpgrader(int networkId) {
        Provider<Credentials> credentialsProvider = new Provider<Credentials>() {
            @Override
            public Credentials get() {
                return Credentials.getC5ActualFromPrefs();
            }
        };

        WiFiReconnector reconnector = createC5WiFiReconnector(networkId);
        return new C5AutoUpgrader(new Provider<C5PlainRestApi>() {
            @Override
            public C5PlainRestApi get() {
                return ApiManager.getInstance().getC5PlainApi();
            }
        }, credentialsProvider, this, reconnector);
    }

    @NonNull
    private WiFiReconnector createC5WiFiReconnector(final int networkId) {
        return new WiFiReconnector() {
            @Override
            public ReconnectionResult reconnect() {
                // Compares the session's current network with the one captured when the work
                // started; on a match it reports CONNECTED without touching Wi-Fi.
                int currentNetworkId = SessionHelper.getInstance().getCurrentWiFiNetworkId();

                if (currentNetworkId == networkId) {
                    return ReconnectionResult.CONNECTED;
                }

                return WifiUtils.connectKnownWiFi(wifiManager, networkId) ? ReconnectionResult.CONNECTING : ReconnectionResult.FAILED;
            }
        };
    }

    private AbstractDriverBasedFirmwareInstaller createFirmwareInstaller(DeviceType deviceType, int networkId) {
        switch (deviceType) {
            case C5:
                return createC5FirmwareInstaller(networkId);

            case G2:
                return createG2FirmwareInstaller(networkId);

            default:
                // Device types other than C5 and G2 throw here, on the calling thread, before any
                // task is submitted.
                throw new IllegalArgumentException("Unknown device type for installing firmware: " + deviceType);
        }
    }

    private void startInstallation(final int installationId, final Firmware firmware, final String currentFirmwareVersion) {
        // The flag and id are set first so that commands arriving later see a run in progress.
        installationRunning = true;
        this.installationId = installationId;
        currentUpgradeInfo = UpgradeInfo.of(firmware.getDeviceType(), UpgradeStep.PREPARING, firmware);
        log.d("startInstallation(): Installation started: %s", currentUpgradeInfo.toString());
        sendNotification(buildNotification(currentUpgradeInfo));

        // Captures the phone's current Wi-Fi network so the reconnector can ask to return to it
        // later.
        int currentNetworkId = WifiUtils.getCurrentWiFiNetworkId(wifiManager);
        final AbstractDriverBasedFirmwareInstaller firmwareInstaller = createFirmwareInstaller(firmware.getDeviceType(), currentNetworkId);

        submit(new Runnable() {
            @Override
            public void run() {
                // The service itself is the callback's notifier, so progress and the final stop
                // arrive through updateAndReportStatus and stopInstallation.
                firmwareInstaller.installFirmware(firmware, currentFirmwareVersion, new InstallationStepsCallback(InstallFirmwareService.this));
            }
        });
    }

    private void startAutoUpgrade(int installationId, final Firmware firmware, final String currentFirmware) {
        installationRunning = true;
        this.installationId = installationId;
        // Auto-upgrade is always treated as C5 and starts at CONNECTING with no firmware and zero
        // stages.
        currentUpgradeInfo = UpgradeInfo.autoUpgradeOf(DeviceType.C5, UpgradeStep.CONNECTING, null, 0, 0);
        sendNotification(buildNotification(currentUpgradeInfo));

        int currentNetworkId = WifiUtils.getCurrentWiFiNetworkId(wifiManager);
        // The upgrader gets this service directly as its notifier.
        final C5AutoUpgrader autoUpgrader = createC5AutoUpgrader(currentNetworkId);

        submit(new Runnable() {
            @Override
            public void run() {
                autoUpgrader.performAutoUpgrade(firmware, currentFirmware);
            }
        });
    }

    private void submit(final Runnable task) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                // Catches every Throwable, including errors. The last known info becomes a FAILED
                // status with zeroed stage counters and an ERROR_CODE_UNKNOWN result. Listeners
                // receive it before stopInstallation clears them.
                try {
                    task.run();
                } catch (Throwable t) {
                    UpgradeInfo newInfo = currentUpgradeInfo
                            .withCurrentAutoUpgrageStage(0)
                            .withTotalAutoUpgrageStages(0)
                            .withData(InteractionResult.error(ERROR_CODE_UNKNOWN))
                            .withStep(UpgradeStep.FAILED);

                    updateAndReportStatus(newInfo);
                    stopInstallation(true);
                }
            }
        };

        executor.submit(wrapper);
    }

    private void finishInstallation() {
        // After this, GET_STATUS answers with a not-started status.
        currentUpgradeInfo = UpgradeInfo.notStarted();
        log.d("finishInstallation(): Installation finished: %s", currentUpgradeInfo.toString());
        installationRunning = false;
        stopSelf(installationId);
        // Listeners are cleared on every finish, so a caller must subscribe again to follow a
        // later run.
        listeners.clear();
    }

    private void reportLastStatus() {
        updateAndReportStatus(currentUpgradeInfo);
    }

    /**
     * Send notifications to system and listeners, that are subscribed to installation updates
     *
     * @param info current upgrade info
     */
    @Override
    public void updateAndReportStatus(UpgradeInfo info) {
        // Usually called on the worker thread; the bundle is built once and the same instance goes
        // to every listener.
        currentUpgradeInfo = info;
        log.d("updateAndReportStatus(): Sending installation status to %d listeners: %s", listeners.size(), info.toString());
        sendNotification(info);
        Bundle statusBundle = info.toBundle();

        for (ResultReceiver receiver : listeners.values()) {
            receiver.send(0, statusBundle);
        }
    }

    private Notification buildNotification(UpgradeInfo info) {
        Intent notificationIntent = new Intent(this, FirmwareActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing FirmwareActivity to the front instead of
        // stacking another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and refreshes its
        // extras on each update.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String message = NotificationsUtils.getUpgradeMessage(this, info);

        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getString(R.string.title_install_firmware))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .build();
    }

    private void sendNotification(UpgradeInfo info) {
        Notification notification = buildNotification(info);
        sendNotification(notification);
    }

    private void sendNotification(Notification notification) {
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        if (manager != null) {
            // The same id replaces the previous notification; when no manager is available, the
            // update is skipped.
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void stopInstallation(boolean reconnect) {
        // Posting to the main looper keeps finishInstallation's writes on the thread that handles
        // onStartCommand.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                finishInstallation();
            }
        });

    }

    public static void installFirmware(Context context, Firmware firmware, UpgradeStatusReceiver statusReceiver) {
        // detectVersion picks the cached version that matches the firmware's device type.
        sendStartIntent(context, Command.INSTALL, statusReceiver, firmware, detectVersion(firmware));
    }

    public static void autoUpgradeFirmware(Context context, Firmware firmware, UpgradeStatusReceiver statusReceiver) {
        sendStartIntent(context, Command.AUTO_UPGRADE, statusReceiver, firmware, detectVersion(firmware));
    }

    public static void getInstallationStatus(Context context, UpgradeStatusReceiver statusReceiver) {
        sendStartIntent(context, Command.GET_STATUS, statusReceiver);
    }

    public static void unsubscribe(Context context, UpgradeStatusReceiver statusReceiver) {
        sendStartIntent(context, Command.UNSUBSCRIBE, statusReceiver);
    }

    private static void sendStartIntent(Context context, Command command, UpgradeStatusReceiver statusReceiver) {
        // With no firmware, detectVersion falls back to the cached C5 version.
        sendStartIntent(context, command, statusReceiver, null, detectVersion(null));
    }

    private static void sendStartIntent(Context context, Command command, UpgradeStatusReceiver statusReceiver, Firmware firmware, String currentFirmwareVersion) {
        Intent startIntent = new Intent(context, InstallFirmwareService.class);
        startIntent.putExtra(EXTRA_COMMAND, command);
        startIntent.putExtra(EXTRA_RECEIVER, statusReceiver);
        // statusReceiver must not be null, because its id is read here.
        startIntent.putExtra(EXTRA_RECEIVER_ID, statusReceiver.getId());
        if (firmware != null) {
            // The cast selects the Parcelable overload, which matches getParcelableExtra on the
            // reading side.
            startIntent.putExtra(EXTRA_FIRMWARE, (Parcelable) firmware);
        }
        startIntent.putExtra(EXTRA_CURRENT_FIRMWARE, currentFirmwareVersion);

        try {
            // Any Throwable from startService is logged and swallowed, so the caller gets no
            // callback in that case.
            context.startService(startIntent);
        } catch (Throwable t) {
            log.e("An error when checking firmware status");
        }
    }

    private static String detectVersion(Firmware firmware) {
        // Only a firmware whose type is G2 selects the G2 version; any other type, or null,
        // selects the C5 version.
        return firmware != null && firmware.getDeviceType() == DeviceType.G2 ? DeviceInfoCache.getInstance().getG2Version() : DeviceInfoCache.getInstance().getC5Version();
    }

    /**
     * Carried in the start intent as a Serializable extra and read back with getSerializableExtra
     * in onStartCommand.
     */
    private enum Command {
        GET_STATUS(InstallFirmwareService.class.getName() + ".COMMAND_GET_STATUS"),
        INSTALL(InstallFirmwareService.class.getName() + ".COMMAND_INSTALL"),
        UNSUBSCRIBE(InstallFirmwareService.class.getName() + ".COMMAND_UNSUBSCRIBE"),
        AUTO_UPGRADE(InstallFirmwareService.class.getName() + ".COMMAND_AUTO_UPGRADE");

        private final String alias;

        Command(String alias) {
            this.alias = alias;
        }

        public String getAlias() {
            return alias;
        }
    }
}
