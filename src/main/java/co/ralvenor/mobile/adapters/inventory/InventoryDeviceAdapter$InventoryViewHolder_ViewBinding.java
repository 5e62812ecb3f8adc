/*
 * Binds the five views of an inventory row to the holder's fields and clears them again. The
 * constructor must run first, with the row's root view. Unbind may then be called once, and a
 * second call throws because the target is already gone.
 */
package co.ralvenor.mobile.adapters.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class InventoryDeviceAdapter$InventoryViewHolder_ViewBinding implements Unbinder {
  private InventoryDeviceAdapter.InventoryViewHolder target;

  @UiThread
  public InventoryDeviceAdapter$InventoryViewHolder_ViewBinding(
      InventoryDeviceAdapter.InventoryViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the layout lacks the id, so a layout
    // change that drops one of these views fails here, when the holder is created, rather than
    // later.
    target.selectionMarkerView = Utils.findRequiredView(source, R.id.fl_selection_marker, "field 'selectionMarkerView'");
    target.newDeviceMarkerView = Utils.findRequiredView(source, R.id.iv_new_device_marker, "field 'newDeviceMarkerView'");
    target.serialNumberView = Utils.findRequiredViewAsType(source, R.id.tv_serial_number, "field 'serialNumberView'", TextView.class);
    target.macAddressView = Utils.findRequiredViewAsType(source, R.id.tv_mac_address, "field 'macAddressView'", TextView.class);
    target.lockedDeviceMarkerView = Utils.findRequiredView(source, R.id.iv_locked_device_marker, "field 'lockedDeviceMarkerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    InventoryDeviceAdapter.InventoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the holder drop its references to the row's views.
    target.selectionMarkerView = null;
    target.newDeviceMarkerView = null;
    target.serialNumberView = null;
    target.macAddressView = null;
    target.lockedDeviceMarkerView = null;
  }
}
