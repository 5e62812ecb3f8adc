/*
 * Connects HomePageActivity's annotated fields and click methods to views in the layout. The
 * one-argument constructor uses the activity window's decor view as the source. The two-argument
 * constructor looks up each required view, throws if one is missing or of the wrong type, and
 * attaches listeners that call onAutoUnlock and onConfigure. unbind clears all of these.
 */
package co.ralvenor.mobile.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.base.ui.view.UnlockTriggerView;

/**
 * Binds five views and two click handlers of HomePageActivity; unbind() reverses both.
 */
public class HomePageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private HomePageActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View view2131296496;

  private View view2131296497;

  @UiThread
  public HomePageActivity_ViewBinding(HomePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomePageActivity_ViewBinding(final HomePageActivity target, View source) {
    this.target = target;

    View view;
    target.unlockTriggerView = Utils.findRequiredViewAsType(source, R.id.cv_unlock_trigger, "field 'unlockTriggerView'", UnlockTriggerView.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mViewNavigation = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mViewNavigation'", NavigationView.class);
    target.mTvDrawerCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'mTvDrawerCopyright'", TextView.class);
    target.mTvDrawerAppVersionName = Utils.findRequiredViewAsType(source, R.id.tv_app_version_name, "field 'mTvDrawerAppVersionName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hpc_auto_unlock, "method 'onAutoUnlock'");
    view2131296496 = view;
    // The debouncing listener ignores clicks that arrive while an earlier one is still pending, so
    // a double tap starts the flow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoUnlock();
      }
    });
    view = Utils.findRequiredView(source, R.id.hpc_configure, "method 'onConfigure'");
    view2131296497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfigure();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageActivity target = this.target;
    // A second call to unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unlockTriggerView = null;
    target.mDrawer = null;
    target.mViewNavigation = null;
    target.mTvDrawerCopyright = null;
    target.mTvDrawerAppVersionName = null;

    // The listeners are removed so the views no longer call into the activity after unbinding.
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296497.setOnClickListener(null);
    view2131296497 = null;
  }
}
