/*
 * Shows a C5 setup step where the user picks DHCP or a static LAN setup and, for static, enters
 * the IP, gateway, subnet mask and DNS addresses. onCreate fills the controls from currentConfig
 * and selects the initial mode. The text and mode callbacks clear field errors and re-run
 * checkFields, which enables or disables the next-step button. validateConfigs checks the static
 * entries, bindConfigs writes them back to currentConfig, and openNextConfigPage starts the
 * wireless step. The view fields and callbacks are wired by the companion view binding class.
 */
package co.ralvenor.mobile.activities.configuration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnTextChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.models.enums.LanMode;

import java.net.Inet4Address;
import java.net.InetAddress;

public class C5NetworkConfigurationActivity extends ConfigurationBaseActivity {

    // views
    @BindView(R.id.ll_static_config_wrapper)
    protected View staticConfigControlsWrapper;

    @BindView(R.id.rb_static_ip)
    protected CompoundButton staticNetworkConfigButton;

    @BindView(R.id.rb_dhcp)
    protected CompoundButton dhcpNetworkConfigButton;

    @BindView(R.id.et_static_ip)
    protected EditText ipAddressControl;

    @BindView(R.id.et_static_gateway)
    protected EditText gatewayAddressControl;

    @BindView(R.id.et_static_subnet_mask)
    protected EditText subnetMaskControl;

    @BindView(R.id.et_static_primary_dns)
    protected EditText primaryDnsControl;

    @BindView(R.id.et_static_secondary_dns)
    protected EditText secondaryDnsControl;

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

        // Fields are filled before checkFields so the next-step button starts out matching the
        // loaded configuration.
        initializeFields();

        checkFields();
    }

    private void initializeFields() {
        LanMode mode = currentConfig.getConfiguration().getLanMode();
        // A configuration that has no LAN mode yet opens in static mode.
        if (mode == null) {
            mode = LanMode.STATIC;
        }

        if (mode == LanMode.STATIC) {
            // Clicking rather than setting a field goes through onModeChanged when the check state
            // changes, so the visibility of the static fields follows the mode.
            staticNetworkConfigButton.performClick();
        }

        if (mode == LanMode.DHCP) {
            dhcpNetworkConfigButton.performClick();
        }

        // Static address fields are loaded even in DHCP mode, so switching to static shows the
        // stored values.
        ipAddressControl.setText(currentConfig.getIpAddress());
        gatewayAddressControl.setText(currentConfig.getConfiguration().getGateway());
        subnetMaskControl.setText(currentConfig.getConfiguration().getSubnet());
        primaryDnsControl.setText(currentConfig.getConfiguration().getDns());
        secondaryDnsControl.setText(currentConfig.getSecondaryDns());
    }

    @OnCheckedChanged({R.id.rb_dhcp, R.id.rb_static_ip})
    protected void onModeChanged(CompoundButton sender, boolean isChecked) {
        // Both radio buttons report here. A call with isChecked false only refreshes the next-step
        // button.
        checkFields();
        if (isChecked && sender.getId() == R.id.rb_static_ip) {
            staticConfigControlsWrapper.setVisibility(View.VISIBLE);
        } else if (isChecked && sender.getId() == R.id.rb_dhcp) {
            staticConfigControlsWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean validateConfigs() {
        // DHCP needs no addresses, so every check is skipped.
        if (dhcpNetworkConfigButton.isChecked()) {
            return true;
        }

        // The && chain stops at the first failing field, so only that field shows an error. The
        // subnet bit check runs only after every field matches the IP pattern, and the secondary
        // DNS is never checked.
        return validateInput(ipAddressControl) && validateInput(gatewayAddressControl)
                && validateInput(subnetMaskControl) && validateInput(primaryDnsControl)
                && validateAsSubnet(subnetMaskControl);
    }

    @Override
    protected boolean bindConfigs() {
        // In DHCP mode only the mode is written, and the static addresses already stored stay in
        // currentConfig unchanged.
        if (staticNetworkConfigButton.isChecked()) {
            currentConfig.getConfiguration().setLanMode(LanMode.STATIC);
            currentConfig.setIpAddress(ipAddressControl.getText().toString());
            currentConfig.getConfiguration().setGateway(gatewayAddressControl.getText().toString());
            currentConfig.getConfiguration().setSubnet(subnetMaskControl.getText().toString());
            currentConfig.getConfiguration().setDns(primaryDnsControl.getText().toString());
            currentConfig.setSecondaryDns(secondaryDnsControl.getText().toString());
        } else {
            currentConfig.getConfiguration().setLanMode(LanMode.DHCP);
        }

        return true;
    }

    @Override
    protected void openNextConfigPage() {
        // The auto-unlock flag this step was started with, or false when it is absent, is passed
        // on to the wireless step.
        C5WirelessConfigurationActivity.start(this, getIntent().getBooleanExtra(EXTRA_AUTO_UNLOCK_FLAG, false));
    }

    private boolean validateInput(EditText control) {
        String value = control.getText().toString();

        // An empty field gets the required-field message rather than the address message.
        if (value.isEmpty()) {
            control.setError(getString(R.string.message_required_for_static_network_mode));
            return false;
        }

        if (!value.matches(Patterns.IP_ADDRESS.pattern())) {
            control.setError(getString(R.string.message_incorrect_address));
            return false;
        }

        return true;
    }

    // A mask is valid only if no "1" bit follows a "0" bit
    private boolean validateAsSubnet(EditText control) {
        String value = control.getText().toString();
        try {
            // Any exception thrown while parsing or checking ends in the same subnet error in the
            // catch below.
            InetAddress inet = Inet4Address.getByName(value);
            byte[] netmask = inet.getAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : netmask) {
                String bits = Integer.toBinaryString(b);
                while ((sb.length() + bits.length()) % 16 != 0) {
                    sb.append("0");
                }

                sb.append(bits);
            }

            // Fails when the first 0 bit comes before the last 1 bit. A string with no 0 at all
            // gives firstGap of -1 and passes.
            int firstGap = sb.indexOf("0");
            int lastOne = sb.lastIndexOf("1");
            if (firstGap != -1 && firstGap < lastOne) {
                control.setError(getString(R.string.message_incorrect_subnet_mast));
                return false;
            }

            return true;
        } catch (Exception e) {
            control.setError(getString(R.string.message_incorrect_subnet_mast));
            return false;
        }
    }

    @OnTextChanged(R.id.et_static_ip)
    protected void onIpChanged() {
        // Clears the error left by a failed validation as soon as the field is edited, then
        // refreshes the next-step button.
        ipAddressControl.setError(null);
        checkFields();
    }

    @OnTextChanged(R.id.et_static_gateway)
    protected void onGateayChanged() {
        gatewayAddressControl.setError(null);
        checkFields();
    }

    @OnTextChanged(R.id.et_static_subnet_mask)
    protected void onSubnetMaskChanged() {
        subnetMaskControl.setError(null);
        checkFields();
    }

    @OnTextChanged(R.id.et_static_primary_dns)
    protected void onDnsChanged() {
        primaryDnsControl.setError(null);
        checkFields();
    }

    private void checkFields() {
        // && binds tighter than ||, so the button is enabled in DHCP mode or when all four
        // required static fields are non-empty. The secondary DNS is optional here, and address
        // format is only checked later in validateConfigs.
        boolean canContinue =
                dhcpNetworkConfigButton.isChecked() ||
                !TextUtils.isEmpty(ipAddressControl.getText().toString()) &&
                !TextUtils.isEmpty(gatewayAddressControl.getText().toString()) &&
                !TextUtils.isEmpty(subnetMaskControl.getText().toString()) &&
                !TextUtils.isEmpty(primaryDnsControl.getText().toString());

        nextStepButton.setEnabled(canContinue);
    }

    /**
     * The autoUnlock value travels as an intent extra, which openNextConfigPage reads and
     * forwards.
     */
    public static void start(Context context, boolean autoUnlock) {
        Intent intent = new Intent(context, C5NetworkConfigurationActivity.class);
        intent.putExtra(EXTRA_AUTO_UNLOCK_FLAG, autoUnlock);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_network_configuration;
    }

    @Override
    protected int getTitleResId() {
        return R.string.toolbar_caption_configure_c5;
    }
}
