/*
 * Binds the optional next-step button of every configuration screen onto the activity. Subclass
 * bindings call this constructor first and call unbind last, as the CallSuper annotation requires.
 * A second unbind throws IllegalStateException.
 */
package co.ralvenor.mobile.activities.configuration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class ConfigurationBaseActivity_ViewBinding implements Unbinder {
  private ConfigurationBaseActivity target;

  @UiThread
  public ConfigurationBaseActivity_ViewBinding(ConfigurationBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfigurationBaseActivity_ViewBinding(ConfigurationBaseActivity target, View source) {
    this.target = target;

    // The optional lookup yields null when the layout lacks btn_next_step instead of throwing,
    // which matches the field's Nullable annotation.
    target.nextStepButton = Utils.findOptionalViewAsType(source, R.id.btn_next_step, "field 'nextStepButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigurationBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextStepButton = null;
  }
}
