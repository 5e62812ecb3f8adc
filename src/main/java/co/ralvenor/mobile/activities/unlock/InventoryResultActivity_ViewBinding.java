/*
 * Wires the inventory result layout into InventoryResultActivity with Butter Knife. The
 * constructor looks up the two text views and sets them on the activity's fields, then attaches
 * click listeners that forward to onFinish and onScanAnother. unbind reverses all of this and then
 * hands off to the base binding.
 */
package co.ralvenor.mobile.activities.unlock;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class InventoryResultActivity_ViewBinding extends UnlockBaseActivity_ViewBinding {
  private InventoryResultActivity target;

  /**
   * Kept so that unbind can detach the listener from the iv_finish view; the next field does the
   * same for iv_enter_another_number.
   */
  private View view7f0b0099;

  private View view7f0b00ae;

  @UiThread
  public InventoryResultActivity_ViewBinding(InventoryResultActivity target) {
    // The window's decor view is the lookup root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InventoryResultActivity_ViewBinding(final InventoryResultActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or has another type, and the quoted text
    // names the field in that error.
    target.serialView = Utils.findRequiredViewAsType(source, R.id.tv_serial, "field 'serialView'", TextView.class);
    target.macAddressView = Utils.findRequiredViewAsType(source, R.id.tv_mac_address, "field 'macAddressView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onFinish'");
    view7f0b0099 = view;
    // The DebouncingOnClickListener ignores a repeat tap that arrives before the first one is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_enter_another_number, "method 'onScanAnother'");
    view7f0b00ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanAnother();
      }
    });
  }

  @Override
  public void unbind() {
    InventoryResultActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serialView = null;
    target.macAddressView = null;

    view7f0b0099.setOnClickListener(null);
    view7f0b0099 = null;
    view7f0b00ae.setOnClickListener(null);
    view7f0b00ae = null;

    // The superclass releases its own bindings last, after this level has dropped its references.
    super.unbind();
  }
}
