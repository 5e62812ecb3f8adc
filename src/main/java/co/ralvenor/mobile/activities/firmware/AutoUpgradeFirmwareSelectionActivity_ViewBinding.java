/*
 * Connects AutoUpgradeFirmwareSelectionActivity's spinner, three buttons and progress view to its
 * fields, and sends each button's clicks to its handler through a debouncing listener. The
 * constructor looks every view up by id in the given root, or in the window's decor view by
 * default. unbind clears the fields, detaches the listeners and may run only once.
 */
package co.ralvenor.mobile.activities.firmware;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class AutoUpgradeFirmwareSelectionActivity_ViewBinding implements Unbinder {
  private AutoUpgradeFirmwareSelectionActivity target;

  /**
   * Button views are kept so that unbind can remove their click listeners.
   */
  private View confirmView;
  private View downloadView;
  private View cancelView;

  @UiThread
  public AutoUpgradeFirmwareSelectionActivity_ViewBinding(AutoUpgradeFirmwareSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutoUpgradeFirmwareSelectionActivity_ViewBinding(final AutoUpgradeFirmwareSelectionActivity target, View source) {
    this.target = target;

    View view;
    // Typed lookup that fails if the id is absent or the view is not a Spinner.
    target.firmwareSpinner = Utils.findRequiredViewAsType(source, R.id.sp_firmware_selection, "field 'firmwareSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'buttonConfirm' and method 'onUpdateFirmware'");
    // The buttons are bound as plain Views, so no cast is needed.
    target.buttonConfirm = view;
    confirmView = view;
    // Debouncing drops clicks that arrive in quick succession, so a double tap calls
    // onUpdateFirmware once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateFirmware();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_download, "field 'buttonDownload' and method 'onDownloadFirmware'");
    target.buttonDownload = view;
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadFirmware();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'buttonCancel' and method 'onCancel'");
    target.buttonCancel = view;
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    // Required lookup with no type check, because the field is a plain View.
    target.downloadProgress = Utils.findRequiredView(source, R.id.dl_progress, "field 'downloadProgress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoUpgradeFirmwareSelectionActivity target = this.target;
    // The target is nulled right after this check, so any repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firmwareSpinner = null;
    target.buttonConfirm = null;
    target.buttonDownload = null;
    target.buttonCancel = null;
    target.downloadProgress = null;

    // Listeners are removed so the views no longer call into the activity after unbinding.
    confirmView.setOnClickListener(null);
    confirmView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
