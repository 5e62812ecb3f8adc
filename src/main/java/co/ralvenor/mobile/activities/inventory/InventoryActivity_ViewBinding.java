/*
 * Binds and clears InventoryActivity's bottomBar. The constructors look up cv_bottom_bar, in the
 * window's decor view or in a given view, and require it to exist as an InventoryBottomBar.
 */
package co.ralvenor.mobile.activities.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.views.inventory.InventoryBottomBar;

public class InventoryActivity_ViewBinding implements Unbinder {
  private InventoryActivity target;

  @UiThread
  public InventoryActivity_ViewBinding(InventoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InventoryActivity_ViewBinding(InventoryActivity target, View source) {
    this.target = target;

    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.cv_bottom_bar, "field 'bottomBar'", InventoryBottomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InventoryActivity target = this.target;
    // unbind nulls the target first, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomBar = null;
  }
}
