/*
 * Assigns ManagementItemView's indicator fields from views found under a source view, and unbind
 * sets them back to null. The password view must exist, while the VLAN, factory-reset and reboot
 * views are optional and leave their fields null when absent.
 */
package co.ralvenor.mobile.views.unlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class ManagementItemView_ViewBinding implements Unbinder {
  private ManagementItemView target;

  @UiThread
  public ManagementItemView_ViewBinding(ManagementItemView target) {
    // The view serves as its own source, so the lookups search its inflated children.
    this(target, target);
  }

  @UiThread
  public ManagementItemView_ViewBinding(ManagementItemView target, View source) {
    this.target = target;

    // Throws when the id is missing, naming the field in the message. The optional lookups below
    // return null instead.
    target.mIvIndicatorPassword = Utils.findRequiredViewAsType(source, R.id.iv_indicator_password, "field 'mIvIndicatorPassword'", ImageView.class);
    target.mIvIndicatorVlan = Utils.findOptionalViewAsType(source, R.id.iv_indicator_vlan, "field 'mIvIndicatorVlan'", ImageView.class);
    target.mIvIndicatorFactoryReset = Utils.findOptionalViewAsType(source, R.id.iv_indicator_factory_reset, "field 'mIvIndicatorFactoryReset'", ImageView.class);
    target.mIvIndicatorReboot = Utils.findOptionalViewAsType(source, R.id.iv_indicator_reboot, "field 'mIvIndicatorReboot'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagementItemView target = this.target;
    // A second call throws. The target reference is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIndicatorPassword = null;
    target.mIvIndicatorVlan = null;
    target.mIvIndicatorFactoryReset = null;
    target.mIvIndicatorReboot = null;
  }
}
