/*
 * Lets the user pick a C5 firmware image for an automatic upgrade and returns it to the caller.
 * updateSpinner fills the spinner from FirmwareCache on creation and again on every start.
 * Selecting an item shows Download for images not yet downloaded and enables Confirm only for
 * downloaded ones. Download hands the selection to ManageFirmwareService with the shared receiver
 * and locks the controls; the receiver unlocks them when the outcome arrives, reloads the spinner
 * and re-evaluates Confirm. Confirm returns the selection as a result, Cancel opens
 * ResettingConnectionActivity, and neither the back key nor a touch outside closes the screen.
 */
package co.ralvenor.mobile.activities.firmware;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.ResettingConnectionActivity;
import co.ralvenor.mobile.adapters.FirmwareCodesSpinnerAdapter;
import co.ralvenor.mobile.adapters.MimosaPlaceholderAdapter;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.enums.SimpleFirmwareVersion;
import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;
import co.ralvenor.mobile.tools.cache.FirmwareCache;
import co.ralvenor.mobile.tools.models.AccessFirmwareInfo;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.enums.AccessFirmwareAction;
import co.ralvenor.mobile.tools.receivers.FirmwareStatusReceiver;
import co.ralvenor.mobile.tools.services.ManageFirmwareService;
import co.ralvenor.mobile.utils.ToastUtils;

import java.util.List;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_CONNECTION_BROKEN;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_LINK_NOT_FOUND;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNKNOWN;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

public class AutoUpgradeFirmwareSelectionActivity extends AppCompatActivity {

    /**
     * Request code that callers of startForResult match when they handle the result.
     */
    public static final int REQUEST_CODE = 10001;
    /**
     * Keys are prefixed with the class name. EXTRA_VERSION is private because only startForResult
     * writes it.
     */
    public static final String EXTRA_FIRMWARE = AutoUpgradeFirmwareSelectionActivity.class.getName().concat(".EXTRA_FIRMWARE");
    private static final String EXTRA_VERSION = AutoUpgradeFirmwareSelectionActivity.class.getName().concat(".EXTRA_VERSION");

    @BindView(R.id.sp_firmware_selection)
    protected Spinner firmwareSpinner;

    @BindView(R.id.btn_confirm)
    protected View buttonConfirm;
    @BindView(R.id.btn_download)
    protected View buttonDownload;
    @BindView(R.id.btn_cancel)
    protected View buttonCancel;
    @BindView(R.id.dl_progress)
    protected View downloadProgress;

    private Firmware selectedFirmware;

    /**
     * Built during construction and shared by every download started here and by both unsubscribe
     * calls, so subscribing and unsubscribing refer to the same instance.
     */
    private FirmwareStatusReceiver receiver = createFirmwareStatusReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_selection);
        ButterKnife.bind(this);
        setFinishOnTouchOutside(false);

        firmwareSpinner.setOnItemSelectedListener(new MimosaPlaceholderAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFirmware = (Firmware) firmwareSpinner.getItemAtPosition(position);
                // INVISIBLE keeps the button's space in the layout, so the row does not shift
                // between items.
                buttonDownload.setVisibility(selectedFirmware.isDownloaded() ? View.INVISIBLE : View.VISIBLE);
                buttonConfirm.setEnabled(selectedFirmware.isDownloaded());
            }
        });

        updateSpinner();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the list each time the screen becomes visible, because the cache can change
        // while it is hidden. On first launch this follows the call in onCreate and takes the
        // update path.
        updateSpinner();
    }

    private void updateSpinner() {
        List<Firmware> allFirmwareFromCache = FirmwareCache.getInstance().getFirmwareList(DeviceModel.C5);
        SimpleFirmwareVersion version = (SimpleFirmwareVersion) getIntent().getSerializableExtra(EXTRA_VERSION);

        // A launch without the version extra falls back to 2.4.x.
        if (version == null) {
            version = SimpleFirmwareVersion.VERSION_2_4_x;
        }

        // The version is applied only when the adapter is first created; later calls pass just the
        // new list to the existing adapter.
        FirmwareCodesSpinnerAdapter adapter = (FirmwareCodesSpinnerAdapter) firmwareSpinner.getAdapter();
        if (adapter == null) {
            adapter = new FirmwareCodesSpinnerAdapter(version, allFirmwareFromCache);
            firmwareSpinner.setAdapter(adapter);
        } else {
            adapter.update(allFirmwareFromCache);
        }
    }

    @OnClick(R.id.btn_download)
    protected void onDownloadFirmware() {
        // Downloads the spinner's current selection rather than the selectedFirmware field.
        ManageFirmwareService.download(this, (Firmware) firmwareSpinner.getSelectedItem(), receiver);
        // The spinner and all three buttons stay disabled until the receiver reports an outcome.
        enableButtons(false, firmwareSpinner, buttonDownload, buttonConfirm, buttonCancel);
        downloadProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the subscription in case a download is still running when the screen goes away.
        ManageFirmwareService.unsubscribe(this, receiver);
    }

    @OnClick(R.id.btn_confirm)
    protected void onUpdateFirmware() {
        // The cast requires the selected Firmware to implement Parcelable so it can travel as a
        // result extra.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_FIRMWARE, (Parcelable) firmwareSpinner.getSelectedItem()));

        finish();
    }

    @OnClick(R.id.btn_cancel)
    protected void onCancel() {
        // Starts the reset screen without finishing this one or setting a result.
        ResettingConnectionActivity.start(this);
    }

    /**
     * The first view is required and the rest are optional; a null varargs array is skipped.
     */
    private void enableButtons(boolean enabled, View button, View... buttons) {
        button.setEnabled(enabled);

        if (buttons != null) {
            for (View b : buttons) {
                b.setEnabled(enabled);
            }
        }
    }

    @NonNull
    private FirmwareStatusReceiver createFirmwareStatusReceiver() {
        // The Handler is bound to the main looper, so work posted through it runs on the UI thread
        // where the views are touched.
        return new FirmwareStatusReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onFirmwareStatusReceived(AccessFirmwareInfo info) {
                InteractionResult result = info.getData();
                // A successful download event with data is progress; the outcome follows it.
                if (info.getAction() == AccessFirmwareAction.DOWNLOAD && result != null && result.isSuccessful()) {
                    return;
                }
                // Unsubscribes on the outcome, so each download delivers one callback. The
                // next onDownloadFirmware subscribes again.
                ManageFirmwareService.unsubscribe(AutoUpgradeFirmwareSelectionActivity.this, receiver);

                // Confirm is left out here and decided below from the refreshed selection.
                enableButtons(true, firmwareSpinner, buttonDownload, buttonCancel);
                downloadProgress.setVisibility(View.GONE);

                if (result == null || !result.isSuccessful()) {
                    // A missing result counts as ERROR_CODE_UNKNOWN, which is not one of the
                    // connectivity codes, so it produces no toast.
                    int errorCode = result == null ? ERROR_CODE_UNKNOWN : result.getErrorCode();
                    // Error codes that indicate a connectivity problem
                    if (errorCode == ERROR_CODE_UNREACHABLE ||
                            errorCode == ERROR_CODE_LINK_NOT_FOUND ||
                            errorCode == ERROR_CODE_CONNECTION_BROKEN
                            ) {
                        ToastUtils.show("Communication problem. Please check your network connection");
                    }
                }
                // Reloads from the cache so that a just-finished download shows as downloaded.
                // Example: after item A downloads successfully, the reload makes A report
                // isDownloaded, and the next step enables Confirm.
                updateSpinner();
                Firmware current = (Firmware) firmwareSpinner.getSelectedItem();
                buttonConfirm.setEnabled(current != null && current.isDownloaded());
            }
        };
    }

    public static void startForResult(Activity context, SimpleFirmwareVersion version) {
        Intent intent = new Intent(context, AutoUpgradeFirmwareSelectionActivity.class);
        intent.putExtra(EXTRA_VERSION, version);
        // These flags reuse an existing instance at the top of the task instead of stacking
        // another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivityForResult(intent, REQUEST_CODE);
    }
}
