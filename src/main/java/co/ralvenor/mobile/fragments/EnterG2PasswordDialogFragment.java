/*
 * Password dialog for the G2 device. It reads the current password from Credentials; on submit it
 * stores any non-empty value and notifies the host.
 */
package co.ralvenor.mobile.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.utils.Credentials;

public class EnterG2PasswordDialogFragment extends BaseEnterPasswordDialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Turns off dismissal by a tap outside the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @NonNull
    @Override
    protected DialogInterface.OnClickListener createSubmitListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = dataField.getText().toString();
                // Only an empty value is rejected, with no length rule as in the C5 dialog. On
                // rejection the dialog stays open with the error shown on the field.
                if (TextUtils.isEmpty(value)) {
                    dataField.setError(getString(R.string.message_invalid_password));
                    return;
                }
                // Unlike the C5 dialog, no save time is recorded alongside the password.
                Credentials.saveG2ActualPassword(value);
                // The confirmed value passed below is true, because the positive button sets it
                // before this listener runs.
                FragmentActivity activity = getActivity();
                // The host is notified here only; the base class onDismiss reports cancels alone.
                if (activity instanceof PasswordChangedListener) {
                    ((PasswordChangedListener) activity).onPasswordChanged(confirmed, value, DeviceType.G2);
                }
                dismiss();
            }
        };
    }

    @Override
    protected String getCurrentValue() {
        // This value is used only in a cancel report, because the password base class overrides
        // setInitialValue so the field always starts empty.
        return Credentials.getG2ActualPassword();
    }

    @NonNull
    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.G2;
    }

    @Override
    protected int getTitleId() {
        return R.string.dialog_header_enter_g2_password;
    }
}
