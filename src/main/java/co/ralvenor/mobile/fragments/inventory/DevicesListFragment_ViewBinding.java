/*
 * Binds DevicesListFragment's six view fields from an inflated layout and attaches debouncing
 * click listeners to the select-all and filter views. Both clicked views are stored so unbind can
 * detach their listeners. unbind also nulls every bound field, and a second call throws.
 */
package co.ralvenor.mobile.fragments.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class DevicesListFragment_ViewBinding implements Unbinder {
  private DevicesListFragment target;

  private View view2131296834;

  private View view2131296800;

  @UiThread
  public DevicesListFragment_ViewBinding(final DevicesListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // naming the field in the message.
    target.devicesList = Utils.findRequiredViewAsType(source, R.id.rv_devices_list, "field 'devicesList'", RecyclerView.class);
    target.filterContainer = Utils.findRequiredViewAsType(source, R.id.fl_filter_container, "field 'filterContainer'", FrameLayout.class);
    target.dialogContainer = Utils.findRequiredViewAsType(source, R.id.fl_manual_unlock_container, "field 'dialogContainer'", FrameLayout.class);
    target.filterContainerPlaceholder = Utils.findRequiredViewAsType(source, R.id.fl_filter_container_placeholder, "field 'filterContainerPlaceholder'", FrameLayout.class);
    target.listHeader = Utils.findRequiredView(source, R.id.ll_list_header, "field 'listHeader'");
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'selectAllView' and method 'onSelectAll'");
    target.selectAllView = view;
    view2131296834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAll();
      }
    });
    // The filter view has a click handler but no field in the fragment. This stored view is the
    // only reference used to remove its listener later.
    view = Utils.findRequiredView(source, R.id.tv_filter, "method 'onCheckFilter'");
    view2131296800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckFilter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DevicesListFragment target = this.target;
    // Clearing target before anything else makes any later unbind call fail at the check above
    // instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.devicesList = null;
    target.filterContainer = null;
    target.dialogContainer = null;
    target.filterContainerPlaceholder = null;
    target.listHeader = null;
    target.selectAllView = null;

    view2131296834.setOnClickListener(null);
    view2131296834 = null;
    view2131296800.setOnClickListener(null);
    view2131296800 = null;
  }
}
