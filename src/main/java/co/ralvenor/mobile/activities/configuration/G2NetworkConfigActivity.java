/*
 * Edits the LAN and WAN addressing of the current G2 configuration, where each side is either
 * static or DHCP. onCreate clicks the radio buttons that match the stored modes and fills the
 * address fields, and the check-change handlers then show or hide each side's static fields.
 * checkFields runs on start, on mode changes and on most field edits, and it enables the next
 * button only when every required field of each static side is non-empty. validateConfigs checks
 * address format and mask shape. bindConfigs writes the chosen modes back to currentG2Config,
 * along with the field text for static sides.
 */
package co.ralvenor.mobile.activities.configuration;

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

import java.net.Inet4Address;
import java.net.InetAddress;

public class G2NetworkConfigActivity extends ConfigurationBaseActivity {

	@BindView(R.id.rb_wan_dhcp)
	protected CompoundButton wanDhcpNetworkConfigButton;
	@BindView(R.id.rb_wan_static_ip)
	protected CompoundButton wanStaticNetworkConfigButton;
	@BindView(R.id.rb_lan_static_ip)
	protected CompoundButton lanStaticNetworkConfigButton;
	@BindView(R.id.rb_lan_dhcp)
	protected CompoundButton lanDhcpNetworkConfigButton;
	@BindView(R.id.ll_static_config_wrapper)
	protected View staticConfigControlsWrapper;
	@BindView(R.id.ll_lan_config_wrapper)
	protected View lanStaticConfigControlsWrapper;

	@BindView(R.id.et_static_wan_ip)
	protected EditText ipAddressControl;
	@BindView(R.id.et_static_wan_gateway)
	protected EditText gatewayAddressControl;
	@BindView(R.id.et_static_wan_subnet_mask)
	protected EditText subnetMaskControl;
	@BindView(R.id.et_static_wan_primary_dns)
	protected EditText primaryDnsControl;
	@BindView(R.id.et_static_wan_secondary_dns)
	protected EditText secondaryDnsControl;
	@BindView(R.id.et_lan_ip)
	protected EditText lanIpControl;
	@BindView(R.id.et_lan_subnet_mask)
	protected EditText lanSubnetMaskControl;

	@Override
	protected DeviceType getDeviceType() {
		return DeviceType.G2;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeFields();
		checkFields();
	}

	private void initializeFields() {
		String lanIpMode = currentG2Config.getConfiguration().getLanIpMode();
		if (TextUtils.isEmpty(lanIpMode)) {
			// A missing LAN mode is shown as static IP.
			lanIpMode = "Static IP";
		}

		if (lanIpMode.equalsIgnoreCase("Static IP")) {
			// performClick checks the button, which fires onLanModeChanged and sets the wrapper's
			// visibility. A stored mode that matches neither string clicks nothing.
			lanStaticNetworkConfigButton.performClick();
		}
		if (lanIpMode.equalsIgnoreCase("DHCP")) {
			lanDhcpNetworkConfigButton.performClick();
		}
		String wanIpMode = currentG2Config.getConfiguration().getWanIpMode();
		if (TextUtils.isEmpty(wanIpMode)) {
			wanIpMode = "Static IP";
		}
		if (wanIpMode.equalsIgnoreCase("Static IP")) {
			wanStaticNetworkConfigButton.performClick();
		}
		if (wanIpMode.equalsIgnoreCase("DHCP")) {
			wanDhcpNetworkConfigButton.performClick();
		}
		// Most of these setText calls fire the text-change handlers, which rerun checkFields;
		// secondaryDnsControl has no such handler.
		lanIpControl.setText(currentG2Config.getConfiguration().getLanIpAddress());
		lanSubnetMaskControl.setText(currentG2Config.getConfiguration().getLanSubnet());

		ipAddressControl.setText(currentG2Config.getConfiguration().getWanIpAddress());
		gatewayAddressControl.setText(currentG2Config.getConfiguration().getWanGateway());
		subnetMaskControl.setText(currentG2Config.getConfiguration().getWanSubnet());
		primaryDnsControl.setText(currentG2Config.getConfiguration().getWanDns());
		secondaryDnsControl.setText(currentG2Config.getConfiguration().getWanSecondaryDns());
	}

	@OnCheckedChanged({R.id.rb_wan_static_ip, R.id.rb_wan_dhcp})
	protected void onWanModeChanged(CompoundButton buttonView, boolean isChecked) {
		checkFields();
		// The handler also runs for the button being unchecked; the isChecked test lets only the
		// newly checked button decide visibility.
		if (isChecked && buttonView.getId() == R.id.rb_wan_static_ip) {
			staticConfigControlsWrapper.setVisibility(View.VISIBLE);
		} else if (isChecked && buttonView.getId() == R.id.rb_wan_dhcp) {
			staticConfigControlsWrapper.setVisibility(View.GONE);
		}
	}

	@OnCheckedChanged({R.id.rb_lan_static_ip, R.id.rb_lan_dhcp})
	protected void onLanModeChanged(CompoundButton buttonView, boolean isChecked) {
		checkFields();
		if (isChecked && buttonView.getId() == R.id.rb_lan_static_ip) {
			lanStaticConfigControlsWrapper.setVisibility(View.VISIBLE);
		} else if (isChecked && buttonView.getId() == R.id.rb_lan_dhcp) {
			lanStaticConfigControlsWrapper.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean validateConfigs() {

		// LAN fields are checked unless DHCP is selected. The && chain stops at the first failing
		// field, so only one error shows at a time, with LAN checked before WAN.
		if (!lanDhcpNetworkConfigButton.isChecked()) {
			if (!(validateInput(lanIpControl) && validateAsSubnet(lanSubnetMaskControl))) {
				return false;
			}
		}
		if (!wanDhcpNetworkConfigButton.isChecked()) {
			// The WAN mask is checked both as an address and as a mask; the secondary DNS is not
			// checked.
			if (!(validateInput(ipAddressControl) && validateInput(gatewayAddressControl) &&
				 	validateInput(subnetMaskControl) && validateInput(primaryDnsControl) &&
					validateAsSubnet(subnetMaskControl))) {
				return false;
			}
		}

		return true;
	}

	@Override
	protected boolean bindConfigs() {
		// In DHCP mode only the mode string is written, so the stored WAN addresses keep their
		// previous values.
		if (wanStaticNetworkConfigButton.isChecked()) {
			currentG2Config.getConfiguration().setWanIpMode("Static IP");
			currentG2Config.getConfiguration().setWanIpAddress(ipAddressControl.getText().toString());
			currentG2Config.getConfiguration().setWanGateway(gatewayAddressControl.getText().toString());
			currentG2Config.getConfiguration().setWanSubnet(subnetMaskControl.getText().toString());
			currentG2Config.getConfiguration().setWanDns(primaryDnsControl.getText().toString());
			currentG2Config.getConfiguration().setWanSecondaryDns(secondaryDnsControl.getText().toString());
		} else {
			currentG2Config.getConfiguration().setWanIpMode("DHCP");
		}
		if (lanStaticNetworkConfigButton.isChecked()) {
			currentG2Config.getConfiguration().setLanIpMode("Static IP");
			currentG2Config.getConfiguration().setLanIpAddress(lanIpControl.getText().toString());
			currentG2Config.getConfiguration().setLanSubnet(lanSubnetMaskControl.getText().toString());
		} else {
			currentG2Config.getConfiguration().setLanIpMode("DHCP");
		}
		return true;
	}

	@Override
	protected void openNextConfigPage() {
		moveForward(G2WirelessConfigActivity.class);
	}

	private boolean validateInput(EditText  text) {
		String address;

		address = text.getText().toString();
		if (address.isEmpty()) {
			text.setError(getString(R.string.message_required_for_static_network_mode));
			return false;
		}

		// String.matches requires the whole text to match the IP address pattern, so extra text
		// after an address fails.
		if (!address.matches(Patterns.IP_ADDRESS.pattern())) {
			text.setError(getString(R.string.message_incorrect_address));
			return false;
		}

		return true;
	}

	private boolean validateAsSubnet(EditText  text) {
		try {
			String mask = text.getText().toString();
			// The text is parsed into its address bytes. Text that cannot be turned into an
			// address throws and ends in the catch below.
			InetAddress maskAddress = Inet4Address.getByName(mask);
			byte[] maskBytes = maskAddress.getAddress();
			StringBuilder sb = new StringBuilder();

			for (byte b:maskBytes) {
				// Integer.toBinaryString sign-extends a negative byte to 32 digits, so 255 gives
				// 32 ones, while a non-negative byte such as 0 or 127 is left-padded with zeros to
				// 16 digits. Padding only adds zeros before a byte's own bits, so the high bits
				// still come before the low bits.
				String bits = Integer.toBinaryString(b);
				while((bits.length()+sb.length())%16 != 0) {
					sb.append("0");
				}
				sb.append(bits);
			}

			int bit0 = sb.indexOf("0");
			int bit1 = sb.lastIndexOf("1");

			// a valid mask has no "1" bit after the first "0" bit
			if (bit0 == -1 || bit0 >= bit1) {
				return true;
			}
		} catch (Exception ex) {
			// unparsable address is reported as an invalid mask below
		}

		text.setError(getString(R.string.message_incorrect_subnet_mast));
		return false;
	}

	//**** Events
	@OnTextChanged(R.id.et_lan_ip)
	protected void onLanIpChanged() {
		// Clears the stale error and rechecks completeness after each edit; the other field
		// handlers below follow the same pattern.
		lanIpControl.setError(null);
		checkFields();
	}

	@OnTextChanged(R.id.et_lan_subnet_mask)
	protected void onLanSubnetMaskChanged() {
		lanSubnetMaskControl.setError(null);
		checkFields();
	}

	@OnTextChanged(R.id.et_static_wan_ip)
	protected void onWanIpChanged() {
		ipAddressControl.setError(null);
		checkFields();
	}

	@OnTextChanged(R.id.et_static_wan_gateway)
	protected void onWanGateayChanged() {
		gatewayAddressControl.setError(null);
		checkFields();
	}

	@OnTextChanged(R.id.et_static_wan_subnet_mask)
	protected void onWanSubnetMaskChanged() {
		subnetMaskControl.setError(null);
		checkFields();
	}

	@OnTextChanged(R.id.et_static_wan_primary_dns)
	protected void onWanDnsChanged() {
		primaryDnsControl.setError(null);
		checkFields();
	}


	private void checkFields() {
		boolean isGood = true;

		// A side counts as complete when DHCP is chosen or when all of its required static fields
		// are non-empty; format is left to validateConfigs.
		isGood &= (wanDhcpNetworkConfigButton.isChecked() ||
						(
							TextUtils.isEmpty(ipAddressControl.getText().toString())==false &&
							TextUtils.isEmpty(gatewayAddressControl.getText().toString()) == false &&
							TextUtils.isEmpty(subnetMaskControl.getText().toString())==false &&
							TextUtils.isEmpty(primaryDnsControl.getText().toString())==false
						)
					);
		isGood &= (lanDhcpNetworkConfigButton.isChecked() ||
						(
							TextUtils.isEmpty(lanIpControl.getText().toString())==false &&
							TextUtils.isEmpty(lanSubnetMaskControl.getText().toString())==false
						)
					);

		// nextStepButton is enabled only when both sides are complete.
		nextStepButton.setEnabled(isGood);
	}

	//**** BasConfigurationActivity block
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_g2_network_configuration;
	}

	@Override
	protected int getTitleResId() {
		return R.string.toolbar_caption_configure_g2;
	}

	@Override
	protected boolean validateOnBackPressed() {
		return true;
	}
}
