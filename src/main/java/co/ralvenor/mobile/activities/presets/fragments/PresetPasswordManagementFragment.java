/*
 * Edits the management password and optional VLAN id of the selected preset. onCreateView binds
 * the views and fills them from the preset, and the VLAN checkbox enables the VLAN field and
 * clears it when unchecked. When next is pressed, the base class calls validateConfigs, which
 * requires a password of 6 to 64 characters and checks the VLAN value, and then bindConfigs copies
 * the password, the VLAN text and the checkbox state into the preset.
 */
package co.ralvenor.mobile.activities.presets.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnTextChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.presets.models.enums.SettingsSection;
import co.ralvenor.mobile.base.ui.view.PasswordWithHintView;

public class PresetPasswordManagementFragment extends BasePresetFragment {

    /**
     * Inclusive range accepted for a VLAN id when VLAN is enabled.
     */
    private static final int VLAN_MIN = 2;
    private static final int VLAN_MAX = 4094;

    @BindView(R.id.et_managemnt_password)
    protected PasswordWithHintView managementPasswordControl;

    @BindView(R.id.cb_enable_vlan)
    protected CheckBox enableVlanControl;

    @BindView(R.id.et_vlan)
    protected EditText vlanControl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_password_management, container, false);
        ButterKnife.bind(this, result);

        initializeFields();

        return result;
    }

    private void initializeFields() {
        // passwords
        managementPasswordControl.setText(this.getPreset().getConfiguration().getMgmtPassword());
        vlanControl.setText(this.getPreset().getConfiguration().getVlanId());
        // setChecked fires onVlanEnabled only when the state changes. If it unchecks the box, that
        // callback clears the VLAN text set just above.
        vlanControl.setEnabled(this.getPreset().isEnableVlan());
        enableVlanControl.setChecked(this.getPreset().isEnableVlan());
    }

    @Override
    protected boolean validateConfigs() {

        // check password
        if (!managementPasswordControl.getText().matches(".{6,64}")) {
            managementPasswordControl.setError(getString(R.string.message_invalid_password));
            return false;
        }

        boolean vlanEnabled = enableVlanControl.isChecked();
        boolean vlanPressent = !vlanControl.getText().toString().isEmpty();

        // VLAN is disabled and not set
        if (!vlanEnabled && !vlanPressent) {
            return true;
        }

        if (vlanEnabled && !vlanPressent) {
            vlanControl.setError(getString(R.string.message_invalid_vlan));
            return false;
        }

        boolean validValue;
        try {
            Integer control = Integer.parseInt(vlanControl.getText().toString());

            // Enabled with "100" is valid. Enabled with "1" fails and shows an error. Disabled
            // with "0" or "1" passes. Disabled with "5000" returns false, but sets no error,
            // because errors are only shown when VLAN is enabled.
            if (!(VLAN_MIN <= control && control <= VLAN_MAX)) {
                validValue = (!vlanEnabled) && (control == 0 || control == 1);
            } else {
                validValue = true;
            }

        } catch (NumberFormatException exc) {
            // Covers non-numeric text and numbers too large for an int.
            validValue = false;
        }

        if (!validValue && vlanEnabled) {
            vlanControl.setError(getString(R.string.message_invalid_vlan));
        }
        return validValue;
    }

    @Override
    protected boolean bindConfigs() {

        // The VLAN text is stored as typed, which is empty after the box has been unchecked.
        this.getPreset().getConfiguration().setVlanId(vlanControl.getText().toString());
        this.getPreset().getConfiguration().setMgmtPassword(managementPasswordControl.getText());
        this.getPreset().setEnableVlan(enableVlanControl.isChecked());

        return true;
    }

    @OnCheckedChanged(R.id.cb_enable_vlan)
    protected void onVlanEnabled(boolean state) {
        this.vlanControl.setEnabled(state);
        // Clearing the field on uncheck means a disabled VLAN normally takes the
        // disabled-and-empty path in validateConfigs.
        if (!state) { // if actually disabled clear value
            vlanControl.setText("");
        }
    }

    @OnTextChanged(R.id.et_vlan)
    protected void onVlanChanged() {
        vlanControl.setError(null);
    }

    @NonNull
    @Override
    protected SettingsSection getNextPage() {
        return SettingsSection.MAIN;
    }
}
