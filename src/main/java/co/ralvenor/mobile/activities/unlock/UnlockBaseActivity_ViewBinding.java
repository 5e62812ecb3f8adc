/*
 * Resolves the next-step button into the unlock base activity's field and clears it again on
 * unbind. A layout may lack that button.
 */
package co.ralvenor.mobile.activities.unlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

/**
 * Binds only the optional next-step button. Subclass bindings call this constructor first and this
 * `unbind` last.
 */
public class UnlockBaseActivity_ViewBinding implements Unbinder {
  private UnlockBaseActivity target;

  @UiThread
  public UnlockBaseActivity_ViewBinding(UnlockBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnlockBaseActivity_ViewBinding(UnlockBaseActivity target, View source) {
    this.target = target;

    // When the layout has no btn_next_step, the optional lookup leaves the field null instead of
    // failing. That is why UnlockBaseActivity checks for null before wiring the click.
    target.nextStepButton = Utils.findOptionalViewAsType(source, R.id.btn_next_step, "field 'nextStepButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockBaseActivity target = this.target;
    // Once target is null, any further unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextStepButton = null;
  }
}
