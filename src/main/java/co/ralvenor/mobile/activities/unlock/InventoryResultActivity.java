/*
 * Shows the device serial and MAC address that earlier steps stored in shared preferences, and
 * sends the user back to the unlock-code request screen when either value is missing. The finish
 * button leads to the home page, and the other button restarts the request flow. The layout and
 * the click handlers are wired in through the Butter Knife annotations.
 */
package co.ralvenor.mobile.activities.unlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.HomePageActivity;
import co.ralvenor.mobile.utils.C5SerialUtils;
import co.ralvenor.mobile.utils.SPUtils;

public class InventoryResultActivity extends UnlockBaseActivity {
    private String serial;
    private String macAddress;
    @BindView(R.id.tv_serial)
    protected TextView serialView;
    @BindView(R.id.tv_mac_address)
    protected TextView macAddressView;

    @Override
    protected String getScreenTitle() {
        return getString(R.string.toolbar_caption_inventory);
    }


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values must be read before the views are filled; if either is missing, the request
        // screen is started and this one is finished.
        extractAndCheckIntentData();
        // The cloud gives the MAC already written with its colons.
        macAddressView.setText(macAddress);
        // The serial passes through C5SerialUtils.formatSerial for display, while the MAC is shown
        // exactly as stored.
        serialView.setText(C5SerialUtils.formatSerial(serial));
    }

    /**
     * TextUtils.isEmpty treats null and "" the same way, so a key that is absent under
     * serial_number or mac_address_from_web counts as invalid data.
     */
    private void extractAndCheckIntentData() {
        serial = SPUtils.getInstance().getString("serial_number");
        macAddress = SPUtils.getInstance().getString("mac_address_from_web");
        boolean dataIsValid = !TextUtils.isEmpty(serial) && !TextUtils.isEmpty(macAddress);
        if (!dataIsValid) {
            startRequestUnlockActivity();
        }
    }

    /**
     * Serves both the invalid-data path and the enter-another-number button; finishing removes
     * this result screen from the back stack.
     */
    private void startRequestUnlockActivity() {
        Intent intent = RequestUnlockCodeActivity.createIntent(InventoryResultActivity.this);
        startActivity(intent);
        this.finish();
    }

    @OnClick(R.id.iv_finish)
    protected void onFinish() {
        // Opens HomePageActivity through the base class, then closes this screen so Back does not
        // return to the result.
        moveForward(HomePageActivity.class);
        this.finish();
    }

    @OnClick(R.id.iv_enter_another_number)
    protected void onScanAnother() {
        startRequestUnlockActivity();
    }

    /**
     * Carries no extras, so the preference values must be written before this intent is started.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, InventoryResultActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_inventory_result;
    }
}
