/*
 * Lists the wireless networks that a C5 device reports from an SSID scan and returns the one the
 * user taps to the caller. onCreate connects the commander and starts a scan under a progress
 * indicator. The result arrives in onScannedForSsids, which either sends an error to a toast or a
 * dialog, or fills the RecyclerView with an adapter. That adapter's selection listener ends the
 * activity with the network's SSID, mode and types as result extras. Rescan clicks and IP changes
 * repeat the same scan. The two auto-unlock extras choose the title, the adapter mode and where
 * back navigation leads.
 */
package co.ralvenor.mobile.activities.configuration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.autounlock.ConnectingDeviceActivity;
import co.ralvenor.mobile.activities.base.InteractC5BaseActivity;
import co.ralvenor.mobile.adapters.DiscoveredNetworksAdapter;
import co.ralvenor.mobile.fragments.BaseEnterIpDialogFragment;
import co.ralvenor.mobile.models.ScanSsidResult;
import co.ralvenor.mobile.utils.ToastUtils;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_API;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNAUTHORIZED;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

public class SurveyScanActivity extends InteractC5BaseActivity implements BaseEnterIpDialogFragment.IpChangedListener {

    /**
     * Extras read from the launching intent. The first selects the title and the adapter mode. The
     * second makes back navigation restart the connecting flow instead of returning to the caller.
     */
    public static final String EXTRA_AUTO_UNLOCK_ONLY = "extra_auto_unlock_only";
    public static final String EXTRA_RESTART_AUTO_UNLOCK = "extra_restart_auto_unlock";

    /**
     * Keys of the result extras that finishWithResult writes for the selected network.
     */
    public static final String EXTRA_SELECTED_SSID = "extra_selected_ssid";
    public static final String EXTRA_SELECTED_A5_MODE = "extra_selected_a5_mode";
    public static final String EXTRA_SELECTED_SSID_TYPE = "extra_selected_ssid_type";
    public static final String EXTRA_SELECTED_SSID_SECURITY_TYPE = "extra_selected_ssid_security_type";

    @BindView(R.id.btn_next_step)
    protected TextView nextStepButton;
    @BindView(R.id.rv_networks_list)
    protected RecyclerView networksListView;

    /**
     * Created once in onCreate and handed to every new adapter, so rescans keep the same selection
     * behaviour.
     */
    private DiscoveredNetworksAdapter.ItemSelectedListener itemSelectedListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_scan);

        nextStepButton.setText(R.string.rescan);
        networksListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Created before the scan starts, so onScannedForSsids has a listener to attach whenever
        // the result arrives.
        itemSelectedListener = createItemSelectedListener();

        showProgress(R.string.progress_scanning_networks, false);
        // The commander is connected before scanForSsids is called on it; onDestroy disconnects
        // it.
        connectCommander();
        getCommander().scanForSsids();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disconnectCommander();
    }

    @Override
    protected boolean isUpHavingActivity() {
        return true;
    }

    @Override
    protected String getScreenTitle() {
        // An auto-unlock-only launch shows the scan caption; any other launch, including one
        // without the extra, shows the configure caption.
        return getString(getIntent().getBooleanExtra(EXTRA_AUTO_UNLOCK_ONLY, false) ?
                R.string.toolbar_caption_scan_ssid : R.string.toolbar_caption_configure);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish also plays the slide-left transition; the item is still passed to the
            // superclass afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_next_step)
    protected void onRescanClicked() {
        // Same request as in onCreate; the current list stays visible until a successful result
        // replaces the adapter.
        showProgress(R.string.progress_scanning_networks, false);
        getCommander().scanForSsids();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from here slides in from the right, including the restart in
        // onBackPressed.
        overridePendingTransition(R.anim.anim_activity_slide_right_in, R.anim.anim_activity_slide_right_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_activity_slide_left_in, R.anim.anim_activity_slide_left_out);
    }

    @Override
    public void onBackPressed() {
        // With the restart extra, back clears the task and opens ConnectingDeviceActivity as its
        // new root instead of returning to the caller.
        if (getIntent().getBooleanExtra(EXTRA_RESTART_AUTO_UNLOCK, false)) {
            Intent intent = new Intent(this, ConnectingDeviceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.anim_activity_slide_left_in, R.anim.anim_activity_slide_left_out);
        }
    }

    private void finishWithResult(ScanSsidResult.DiscoveredWirelessNetwork selectedItem) {
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_SELECTED_SSID, selectedItem.getSsid())
                .putExtra(EXTRA_SELECTED_A5_MODE, selectedItem.getWifiMode())
                .putExtra(EXTRA_SELECTED_SSID_TYPE, selectedItem.getSsidType())
                .putExtra(EXTRA_SELECTED_SSID_SECURITY_TYPE, selectedItem.getSecurityType())
        );
        finish();
    }

    @NonNull
    private DiscoveredNetworksAdapter.ItemSelectedListener createItemSelectedListener() {
        return new DiscoveredNetworksAdapter.ItemSelectedListener() {
            @Override
            public void onItemSelected(ScanSsidResult.DiscoveredWirelessNetwork selectedItem) {
                finishWithResult(selectedItem);
            }
        };
    }

    @Override
    protected void onIpChanged(boolean isC5ConnectionSuccessful, String deviceIp) {
        // Rescans whether or not the new connection succeeded; neither the flag nor the address is
        // read here.
        showProgress(R.string.progress_scanning_networks, false);
        getCommander().scanForSsids();
    }

    @Override
    public void onScannedForSsids(boolean isSuccess, int errorCode, ScanSsidResult scanSsidResult) {
        // The progress indicator is hidden first, for every outcome.
        hideProgress();

        // Only the generic failure branch returns early. After the three coded errors the method
        // falls through to the success check. Example: errorCode UNAUTHORIZED with isSuccess false
        // shows the password dialog and leaves the list unchanged.
        if (errorCode == ERROR_CODE_UNREACHABLE) {
            ToastUtils.show(R.string.message_c5_device_unreachable);
            showEnterC5IpDialog();
        } else if (errorCode == ERROR_CODE_UNAUTHORIZED) {
            showEnterC5PasswordDialog();
        } else if (errorCode == ERROR_CODE_NO_API) {
            ToastUtils.show(R.string.message_c5_api_required);
        } else if (!isSuccess){
            ToastUtils.show(R.string.message_could_not_scan_survey);
            return;
        }

        if (isSuccess) {
            // Each successful scan builds a fresh adapter that replaces the previous one, in
            // auto-unlock mode when the launch extra asks for it.
            boolean isAutoUnlock = getIntent().getBooleanExtra(EXTRA_AUTO_UNLOCK_ONLY, false);
            DiscoveredNetworksAdapter adapter = new DiscoveredNetworksAdapter(this, scanSsidResult.getNetworks(), isAutoUnlock);
            adapter.setListener(itemSelectedListener);
            networksListView.setAdapter(adapter);
        }
    }

    public static Intent getStartIntent(Context context, boolean autounlockOnly) {
        Intent intent = new Intent(context, SurveyScanActivity.class);
        intent.putExtra(EXTRA_AUTO_UNLOCK_ONLY, autounlockOnly);
        return intent;
    }

    public static Intent getIntentForAutoUnlock(Context context) {
        return getStartIntent(context, true);
    }

    public static void restartAutoUnlock(Context context) {
        Intent intent = getIntentForAutoUnlock(context);
        intent.putExtra(EXTRA_RESTART_AUTO_UNLOCK, true);
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is reused and the
        // activities above it are removed, instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
