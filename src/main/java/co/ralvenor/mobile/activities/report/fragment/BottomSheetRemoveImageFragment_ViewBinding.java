/*
 * Connects BottomSheetRemoveImageFragment's cancel, replace and remove handlers to their views in
 * the inflated layout through debouncing listeners, and keeps each view so unbind can detach it.
 */
package co.ralvenor.mobile.activities.report.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class BottomSheetRemoveImageFragment_ViewBinding implements Unbinder {
  private BottomSheetRemoveImageFragment target;

  private View view2131296763;

  private View view2131296767;

  private View view2131296766;

  @UiThread
  public BottomSheetRemoveImageFragment_ViewBinding(final BottomSheetRemoveImageFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id; the text names the method for the error message.
    view = Utils.findRequiredView(source, R.id.tvDialogAddImageCancel, "method 'onCancelClick'");
    view2131296763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDialogRemoveImageReplace, "method 'onReplaceClick'");
    view2131296767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplaceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDialogRemoveImageJustRemove, "method 'onRemoveClick'");
    view2131296766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Drops each listener and reference, so the views stop calling into the fragment and this
    // binding no longer holds it.
    view2131296763.setOnClickListener(null);
    view2131296763 = null;
    view2131296767.setOnClickListener(null);
    view2131296767 = null;
    view2131296766.setOnClickListener(null);
    view2131296766 = null;
  }
}
