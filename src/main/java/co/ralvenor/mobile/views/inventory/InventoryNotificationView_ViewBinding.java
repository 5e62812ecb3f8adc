/*
 * Binds the notification's message TextView and routes taps on the close icon, which has no field
 * of its own, through a debouncing listener to target.onCloseNotification. unbind nulls the field
 * and detaches that listener, and throws if called twice.
 */
package co.ralvenor.mobile.views.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class InventoryNotificationView_ViewBinding implements Unbinder {
  private InventoryNotificationView target;

  /**
   * The only reference kept to the close icon, held so that unbind can remove its click listener.
   */
  private View view2131296520;

  @UiThread
  public InventoryNotificationView_ViewBinding(InventoryNotificationView target) {
    this(target, target);
  }

  @UiThread
  public InventoryNotificationView_ViewBinding(final InventoryNotificationView target, View source) {
    this.target = target;

    View view;
    target.messageView = Utils.findRequiredViewAsType(source, R.id.tv_notification_message, "field 'messageView'", TextView.class);
    // The lookup is required even without a field: a layout lacking this id makes it throw at bind
    // time.
    view = Utils.findRequiredView(source, R.id.iv_close_notification, "method 'onCloseNotification'");
    view2131296520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseNotification();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InventoryNotificationView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageView = null;

    view2131296520.setOnClickListener(null);
    view2131296520 = null;
  }
}
