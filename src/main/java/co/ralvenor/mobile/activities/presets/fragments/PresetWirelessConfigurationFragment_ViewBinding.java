/*
 * Connects PresetWirelessConfigurationFragment to its inflated layout: the constructor looks up
 * each required view by id, casts it to the field's type, assigns it to the fragment, and installs
 * listeners that forward check changes and SSID edits to the fragment's handlers. Views that carry
 * listeners are also kept in this object, so unbind can detach the listeners after the fragment's
 * fields have been nulled. The constructor must run before the fragment uses any bound field, and
 * unbind may run only once per instance; a second call throws IllegalStateException.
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

public class PresetWirelessConfigurationFragment_ViewBinding extends BasePresetFragment_ViewBinding {
    /**
     * Non-null from construction until unbind; unbind uses a null value to detect a second call.
     */
    private PresetWirelessConfigurationFragment target;

    /**
     * Views kept only so unbind can detach their listeners; the fragment's own references are
     * cleared first.
     */
    private View useDefaultsCheckBoxView;
    private View manualSsidInputView;
    /**
     * Stored by reference because addTextChangedListener allows several watchers, and
     * removeTextChangedListener needs this exact instance.
     */
    private TextWatcher manualSsidInputTextWatcher;
    private View wpaModeView;
    private View dot1xModeView;
    private View openModeView;
    private View autoModeView;
    private View gpsModeView;
    private View interopModeView;

    @UiThread
    public PresetWirelessConfigurationFragment_ViewBinding(final PresetWirelessConfigurationFragment target, View source) {
        // The superclass binds the base fragment's views before this class binds its own.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so a changed layout fails here rather than at first use.
        target.ssidUsernameControl = Utils.findRequiredViewAsType(source, R.id.et_ssid_username, "field 'ssidUsernameControl'", PasswordWithHintView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cb_fill_default, "field 'useDefaultsCheckBox' and method 'onUseDefaultCheckChanged'");
        target.useDefaultsCheckBox = Utils.castView(view, R.id.cb_fill_default, "field 'useDefaultsCheckBox'", CheckBox.class);
        useDefaultsCheckBoxView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onUseDefaultCheckChanged(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_manual_ssid_input, "field 'manualSsidInput' and method 'onSsidChanged'");
        target.manualSsidInput = Utils.castView(view, R.id.et_manual_ssid_input, "field 'manualSsidInput'", EditText.class);
        manualSsidInputView = view;
        // Only onTextChanged forwards, which lets the fragment clear the SSID error on any edit.
        manualSsidInputTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onSsidChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(manualSsidInputTextWatcher);
        view = Utils.findRequiredView(source, R.id.rb_wireless_mode_wpa, "field 'wpaModeButton' and method 'onModeChanged'");
        target.wpaModeButton = Utils.castView(view, R.id.rb_wireless_mode_wpa, "field 'wpaModeButton'", CompoundButton.class);
        wpaModeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onModeChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_wireless_mode_802_1_x, "field 'mode802dot1x' and method 'onModeChanged'");
        target.mode802dot1x = Utils.castView(view, R.id.rb_wireless_mode_802_1_x, "field 'mode802dot1x'", CompoundButton.class);
        dot1xModeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onModeChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_wireless_mode_open, "field 'modeOpenButton' and method 'onModeChanged'");
        target.modeOpenButton = Utils.castView(view, R.id.rb_wireless_mode_open, "field 'modeOpenButton'", CompoundButton.class);
        openModeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onModeChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_wireless_module_mode_auto, "field 'moduleModeAutoButton' and method 'onModuleModeChanged'");
        target.moduleModeAutoButton = Utils.castView(view, R.id.rb_wireless_module_mode_auto, "field 'moduleModeAutoButton'", CompoundButton.class);
        autoModeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onModuleModeChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_wireless_module_mode_gps, "field 'moduleModeGpsButton' and method 'onModuleModeChanged'");
        target.moduleModeGpsButton = Utils.castView(view, R.id.rb_wireless_module_mode_gps, "field 'moduleModeGpsButton'", CompoundButton.class);
        gpsModeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onModuleModeChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_wireless_module_mode_interop, "field 'moduleModeInteropButton' and method 'onModuleModeChanged'");
        target.moduleModeInteropButton = Utils.castView(view, R.id.rb_wireless_module_mode_interop, "field 'moduleModeInteropButton'", CompoundButton.class);
        interopModeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onModuleModeChanged(p0, p1);
            }
        });
        // These three views carry no listener, so only the fragment field is set and nothing is
        // kept here.
        target.usernameWrapper = Utils.findRequiredView(source, R.id.ll_username_input_wrapper, "field 'usernameWrapper'");
        target.passwordWrapper = Utils.findRequiredView(source, R.id.ll_password_wrapper, "field 'passwordWrapper'");
        target.passwordView = Utils.findRequiredViewAsType(source, R.id.cv_password_with_hing, "field 'passwordView'", PasswordWithHintView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field is nulled first, so any further call finds
        // null and throws.
        PresetWirelessConfigurationFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ssidUsernameControl = null;
        target.useDefaultsCheckBox = null;
        target.manualSsidInput = null;
        target.wpaModeButton = null;
        target.mode802dot1x = null;
        target.modeOpenButton = null;
        target.moduleModeAutoButton = null;
        target.moduleModeGpsButton = null;
        target.moduleModeInteropButton = null;
        target.usernameWrapper = null;
        target.passwordWrapper = null;
        target.passwordView = null;
        ((CompoundButton) useDefaultsCheckBoxView).setOnCheckedChangeListener(null);
        useDefaultsCheckBoxView = null;
        ((TextView) manualSsidInputView).removeTextChangedListener(manualSsidInputTextWatcher);
        manualSsidInputTextWatcher = null;
        manualSsidInputView = null;
        ((CompoundButton) wpaModeView).setOnCheckedChangeListener(null);
        wpaModeView = null;
        ((CompoundButton) dot1xModeView).setOnCheckedChangeListener(null);
        dot1xModeView = null;
        ((CompoundButton) openModeView).setOnCheckedChangeListener(null);
        openModeView = null;
        ((CompoundButton) autoModeView).setOnCheckedChangeListener(null);
        autoModeView = null;
        ((CompoundButton) gpsModeView).setOnCheckedChangeListener(null);
        gpsModeView = null;
        ((CompoundButton) interopModeView).setOnCheckedChangeListener(null);
        interopModeView = null;

        // The base bindings are released last, after this class has cleared its own.
        super.unbind();
    }
}
