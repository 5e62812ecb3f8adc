/*
 * Binds the four SNMP indicator image views of a SnmpSettingsItemView by id. unbind clears them
 * again and throws if it is called a second time.
 */
package co.ralvenor.mobile.views.unlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class SnmpSettingsItemView_ViewBinding implements Unbinder {
  private SnmpSettingsItemView target;

  @UiThread
  public SnmpSettingsItemView_ViewBinding(SnmpSettingsItemView target) {
    // The view serves as its own search root.
    this(target, target);
  }

  @UiThread
  public SnmpSettingsItemView_ViewBinding(SnmpSettingsItemView target, View source) {
    this.target = target;

    // All four lookups are required and throw, with the field name in the message, if an id is
    // missing or is not an ImageView.
    target.mIvIndicatorCommunity = Utils.findRequiredViewAsType(source, R.id.iv_indicator_community_string, "field 'mIvIndicatorCommunity'", ImageView.class);
    target.mIvIndicatorContact = Utils.findRequiredViewAsType(source, R.id.iv_indicator_contact, "field 'mIvIndicatorContact'", ImageView.class);
    target.mIvIndicatorLocation = Utils.findRequiredViewAsType(source, R.id.iv_indicator_location, "field 'mIvIndicatorLocation'", ImageView.class);
    target.mIvIndicatorTrapServer = Utils.findRequiredViewAsType(source, R.id.iv_indicator_trap_server, "field 'mIvIndicatorTrapServer'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SnmpSettingsItemView target = this.target;
    // Copying target into a local first lets a second unbind call be detected, while the first
    // call still clears the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIndicatorCommunity = null;
    target.mIvIndicatorContact = null;
    target.mIvIndicatorLocation = null;
    target.mIvIndicatorTrapServer = null;
  }
}
