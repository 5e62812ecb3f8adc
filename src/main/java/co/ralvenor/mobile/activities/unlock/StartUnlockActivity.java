package co.ralvenor.mobile.activities.unlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.utils.C5SerialUtils;
import co.ralvenor.mobile.utils.SPUtils;

/**
 * Shows the serial and the unlock code the cloud issued for it (which the user may correct), then
 * leads to the C5's network: through the instructions unless the user turned them off.
 */
public class StartUnlockActivity extends UnlockBaseActivity {

    @BindView(R.id.tv_serial)
    protected TextView serialView;
    @BindView(R.id.tv_label)
    protected TextView codeLabelView;
    @BindView(R.id.et_unlock_code)
    protected EditText unlockCodeView;

    public static Intent createIntent(Context context) {
        return new Intent(context, StartUnlockActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_start_unlock;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        serialView.setText(C5SerialUtils.buildSerialString(SPUtils.getInstance().getString("serial_number")));
        // A code from the feature-key endpoint (a C5x licence key) is sent to the C5x as such.
        codeLabelView.setText(SPUtils.getInstance().getBoolean("c5_ex_mode_unlock")
                ? "C5x feature key" : "Unlock code");
        if (savedInstanceState == null) {
            unlockCodeView.setText(SPUtils.getInstance().getString("unlock_code_from_web"));
        }
    }

    @Override
    protected boolean isWatchingEnabled() {
        // The C5's network is chosen only after this screen.
        return false;
    }

    @Override
    protected void onNextButtonClicked(View view) {
        String unlockCode = unlockCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(unlockCode)) {
            unlockCodeView.setError(getString(R.string.message_required_field));
            return;
        }
        SPUtils.getInstance().putString("unlock_code_manual", unlockCode);
        if (SPUtils.getInstance().getBoolean("show_instruction_flag", true)) {
            moveForward(WifiInstructionActivity.class);
        } else {
            showWiFiSelection();
        }
    }

    @Override
    protected void onNetworkSelectionFinished(boolean success) {
        if (success) {
            startActivity(UnlockProcessingActivity.createIntent(this));
            finish();
        }
    }
}
