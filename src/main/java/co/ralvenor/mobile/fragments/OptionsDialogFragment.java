/*
 * Lets the user choose the web server endpoint, either one of two fixed addresses or a typed
 * custom one, stored in SPUtils under "web_server_endpoint". onCreateDialog preselects the stored
 * value through initializeSelection and wires the OK button to the submit listener. The listener
 * validates a custom address and passes the result to dismissSavingAddress. When the address
 * actually changes, that method clears the session and restarts the app at SplashActivity in a new
 * task.
 */
package co.ralvenor.mobile.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.SplashActivity;
import co.ralvenor.mobile.services.SessionService;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.pools.ApiManager;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;

import java.net.MalformedURLException;
import java.net.URL;

import timber.log.Timber;

public class OptionsDialogFragment extends DialogFragment {

    private EditText etEndpoint;

    private RadioButton rbCloud;
    private RadioButton rbAlpha;
    private RadioButton rbOther;

    /**
     * Assigned at construction, before onCreateDialog sets the views; the listener reads them only
     * when clicked, by which time they exist.
     */
    private DialogInterface.OnClickListener submitListener = createSubmitListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    private DialogInterface.OnClickListener createSubmitListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if(rbCloud.isChecked()) {
                    dismissSavingAddress("https://cloud.vendor.example");
                    return;
                }

                if(rbAlpha.isChecked()) {
                    dismissSavingAddress("https://nms-alpha.vendor.example");
                    return;
                }

                String address = etEndpoint.getText().toString();
                if(!address.startsWith("http://") && !address.startsWith("https://")) {
                    address = "http://" + address;
                }

                try {
                    new URL(address);
                    dismissSavingAddress(address);
                } catch (MalformedURLException e) {
                    Timber.d(e, "Bad url: %s", address);
                    etEndpoint.setError(getActivity().getString(R.string.message_error_invalid_endpoint));
                }
            }
        };
    }

    private void dismissSavingAddress(String address) {
        // The fallback matches the cloud option, so when nothing is stored the cloud endpoint
        // counts as the previous value.
        String prev = SPUtils.getInstance().getString("web_server_endpoint", "https://cloud.vendor.example");
        SPUtils.getInstance().putString("web_server_endpoint", address);

        // Saving the same address only dismisses; a different one resets sessions and forces a new
        // login.
        if(!prev.equals(address)) {
            ApiManager.getInstance().getWebServerPlainApi();
            SessionHelper.getInstance().clearSession();
            SessionService.removeAllSessions(getActivity().getApplicationContext(), null);

            ToastUtils.show("Endpoint changed, please re-login");

            // These flags clear the existing task so the splash screen starts with no back stack.
            Intent intent = new Intent(getActivity(), SplashActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivity().startActivity(intent);
            getActivity().finish();
        }

        // Allowing state loss lets the dismissal go through even after the activity has saved its
        // state.
        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View content = getActivity().getLayoutInflater().inflate(R.layout.layout_options, null);
        rbCloud = (RadioButton) content.findViewById(R.id.rb_endpoint_cloud);
        rbAlpha = (RadioButton) content.findViewById(R.id.rb_endpoint_alpha);
        rbOther = (RadioButton) content.findViewById(R.id.rb_endpoint_other);
        etEndpoint = (EditText) content.findViewById(R.id.et_endpoint_other);

        initializeSelection();

        etEndpoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Nothing
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears the validation error.
                etEndpoint.setError(null);
            }
        });

        rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The custom field is editable only while the custom option is checked.
                etEndpoint.setEnabled(b);
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.dialog_header_reset_password)
            .setView(content)
            .setPositiveButton(R.string.dialog_positive_ok, submitListener)
            .setNegativeButton(R.string.dialog_negative_cancel, null)
            .setCancelable(false)
            .create();

        // AlertDialog creates its buttons only once shown, so show must come before getButton.
        dialog.show();
        // Replace the default handler so an invalid address keeps the dialog open
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitListener.onClick(dialog, 0);
            }
        });

        return dialog;
    }

    private void initializeSelection() {
        String current = SPUtils.getInstance().getString("web_server_endpoint", "https://cloud.vendor.example");
        // The field starts disabled; only the custom branch below enables it.
        etEndpoint.setEnabled(false);

        // Only an exact match to one of the two fixed addresses selects it; any other stored value
        // selects the custom option and fills the field with it.
        switch(current) {
            case "https://cloud.vendor.example":
                rbCloud.setChecked(true);
                break;

            case "https://nms-alpha.vendor.example":
                rbAlpha.setChecked(true);
                break;

            default:
                rbOther.setChecked(true);
                etEndpoint.setText(current);
                etEndpoint.setEnabled(true);
        }
    }
}
