/*
 * Dialog content for typing serials by hand. The base class builds the dialog from the layout and
 * button labels this class supplies, and both buttons run one submit routine that differs only in
 * its close flag. A serial that fails C5SerialUtils.isValidSerial stays in the field with an
 * error. A valid serial clears the field and goes to the parent fragment, or failing that the
 * activity, whichever implements ManualSerialInputCallback.
 */
package co.ralvenor.mobile.fragments.inventory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.listeners.SerialFieldInputListener;
import co.ralvenor.mobile.utils.C5SerialUtils;

public class ManualSerialInputDialogFragment extends BaseInventoryDialogFragment {

    @BindView(R.id.et_manual_serial_input)
    protected EditText serialInputView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // serialInputView must already be bound by super.onCreateView, or this call throws
        // NullPointerException.
        serialInputView.addTextChangedListener(new SerialFieldInputListener(serialInputView));
        return view;
    }

    @Override
    protected int getMessageLayoutId() {
        return R.layout.fragment_manual_serial_input;
    }

    @Override
    protected int getPositiveBtnTextId() {
        return R.string.add_another;
    }

    @Override
    protected int getNegativeBtnTextId() {
        return R.string.save_and_close;
    }

    /**
     * The negative button is labelled save and close, so it submits with closeDialog true. The
     * positive add-another button passes false.
     */
    @Override
    protected void onCancelled() {
        submit(true);
    }

    @Override
    protected void onConfirmed() {
        submit(false);
    }

    private void submit(boolean closeDialog) {
        String serialToAdd = serialInputView.getText().toString();
        if (!C5SerialUtils.isValidSerial(serialToAdd)) {
            serialInputView.setError(getString(R.string.invalid_serial));
            return;
        }

        // The field is cleared before the callback, so it empties even when no callback holder is
        // found and the serial goes nowhere.
        serialInputView.setText(null);
        Fragment callbackHolder = getParentFragment();
        // If both the parent fragment and the activity implement the callback, the parent fragment
        // gets the serial.
        if (callbackHolder instanceof ManualSerialInputCallback) {
            ((ManualSerialInputCallback) callbackHolder).onSerialSubmitted(serialToAdd, closeDialog);
        } else if (getActivity() instanceof ManualSerialInputCallback) {
            ((ManualSerialInputCallback) getActivity()).onSerialSubmitted(serialToAdd, closeDialog);
        }
    }

    /**
     * closeDialog tells the receiver which button was used; this fragment does not dismiss itself
     * after submitting.
     */
    public interface ManualSerialInputCallback {
        void onSerialSubmitted(String serial, boolean closeDialog);
    }
}
