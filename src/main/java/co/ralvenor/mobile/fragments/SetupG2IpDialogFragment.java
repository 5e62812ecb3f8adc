/*
 * Supplies the G2-specific parts to BaseEnterIpDialogFragment: the detected IP stored under the
 * "g2_detected_ip" preference key, G2 as the device type, the G2 message strings and a fallback
 * address.
 */
package co.ralvenor.mobile.fragments;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.utils.SPUtils;

public class SetupG2IpDialogFragment extends BaseEnterIpDialogFragment {
    @Override
    protected String getCurrentValue() {
        // Falls back to the same literal that getDefaultIp returns when nothing has been saved
        // yet.
        return SPUtils.getInstance().getString("g2_detected_ip", "192.168.1.1");
    }

    @Override
    protected void onSaveNewIp(String newIp) {
        // Empty input is ignored, so the stored address stays as it was.
        if (!TextUtils.isEmpty(newIp)) {
            SPUtils.getInstance().putString("g2_detected_ip", newIp);
        }
    }

    @NonNull
    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.G2;
    }

    @Override
    protected String getMessageText(boolean incorrectIp) {
        return getString(incorrectIp ? R.string.message_incorrect_ip_g2 : R.string.message_incorrect_ip_same_ssid_g2);
    }

    @Override
    protected String getDefaultIp() {
        return "192.168.1.1";
    }
}
