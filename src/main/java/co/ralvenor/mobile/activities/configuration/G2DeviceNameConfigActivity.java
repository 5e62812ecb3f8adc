/*
 * Edits the device name and the upstream and downstream rate limits of the current G2
 * configuration. onCreate copies the stored values into the name field and into the two rate
 * fields of maxRate. validateConfigs checks them and marks the failing field with an error, and
 * bindConfigs writes the trimmed name and the parsed limits back to currentG2Config. Text-change
 * handlers clear those errors as the user edits, and openNextConfigPage continues to the network
 * step.
 */
package co.ralvenor.mobile.activities.configuration;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnTextChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.listeners.FlushErrorListener;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.views.configure.IOChannelRateView;

public class G2DeviceNameConfigActivity  extends  ConfigurationBaseActivity{

    /**
     * Inclusive upper bound for both rates: checkIoRate accepts 1000 and rejects 1001.
     */
    private static final int MAX_RATE = 1000;

	@BindView(R.id.ciov_max_rate)
	protected IOChannelRateView maxRate;
	@BindView(R.id.et_device_name)
	protected EditText deviceNameControl;


	@Override
	protected DeviceType getDeviceType() {
		return DeviceType.G2;
	}

	@Override
	protected void  onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		deviceNameControl.setText(currentG2Config.getConfiguration().getDeviceName());

		EditText output_value = maxRate.getOutputValueControl();
		EditText input_value = maxRate.getInputValueControl();

		// The output field holds the upstream limit and the input field holds the downstream
		// limit; commitRateLimits reads them back with the same pairing.
		output_value.setText(String.valueOf(currentG2Config.getConfiguration().getUpstreamLimit()));
		input_value.setText(String.valueOf(currentG2Config.getConfiguration().getDownstreamLimit()));

		input_value.addTextChangedListener(new FlushErrorListener(input_value));
		output_value.addTextChangedListener(new FlushErrorListener(output_value));
	}

	@Override
	protected boolean validateConfigs() {

		// A name made only of spaces trims to empty and gets the required message. Checks stop at
		// the first failure, so rate errors appear only once the name is valid.
		if (getTrimmedDeviceName().trim().length() == 0) {
			deviceNameControl.setError(getString(R.string.message_device_name_required));
			return false;
		} else if (!getTrimmedDeviceName().matches("[\\w ]+")) {
			deviceNameControl.setError(getString(R.string.message_device_name_invalid));
			return false;
		} else if (!checkIoRate()) {
			return false;
		}

		return true;
	}

	@NonNull
	private String getTrimmedDeviceName() {
		return deviceNameControl.getText().toString().trim();
	}

	@Override
	protected boolean bindConfigs() {
		commitRateLimits();
		commitDeviceName();

		return true;
	}

	@Override
	protected void openNextConfigPage() {
		moveForward(G2NetworkConfigActivity.class);
	}

	// private
	private boolean checkIoRate() {
		// Both fields are checked before returning, so both can show an error at once; an empty
		// field counts as valid.
		boolean isCorrect = true;

		String inputText = maxRate.getInputValueControl().getText().toString();
		String outputText = maxRate.getOutputValueControl().getText().toString();

		if(!TextUtils.isEmpty(inputText) && Integer.parseInt(inputText) > MAX_RATE) {
			maxRate.getInputValueControl().setError(getString(R.string.message_incorrect_rate_g2));
			isCorrect &= false;
		}

		if(!TextUtils.isEmpty(outputText) && Integer.parseInt(outputText) > MAX_RATE) {
			maxRate.getOutputValueControl().setError(getString(R.string.message_incorrect_rate_g2));
			isCorrect &= false;
		}

		return isCorrect;
	}
	private void commitRateLimits() {
		String outputText = maxRate.getOutputValueControl().getText().toString();
		// An empty field is stored as 0. For example, a blank output field and an input of "250"
		// store upstream 0 and downstream 250.
		int upstreamLimit = outputText.isEmpty() ? 0 : Integer.parseInt(outputText);

		String inputText =  maxRate.getInputValueControl().getText().toString();
		int downstreamLimit = !inputText.isEmpty() ? Integer.parseInt(inputText) : 0;

		currentG2Config.getConfiguration().setUpstreamLimit(upstreamLimit);
		currentG2Config.getConfiguration().setDownstreamLimit(downstreamLimit);
	}

	private void commitDeviceName() {
		String trimmedDeviceName = getTrimmedDeviceName();
		currentG2Config.getConfiguration().setDeviceName(trimmedDeviceName);
	}



	//*** Input listeners
	@OnTextChanged(R.id.et_rate_input_value)
	protected void onDownstreamRateChanged() {
		maxRate.getInputValueControl().setError(null);
	}

	@OnTextChanged(R.id.et_rate_output_value)
	protected void onUpstreamRateChanged() {
		maxRate.getOutputValueControl().setError(null);
	}

	@OnTextChanged(R.id.et_device_name)
	protected void onDeviceNameChanged() {
		deviceNameControl.setError(null);
	}


	//*** Configuration Base Activity
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_g2_device_name_config;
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
