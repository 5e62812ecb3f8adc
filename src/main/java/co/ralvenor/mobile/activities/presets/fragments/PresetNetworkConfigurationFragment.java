/*
 * Edits the network part of the selected preset, either DHCP or static addressing. onCreateView
 * binds the views and copies the preset's values into the controls. The radio and text callbacks
 * show or hide the static block, and they enable the next button only when DHCP is chosen or all
 * four required static fields are non-empty. When next is pressed, the base class calls
 * validateConfigs, which checks the IPv4 format and the shape of the subnet mask, and then
 * bindConfigs, which writes the control values back into the preset object returned by getPreset.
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
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnTextChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.presets.models.enums.SettingsSection;
import co.ralvenor.mobile.models.enums.LanMode;

import java.net.Inet4Address;

public class PresetNetworkConfigurationFragment extends BasePresetFragment {

    /**
     * onModeChanged makes this block visible in static mode and GONE in DHCP mode.
     */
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

    @BindView(R.id.btn_next_step)
    protected Button nextButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_network_configuration, container, false);
        ButterKnife.bind(this, result);

        // The performClick and setText calls in initializeFields fire the bound listeners, and
        // each one runs checkFields mid-way through filling the form, so this final call settles
        // the button state once every field holds its value.
        initializeFields();
        checkFields();

        return result;
    }

    private void initializeFields() {

        LanMode mode = this.getPreset().getConfiguration().getLanMode();
        // A preset with no mode is treated as static, so its static radio button is selected and
        // the address fields are shown.
        if (mode == null) { // someone did not set this value
            mode = LanMode.STATIC;
        }

        // network mode
        if (mode == LanMode.STATIC) {
            // performClick checks the radio button the way a user tap would, which triggers
            // onModeChanged and so sets the visibility of the static block.
            this.staticNetworkConfigButton.performClick();
        }

        if (mode == LanMode.DHCP) {
            this.dhcpNetworkConfigButton.performClick();
        }

        // The IP address and secondary DNS are read from the preset itself, and the gateway,
        // subnet and primary DNS from its configuration; bindConfigs writes them back to the same
        // places.
        ipAddressControl.setText(this.getPreset().getIpAddress());

        // network properties
        gatewayAddressControl.setText(this.getPreset().getConfiguration().getGateway());
        subnetMaskControl.setText(this.getPreset().getConfiguration().getSubnet());

        // dns servers
        primaryDnsControl.setText(this.getPreset().getConfiguration().getDns());
        secondaryDnsControl.setText(this.getPreset().getSecondaryDns());
    }

    @OnCheckedChanged({R.id.rb_static_ip, R.id.rb_dhcp})
    protected void onModeChanged(CompoundButton buttonView, boolean isChecked) {
        // The button state is recomputed on every callback. Visibility changes only for the button
        // that became checked, so the unchecking callback from the other radio button leaves the
        // block alone.
        checkFields();
        if (isChecked && buttonView.getId() == R.id.rb_static_ip) {
            staticConfigControlsWrapper.setVisibility(View.VISIBLE);
        } else if (isChecked && buttonView.getId() == R.id.rb_dhcp) {
            staticConfigControlsWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean validateConfigs() {

        // In DHCP mode the static fields are neither validated nor, in bindConfigs, saved.
        if (this.dhcpNetworkConfigButton.isChecked()) {
            return true;
        }
        // The && chain stops at the first failing field, so only that field gets an error. The
        // subnet shape is checked only after all four fields passed the format check, so
        // validateAsSubnet only sees text that matched the IP pattern. The secondary DNS is not
        // checked here.
        return validateInput(ipAddressControl) &&
                validateInput(gatewayAddressControl) &&
                validateInput(subnetMaskControl) &&
                validateInput(primaryDnsControl) &&
                validateAsSubnet(subnetMaskControl);
    }

    @Override
    protected boolean bindConfigs() {

        // In DHCP mode only the mode is written, and any static values already stored in the
        // preset stay unchanged.
        if (this.staticNetworkConfigButton.isChecked()) {

            this.getPreset().getConfiguration().setLanMode(LanMode.STATIC);
            this.getPreset().setIpAddress(ipAddressControl.getText().toString());

            this.getPreset().getConfiguration().setGateway(gatewayAddressControl.getText().toString());
            this.getPreset().getConfiguration().setSubnet(subnetMaskControl.getText().toString());

            this.getPreset().getConfiguration().setDns(primaryDnsControl.getText().toString());
            this.getPreset().setSecondaryDns(secondaryDnsControl.getText().toString());
        } else {
            this.getPreset().getConfiguration().setLanMode(LanMode.DHCP);
        }

        return true;
    }

    @NonNull
    @Override
    protected SettingsSection getNextPage() {
        return SettingsSection.WIRELESS;
    }

    /**
     * Checks whatever control is not empty and holds an IP address
     *
     * @param control to be checked
     * @return true if it is valid, otherwise - false
     */
    private boolean validateInput(EditText control) {

        // String.matches must match the whole text. Empty text gets the required-field error, and
        // other text that does not match Patterns.IP_ADDRESS gets the incorrect-address error.
        String text = control.getText().toString();
        if (text.isEmpty()) {
            control.setError(getString(R.string.message_required_for_static_network_mode));
            return false;
        }

        boolean isValidFormat = text.matches(Patterns.IP_ADDRESS.pattern());
        if (!isValidFormat) {
            control.setError(getString(R.string.message_incorrect_address));
            return false;
        }

        return true;
    }

    /**
     * Checks whatever input is valid for subnet mask
     *
     * @param control to be checked
     * @return true if valid, otherwise - false
     */
    private boolean validateAsSubnet(EditText control) {

        String input = control.getText().toString();

        try {

            byte[] octets = Inet4Address.getByName(input).getAddress();
            StringBuilder masking = new StringBuilder();
            String binMasking;
            for (byte octet : octets) {
                // Bytes are signed, so octets 128–255 are negative and give 32 sign-extended
                // characters (255 gives 32 ones, 254 gives 31 ones then a zero), while 0–127 give
                // short strings such as "0" or "1111111".
                binMasking = Integer.toBinaryString(octet);
                // This pads with zeros until the total length is a multiple of 16. A 32-character
                // string needs no padding, and a short one is padded to 16: 0 becomes 16 zeros,
                // while 127 becomes nine zeros then seven ones, so any octet from 1 to 127 puts a
                // zero before a one and is rejected.
                while ((binMasking.length() + masking.length()) % 16 != 0) {
                    masking.append("0");
                }
                masking.append(binMasking);
            }

            int firstZeroIndex = masking.indexOf("0");
            int lastOneIndex = masking.lastIndexOf("1");

            // if one and 0 are swaped
            if (firstZeroIndex != -1 && firstZeroIndex < lastOneIndex) {
                control.setError(getString(R.string.message_incorrect_subnet_mast));
                return false;
            }

        } catch (Exception e) {
            control.setError(getString(R.string.message_incorrect_subnet_mast));
            return false;
        }

        return true;
    }

    /**
     * Each edit clears the error set by the last validation and rechecks the next button.
     */
    @OnTextChanged(R.id.et_static_ip)
    protected void onIpChanged() {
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

    /**
     * This only checks that the fields are non-empty; their formats are checked when next is
     * pressed. The secondary DNS is optional.
     */
    private void checkFields() {

        boolean allFieldsValid =
                dhcpNetworkConfigButton.isChecked() ||
                        (
                                !TextUtils.isEmpty(ipAddressControl.getText().toString()) &&
                                        !TextUtils.isEmpty(gatewayAddressControl.getText().toString()) &&
                                        !TextUtils.isEmpty(subnetMaskControl.getText().toString()) &&
                                        !TextUtils.isEmpty(primaryDnsControl.getText().toString())
                        );

        this.nextButton.setEnabled(allFieldsValid);
    }

    protected int getTitleResId() {
        return R.string.toolbar_caption_configure_c5;
    }
}
