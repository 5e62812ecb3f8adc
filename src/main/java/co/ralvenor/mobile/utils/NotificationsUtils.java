/*
 * Turns firmware upgrade steps and firmware download results into user-facing strings from
 * resources, and creates or deletes notification channels. Each message method switches on the
 * info's current step or action. Steps without a dedicated string fall back to the enum constant's
 * name, and download failures get a reason chosen from the command error code. The channel methods
 * do nothing below API 26 or when the system returns no notification manager.
 */
package co.ralvenor.mobile.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.tools.models.AccessFirmwareInfo;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.UpgradeInfo;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_CONNECTION_BROKEN;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_LINK_NOT_FOUND;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_STORAGE_UNAVAILABLE;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

public class NotificationsUtils {

    /**
     * The sound given to every channel registered here.
     */
    private static final Uri MEDIA_URI =
            Uri.parse("android.resource://co.ralvenor.mobile/2131755012");

    public static String getUpgradeMessage(Context context, UpgradeInfo info) {
        // A null step throws NullPointerException here, because switching on a null enum does.
        switch (info.getStep()) {

            case CONNECTING:
                // Only G2 gets its own text; any other device type, including null, gets the C5
                // text.
                return context.getString(info.getDeviceType() == DeviceType.G2
                        ? R.string.connecting_to_g2 : R.string.connecting_to_c5);
            case LOGGING_IN:
                return context.getString(R.string.connected_logging_in);
            case PREPARING_FIRMWARE:
                return context.getString(R.string.preparing_firmware);
            case PREPARING:
                return context.getString(R.string.logged_in_preparing);
            case UPLOADING_IMAGE:
                // A null result shows 0 in the upload text; otherwise the payload is cast to int,
                // so a payload of another type fails at this cast.
                InteractionResult result = info.getData();
                return context.getString(R.string.prepared_uploading_firmware,
                        result == null ? 0 : (int) result.getPayload());
            case REBOOTING:
            // Both reboot steps share one message.
            case WAITING_REBOOT:
                return context.getString(R.string.firmware_uploaded_rebooting);
            case VERIFYING_IMAGE:
                return context.getString(R.string.firmware_uploaded_verifying);
            case PING_AFTER_REBOOT:
                return context.getString(R.string.firmware_uploaded_reboot_wait_finished);
            case FINISHED:
                return context.getString(R.string.message_install_firmware_successful);

            default:
                return info.getStep().name();
        }
    }

    public static String getFirmwareMessage(Context context, AccessFirmwareInfo info, int pendingImageCount) {
        switch (info.getAction()) {

            case DOWNLOAD:
                // A missing firmware leaves the version blank in the message instead of failing.
                String firmwareCode = info.getFirmware() == null ? "" : info.getFirmware().getVersionCode();
                StringBuilder messageBuilder = new StringBuilder();

                // Null data gives the downloaded text, a failed result returns at once with a
                // reason appended, and a successful one shows its payload, which must be an
                // Integer.
                if (info.getData() == null) {
                    messageBuilder.append(context.getString(R.string.firmware_downloaded_ok, firmwareCode));
                } else {
                    if (!info.getData().isSuccessful()) {
                        // This early return skips the pending-image line below, so a failure never
                        // reports the pending count.
                        return messageBuilder.append(context.getString(R.string.cannot_download_image, firmwareCode))
                                .append(": ")
                                .append(getMessageForErrorCode(context, info.getData().getErrorCode()))
                                .toString();
                    } else if (info.getData().isSuccessful()) {
                        messageBuilder.append(context.getString(R.string.downloading_image_file, firmwareCode, (Integer) info.getData().getPayload()));
                    }
                }
                // With a pending count of 3, a newline and the pending-images text formatted with
                // 3 are appended; zero or a negative count adds nothing.
                if (pendingImageCount > 0) {
                    messageBuilder.append('\n');
                    messageBuilder.append(context.getString(R.string.pending_images, pendingImageCount));
                }
                return messageBuilder.toString();

            default:
                return info.getAction().name();
        }
    }

    private static String getMessageForErrorCode(Context context, int errorCode) {
        // The unreachable and broken-connection codes share one text; any code not listed here
        // gets the unknown-error text.
        switch (errorCode) {
            case ERROR_CODE_UNREACHABLE:
            case ERROR_CODE_CONNECTION_BROKEN:
                return context.getString(R.string.error_bad_connection);
            case ERROR_CODE_STORAGE_UNAVAILABLE:
                return context.getString(R.string.error_can_save_file);
            case ERROR_CODE_LINK_NOT_FOUND:
                return context.getString(R.string.error_broken_link);
            default:
                return context.getString(R.string.error_unknown);
        }
    }

    public static void registerChannel(Context context, String id, String name) {
        // NotificationChannel exists only from API 26, so on older releases this call has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(MEDIA_URI, null);
            channel.setVibrationPattern(new long[] {0});
            channel.enableVibration(true);

            // The manager is looked up through the application context; if it is null, the channel
            // is never created and no error is reported.
            NotificationManager manager = context.getApplicationContext().getSystemService(NotificationManager.class);

            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    public static void unregisterChannel(Context context, String id) {
        // As with registration, older releases and a null manager leave everything untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getApplicationContext().getSystemService(NotificationManager.class);

            if (manager != null) {
                manager.deleteNotificationChannel(id);
            }
        }
    }
}
