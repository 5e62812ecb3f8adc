package co.ralvenor.mobile.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import co.ralvenor.mobile.R;

/**
 * Input dialog base. Subclasses supply the layout, the input field, the current value and a submit
 * listener that decides when to dismiss.
 */
public abstract class BaseInputDialogFragment extends DialogFragment {
    protected EditText dataField;
    protected DialogInterface.OnClickListener onSubmitListener;
    /**
     * Set true only by the positive button and reset in onStart and by the negative button, so a
     * cancel leaves it false when onDismiss runs.
     */
    protected boolean confirmed = false;

    /**
     * Get layout for the dialog
     *
     * @return resource id of layout
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Get view by id that will be used to input value
     *
     * @param dialog pointer to dialog's content view
     * @return Edit text of value
     */
    protected abstract EditText getValueField(View dialog);

    /**
     * Get current value to be displayed in value field
     *
     * @return current value of the field
     */
    protected abstract String getCurrentValue();

    /**
     * Get string resource id to be applied as a title for the dialog
     *
     * @return Resource Id
     */
    @StringRes
    protected abstract int getTitleId();

    @NonNull
    protected abstract DialogInterface.OnClickListener createSubmitListener();

    protected
    @StringRes
    int getDialogOkButtonTitle() {
        return R.string.dialog_positive_retry;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onCreateDialog attaches it to the button.
        onSubmitListener = createSubmitListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        confirmed = false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        //using custom view for content
        View dialog = inflater.inflate(getLayoutId(), null);
        // Must run before showLastUsedValue(), since subclass overrides may rely on views bound
        // here.
        dataField = getValueField(dialog);

        if (showLastUsedValue()) {
            setInitialValue(getCurrentValue());
        }

        dataField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears any validation error as soon as the user edits the text.
                dataField.setError(null);
            }
        });

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getTitleId())
                .setView(dialog)
                .setPositiveButton(getDialogOkButtonTitle(), onSubmitListener)
                .setNegativeButton(R.string.dialog_negative_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmed = false;
                    }
                })
                .setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Removes the fragment with commitAllowingStateLoss so the dismiss can
                        // still complete after the activity has saved its state.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .remove(BaseInputDialogFragment.this)
                                .commitAllowingStateLoss();
                    }
                })
                .create();
        // show() must come first, because getButton returns null until the dialog is shown.
        alertDialog.show();
        // Replacing the default button handler stops automatic dismissal. The dialog stays open on
        // invalid input until the submit listener calls dismiss().
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                onSubmitListener.onClick(alertDialog, 0);
            }
        });
        alertDialog.setCancelable(false);
        return alertDialog;
    }

    protected void setInitialValue(String currentIp) {
        dataField.setText(currentIp);
    }

    protected boolean showLastUsedValue() {
        return true;
    }
}
