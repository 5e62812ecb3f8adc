/*
 * Edits the SNMP part of a preset within a step-by-step flow. onCreateView inflates the layout,
 * binds views through Butter Knife, copies the preset's SNMP values into the controls and sets the
 * next-step button state. Every text or checkbox change clears that control's error and recomputes
 * the button, which is enabled when SNMP is off or the community string is non-empty.
 * validateConfigs checks the trap server and community, and bindConfigs writes the controls back
 * into the preset obtained from getPreset(). The section that follows this one is management.
 */
package co.ralvenor.mobile.activities.presets.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnTextChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.presets.models.enums.SettingsSection;

public class PresetSnmpConfigurationFragment extends BasePresetFragment {
    @BindView(R.id.btn_next_step)
    protected Button nextButton;
    @BindView(R.id.et_snmp_community)
    protected EditText communityControl;
    @BindView(R.id.et_snmp_contact)
    protected EditText contactControl;
    @BindView(R.id.et_snmp_location)
    protected EditText locationControl;
    @BindView(R.id.et_trap_server)
    protected EditText trapServerControl;
    @BindView(R.id.cb_enable_snmp)
    protected CheckBox useSnmpControl;
    @BindView(R.id.ll_config_wrapper)
    protected View configWrapper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_snmp_configuration, container, false);
        // Binding must come before initializeFields, because the controls are null until bound.
        // The text watchers attached here also fire during the setText calls that follow, and each
        // one calls checkFields.
        ButterKnife.bind(this, rootView);
        initializeFields();
        checkFields();
        return rootView;
    }

    private void initializeFields() {
        communityControl.setText(getPreset().getSnmpCommunityString());
        contactControl.setText(getPreset().getSnmpContact());
        trapServerControl.setText(getPreset().getSnmpTrapServer());
        locationControl.setText(getPreset().getSnmpLocation());
        boolean state = getPreset().isSnmpEnabled();
        useSnmpControl.setChecked(state);
        // setChecked only notifies listeners when the state actually changes. onSnmpEnabled is
        // therefore called directly, so the wrapper's visibility is set even when the stored value
        // matches the checkbox's current state.
        onSnmpEnabled(state);
    }

    @Override
    protected boolean validateConfigs() {
        boolean isValid = true;
        if (useSnmpControl.isChecked()) {
            // The community check runs only if the trap server passed, so at most one error is set
            // per call. For example, a trap server of "abc" with an empty community flags only the
            // trap server.
            isValid = validateInput(trapServerControl);

            // Trimming means a community made only of spaces fails here, while checkFields, which
            // does not trim, leaves the next button enabled for it.
            if (isValid && communityControl.getText().toString().trim().length() == 0) {
                isValid = false;
                communityControl.setError(getString(R.string.message_required_field));
            }
        }
        return isValid;
    }

    @Override
    protected boolean bindConfigs() {
        // With SNMP off only the flag is written, and the preset's stored community, contact, trap
        // server and location keep their earlier values.
        boolean state = useSnmpControl.isChecked();
        getPreset().setSnmpEnabled(state);
        if (state) {
            getPreset().setSnmpCommunityString(communityControl.getText().toString());
            getPreset().setSnmpContact(contactControl.getText().toString());
            getPreset().setSnmpTrapServer(trapServerControl.getText().toString());
            getPreset().setSnmpLocation(locationControl.getText().toString());

            getPreset().setSnmpCommunityString(communityControl.getText().toString());
        }
        return true;
    }

    protected int getTitleResId() {
        return R.string.toolbar_caption_configure_c5;
    }

    @NonNull
    @Override
    protected SettingsSection getNextPage() {
        return SettingsSection.MANAGEMENT;
    }

    // An empty address is accepted; anything else must be an IP address.
    private boolean validateInput(EditText control) {
        boolean isValid = true;
        String text = control.getText().toString();
        // matches requires the whole text to fit the IP address pattern, so a hostname or an
        // address followed by extra text is rejected.
        if (!text.isEmpty() && !text.matches(Patterns.IP_ADDRESS.pattern())) {
            isValid = false;
            control.setError(getString(R.string.message_incorrect_address));
        }
        return isValid;
    }

    @OnTextChanged(R.id.et_snmp_community)
    protected void onCommunityChanged() {
        communityControl.setError(null);
        checkFields();
    }

    @OnTextChanged(R.id.et_snmp_contact)
    protected void onContacthanged() {
        contactControl.setError(null);
        checkFields();
    }

    @OnTextChanged(R.id.et_snmp_location)
    protected void onLocationChanged() {
        locationControl.setError(null);
        checkFields();
    }

    @OnTextChanged(R.id.et_trap_server)
    protected void onDnsChanged() {
        trapServerControl.setError(null);
        checkFields();
    }

    @OnCheckedChanged(R.id.cb_enable_snmp)
    protected void onSnmpEnabled(boolean active) {
        // GONE hides the SNMP fields without reserving their space in the layout.
        configWrapper.setVisibility(active ? View.VISIBLE : View.GONE);
        checkFields();
    }

    private void checkFields() {
        // Example: with the checkbox checked and an empty community this gives false and disables
        // the button; with it unchecked it is always true.
        boolean valid = !useSnmpControl.isChecked() || !TextUtils.isEmpty(communityControl.getText().toString());
        nextButton.setEnabled(valid);
    }
}
