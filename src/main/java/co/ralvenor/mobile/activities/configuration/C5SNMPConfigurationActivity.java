/*
 * Shows the C5 SNMP setup step, where a checkbox turns SNMP on or off and shows or hides the
 * community, contact, location and trap server fields. onCreate loads those values and the enabled
 * flag from currentConfig. Edits clear field errors and re-run checkFields, which requires a
 * community string only while SNMP is on. validateConfigs checks the trap server address and the
 * community, bindConfigs writes the enabled flag and, when it is on, the field values to
 * currentConfig, and openNextConfigPage starts the management step.
 */
package co.ralvenor.mobile.activities.configuration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnTextChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.enums.DeviceType;

public class C5SNMPConfigurationActivity extends ConfigurationBaseActivity {

    // views
    @BindView(R.id.ll_config_wrapper)
    protected View configWrapper;

    @BindView(R.id.cb_enable_snmp)
    protected CheckBox useSnmpControl;

    @BindView(R.id.et_snmp_community)
    protected EditText communityControl;

    @BindView(R.id.et_snmp_contact)
    protected EditText contactControl;

    @BindView(R.id.et_snmp_location)
    protected EditText locationControl;

    @BindView(R.id.et_trap_server)
    protected EditText trapServerControl;

    // methods
    @Override
    protected boolean validateOnBackPressed() {
        return true;
    }

    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.C5;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeFields();

        // Runs after the fields are loaded, so the next-step button matches the loaded state.
        checkFields();
    }

    private void initializeFields() {
        communityControl.setText(currentConfig.getSnmpCommunityString());
        contactControl.setText(currentConfig.getSnmpContact());
        trapServerControl.setText(currentConfig.getSnmpTrapServer());
        locationControl.setText(currentConfig.getSnmpLocation());

        boolean snmpEnabled = currentConfig.isSnmpEnabled();
        useSnmpControl.setChecked(snmpEnabled);
        // Also called directly because setChecked fires no change listener when the state does not
        // change, and the wrapper visibility must still match the flag.
        onSnmpEnabled(snmpEnabled);
    }

    @Override
    protected boolean validateConfigs() {
        // With SNMP off nothing is checked, so leftover invalid text in the hidden fields does not
        // block the step.
        if (!useSnmpControl.isChecked()) {
            return true;
        }

        if (!validateInput(trapServerControl)) {
            return false;
        }

        // Here text of only spaces counts as missing, whereas checkFields enables the button for
        // any non-empty text.
        if (communityControl.getText().toString().trim().length() == 0) {
            communityControl.setError(getString(R.string.message_required_field));
            return false;
        }

        return true;
    }

    @Override
    protected boolean bindConfigs() {
        boolean enable = useSnmpControl.isChecked();
        // The enabled flag is always written. With SNMP off, the stored field values are left as
        // they were.
        currentConfig.setSnmpEnabled(enable);
        if (enable) {
            currentConfig.setSnmpCommunityString(communityControl.getText().toString());
            currentConfig.setSnmpContact(contactControl.getText().toString());
            currentConfig.setSnmpTrapServer(trapServerControl.getText().toString());
            currentConfig.setSnmpLocation(locationControl.getText().toString());
            currentConfig.setSnmpCommunityString(communityControl.getText().toString());
        }

        return true;
    }

    @Override
    protected void openNextConfigPage() {
        // Forwards the auto-unlock flag, or false when it is absent, to the management step.
        C5ManagementConfigurationActivity.start(this, getIntent().getBooleanExtra(EXTRA_AUTO_UNLOCK_FLAG, false));
    }

    private boolean validateInput(EditText control) {
        String value = control.getText().toString();

        if (!value.isEmpty() && !value.matches(Patterns.IP_ADDRESS.pattern())) {
            control.setError(getString(R.string.message_incorrect_address));
            return false;
        }

        return true;
    }

    @OnCheckedChanged(R.id.cb_enable_snmp)
    protected void onSnmpEnabled(boolean isChecked) {
        // Hidden fields use GONE so they take no layout space.
        int visibility = isChecked ? View.VISIBLE : View.GONE;
        configWrapper.setVisibility(visibility);
        checkFields();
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

    private void checkFields() {
        // Enabled when SNMP is off, or when the community field has any text at all.
        boolean canContinue =  !useSnmpControl.isChecked() ||
                !TextUtils.isEmpty(communityControl.getText().toString());

        nextStepButton.setEnabled(canContinue);
    }

    public static void start(Context context, boolean autoUnlock) {
        Intent intent = new Intent(context, C5SNMPConfigurationActivity.class);
        intent.putExtra(EXTRA_AUTO_UNLOCK_FLAG, autoUnlock);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_snmp_configuration;
    }

    @Override
    protected int getTitleResId() {
        return R.string.toolbar_caption_configure_c5;
    }
}
