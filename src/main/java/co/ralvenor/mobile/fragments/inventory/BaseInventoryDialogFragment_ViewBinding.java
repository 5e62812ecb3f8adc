/*
 * Connects a BaseInventoryDialogFragment to its inflated view. The constructor looks up both
 * buttons, stores them in the target's fields and attaches debouncing click listeners that call
 * the target's click handlers. The clicked views are also kept here, so unbind can still detach
 * their listeners after it has nulled the target's fields.
 */
package co.ralvenor.mobile.fragments.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class BaseInventoryDialogFragment_ViewBinding implements Unbinder {
  private BaseInventoryDialogFragment target;

  private View view2131296317;

  private View view2131296320;

  @UiThread
  public BaseInventoryDialogFragment_ViewBinding(final BaseInventoryDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_negative, "field 'negativeBtnView' and method 'onNegativeClicked'");
    target.negativeBtnView = Utils.castView(view, R.id.btn_negative, "field 'negativeBtnView'", TextView.class);
    view2131296317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNegativeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_positive, "field 'positiveBtnView' and method 'onPositiveClicked'");
    target.positiveBtnView = Utils.castView(view, R.id.btn_positive, "field 'positiveBtnView'", TextView.class);
    view2131296320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPositiveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseInventoryDialogFragment target = this.target;
    // A second unbind call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.negativeBtnView = null;
    target.positiveBtnView = null;

    view2131296317.setOnClickListener(null);
    view2131296317 = null;
    view2131296320.setOnClickListener(null);
    view2131296320 = null;
  }
}
