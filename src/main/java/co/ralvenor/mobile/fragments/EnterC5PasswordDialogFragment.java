/*
 * Password dialog for the C5 device. It reads the current password from Credentials; on submit it
 * validates the new one, stores it, records the save time and notifies the host.
 */
package co.ralvenor.mobile.fragments;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.utils.Credentials;
import co.ralvenor.mobile.utils.SPUtils;

public class EnterC5PasswordDialogFragment extends BaseEnterPasswordDialogFragment {
    @Override
    protected String getCurrentValue() {
        // This value is used only in a cancel report, because the password base class overrides
        // setInitialValue so the field always starts empty.
        return Credentials.getC5ActualPassword();
    }

    @NonNull
    @Override
    protected DialogInterface.OnClickListener createSubmitListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = dataField.getText().toString();
                // The value must be 6 to 64 characters long: five fail, 64 pass and 65 fail. A dot
                // does not match line breaks, so a value containing one also fails. On failure the
                // dialog stays open with the error shown.
                if (TextUtils.isEmpty(value) || !value.matches(".{6,64}")) {
                    dataField.setError(getString(R.string.message_invalid_password));
                    return;
                }
                Credentials.saveC5ActualPassword(value);
                // Records the current time in milliseconds under c5_ip_detection_time alongside
                // the new password.
                SPUtils.getInstance().putLong("c5_ip_detection_time", System.currentTimeMillis());
                // The confirmed value passed below is true, because the positive button sets it
                // before calling this listener.
                FragmentActivity activity = getActivity();
                // The host is notified here only; the base class onDismiss reports cancels alone.
                if (activity instanceof PasswordChangedListener) {
                    ((PasswordChangedListener) activity).onPasswordChanged(confirmed, value, DeviceType.C5);
                }
                dismiss();
            }
        };
    }

    @NonNull
    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.C5;
    }

    @Override
    protected int getTitleId() {
        return R.string.dialog_header_enter_c5_password;
    }
}
