/*
 * Connects InventoryFilterFragment to its inflated layout. The constructor looks up each required
 * view by id, casts it into the fragment's matching field, and attaches a listener that forwards
 * the event to the fragment's handler method. Every view that gets a listener is also kept in a
 * field here so that unbind can detach it later. unbind clears the fragment's fields and then
 * removes each listener; it may run only once, since a second call throws IllegalStateException.
 */
package co.ralvenor.mobile.fragments.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class InventoryFilterFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null marks the binding as already released.
   */
  private InventoryFilterFragment target;

  /**
   * Each of these fields holds the view looked up for one id in the constructor, so that unbind
   * can remove the listener attached to it.
   */
  private View view2131296507;

  private View view2131296508;

  private View view2131296337;

  private View view2131296338;

  private View view2131296714;

  private View view2131296716;

  private View view2131296308;

  private View view2131296321;

  @UiThread
  public InventoryFilterFragment_ViewBinding(final InventoryFilterFragment target, View source) {
    this.target = target;

    View view;
    // If the layout lacks this id, findRequiredView throws an exception that names the field and
    // method in this description. castView uses a similar description when the view is not a
    // Button.
    view = Utils.findRequiredView(source, R.id.inventory_filter_date_from, "field 'selectStartDateButton' and method 'onDateFromClick'");
    target.selectStartDateButton = Utils.castView(view, R.id.inventory_filter_date_from, "field 'selectStartDateButton'", Button.class);
    view2131296507 = view;
    // The debouncing listener ignores a repeat click that arrives before the main thread
    // re-enables clicks, so a quick double tap calls onDateFromClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateFromClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.inventory_filter_date_to, "field 'selectEndDateButton' and method 'onDateToClick'");
    target.selectEndDateButton = Utils.castView(view, R.id.inventory_filter_date_to, "field 'selectEndDateButton'", Button.class);
    view2131296508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateToClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_filter_locked, "field 'filterLockedCheckBox' and method 'onFilterLockedChanged'");
    target.filterLockedCheckBox = Utils.castView(view, R.id.cb_filter_locked, "field 'filterLockedCheckBox'", CheckBox.class);
    view2131296337 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onFilterLockedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_filter_unlocked, "field 'filterUnlockedCheckBox' and method 'onFilterUnlockedChanged'");
    target.filterUnlockedCheckBox = Utils.castView(view, R.id.cb_filter_unlocked, "field 'filterUnlockedCheckBox'", CheckBox.class);
    view2131296338 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onFilterUnlockedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.sp_product, "field 'spinnerProductType' and method 'onDeviceModelSelected'");
    target.spinnerProductType = Utils.castView(view, R.id.sp_product, "field 'spinnerProductType'", Spinner.class);
    view2131296714 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onDeviceModelSelected(p2);
      }

      // Nothing happens when the selection is cleared, so the filter keeps the last chosen device
      // model.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.sp_sort_order, "field 'spinnerSortOrder' and method 'onSortOrderSelected'");
    target.spinnerSortOrder = Utils.castView(view, R.id.sp_sort_order, "field 'spinnerSortOrder'", Spinner.class);
    view2131296716 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onSortOrderSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    // The apply and reset buttons have no field in the fragment, so only their click handlers are
    // wired. Their views are still kept here so unbind can detach the listeners.
    view = Utils.findRequiredView(source, R.id.btn_apply_filter, "method 'onApplyFilter'");
    view2131296308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset_filter, "method 'onResetFilter'");
    view2131296321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetFilter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InventoryFilterFragment target = this.target;
    // A second unbind call fails here, before touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are cleared first, so it holds no views after its view is destroyed.
    // The listener removals below then drop the views' references back to the fragment.
    target.selectStartDateButton = null;
    target.selectEndDateButton = null;
    target.filterLockedCheckBox = null;
    target.filterUnlockedCheckBox = null;
    target.spinnerProductType = null;
    target.spinnerSortOrder = null;

    view2131296507.setOnClickListener(null);
    view2131296507 = null;
    view2131296508.setOnClickListener(null);
    view2131296508 = null;
    ((CompoundButton) view2131296337).setOnCheckedChangeListener(null);
    view2131296337 = null;
    ((CompoundButton) view2131296338).setOnCheckedChangeListener(null);
    view2131296338 = null;
    ((AdapterView<?>) view2131296714).setOnItemSelectedListener(null);
    view2131296714 = null;
    ((AdapterView<?>) view2131296716).setOnItemSelectedListener(null);
    view2131296716 = null;
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
    view2131296321.setOnClickListener(null);
    view2131296321 = null;
  }
}
