/*
 * Binds InventoryBottomBar's three tab items from the view tree and gives each a debouncing click
 * listener that passes the clicked view to target.onTabSelected, which tells the tabs apart by
 * view id. The three view fields keep the clicked views so unbind can remove their listeners after
 * the target fields are nulled. unbind works once and then throws.
 */
package co.ralvenor.mobile.views.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class InventoryBottomBar_ViewBinding implements Unbinder {
  private InventoryBottomBar target;

  /**
   * Holds the devices list item. The two fields below hold the scan and email items, in that
   * order.
   */
  private View view2131296375;

  private View view2131296377;

  private View view2131296376;

  @UiThread
  public InventoryBottomBar_ViewBinding(InventoryBottomBar target) {
    this(target, target);
  }

  @UiThread
  public InventoryBottomBar_ViewBinding(final InventoryBottomBar target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cv_ic_devices_list, "field 'devicesListBtn' and method 'onTabSelected'");
    target.devicesListBtn = Utils.castView(view, R.id.cv_ic_devices_list, "field 'devicesListBtn'", InventoryActionView.class);
    view2131296375 = view;
    // ButterKnife's DebouncingOnClickListener filters out rapid repeat clicks, so a quick double
    // tap does not run onTabSelected twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTabSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_ic_scan, "field 'scanBtn' and method 'onTabSelected'");
    target.scanBtn = Utils.castView(view, R.id.cv_ic_scan, "field 'scanBtn'", InventoryActionView.class);
    view2131296377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTabSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_ic_mail, "field 'emailBtn' and method 'onTabSelected'");
    target.emailBtn = Utils.castView(view, R.id.cv_ic_mail, "field 'emailBtn'", InventoryActionView.class);
    view2131296376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTabSelected(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InventoryBottomBar target = this.target;
    // The target reference is cleared before the fields, so a second call is caught by this same
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.devicesListBtn = null;
    target.scanBtn = null;
    target.emailBtn = null;

    // Removing the listeners stops a later click from reaching a target whose fields are now null.
    view2131296375.setOnClickListener(null);
    view2131296375 = null;
    view2131296377.setOnClickListener(null);
    view2131296377 = null;
    view2131296376.setOnClickListener(null);
    view2131296376 = null;
  }
}
