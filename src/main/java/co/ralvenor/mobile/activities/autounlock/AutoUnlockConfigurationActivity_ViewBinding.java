/*
 * Binds the auto-unlock configuration activity's views in ButterKnife style: the constructor finds
 * the scroll container and the advanced link under a root view, stores them in the activity's
 * fields, and routes debounced clicks on the link to onToggleAdvanced. unbind clears those fields
 * and the listener, then defers to the parent binding.
 */
package co.ralvenor.mobile.activities.autounlock;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.configuration.ConfigurationBaseActivity_ViewBinding;

public class AutoUnlockConfigurationActivity_ViewBinding extends ConfigurationBaseActivity_ViewBinding {
  private AutoUnlockConfigurationActivity target;

  private View linkShowAdvancedView;

  @UiThread
  public AutoUnlockConfigurationActivity_ViewBinding(AutoUnlockConfigurationActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutoUnlockConfigurationActivity_ViewBinding(final AutoUnlockConfigurationActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.scrollableSettingsContainer = Utils.findRequiredViewAsType(source, R.id.sv_settings_container, "field 'scrollableSettingsContainer'", ScrollView.class);
    View view = Utils.findRequiredView(source, R.id.tv_link_display_advanced, "field 'linkShowAdvanced' and method 'onToggleAdvanced'");
    target.linkShowAdvanced = Utils.castView(view, R.id.tv_link_display_advanced, "field 'linkShowAdvanced'", TextView.class);
    // Kept so unbind can remove the click listener after the activity's field is cleared.
    linkShowAdvancedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleAdvanced();
      }
    });
  }

  @Override
  public void unbind() {
    final AutoUnlockConfigurationActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.scrollableSettingsContainer = null;
    target.linkShowAdvanced = null;

    linkShowAdvancedView.setOnClickListener(null);
    linkShowAdvancedView = null;

    super.unbind();
  }
}
