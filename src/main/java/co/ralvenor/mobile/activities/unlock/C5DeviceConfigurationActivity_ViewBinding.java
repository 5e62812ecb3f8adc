/*
 * Binds the C5 device configuration screen's views to fields on its activity and wires their
 * events. A preset spinner reports the selected position, and five settings rows each forward
 * debounced clicks to a handler on the activity. The constructor looks up each view by id and
 * fails if any is missing or of the wrong type. It then assigns the view to the target field,
 * keeps its own reference and attaches a listener. unbind reverses all of this: it clears the
 * target fields, detaches every listener, drops its own references and then lets the base binding
 * clean up its views.
 */
package co.ralvenor.mobile.activities.unlock;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.configuration.ConfigurationBaseActivity_ViewBinding;
import co.ralvenor.mobile.views.unlock.DeviceSettingsItemView;
import co.ralvenor.mobile.views.unlock.ManagementItemView;
import co.ralvenor.mobile.views.unlock.NetworkSettingsItemView;
import co.ralvenor.mobile.views.unlock.SnmpSettingsItemView;
import co.ralvenor.mobile.views.unlock.WirelessSettingsItemView;

public class C5DeviceConfigurationActivity_ViewBinding extends ConfigurationBaseActivity_ViewBinding {
  /**
   * Kept so unbind can clear the activity's fields; it becomes null after unbind, which is how a
   * second unbind is detected.
   */
  private C5DeviceConfigurationActivity target;

  /**
   * These copies exist apart from the target's fields so unbind can still detach each listener
   * after those fields have been nulled.
   */
  private View presetSpinnerView;
  private View deviceSettingsView;
  private View networkSettingsView;
  private View snmpSettingsView;
  private View wirelessSettingsView;
  private View managementView;

  @UiThread
  public C5DeviceConfigurationActivity_ViewBinding(C5DeviceConfigurationActivity target) {
    // Uses the window's decor view as the root for every id lookup, so the activity's layout must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public C5DeviceConfigurationActivity_ViewBinding(final C5DeviceConfigurationActivity target, View source) {
    // The base binding runs first, so the shared base views are bound before this screen's own
    // views.
    super(target, source);

    this.target = target;

    View view;
    // The description text is used only in the exception message raised when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.spinner_preset_select, "field 'mSpinnerPresetSelection' and method 'onPresetSelected'");
    target.mSpinnerPresetSelection = Utils.castView(view, R.id.spinner_preset_select, "field 'mSpinnerPresetSelection'", Spinner.class);
    presetSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is passed on; the row id and item view are dropped. onNothingSelected
        // is empty, so losing the selection leaves the last chosen preset in effect.
        target.onPresetSelected(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    view = Utils.findRequiredView(source, R.id.view_config_device_settings, "field 'mViewDeviceSettings' and method 'onDeviceLocationClicked'");
    target.mViewDeviceSettings = Utils.castView(view, R.id.view_config_device_settings, "field 'mViewDeviceSettings'", DeviceSettingsItemView.class);
    deviceSettingsView = view;
    // A debouncing listener ignores a click that comes too soon after the previous one, so a quick
    // double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeviceLocationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_config_network_settings, "field 'mViewNetworkSettings' and method 'onNetworkSettingsClicked'");
    target.mViewNetworkSettings = Utils.castView(view, R.id.view_config_network_settings, "field 'mViewNetworkSettings'", NetworkSettingsItemView.class);
    networkSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNetworkSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_config_snmp_settings, "field 'mViewSnmpSettings' and method 'onSnmpSettingsClicked'");
    target.mViewSnmpSettings = Utils.castView(view, R.id.view_config_snmp_settings, "field 'mViewSnmpSettings'", SnmpSettingsItemView.class);
    snmpSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSnmpSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_config_wireless_settings, "field 'mViewWirelessSettings' and method 'onWirelessSettingsClicked'");
    target.mViewWirelessSettings = Utils.castView(view, R.id.view_config_wireless_settings, "field 'mViewWirelessSettings'", WirelessSettingsItemView.class);
    wirelessSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWirelessSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_config_management, "field 'mViewManagement' and method 'onManagementClicked'");
    target.mViewManagement = Utils.castView(view, R.id.view_config_management, "field 'mViewManagement'", ManagementItemView.class);
    managementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onManagementClicked();
      }
    });
  }

  @Override
  public void unbind() {
    C5DeviceConfigurationActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpinnerPresetSelection = null;
    target.mViewDeviceSettings = null;
    target.mViewNetworkSettings = null;
    target.mViewSnmpSettings = null;
    target.mViewWirelessSettings = null;
    target.mViewManagement = null;

    ((AdapterView<?>) presetSpinnerView).setOnItemSelectedListener(null);
    presetSpinnerView = null;
    deviceSettingsView.setOnClickListener(null);
    deviceSettingsView = null;
    networkSettingsView.setOnClickListener(null);
    networkSettingsView = null;
    snmpSettingsView.setOnClickListener(null);
    snmpSettingsView = null;
    wirelessSettingsView.setOnClickListener(null);
    wirelessSettingsView = null;
    managementView.setOnClickListener(null);
    managementView = null;

    // The base cleanup runs last, the reverse of the constructor's order.
    super.unbind();
  }
}
