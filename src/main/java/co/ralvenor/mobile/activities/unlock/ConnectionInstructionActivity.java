/*
 * Shows connection instructions and opens the Wi-Fi network list for a result. It moves on to the
 * unlock processing screen, closing itself, only when that list returns RESULT_OK.
 */
package co.ralvenor.mobile.activities.unlock;

import android.content.Intent;
import android.view.View;

import butterknife.OnCheckedChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.utils.SPUtils;

public class ConnectionInstructionActivity extends UnlockBaseActivity {
    public static final int REQUEST_CODE = 1003;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_connection_instruction;
    }

    @Override
    protected void onNextButtonClicked(View view) {
        startActivityForResult(new Intent(this, WifiNetworksListActivity.class), REQUEST_CODE);
    }

    @OnCheckedChanged(R.id.cb_disable_help)
    public void onCheckedChanged(boolean isChecked) {
        // Stored inverted: ticking the disable-help box saves false under show_instruction_flag,
        // and unticking it saves true.
        SPUtils.getInstance().putBoolean("show_instruction_flag", !isChecked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE: {
                // Any other result code leaves this screen open.
                if (resultCode == RESULT_OK) {
                    startActivity(UnlockProcessingActivity.createIntent(this));
                    finish();
                }
            }
            break;
        }
    }
}
