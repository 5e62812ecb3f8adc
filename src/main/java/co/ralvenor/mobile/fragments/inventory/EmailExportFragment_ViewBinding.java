/*
 * Binds EmailExportFragment's five view fields from an inflated layout, failing at once if a view
 * is absent or of the wrong type. It attaches a debouncing click listener to the next-step button
 * that calls onSend. unbind nulls the fields and detaches that listener, and works only once.
 */
package co.ralvenor.mobile.fragments.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.views.inventory.InventoryNotificationView;

public class EmailExportFragment_ViewBinding implements Unbinder {
  private EmailExportFragment target;

  private View view2131296319;

  @UiThread
  public EmailExportFragment_ViewBinding(final EmailExportFragment target, View source) {
    this.target = target;

    View view;
    target.formatSpinner = Utils.findRequiredViewAsType(source, R.id.sp_format, "field 'formatSpinner'", Spinner.class);
    target.notificationView = Utils.findRequiredViewAsType(source, R.id.cv_selected_items_notification, "field 'notificationView'", InventoryNotificationView.class);
    target.mailList = Utils.findRequiredViewAsType(source, R.id.et_mail_list, "field 'mailList'", EditText.class);
    target.devicesListView = Utils.findRequiredViewAsType(source, R.id.rv_devices_list, "field 'devicesListView'", RecyclerView.class);
    // The button is looked up once. The same view serves both the field, after castView checks
    // that it is a TextView, and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'nextStepBtn' and method 'onSend'");
    target.nextStepBtn = Utils.castView(view, R.id.btn_next_step, "field 'nextStepBtn'", TextView.class);
    // Kept so unbind can detach the listener after the target's button field has been nulled.
    view2131296319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmailExportFragment target = this.target;
    // A repeated unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.formatSpinner = null;
    target.notificationView = null;
    target.mailList = null;
    target.devicesListView = null;
    target.nextStepBtn = null;

    view2131296319.setOnClickListener(null);
    view2131296319 = null;
  }
}
