/*
 * Connects the fragment's next-step button to openNextConfigPage through a ButterKnife debouncing
 * click listener, which ignores repeat clicks that arrive in quick succession, and removes that
 * connection again in unbind. The constructor needs a layout that contains btn_next_step, because
 * findRequiredView throws when the view is absent.
 */
package co.ralvenor.mobile.activities.presets.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class BasePresetFragment_ViewBinding implements Unbinder {
  private BasePresetFragment target;

  private View view2131296319;

  @UiThread
  public BasePresetFragment_ViewBinding(final BasePresetFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_next_step, "method 'openNextConfigPage'");
    view2131296319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openNextConfigPage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listener stops later taps from calling into a fragment whose bindings are
    // gone.
    view2131296319.setOnClickListener(null);
    view2131296319 = null;
  }
}
