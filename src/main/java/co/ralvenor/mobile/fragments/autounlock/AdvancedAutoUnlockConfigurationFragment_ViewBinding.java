/*
 * Connects AdvancedAutoUnlockConfigurationFragment to its inflated layout. The constructor looks
 * up each of the four row views in the source view, casts it into the matching fragment field, and
 * attaches a debouncing click listener that calls the fragment's handler for that row. It keeps
 * its own reference to each clicked view so that unbind can later detach the listeners and null
 * the fragment fields, after which the binding cannot be used again.
 */
package co.ralvenor.mobile.fragments.autounlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.views.unlock.DeviceSettingsItemView;
import co.ralvenor.mobile.views.unlock.ManagementItemView;
import co.ralvenor.mobile.views.unlock.NetworkSettingsItemView;
import co.ralvenor.mobile.views.unlock.WirelessSettingsItemView;

public class AdvancedAutoUnlockConfigurationFragment_ViewBinding implements Unbinder {
  private AdvancedAutoUnlockConfigurationFragment target;

  /**
   * Holds the device settings row so unbind can remove its click listener; the next three fields
   * do the same for the network, wireless and management rows.
   */
  private View view2131296860;

  private View view2131296862;

  private View view2131296864;

  private View view2131296861;

  @UiThread
  public AdvancedAutoUnlockConfigurationFragment_ViewBinding(
      final AdvancedAutoUnlockConfigurationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the layout lacks this id, so a missing
    // row fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.view_config_device_settings, "field 'mViewDeviceSettings' and method 'onDeviceLocationClicked'");
    // castView throws if the found view is not a DeviceSettingsItemView, naming the field in the
    // message.
    target.mViewDeviceSettings = Utils.castView(view, R.id.view_config_device_settings, "field 'mViewDeviceSettings'", DeviceSettingsItemView.class);
    view2131296860 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // opens the configuration screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeviceLocationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_config_network_settings, "field 'mViewNetworkSettings' and method 'onNetworkSettingsClicked'");
    target.mViewNetworkSettings = Utils.castView(view, R.id.view_config_network_settings, "field 'mViewNetworkSettings'", NetworkSettingsItemView.class);
    view2131296862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNetworkSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_config_wireless_settings, "field 'mViewWirelessSettings' and method 'onWirelessSettingsClicked'");
    target.mViewWirelessSettings = Utils.castView(view, R.id.view_config_wireless_settings, "field 'mViewWirelessSettings'", WirelessSettingsItemView.class);
    view2131296864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWirelessSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_config_management, "field 'mViewManagement' and method 'onManagementClicked'");
    target.mViewManagement = Utils.castView(view, R.id.view_config_management, "field 'mViewManagement'", ManagementItemView.class);
    view2131296861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManagementClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvancedAutoUnlockConfigurationFragment target = this.target;
    // A second call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment fields stops the fragment from keeping the row views alive after its
    // view is gone.
    target.mViewDeviceSettings = null;
    target.mViewNetworkSettings = null;
    target.mViewWirelessSettings = null;
    target.mViewManagement = null;

    // Removing each listener stops the anonymous listeners, which reference the fragment, from
    // being kept alive by the views.
    view2131296860.setOnClickListener(null);
    view2131296860 = null;
    view2131296862.setOnClickListener(null);
    view2131296862 = null;
    view2131296864.setOnClickListener(null);
    view2131296864 = null;
    view2131296861.setOnClickListener(null);
    view2131296861 = null;
  }
}
