/*
 * Binds the grid of an ImagesSelectionView to its field and clears it again on unbind.
 */
package co.ralvenor.mobile.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class ImagesSelectionView_ViewBinding implements Unbinder {
  private ImagesSelectionView target;

  @UiThread
  public ImagesSelectionView_ViewBinding(ImagesSelectionView target) {
    // Uses the view itself as the place to search for the grid.
    this(target, target);
  }

  @UiThread
  public ImagesSelectionView_ViewBinding(ImagesSelectionView target, View source) {
    this.target = target;

    // Throws if no view with this id exists under source, or if that view is not a GridView.
    target.container = Utils.findRequiredViewAsType(source, R.id.image_selection_gridview, "field 'container'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagesSelectionView target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
