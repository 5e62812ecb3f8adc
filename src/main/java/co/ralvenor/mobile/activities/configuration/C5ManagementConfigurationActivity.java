/*
 * Edits the C5 management password and VLAN settings. onCreate fills the password from Credentials
 * and the VLAN id and enable state from currentConfig. validateConfigs checks them, bindConfigs
 * writes them back, and openNextConfigPage branches on the auto-unlock flag. The VLAN checkbox
 * controls whether the id field is editable and empties it when unchecked.
 */
package co.ralvenor.mobile.activities.configuration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnTextChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.autounlock.AutoUnlockConfigurationActivity;
import co.ralvenor.mobile.activities.unlock.C5DeviceConfigurationActivity;
import co.ralvenor.mobile.base.ui.view.PasswordWithHintView;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.utils.Credentials;

public class C5ManagementConfigurationActivity extends ConfigurationBaseActivity {

    /**
     * Inclusive range required for an enabled VLAN id.
     */
    private static final int VLAN_MIN = 2;
    private static final int VLAN_MAX = 4094;

    @BindView(R.id.et_managemnt_password)
    protected PasswordWithHintView managementPasswordControl;
    @BindView(R.id.et_vlan)
    protected EditText vlanControl;
    @BindView(R.id.cb_enable_vlan)
    protected CheckBox enableVlanControl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        managementPasswordControl.setText(Credentials.getC5ActualPassword());
        // The VLAN id is kept as text and shown as is.
        vlanControl.setText(currentConfig.getConfiguration().getVlanId());
        vlanControl.setEnabled(currentConfig.isEnableVlan());
        enableVlanControl.setChecked(currentConfig.isEnableVlan());
    }

    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.C5;
    }

    @Override
    protected boolean validateConfigs() {
        // Any 6 to 64 characters; the whole text must match.
        if (!managementPasswordControl.getText().matches(".{6,64}")) {
            managementPasswordControl.setError(getString(R.string.message_invalid_password));
            return false;
        }

        boolean vlanEnable = enableVlanControl.isChecked();
        boolean vlanIsEmpty = vlanControl.getText().toString().isEmpty();

        // This is true only for the enabled-and-empty case, which returns false below before using
        // it. A value that fails to parse therefore leaves it false; an enabled "abc" is rejected.
        boolean isVlanOK = vlanEnable && vlanIsEmpty;

        // If both vlan is disable and empty - correct
        if (vlanIsEmpty && !vlanEnable) {
            return true;
        }

        // If vlan is enable, but empty - incorrect
        if (vlanEnable && vlanIsEmpty) {
            vlanControl.setError(getString(R.string.message_invalid_vlan));
            return false;
        }

        try {
            // Any non-digit text, including surrounding spaces, throws and leaves isVlanOK false.
            Integer vlanEnteredValue = Integer.parseInt(vlanControl.getText().toString());

            // If vlan is in range - correct
            isVlanOK = (vlanEnteredValue >= VLAN_MIN && vlanEnteredValue <= VLAN_MAX);

            // If vlan is disabled and value is 0 or 1 - correct
            if (!vlanEnable && (vlanEnteredValue == 0 || vlanEnteredValue == 1)) {
                isVlanOK = true;
            }
        } catch (NumberFormatException ignore) {
        }

        // The error text is shown only while VLAN is enabled; a disabled failure returns false
        // without one.
        if (!isVlanOK && vlanEnable) {
            vlanControl.setError(getString(R.string.message_invalid_vlan));
        }

        return isVlanOK;
    }

    @Override
    protected boolean bindConfigs() {
        // Stores the raw text, which is empty whenever VLAN was unchecked.
        currentConfig.getConfiguration().setVlanId(vlanControl.getText().toString());
        currentConfig.getConfiguration().setMgmtPassword(managementPasswordControl.getText());
        currentConfig.setEnableVlan(enableVlanControl.isChecked());
        return true;
    }

    @Override
    protected void openNextConfigPage() {
        // Without the flag, returns to C5DeviceConfigurationActivity with CLEAR_TOP, dropping
        // activities above an existing instance. With the flag, it opens
        // AutoUnlockConfigurationActivity instead.
        if (!getIntent().getBooleanExtra(EXTRA_AUTO_UNLOCK_FLAG, false)) {
            moveForward(new Intent(this, C5DeviceConfigurationActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            Intent intent = new Intent(this, AutoUnlockConfigurationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @OnTextChanged(R.id.et_vlan)
    protected void onVlanChanged() {
        vlanControl.setError(null);
    }

    @OnCheckedChanged(R.id.cb_enable_vlan)
    protected void onVlanEnabled(boolean enabled) {
        // Unchecking empties the field, which also fires onVlanChanged and clears any error on it.
        vlanControl.setEnabled(enabled);
        if (!enabled) {
            vlanControl.setText("");
        }
    }

    /**
     * Starts this activity with an Intent
     * @param context       caller context
     * @param autoUnlockFlag  Flag, passed to next activity in route
     */
    public static void start(Context context, boolean autoUnlockFlag) {
        Intent starter = new Intent(context, C5ManagementConfigurationActivity.class);
        starter.putExtra(EXTRA_AUTO_UNLOCK_FLAG, autoUnlockFlag);
        context.startActivity(starter);
    }

    @Override
    protected boolean validateOnBackPressed() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_management_access_config;
    }

    @Override
    protected int getTitleResId() {
        return R.string.toolbar_caption_configure_c5;
    }
}
