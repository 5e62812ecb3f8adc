/*
 * Binds ProvisionStatusActivity's view fields and click handlers with ButterKnife, and clears them
 * again on unbind. Fields are filled in the constructor and nulled in unbind, which can run only
 * once.
 */
package co.ralvenor.mobile.activities.autounlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class ProvisionStatusActivity_ViewBinding implements Unbinder {
  private ProvisionStatusActivity target;

  private View view2131296310;

  private View view2131296315;

  @UiThread
  public ProvisionStatusActivity_ViewBinding(ProvisionStatusActivity target) {
    // Without an explicit source view, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProvisionStatusActivity_ViewBinding(final ProvisionStatusActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so a missing view fails at
    // binding time rather than later.
    target.provisioningMessagesView = Utils.findRequiredViewAsType(source, R.id.rv_provision_statuses, "field 'provisioningMessagesView'", RecyclerView.class);
    target.navButtonsWrapper = Utils.findRequiredView(source, R.id.ll_nav_buttons_wrapper, "field 'navButtonsWrapper'");
    view = Utils.findRequiredView(source, R.id.btn_configure, "field 'configureBtn' and method 'onConfigure'");
    target.configureBtn = Utils.castView(view, R.id.btn_configure, "field 'configureBtn'", Button.class);
    // The clicked view is kept so unbind can detach its listener.
    view2131296310 = view;
    // DebouncingOnClickListener ignores rapid repeated clicks before passing one on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfigure();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'finishAutoUnlockBtn' and method 'onFinish'");
    target.finishAutoUnlockBtn = Utils.castView(view, R.id.btn_finish, "field 'finishAutoUnlockBtn'", Button.class);
    view2131296315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProvisionStatusActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.provisioningMessagesView = null;
    target.navButtonsWrapper = null;
    target.configureBtn = null;
    target.finishAutoUnlockBtn = null;

    view2131296310.setOnClickListener(null);
    view2131296310 = null;
    view2131296315.setOnClickListener(null);
    view2131296315 = null;
  }
}
