/*
 * Static accessors for an offline-mode flag stored through SPUtils under the offline_mode_flag
 * key, which reads as off when absent. Also shows a short toast telling the user an action is not
 * allowed offline.
 */
package co.ralvenor.mobile.helpers;

import android.widget.Toast;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;

public final class OfflineModeHelper {

    public static boolean isEnabled() {
        return SPUtils.getInstance().getBoolean("offline_mode_flag", false);
    }

    @SuppressWarnings("unused")
    public static boolean isDisabled() {
        return !isEnabled();
    }

    public static void enable(boolean turnOffline) {
        // The argument becomes the flag's new value, so passing false turns offline mode off.
        SPUtils.getInstance().putBoolean("offline_mode_flag", turnOffline);
    }

    public static void showNotAllowedInOfflineModeToast() {
        ToastUtils.show(R.string.message_not_allowed_in_offline_mode, Toast.LENGTH_SHORT);
    }

}
