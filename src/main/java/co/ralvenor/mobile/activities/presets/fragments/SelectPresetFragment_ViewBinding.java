/*
 * Connects a SelectPresetFragment to its inflated layout. The constructor looks up each of the
 * seven bound views by id, casts it into the matching fragment field, and attaches a listener that
 * forwards to the fragment's handler. Every view given a listener is also kept in a field of this
 * object, so unbind can detach it later. unbind clears the target, the fragment's bound fields and
 * these listeners, and may run only once per binding; a second call throws IllegalStateException.
 */
package co.ralvenor.mobile.activities.presets.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.views.unlock.ManagementItemView;
import co.ralvenor.mobile.views.unlock.NetworkSettingsItemView;
import co.ralvenor.mobile.views.unlock.SnmpSettingsItemView;
import co.ralvenor.mobile.views.unlock.WirelessSettingsItemView;

public class SelectPresetFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private SelectPresetFragment target;

  /**
   * Each of these view fields keeps one view that received a listener, so unbind can remove it.
   */
  private View view2131296719;

  private View view2131296862;

  private View view2131296863;

  private View view2131296864;

  private View view2131296861;

  private View view2131296319;

  private View view2131296312;

  @UiThread
  public SelectPresetFragment_ViewBinding(final SelectPresetFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.spinner_preset_select, "field 'configsSpinner' and method 'onPresetSelected'");
    target.configsSpinner = Utils.castView(view, R.id.spinner_preset_select, "field 'configsSpinner'", Spinner.class);
    // The same view is first required, then cast into the fragment field, then kept here for
    // unbind.
    view2131296719 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is passed on; the spinner's row view and row id are dropped.
        target.onPresetSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.view_config_network_settings, "field 'viewNetworkSettings' and method 'onMenuItemSelected'");
    target.viewNetworkSettings = Utils.castView(view, R.id.view_config_network_settings, "field 'viewNetworkSettings'", NetworkSettingsItemView.class);
    view2131296862 = view;
    // The debouncing listener filters rapid repeated taps before onMenuItemSelected runs; all four
    // summary views share that handler, which then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemSelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_config_snmp_settings, "field 'viewSnmpSettings' and method 'onMenuItemSelected'");
    target.viewSnmpSettings = Utils.castView(view, R.id.view_config_snmp_settings, "field 'viewSnmpSettings'", SnmpSettingsItemView.class);
    view2131296863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemSelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_config_wireless_settings, "field 'viewWirelessSettings' and method 'onMenuItemSelected'");
    target.viewWirelessSettings = Utils.castView(view, R.id.view_config_wireless_settings, "field 'viewWirelessSettings'", WirelessSettingsItemView.class);
    view2131296864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemSelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_config_management, "field 'viewManagement' and method 'onMenuItemSelected'");
    target.viewManagement = Utils.castView(view, R.id.view_config_management, "field 'viewManagement'", ManagementItemView.class);
    view2131296861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemSelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'saveButton' and method 'onSaveClicked'");
    target.saveButton = Utils.castView(view, R.id.btn_next_step, "field 'saveButton'", Button.class);
    view2131296319 = view;
    // Save and delete use the same debounced click handling as the summary views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'removeBtn' and method 'onRemoveClicked'");
    target.removeBtn = Utils.castView(view, R.id.btn_delete, "field 'removeBtn'", Button.class);
    view2131296312 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPresetFragment target = this.target;
    // Checked before anything is cleared, so a second unbind throws without touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the destroyed views.
    target.configsSpinner = null;
    target.viewNetworkSettings = null;
    target.viewSnmpSettings = null;
    target.viewWirelessSettings = null;
    target.viewManagement = null;
    target.saveButton = null;
    target.removeBtn = null;

    ((AdapterView<?>) view2131296719).setOnItemSelectedListener(null);
    view2131296719 = null;
    // Each listener is removed before its reference is dropped, so the views stop calling back
    // into the fragment.
    view2131296862.setOnClickListener(null);
    view2131296862 = null;
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
    view2131296864.setOnClickListener(null);
    view2131296864 = null;
    view2131296861.setOnClickListener(null);
    view2131296861 = null;
    view2131296319.setOnClickListener(null);
    view2131296319 = null;
    view2131296312.setOnClickListener(null);
    view2131296312 = null;
  }
}
