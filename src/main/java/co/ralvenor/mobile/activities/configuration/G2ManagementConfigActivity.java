/*
 * Edits the management password of the current G2 configuration. onCreate shows the stored
 * password, validateConfigs rejects an empty one with an error on the field, and bindConfigs
 * stores the entered text. openNextConfigPage then returns to G2DeviceConfigurationActivity.
 */
package co.ralvenor.mobile.activities.configuration;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.unlock.G2DeviceConfigurationActivity;
import co.ralvenor.mobile.base.ui.view.PasswordWithHintView;
import co.ralvenor.mobile.fragments.BaseEnterIpDialogFragment;
import co.ralvenor.mobile.fragments.BaseEnterPasswordDialogFragment;
import co.ralvenor.mobile.models.enums.DeviceType;

public class G2ManagementConfigActivity extends ConfigurationBaseActivity
        	implements BaseEnterPasswordDialogFragment.PasswordChangedListener,
						BaseEnterIpDialogFragment.IpChangedListener {

    @BindView(R.id.et_managemnt_password)
    protected PasswordWithHintView managementPasswordControl;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		managementPasswordControl.setText(currentG2Config.getConfiguration().getMgmtPassword());
    }

    @Override
	protected DeviceType getDeviceType() {
		return DeviceType.G2;
	}

	@Override
	protected boolean validateConfigs() {
		// Only emptiness is checked. Unlike the device name, the text is neither trimmed nor
		// pattern-matched, so a password made of spaces passes.
		if (managementPasswordControl.getText().length() == 0) {
			managementPasswordControl.setError(getString(R.string.message_mgmt_password_required));
			return false;
		}

		return true;
	}

	@Override
	protected boolean bindConfigs() {
		currentG2Config.getConfiguration().setMgmtPassword(managementPasswordControl.getText());

		return true;
	}

	@Override
	protected void openNextConfigPage() {

		Intent intent = new Intent(this, G2DeviceConfigurationActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if G2DeviceConfigurationActivity is already in the task,
		// the activities above it are finished instead of a new copy being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		moveForward(intent);
	}



	@Override
	protected int getLayoutResId() {
		return R.layout.activity_g2_management_config;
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
