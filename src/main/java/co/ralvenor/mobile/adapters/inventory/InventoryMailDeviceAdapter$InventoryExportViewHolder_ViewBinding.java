/*
 * Binds the serial-number and MAC text views of an export row to the holder's fields and clears
 * them on unbind. Both lookups throw an exception naming the field when the layout lacks its id,
 * and unbind throws if it is called a second time.
 */
package co.ralvenor.mobile.adapters.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class InventoryMailDeviceAdapter$InventoryExportViewHolder_ViewBinding implements Unbinder {
  private InventoryMailDeviceAdapter.InventoryExportViewHolder target;

  @UiThread
  public InventoryMailDeviceAdapter$InventoryExportViewHolder_ViewBinding(
      InventoryMailDeviceAdapter.InventoryExportViewHolder target, View source) {
    this.target = target;

    target.serialNumberView = Utils.findRequiredViewAsType(source, R.id.tv_serial_number, "field 'serialNumberView'", TextView.class);
    target.macAddressView = Utils.findRequiredViewAsType(source, R.id.tv_mac_address, "field 'macAddressView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InventoryMailDeviceAdapter.InventoryExportViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before touching the fields is what turns any repeat unbind into that
    // exception.
    this.target = null;

    target.serialNumberView = null;
    target.macAddressView = null;
  }
}
