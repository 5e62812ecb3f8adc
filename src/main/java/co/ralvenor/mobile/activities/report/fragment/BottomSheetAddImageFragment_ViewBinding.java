/*
 * Connects BottomSheetAddImageFragment's cancel, camera and gallery handlers to their views in the
 * inflated layout, and keeps each view so unbind can detach it. Clicks go through
 * DebouncingOnClickListener, which drops taps that arrive in quick succession.
 */
package co.ralvenor.mobile.activities.report.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class BottomSheetAddImageFragment_ViewBinding implements Unbinder {
  private BottomSheetAddImageFragment target;

  private View view2131296763;

  private View view2131296764;

  private View view2131296765;

  @UiThread
  public BottomSheetAddImageFragment_ViewBinding(final BottomSheetAddImageFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, and the description string names the
    // bound method in that error.
    view = Utils.findRequiredView(source, R.id.tvDialogAddImageCancel, "method 'onCancelClick'");
    view2131296763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDialogAddImageFromCamera, "method 'onTakePhotoClick'");
    view2131296764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePhotoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDialogAddImageFromGallery, "method 'onFromGalleryClick'");
    view2131296765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFromGalleryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed and references dropped, so the views no longer call into or hold the
    // fragment.
    view2131296763.setOnClickListener(null);
    view2131296763 = null;
    view2131296764.setOnClickListener(null);
    view2131296764 = null;
    view2131296765.setOnClickListener(null);
    view2131296765 = null;
  }
}
