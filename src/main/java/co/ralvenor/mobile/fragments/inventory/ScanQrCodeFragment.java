/*
 * Shows a live QR scanner, cuts each scanned text down to the part after its last slash, and
 * passes that serial to the host activity through ScanDeviceCallback while a progress indicator is
 * shown. A manual entry child fragment, shown in its own container, can submit a serial the same
 * way through onSerialSubmitted. Once the activity has handled a serial, it calls
 * onInventoryResultReceived, which hides the progress, adds the notification and re-arms decoding.
 * CustomCaptureManager sends decoded results back here and turns off the scanner timeout, and the
 * fragment's lifecycle callbacks are forwarded to it.
 */
package co.ralvenor.mobile.fragments.inventory;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.fragments.BaseFragment;
import co.ralvenor.mobile.listeners.BackPressListener;
import co.ralvenor.mobile.models.InventoryNotification;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.views.inventory.InventoryNotificationsContainer;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ScanQrCodeFragment extends BaseFragment implements BackPressListener, ManualSerialInputDialogFragment.ManualSerialInputCallback {
    private static final Log log = LogFactory.create(ScanQrCodeFragment.class);
    public static final String MANUAL_INPUT_FRAGMENT_TAG = ManualSerialInputDialogFragment.class.getName();

    @BindView(R.id.zxing_barcode_scanner)
    protected DecoratedBarcodeView barcodeScannerView;
    @BindView(R.id.fl_manual_serial_container)
    protected View manualSerialFragmentContainer;
    @BindView(R.id.ll_notifications_wrapper)
    protected InventoryNotificationsContainer notificationsContainer;

    private CaptureManager capture;

    /**
     * Consumes the back press only while the manual entry container is visible, closing it.
     * Otherwise it returns false so back is handled normally.
     */
    @Override
    public boolean onBackPressed() {
        if (manualSerialFragmentContainer.getVisibility() != View.VISIBLE) return false;
        hideManualInput();
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_qr_code, container, false);
        ButterKnife.bind(this, view);

        barcodeScannerView.setStatusText(null);
        // capture is created only here, so it stays null until onCreateView runs, and every
        // lifecycle override below dereferences it.
        capture = new CustomCaptureManager(getActivity(), barcodeScannerView);
        // Waits for a barcode. After a result, decoding starts again only in
        // onInventoryResultReceived.
        capture.decode();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded so the capture manager resumes, pauses and tears
        // down the scanner along with the fragment.
        capture.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @OnClick(R.id.iv_enter_serial_manually)
    protected void onEnterManually() {
        // Show manual input fragment
        manualSerialFragmentContainer.setVisibility(View.VISIBLE);
        // The container is made visible first so the child shows once committed. replace keeps at
        // most one child in the container, and the tag lets hideManualInput find it again.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_manual_serial_container, new ManualSerialInputDialogFragment(), MANUAL_INPUT_FRAGMENT_TAG)
                .addToBackStack("")
                .commit();

        ToastUtils.show("Under development");
    }

    // Implementation of ManualSerialInputCallback

    @Override
    public void onSerialSubmitted(String serial, boolean manual) {
        // Every submission goes to the activity, but only manual ones close the input panel.
        notifyActivity(serial);
        if (manual) hideManualInput();
    }

    /**
     * Removes the child found by MANUAL_INPUT_FRAGMENT_TAG and sets the container to INVISIBLE,
     * which onBackPressed treats as closed.
     */
    private void hideManualInput() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment fragment = childFragmentManager.findFragmentByTag(MANUAL_INPUT_FRAGMENT_TAG);
        childFragmentManager.beginTransaction().remove(fragment).commit();
        manualSerialFragmentContainer.setVisibility(View.INVISIBLE);
    }

    private void onCaptured(String result) {
        log.d("Scanned QR data: %s", result);

        // Keep only the part after the last slash
        int index = result.lastIndexOf('/');
        // For example, "x/y/ABC123" has its last slash at index 3, so serial is "ABC123". Text
        // with no slash is used whole, and text ending in a slash gives an empty serial.
        String serial = (index == -1) ? result : result.substring(index + 1);

        ToastUtils.show("Scanned: " + serial);
        notifyActivity(serial);
    }

    // External methods

    public void onInventoryResultReceived(InventoryNotification notification) {
        // The host calls this after handling a serial. It closes the progress opened in
        // notifyActivity, then resumes the view and decoding so the next code can be scanned.
        hideProgress();
        notificationsContainer.addNotification(notification);
        barcodeScannerView.resume();
        capture.decode();
    }

    private void notifyActivity(String serial) {
        showProgress(R.string.progress_loading_data);
        // The progress shown here is hidden in onInventoryResultReceived. The serial is delivered
        // only if the current activity implements ScanDeviceCallback.
        if (getActivity() != null && getActivity() instanceof ScanDeviceCallback) {
            ((ScanDeviceCallback) getActivity()).onDeviceScanned(serial);
        }
    }

    /**
     * Overrides the library's result hooks so decoded text goes to onCaptured instead of the
     * default handling.
     */
    private class CustomCaptureManager extends CaptureManager {

        private CustomCaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
            super(activity, barcodeView);
        }

        @Override
        protected void returnResult(BarcodeResult rawResult) {
            onCaptured(rawResult.getText());
        }

        @Override
        protected void returnResultTimeout() {
            // don't timeout
        }
    }

    /**
     * Implemented by the host activity to receive each serial, whether it was scanned or typed.
     */
    public interface ScanDeviceCallback {
        void onDeviceScanned(String manufacturerSerial);
    }
}
