/*
 * Connects the request-unlock-code screen's views to the activity's fields and click handlers, on
 * top of the base binding, which handles the optional next-step button. The network and country
 * labels are kept as fields, and both call onChangeSettings when tapped. The serial input is bound
 * only as a field. The scan, request and add-to-inventory buttons each call their own handler.
 * Each clickable view is held here so that unbind can detach its listener. Unbind then clears the
 * activity's fields and hands over to the base unbind, and calling it a second time throws.
 */
package co.ralvenor.mobile.activities.unlock;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

/**
 * Binds the session labels, the serial field and the screen's buttons on top of the base
 * bindings.
 */
public class RequestUnlockCodeActivity_ViewBinding extends UnlockBaseActivity_ViewBinding {
  /**
   * Set to null by unbind. That null is how a repeated unbind is detected.
   */
  private RequestUnlockCodeActivity target;

  private View networkNameClickView;

  private View countryNameClickView;

  private View scanQrCodeView;

  private View requestUnlockCodeView;

  private View addToInventoryView;

  @UiThread
  public RequestUnlockCodeActivity_ViewBinding(RequestUnlockCodeActivity target) {
    // The activity's decor view is the search root, so its content view must already be set, or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RequestUnlockCodeActivity_ViewBinding(final RequestUnlockCodeActivity target, View source) {
    // The base binding runs first and resolves nextStepButton before this screen's own views.
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the label shown and the label
    // tapped are the same view.
    view = Utils.findRequiredView(source, R.id.tv_network_name, "field 'networkNameView' and method 'onChangeSettings'");
    target.networkNameView = Utils.castView(view, R.id.tv_network_name, "field 'networkNameView'", TextView.class);
    networkNameClickView = view;
    // A debounced listener, so a quick double tap does not run onChangeSettings twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_country_name, "field 'countryNameView' and method 'onChangeSettings'");
    target.countryNameView = Utils.castView(view, R.id.tv_country_name, "field 'countryNameView'", TextView.class);
    countryNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeSettings();
      }
    });
    // The serial input has no click handler, so no view is kept for it here.
    target.serialInputView = Utils.findRequiredViewAsType(source, R.id.et_manual_serial_input, "field 'serialInputView'", EditText.class);
    // The buttons are not fields of the activity, so this binding's own fields are the only
    // handles unbind has to clear their listeners.
    view = Utils.findRequiredView(source, R.id.btn_scan_qr_code, "method 'onScanQrCode'");
    scanQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanQrCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_request_unlock_code, "method 'onRequestUnlockCode'");
    requestUnlockCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestUnlockCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_to_inventory, "method 'onAddToInventory'");
    addToInventoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddToInventory();
      }
    });
  }

  @Override
  public void unbind() {
    RequestUnlockCodeActivity target = this.target;
    // A second unbind throws instead of dereferencing views that have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.networkNameView = null;
    target.countryNameView = null;
    target.serialInputView = null;

    networkNameClickView.setOnClickListener(null);
    networkNameClickView = null;
    countryNameClickView.setOnClickListener(null);
    countryNameClickView = null;
    scanQrCodeView.setOnClickListener(null);
    scanQrCodeView = null;
    requestUnlockCodeView.setOnClickListener(null);
    requestUnlockCodeView = null;
    addToInventoryView.setOnClickListener(null);
    addToInventoryView = null;

    // The base unbind runs last, after this screen's views, mirroring the order of the
    // constructor.
    super.unbind();
  }
}
