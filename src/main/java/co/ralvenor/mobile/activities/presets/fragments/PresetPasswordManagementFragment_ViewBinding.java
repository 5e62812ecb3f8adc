/*
 * Binds the password-management fragment's views for Butter Knife. The constructor looks up each
 * required view in the inflated layout, stores it in the fragment's fields, and attaches listeners
 * that forward VLAN text edits and VLAN checkbox toggles to the fragment. The superclass binding
 * runs first, so the base fragment's views are set before these. unbind reverses the work: it
 * clears the fragment's fields, detaches the exact listener instances kept here, and throws if
 * called a second time.
 */
package co.ralvenor.mobile.activities.presets.fragments;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.base.ui.view.PasswordWithHintView;

public class PresetPasswordManagementFragment_ViewBinding extends BasePresetFragment_ViewBinding {
    /**
     * Non-null from construction until unbind, which uses null to detect a repeated call.
     */
    private PresetPasswordManagementFragment target;

    private View vlanView;
    private TextWatcher vlanTextWatcher;
    private View enableVlanView;

    @UiThread
    public PresetPasswordManagementFragment_ViewBinding(final PresetPasswordManagementFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.et_managemnt_password, "field 'managementPasswordControl'");
        target.managementPasswordControl = Utils.castView(view, R.id.et_managemnt_password, "field 'managementPasswordControl'", PasswordWithHintView.class);
        view = Utils.findRequiredView(source, R.id.et_vlan, "field 'vlanControl' and method 'onVlanChanged'");
        target.vlanControl = Utils.castView(view, R.id.et_vlan, "field 'vlanControl'", EditText.class);
        // The view and its watcher are kept because removeTextChangedListener needs the same
        // watcher instance that was added.
        vlanView = view;
        vlanTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                // Fires on every text change, including programmatic setText calls, not only on
                // user typing.
                target.onVlanChanged();
            }

            @Override
            public void afterTextChanged(Editable p1) {
            }
        };
        ((TextView)view).addTextChangedListener(vlanTextWatcher);
        view = Utils.findRequiredView(source, R.id.cb_enable_vlan, "field 'enableVlanControl' and method 'onVlanEnabled'");
        target.enableVlanControl = Utils.castView(view, R.id.cb_enable_vlan, "field 'enableVlanControl'", CheckBox.class);
        enableVlanView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p1, boolean p2) {
                // p2 is the new checked state, passed through so the fragment does not have to
                // read the checkbox.
                target.onVlanEnabled(p2);
            }
        });
    }

    @Override
    public void unbind() {
        PresetPasswordManagementFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest of the teardown, so a repeated unbind fails at the check above
        // instead of touching released views.
        this.target = null;

        target.managementPasswordControl = null;
        target.vlanControl = null;
        target.enableVlanControl = null;

        ((TextView)vlanView).removeTextChangedListener(vlanTextWatcher);
        vlanTextWatcher = null;
        vlanView = null;
        ((CompoundButton)enableVlanView).setOnCheckedChangeListener(null);
        enableVlanView = null;

        super.unbind();
    }
}
