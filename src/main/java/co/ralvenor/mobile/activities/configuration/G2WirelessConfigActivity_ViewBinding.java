/*
 * Binds G2WirelessConfigActivity's two mode radio buttons, its parameter container and its two
 * switches from a view tree. Each button's check changes are forwarded to the matching activity
 * handler. The four views that receive listeners are also kept in this object's fields, so unbind
 * can clear their listeners after nulling the activity's fields. Because target is cleared first,
 * a second unbind call throws IllegalStateException.
 */
package co.ralvenor.mobile.activities.configuration;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class G2WirelessConfigActivity_ViewBinding extends ConfigurationBaseActivity_ViewBinding {
  private G2WirelessConfigActivity target;

  /**
   * Only views that receive a listener are held here. paramsContainer has nothing to detach, so it
   * is not kept.
   */
  private View view7f0601c1;
  private View view7f0601be;
  private View view7f0600e4;
  private View view7f0600e3;

  @UiThread
  public G2WirelessConfigActivity_ViewBinding(G2WirelessConfigActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public G2WirelessConfigActivity_ViewBinding(final G2WirelessConfigActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Both mode buttons call onModeChanged, which tells them apart by the id of the button passed
    // in. The description string appears only in the error raised when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.rb_wireless_mode_ssid, "field 'radioModSsid' and method 'onModeChanged'");
    target.radioModSsid = Utils.castView(view, R.id.rb_wireless_mode_ssid, "field 'radioModSsid'", CompoundButton.class);
    view7f0601c1 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onModeChanged(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.rb_wireless_mode_guest, "field 'radioModGuest' and method 'onModeChanged'");
    target.radioModGuest = Utils.castView(view, R.id.rb_wireless_mode_guest, "field 'radioModGuest'", CompoundButton.class);
    view7f0601be = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onModeChanged(p0, p1);
        }
      });
    // The container is looked up and type-checked in one call, with no listener.
    target.paramsContainer = Utils.findRequiredViewAsType(source, R.id.ll_params_container, "field 'paramsContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.csw_enable_guest, "field 'enableGuestSsidSwitch' and method 'onEnableGuestChanged'");
    // The activity field is typed SwitchCompat, but the listener is attached through
    // CompoundButton, which SwitchCompat extends.
    target.enableGuestSsidSwitch = Utils.castView(view, R.id.csw_enable_guest, "field 'enableGuestSsidSwitch'", SwitchCompat.class);
    view7f0600e4 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onEnableGuestChanged(p0, p1);
        }
      });
    // Isolation changes go to onIsolateClientChanged, which stores them in whichever profile's
    // radio is checked.
    view = Utils.findRequiredView(source, R.id.csw_isolate_client, "field 'clientIsolationSwitch' and method 'onIsolateClientChanged'");
    target.clientIsolationSwitch = Utils.castView(view, R.id.csw_isolate_client, "field 'clientIsolationSwitch'", SwitchCompat.class);
    view7f0600e3 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onIsolateClientChanged(p0, p1);
        }
      });
  }

  @Override
  public void unbind() {
    G2WirelessConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any other work, so a repeated unbind fails fast instead of touching
    // stale views.
    this.target = null;

    target.radioModSsid = null;
    target.radioModGuest = null;
    target.paramsContainer = null;
    target.enableGuestSsidSwitch = null;
    target.clientIsolationSwitch = null;

    ((CompoundButton) view7f0601c1).setOnCheckedChangeListener(null);
    view7f0601c1 = null;
    ((CompoundButton) view7f0601be).setOnCheckedChangeListener(null);
    view7f0601be = null;
    ((CompoundButton) view7f0600e4).setOnCheckedChangeListener(null);
    view7f0600e4 = null;
    ((CompoundButton) view7f0600e3).setOnCheckedChangeListener(null);
    view7f0600e3 = null;

    // The superclass unbinds last, in reverse of the constructor's order.
    super.unbind();
  }
}
