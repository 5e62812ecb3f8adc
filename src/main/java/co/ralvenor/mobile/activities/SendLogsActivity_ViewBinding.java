/*
 * Connects SendLogsActivity to its layout. The email, subject and message fields are looked up
 * under the source view and assigned to the activity. The email field gets a text watcher that
 * calls onEmailChanged on every change, and the confirm and cancel buttons get click listeners
 * calling onSendLogs and onCancel. Views carrying listeners are kept here so unbind can detach
 * them, and a second unbind throws.
 */
package co.ralvenor.mobile.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class SendLogsActivity_ViewBinding implements Unbinder {
    private SendLogsActivity target;

    private View view7f090070;
    /**
     * Stored so removeTextChangedListener can remove this exact watcher, as a TextView can hold
     * many watchers.
     */
    private TextWatcher view7f090070textWatcher;
    private View view7f090065;
    private View view7f090063;

    @UiThread
    public SendLogsActivity_ViewBinding(SendLogsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendLogsActivity_ViewBinding(final SendLogsActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.et_email, "field 'emailBox' and method 'onEmailChanged'");
        target.emailBox = Utils.castView(view, R.id.et_email, "field 'emailBox'", EditText.class);
        view7f090070 = view;
        // Only onTextChanged forwards, so the email error clears as soon as the text changes; the
        // before and after callbacks do nothing.
        view7f090070textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onEmailChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view7f090070textWatcher);
        target.subjectView = Utils.findRequiredViewAsType(source, R.id.et_subject, "field 'subjectView'", EditText.class);
        target.messageView = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'messageView'", EditText.class);
        // The confirm and cancel buttons are not activity fields; they are looked up only to
        // attach listeners and kept only for unbinding.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onSendLogs'");
        view7f090065 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendLogs();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
        view7f090063 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SendLogsActivity target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emailBox = null;
        target.subjectView = null;
        target.messageView = null;

        ((TextView) view7f090070).removeTextChangedListener(view7f090070textWatcher);
        view7f090070textWatcher = null;
        view7f090070 = null;
        view7f090065.setOnClickListener(null);
        view7f090065 = null;
        view7f090063.setOnClickListener(null);
        view7f090063 = null;
    }
}
