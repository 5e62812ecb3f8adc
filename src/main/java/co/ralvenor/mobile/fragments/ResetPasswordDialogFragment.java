/*
 * Shows a non-cancelable dialog that asks for an email address and starts a password reset through
 * ResetPasswordLoader. onCreate builds the submit listener and the loader before onCreateDialog
 * runs, and onCreateDialog binds emailField, which both the listener and the load callback later
 * use. Tapping the positive button checks the text against the platform email pattern: an invalid
 * address gets an inline error, and a valid one goes to the loader. The loader reports back
 * through onLoadFinished, which shows a toast and closes the dialog on success, or puts an error
 * on the field otherwise.
 */
package co.ralvenor.mobile.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.tools.async.UniversalLoader;
import co.ralvenor.mobile.tools.async.cloud.CloudLoader;
import co.ralvenor.mobile.tools.async.cloud.ResetPasswordLoader;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.utils.ToastUtils;

public class ResetPasswordDialogFragment extends DialogFragment implements CloudLoader.CloudLoadingCallback<Boolean> {

    /**
     * Created in onCreate and invoked by the replacement positive-button handler in
     * onCreateDialog, so it must exist before the dialog is built.
     */
    private DialogInterface.OnClickListener onResetPasswordListener;

    private EditText emailField;

    /**
     * Receives this fragment as its callback, so the outcome of resetPassword arrives in
     * onLoadFinished.
     */
    private ResetPasswordLoader resetPasswordLoader;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onResetPasswordListener = createSubmitListener();
        resetPasswordLoader = new ResetPasswordLoader(getActivity(), this);

    }

    @NonNull
    private DialogInterface.OnClickListener createSubmitListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // emailField is assigned in onCreateDialog, and this listener only runs after the
                // dialog is shown, so the field is set by then.
                final String email = emailField.getText().toString();

                final boolean emailIsValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();

                final FragmentActivity activity = getActivity();

                if (!emailIsValid) {
                    // Skipped when the fragment is detached, since the error text needs the
                    // activity to resolve the string.
                    if (activity != null) {
                        emailField.setError(activity.getString(R.string.message_error_invalid_email));
                    }
                } else {
                    resetPasswordLoader.resetPassword(email);
                }
            }
        };
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final View root = getActivity().getLayoutInflater().inflate(R.layout.layout_reset_password, null);

        emailField = (EditText) root.findViewById(R.id.et_reset_email);
        // Any edit clears the error, so a stale message disappears as soon as the user starts
        // correcting the address.
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence sequence, final int start, final int i1, final int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence sequence, final int start, final int i1, final int i2) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                emailField.setError(null);
            }
        });
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.dialog_header_reset_password)
            .setView(root)
            .setPositiveButton(R.string.dialog_positive_reset, onResetPasswordListener)
            .setNegativeButton(R.string.dialog_negative_cancel, null)
            .setCancelable(false)
            .create();
        // getButton only returns the positive button after show(), so the listener swap below has
        // to follow this call.
        alertDialog.show();

        // Replace the default handler so the dialog stays open until the reset succeeds
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The submit listener never reads its which argument, so passing 0 does not change
                // its behaviour.
                onResetPasswordListener.onClick(alertDialog, 0);
            }
        });

        return alertDialog;
    }

    @Override
    public void onLoadFinished(
        final UniversalLoader<InteractionResult<Boolean>> loader,
        final InteractionResult<Boolean> result) {
        final FragmentActivity activity = getActivity();

        if (result.isSuccessful()) {
            ToastUtils.show(R.string.message_email_with_password_sent);
            // dismissAllowingStateLoss still closes the dialog if the activity saved its state
            // while the request was running.
            dismissAllowingStateLoss();
        } else {
            if (activity != null) {
                // On failure the dialog stays open with the error on the field so the user can try
                // again; the next edit clears the error.
                emailField.setError(activity.getString(R.string.message_error_cannot_reset_password));
            }
        }
    }

    @Override
    public void onCancelled(final UniversalLoader<InteractionResult<Boolean>> loader) {

    }
}
