/*
 * Butter Knife binding for UnlockCodesActivity: it looks up three views by id in a root view and
 * stores them in the activity's fields, and unbind sets those fields back to null.
 */
package co.ralvenor.mobile.activities.unlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class UnlockCodesActivity_ViewBinding implements Unbinder {
  private UnlockCodesActivity target;

  @UiThread
  public UnlockCodesActivity_ViewBinding(UnlockCodesActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnlockCodesActivity_ViewBinding(UnlockCodesActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // message names the field.
    target.clearCodesButton = Utils.findRequiredViewAsType(source, R.id.btn_next_step, "field 'clearCodesButton'", TextView.class);
    target.unlockCodesList = Utils.findRequiredViewAsType(source, R.id.unlock_codes_list, "field 'unlockCodesList'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockCodesActivity target = this.target;
    // unbind can succeed only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clearCodesButton = null;
    target.unlockCodesList = null;
    target.searchView = null;
  }
}
