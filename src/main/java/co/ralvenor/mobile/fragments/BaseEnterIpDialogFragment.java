/*
 * Base dialog for choosing a device's address. A checkbox switches between the subclass's default
 * address and a typed custom one, which may carry a port. Subclasses supply the device type, the
 * default, the message text and how the new address is stored. On submit the chosen address goes
 * through onSaveNewIp. On dismiss, a confirmed dialog reports the stored value to a host
 * implementing IpChangedListener, while an unconfirmed one opens ResettingConnectionActivity;
 * create picks the subclass for each device type.
 */
package co.ralvenor.mobile.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.ResettingConnectionActivity;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.WifiUtils;

import java.util.Arrays;
import java.util.regex.Pattern;

public abstract class BaseEnterIpDialogFragment extends BaseInputDialogFragment {
    private CheckBox customIpBox;
    private TextView messageView;

    public interface IpChangedListener {
        void onIPChanged(boolean confirmed, String ip, DeviceType deviceType);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @NonNull
    protected abstract DeviceType getDeviceType();

    protected abstract String getDefaultIp();

    protected abstract String getMessageText(boolean isOnlyFamiliarNetwork);

    protected abstract void onSaveNewIp(String ip);

    @Override
    @NonNull
    protected DialogInterface.OnClickListener createSubmitListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String ip = dataField.getText().toString();
                // The pattern accepts an optional port of one to five digits with no leading zero,
                // and matches() requires the whole text to fit. A suffix of :8080 matches, while
                // :0 or :080 makes the entire input invalid.
                Pattern ipPattern = Pattern.compile(Patterns.IP_ADDRESS.pattern() + "(:[1-9][0-9]{0,4})?");
                boolean valid = ipPattern.matcher(ip).matches();
                boolean customIp = customIpBox.isChecked();
                // With the box cleared, the typed text is ignored even when invalid and the
                // default address is saved. With it checked, only valid text is saved; otherwise
                // the dialog stays open with an error on the field.
                if (valid || !customIp) {
                    onSaveNewIp(customIp ? ip : getDefaultIp());
                    dismiss();
                } else {
                    dataField.setError(getActivity().getString(R.string.message_error_invalid_ip));
                }
            }
        };
    }

    @Override
    protected EditText getValueField(View dialog) {
        // The base onCreateDialog calls getValueField, so these views exist before onStart sets
        // the message.
        messageView = (TextView) dialog.findViewById(R.id.tv_bad_ip_message);
        dataField = (EditText) dialog.findViewById(R.id.et_ip_address);
        customIpBox = (CheckBox) dialog.findViewById(R.id.cb_custom_ip);
        customIpBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clearing the box stores the default address at once, without waiting for submit.
                if (!isChecked) {
                    onSaveNewIp(getDefaultIp());
                }
                dataField.setEnabled(isChecked);
            }
        });
        // The box starts checked only when the current value is a custom one, so the field is
        // editable only in that case.
        boolean showLastUsedValue = showLastUsedValue();
        customIpBox.setChecked(showLastUsedValue);
        dataField.setEnabled(showLastUsedValue);
        return dataField;
    }

    @Override
    protected boolean showLastUsedValue() {
        // A current value counts as custom when it is non-null and not one of four fixed
        // addresses. For null or one of those four, the base class skips pre-filling, so the field
        // starts empty and the default is chosen.
        return getCurrentValue() != null && !Arrays.asList(new String[]{"192.168.1.20", "203.0.113.237", "192.168.1.1", "203.0.113.238"})
                .contains(getCurrentValue());
    }

    @Override
    public void onStart() {
        super.onStart();
        String ssid = SessionHelper.getInstance().getCurrentWiFiNetworkSSID();
        String recentMimosaSSID = SPUtils.getInstance().getString("extra_unlock_network_ssid");
        // The message depends on whether the current Wi-Fi SSID equals the one last stored under
        // extra_unlock_network_ssid, as judged by WifiUtils.equals.
        boolean isOnlyFamiliarNetwork = WifiUtils.equals(ssid, recentMimosaSSID);
        String messageText = getMessageText(isOnlyFamiliarNetwork);
        messageView.setText(messageText);
    }

    public static Fragment create(DeviceType deviceType) {
        switch (deviceType) {
            case C5:
                return new SetupC5IpDialogFragment();
            case G2:
                return new SetupG2IpDialogFragment();
            default:
                // Any other device type yields null, so callers must check the result.
                return null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FragmentActivity activity = getActivity();
        String ip = getCurrentValue();

        // On submit, getCurrentValue is read after onSaveNewIp has run. A confirmed dismiss
        // reports nothing when the host is not an IpChangedListener. An unconfirmed one opens
        // ResettingConnectionActivity only while a Context is still attached.
        if (activity instanceof IpChangedListener && confirmed) {
            ((IpChangedListener) activity).onIPChanged(true, ip, getDeviceType());
        } else if (!confirmed) {
            Context context = getContext();
            if (context != null) {
                ResettingConnectionActivity.start(context);
            }
        }

        super.onDismiss(dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_enter_ip_address;
    }

    @Override
    protected int getTitleId() {
        return R.string.dialog_title_warning;
    }
}
