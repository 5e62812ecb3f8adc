/*
 * Assigns InventoryActionView's icon and text fields from the given view tree and nulls them again
 * in unbind. No listeners are attached.
 */
package co.ralvenor.mobile.views.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class InventoryActionView_ViewBinding implements Unbinder {
  private InventoryActionView target;

  @UiThread
  public InventoryActionView_ViewBinding(InventoryActionView target) {
    this(target, target);
  }

  @UiThread
  public InventoryActionView_ViewBinding(InventoryActionView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type. A layout lacking either
    // child therefore fails at bind time rather than later.
    target.actionIconView = Utils.findRequiredViewAsType(source, R.id.iv_action_icon, "field 'actionIconView'", ImageView.class);
    target.actionItemsView = Utils.findRequiredViewAsType(source, R.id.tv_action_items, "field 'actionItemsView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InventoryActionView target = this.target;
    // A second unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionIconView = null;
    target.actionItemsView = null;
  }
}
