/*
 * Finds the required image view in the zoom layout and assigns it to the fragment's photoView
 * field; unbind clears that field and throws if called twice.
 */
package co.ralvenor.mobile.activities.report.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class ZoomImageFragment_ViewBinding implements Unbinder {
  private ZoomImageFragment target;

  @UiThread
  public ZoomImageFragment_ViewBinding(ZoomImageFragment target, View source) {
    this.target = target;

    target.photoView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'photoView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the field is cleared, so photoView can still be reset
    // afterwards.
    ZoomImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
  }
}
