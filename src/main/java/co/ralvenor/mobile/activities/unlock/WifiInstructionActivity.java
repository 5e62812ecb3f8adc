package co.ralvenor.mobile.activities.unlock;

import android.view.View;

import butterknife.OnCheckedChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.utils.SPUtils;

/**
 * First instruction of the unlock: power the C5 and find its Wi-Fi; then the connection
 * instruction. Both can be turned off for later unlocks.
 */
public class WifiInstructionActivity extends UnlockBaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wifi_instruction;
    }

    @Override
    protected boolean isWatchingEnabled() {
        return false;
    }

    @Override
    protected void onNextButtonClicked(View view) {
        moveForward(ConnectionInstructionActivity.class);
        finish();
    }

    @OnCheckedChanged(R.id.cb_disable_help)
    public void onCheckedChanged(boolean isChecked) {
        SPUtils.getInstance().putBoolean("show_instruction_flag", !isChecked);
    }
}
