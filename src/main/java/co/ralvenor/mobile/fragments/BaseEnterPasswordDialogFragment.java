package co.ralvenor.mobile.fragments;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.enums.DeviceType;

/**
 * Password dialog base. A submit reports to the host from the subclass's listener; a dismiss
 * without a submit reports here, with the confirmed flag false.
 */
public abstract class BaseEnterPasswordDialogFragment extends BaseInputDialogFragment {
    public interface PasswordChangedListener {
        void onPasswordChanged(boolean confirmed, String password, DeviceType deviceType);
    }

    @Override
    protected EditText getValueField(View dialog) {
        return (EditText) dialog.findViewById(R.id.et_password);
    }

    @NonNull
    protected abstract DeviceType getDeviceType();

    /**
     * Returns null for any device type other than C5 or G2.
     */
    public static Fragment create(DeviceType deviceType) {
        switch (deviceType) {
            case C5:
                return new EnterC5PasswordDialogFragment();
            case G2:
                return new EnterG2PasswordDialogFragment();
            default:
                return null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FragmentActivity activity = getActivity();
        String password = getCurrentValue();

        // A submit has already notified the host from its listener, so only a cancel is reported
        // here, with confirmed false.
        if (!confirmed && activity instanceof PasswordChangedListener) {
            ((PasswordChangedListener) activity).onPasswordChanged(confirmed, password, getDeviceType());
        }

        super.onDismiss(dialog);
    }

    @Override
    protected void setInitialValue(String currentIp) {
        // Ignores the stored value, so the field always opens empty and the saved password is
        // never shown.
        super.setInitialValue("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_enter_password;
    }

    @Override
    protected int getDialogOkButtonTitle() {
        return R.string.dialog_positive_ok;
    }
}
