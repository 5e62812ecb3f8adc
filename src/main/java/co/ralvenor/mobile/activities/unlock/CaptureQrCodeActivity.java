/*
 * Hosts a QR code scanner screen. After the base class inflates and binds the layout, onCreate
 * builds a CaptureManager around the bound scanner view, configures it from the launching intent
 * and saved state, and starts decoding. Each later lifecycle callback is forwarded to that
 * manager.
 */
package co.ralvenor.mobile.activities.unlock;

import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.BindView;

import co.ralvenor.mobile.R;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CaptureQrCodeActivity extends UnlockBaseActivity {

    @BindView(R.id.zxing_barcode_scanner)
    protected DecoratedBarcodeView barcodeScannerView;

    private CaptureManager capture;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_capture_qr_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the scanner's default prompt text.
        barcodeScannerView.setStatusText(null);

        // barcodeScannerView is non-null here only because super.onCreate has already bound the
        // layout.
        capture = new CaptureManager(this, barcodeScannerView);

        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves the same as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first, and the activity's default handling runs only if it
        // returns false.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
