/*
 * Binds three view fields of ScanQrCodeFragment from an inflated layout and connects the manual
 * entry button to onEnterManually through a debouncing click listener. unbind undoes this by
 * nulling the fields and detaching the listener. It works once per binding, because a second call
 * finds target cleared and throws.
 */
package co.ralvenor.mobile.fragments.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.views.inventory.InventoryNotificationsContainer;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ScanQrCodeFragment_ViewBinding implements Unbinder {
  private ScanQrCodeFragment target;

  /**
   * Kept so unbind can remove the click listener set on this view.
   */
  private View view2131296526;

  @UiThread
  public ScanQrCodeFragment_ViewBinding(final ScanQrCodeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup requires the view to be present in source, and the quoted text names the field
    // or method in the failure message.
    target.barcodeScannerView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_scanner, "field 'barcodeScannerView'", DecoratedBarcodeView.class);
    target.notificationsContainer = Utils.findRequiredViewAsType(source, R.id.ll_notifications_wrapper, "field 'notificationsContainer'", InventoryNotificationsContainer.class);
    target.manualSerialFragmentContainer = Utils.findRequiredView(source, R.id.fl_manual_serial_container, "field 'manualSerialFragmentContainer'");
    view = Utils.findRequiredView(source, R.id.iv_enter_serial_manually, "method 'onEnterManually'");
    view2131296526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEnterManually();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanQrCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeScannerView = null;
    target.notificationsContainer = null;
    target.manualSerialFragmentContainer = null;

    view2131296526.setOnClickListener(null);
    view2131296526 = null;
  }
}
