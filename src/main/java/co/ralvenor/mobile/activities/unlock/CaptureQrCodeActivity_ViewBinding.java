/*
 * Attaches the scanner view to CaptureQrCodeActivity's field after the base binding runs and
 * clears it again on unbind. A second call to unbind throws.
 */
package co.ralvenor.mobile.activities.unlock;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CaptureQrCodeActivity_ViewBinding extends UnlockBaseActivity_ViewBinding {
    private CaptureQrCodeActivity target;

    @UiThread
    public CaptureQrCodeActivity_ViewBinding(CaptureQrCodeActivity target) {
        // With no root given, the lookup searches the whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CaptureQrCodeActivity_ViewBinding(CaptureQrCodeActivity target, View source) {
        super(target, source);

        this.target = target;

        // Throws if the layout has no view with this id or the view is not a DecoratedBarcodeView.
        target.barcodeScannerView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_scanner, "field 'barcodeScannerView'", DecoratedBarcodeView.class);
    }

    @Override
    public void unbind() {
        CaptureQrCodeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.barcodeScannerView = null;

        super.unbind();
    }
}
