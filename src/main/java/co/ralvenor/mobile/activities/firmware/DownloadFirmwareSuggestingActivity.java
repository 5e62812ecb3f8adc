/*
 * Asks the user whether to download the latest firmware. Both buttons save the "do not show again"
 * checkbox under suggest_download_disabled_flag and close the screen. Confirm also writes the same
 * checkbox value to auto_download_enabled_flag and starts downloadLatest with no receiver.
 * Touching outside does not close the screen.
 */
package co.ralvenor.mobile.activities.firmware;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.tools.services.ManageFirmwareService;
import co.ralvenor.mobile.utils.SPUtils;

public class DownloadFirmwareSuggestingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_suggestion);
        ButterKnife.bind(this);

        setFinishOnTouchOutside(false);
    }

    @OnClick(R.id.btn_confirm)
    protected void onConfirmed() {
        // The checkbox is looked up at click time rather than bound as a field.
        boolean isDoNotShowAgain = ((CheckBox) findViewById(R.id.cb_do_not_show_again)).isChecked();
        SPUtils.getInstance().putBoolean("suggest_download_disabled_flag", isDoNotShowAgain);
        SPUtils.getInstance().putBoolean("auto_download_enabled_flag", isDoNotShowAgain);
        // Passes no receiver, and the screen finishes straight after starting the download without
        // waiting for it.
        ManageFirmwareService.downloadLatest(this, null);
        finish();
    }

    @OnClick(R.id.btn_cancel)
    protected void onCancelled() {
        boolean isDoNotShowAgain = ((CheckBox) findViewById(R.id.cb_do_not_show_again)).isChecked();
        // Cancel leaves auto_download_enabled_flag untouched.
        SPUtils.getInstance().putBoolean("suggest_download_disabled_flag", isDoNotShowAgain);
        finish();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DownloadFirmwareSuggestingActivity.class));
    }
}
