/*
 * Connects the network configuration activity to its layout. The constructor finds each required
 * view in a source view, casts it to the field's type and assigns it to the activity. It then
 * attaches a checked-change listener to both mode radio buttons and a text watcher to the IP,
 * gateway, subnet mask and primary DNS fields, each forwarding to the matching activity method on
 * the captured final target. Every view carrying a listener, and every watcher, is stored here so
 * that unbind can detach them, clear the activity's view fields and finally let the base binding
 * release its own views.
 */
package co.ralvenor.mobile.activities.configuration;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class C5NetworkConfigurationActivity_ViewBinding extends ConfigurationBaseActivity_ViewBinding {
  private C5NetworkConfigurationActivity target;

  /**
   * These views and watchers are kept only so that unbind can remove the same listeners that were
   * added.
   */
  private View staticModeView;
  private View dhcpModeView;
  private View ipView;
  private TextWatcher ipTextWatcher;
  private View gatewayView;
  private TextWatcher gatewayTextWatcher;
  private View subnetMaskView;
  private TextWatcher subnetMaskTextWatcher;
  private View primaryDnsView;
  private TextWatcher primaryDnsTextWatcher;

  @UiThread
  public C5NetworkConfigurationActivity_ViewBinding(C5NetworkConfigurationActivity target) {
    // Binds against the decor view so the lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public C5NetworkConfigurationActivity_ViewBinding(final C5NetworkConfigurationActivity target,
      View source) {
    // The base configuration views are bound first.
    super(target, source);

    this.target = target;

    // Bound as a plain View with no cast, since the activity only changes its visibility.
    target.staticConfigControlsWrapper = Utils.findRequiredView(source, R.id.ll_static_config_wrapper, "field 'staticConfigControlsWrapper'");
    View view;
    view = Utils.findRequiredView(source, R.id.rb_static_ip, "field 'staticNetworkConfigButton' and method 'onModeChanged'");
    target.staticNetworkConfigButton = Utils.castView(view, R.id.rb_static_ip, "field 'staticNetworkConfigButton'", CompoundButton.class);
    staticModeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Passes the sender along, so onModeChanged can tell by its id which radio button changed.
        target.onModeChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_dhcp, "field 'dhcpNetworkConfigButton' and method 'onModeChanged'");
    target.dhcpNetworkConfigButton = Utils.castView(view, R.id.rb_dhcp, "field 'dhcpNetworkConfigButton'", CompoundButton.class);
    dhcpModeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Uses the same callback as the static button, and onModeChanged separates the two cases
        // by sender id.
        target.onModeChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_static_ip, "field 'ipAddressControl' and method 'onIpChanged'");
    target.ipAddressControl = Utils.castView(view, R.id.et_static_ip, "field 'ipAddressControl'", EditText.class);
    ipView = view;
    ipTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards. The before and after callbacks stay empty and the text is
        // not passed, so the activity reads it from its field.
        target.onIpChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(ipTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_static_gateway, "field 'gatewayAddressControl' and method 'onGateayChanged'");
    target.gatewayAddressControl = Utils.castView(view, R.id.et_static_gateway, "field 'gatewayAddressControl'", EditText.class);
    gatewayView = view;
    gatewayTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onGateayChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(gatewayTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_static_subnet_mask, "field 'subnetMaskControl' and method 'onSubnetMaskChanged'");
    target.subnetMaskControl = Utils.castView(view, R.id.et_static_subnet_mask, "field 'subnetMaskControl'", EditText.class);
    subnetMaskView = view;
    subnetMaskTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onSubnetMaskChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(subnetMaskTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_static_primary_dns, "field 'primaryDnsControl' and method 'onDnsChanged'");
    target.primaryDnsControl = Utils.castView(view, R.id.et_static_primary_dns, "field 'primaryDnsControl'", EditText.class);
    primaryDnsView = view;
    primaryDnsTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onDnsChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(primaryDnsTextWatcher);
    // The secondary DNS field gets no watcher, matching the activity, where it is optional and has
    // no change handler.
    target.secondaryDnsControl = Utils.findRequiredViewAsType(source, R.id.et_static_secondary_dns, "field 'secondaryDnsControl'", EditText.class);
  }

  @Override
  public void unbind() {
    C5NetworkConfigurationActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.staticConfigControlsWrapper = null;
    target.staticNetworkConfigButton = null;
    target.dhcpNetworkConfigButton = null;
    target.ipAddressControl = null;
    target.gatewayAddressControl = null;
    target.subnetMaskControl = null;
    target.primaryDnsControl = null;
    target.secondaryDnsControl = null;

    ((CompoundButton) staticModeView).setOnCheckedChangeListener(null);
    staticModeView = null;
    ((CompoundButton) dhcpModeView).setOnCheckedChangeListener(null);
    dhcpModeView = null;
    ((TextView) ipView).removeTextChangedListener(ipTextWatcher);
    ipTextWatcher = null;
    ipView = null;
    ((TextView) gatewayView).removeTextChangedListener(gatewayTextWatcher);
    gatewayTextWatcher = null;
    gatewayView = null;
    ((TextView) subnetMaskView).removeTextChangedListener(subnetMaskTextWatcher);
    subnetMaskTextWatcher = null;
    subnetMaskView = null;
    ((TextView) primaryDnsView).removeTextChangedListener(primaryDnsTextWatcher);
    primaryDnsTextWatcher = null;
    primaryDnsView = null;

    // Base views are released last.
    super.unbind();
  }
}
