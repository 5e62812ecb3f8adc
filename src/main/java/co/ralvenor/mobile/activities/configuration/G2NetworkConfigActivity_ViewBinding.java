/*
 * Binds a G2NetworkConfigActivity's LAN and WAN widgets from a view tree, wires their change
 * events to the activity, and undoes all of it in unbind. The constructor finds each required view
 * in source, casts it and stores it in the activity's field. Editable fields get a TextWatcher
 * that calls a matching activity method, and the four mode radio buttons get check listeners.
 * Every view that receives a listener is also kept in this object's own fields, along with its
 * watcher, so unbind can detach exactly what was attached. The superclass binds first in the
 * constructor and unbinds last in unbind.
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

public class G2NetworkConfigActivity_ViewBinding extends ConfigurationBaseActivity_ViewBinding {
  /**
   * The activity being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private G2NetworkConfigActivity target;

  /**
   * Holds the LAN IP field, with its watcher on the next line, so unbind can remove that same
   * listener instance. The other View and TextWatcher pairs below follow the same pattern.
   */
  private View view7f0600ef;
  private TextWatcher view7f0600efTextWatcher;
  private View view7f0600eb;
  private TextWatcher view7f0600ebTextWatcher;
  /**
   * Views kept without a watcher are the compound buttons, whose check listener is cleared by
   * passing null rather than by reference.
   */
  private View view7f06010c;
  private View view7f0600e2;
  private View view7f0601c6;
  private View view7f0601a3;
  private View view7f0600fb;
  private TextWatcher view7f0600fbTextWatcher;
  private View view7f0600f7;
  private TextWatcher view7f0600f7TextWatcher;
  private View view7f060103;
  private TextWatcher view7f060103TextWatcher;
  private View view7f0600ff;
  private TextWatcher view7f0600ffTextWatcher;

  @UiThread
  public G2NetworkConfigActivity_ViewBinding(G2NetworkConfigActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public G2NetworkConfigActivity_ViewBinding(final G2NetworkConfigActivity target, View source) {
    // The superclass binds its own fields before this class adds its own.
    super(target, source);

    this.target = target;

    View view;
    // The description string names both the field and the handler method. findRequiredView uses it
    // in the failure message when the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.et_lan_ip, "field 'lanIpControl' and method 'onLanIpChanged'");
    target.lanIpControl = Utils.castView(view, R.id.et_lan_ip, "field 'lanIpControl'", EditText.class);
    view7f0600ef = view;
    // Only onTextChanged forwards. It passes no arguments, so the activity reads the field itself
    // on each text change. The other two callbacks are required by the interface and do nothing.
    view7f0600efTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLanIpChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0600efTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_lan_subnet_mask, "field 'lanSubnetMaskControl' and method 'onLanSubnetMaskChanged'");
    target.lanSubnetMaskControl = Utils.castView(view, R.id.et_lan_subnet_mask, "field 'lanSubnetMaskControl'", EditText.class);
    view7f0600eb = view;
    view7f0600ebTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLanSubnetMaskChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0600ebTextWatcher);
    // Both wrappers are plain View references with no cast and no listener, so unbind only has to
    // null them.
    target.lanStaticConfigControlsWrapper = Utils.findRequiredView(source, R.id.ll_lan_config_wrapper, "field 'lanStaticConfigControlsWrapper'");
    target.staticConfigControlsWrapper = Utils.findRequiredView(source, R.id.ll_static_config_wrapper, "field 'staticConfigControlsWrapper'");
    // Both WAN radio buttons call the same onWanModeChanged with the button and its new state. The
    // handler must therefore tell them apart by the button argument, and it receives unchecks as
    // well as checks.
    view = Utils.findRequiredView(source, R.id.rb_wan_static_ip, "field 'wanStaticNetworkConfigButton' and method 'onWanModeChanged'");
    target.wanStaticNetworkConfigButton = Utils.castView(view, R.id.rb_wan_static_ip, "field 'wanStaticNetworkConfigButton'", CompoundButton.class);
    view7f06010c = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onWanModeChanged(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.rb_wan_dhcp, "field 'wanDhcpNetworkConfigButton' and method 'onWanModeChanged'");
    target.wanDhcpNetworkConfigButton = Utils.castView(view, R.id.rb_wan_dhcp, "field 'wanDhcpNetworkConfigButton'", CompoundButton.class);
    view7f0600e2 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onWanModeChanged(p0, p1);
        }
      });
    // The LAN pair shares onLanModeChanged in the same way as the WAN pair above.
    view = Utils.findRequiredView(source, R.id.rb_lan_static_ip, "field 'lanStaticNetworkConfigButton' and method 'onLanModeChanged'");
    target.lanStaticNetworkConfigButton = Utils.castView(view, R.id.rb_lan_static_ip, "field 'lanStaticNetworkConfigButton'", CompoundButton.class);
    view7f0601c6 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onLanModeChanged(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.rb_lan_dhcp, "field 'lanDhcpNetworkConfigButton' and method 'onLanModeChanged'");
    target.lanDhcpNetworkConfigButton = Utils.castView(view, R.id.rb_lan_dhcp, "field 'lanDhcpNetworkConfigButton'", CompoundButton.class);
    view7f0601a3 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onLanModeChanged(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.et_static_wan_ip, "field 'ipAddressControl' and method 'onWanIpChanged'");
    target.ipAddressControl = Utils.castView(view, R.id.et_static_wan_ip, "field 'ipAddressControl'", EditText.class);
    view7f0600fb = view;
    view7f0600fbTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onWanIpChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0600fbTextWatcher);
    // The handler is called by the name onWanGateayChanged, so the activity's method must keep
    // that exact spelling.
    view = Utils.findRequiredView(source, R.id.et_static_wan_gateway, "field 'gatewayAddressControl' and method 'onWanGateayChanged'");
    target.gatewayAddressControl = Utils.castView(view, R.id.et_static_wan_gateway, "field 'gatewayAddressControl'", EditText.class);
    view7f0600f7 = view;
    view7f0600f7TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onWanGateayChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0600f7TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_static_wan_subnet_mask, "field 'subnetMaskControl' and method 'onWanSubnetMaskChanged'");
    target.subnetMaskControl = Utils.castView(view, R.id.et_static_wan_subnet_mask, "field 'subnetMaskControl'", EditText.class);
    view7f060103 = view;
    view7f060103TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onWanSubnetMaskChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f060103TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_static_wan_primary_dns, "field 'primaryDnsControl' and method 'onWanDnsChanged'");
    target.primaryDnsControl = Utils.castView(view, R.id.et_static_wan_primary_dns, "field 'primaryDnsControl'", EditText.class);
    view7f0600ff = view;
    view7f0600ffTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onWanDnsChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0600ffTextWatcher);
    // The secondary DNS field is bound with a type check only. It gets no watcher, so it has no
    // held View field and nothing to remove in unbind.
    target.secondaryDnsControl = Utils.findRequiredViewAsType(source, R.id.et_static_wan_secondary_dns, "field 'secondaryDnsControl'", EditText.class);
  }

  @Override
  public void unbind() {
    G2NetworkConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any other work, so calling unbind twice fails fast with
    // IllegalStateException instead of touching stale views.
    this.target = null;

    // Nulling these fields drops the activity's references to views from the bound layout.
    target.lanIpControl = null;
    target.lanSubnetMaskControl = null;
    target.lanStaticConfigControlsWrapper = null;
    target.staticConfigControlsWrapper = null;
    target.wanStaticNetworkConfigButton = null;
    target.wanDhcpNetworkConfigButton = null;
    target.lanStaticNetworkConfigButton = null;
    target.lanDhcpNetworkConfigButton = null;
    target.ipAddressControl = null;
    target.gatewayAddressControl = null;
    target.subnetMaskControl = null;
    target.primaryDnsControl = null;
    target.secondaryDnsControl = null;

    ((TextView) view7f0600ef).removeTextChangedListener(view7f0600efTextWatcher);
    // removeTextChangedListener matches by instance, which is why the watcher was stored. After
    // removal, both references are dropped.
    view7f0600efTextWatcher = null;
    view7f0600ef = null;
    ((TextView) view7f0600eb).removeTextChangedListener(view7f0600ebTextWatcher);
    view7f0600ebTextWatcher = null;
    view7f0600eb = null;
    ((CompoundButton) view7f06010c).setOnCheckedChangeListener(null);
    // Passing null to setOnCheckedChangeListener removes whatever check listener the button
    // currently has, not only the one set here.
    view7f06010c = null;
    ((CompoundButton) view7f0600e2).setOnCheckedChangeListener(null);
    view7f0600e2 = null;
    ((CompoundButton) view7f0601c6).setOnCheckedChangeListener(null);
    view7f0601c6 = null;
    ((CompoundButton) view7f0601a3).setOnCheckedChangeListener(null);
    view7f0601a3 = null;
    ((TextView) view7f0600fb).removeTextChangedListener(view7f0600fbTextWatcher);
    view7f0600fbTextWatcher = null;
    view7f0600fb = null;
    ((TextView) view7f0600f7).removeTextChangedListener(view7f0600f7TextWatcher);
    view7f0600f7TextWatcher = null;
    view7f0600f7 = null;
    ((TextView) view7f060103).removeTextChangedListener(view7f060103TextWatcher);
    view7f060103TextWatcher = null;
    view7f060103 = null;
    ((TextView) view7f0600ff).removeTextChangedListener(view7f0600ffTextWatcher);
    view7f0600ffTextWatcher = null;
    view7f0600ff = null;

    // The superclass unbinds last, in reverse of the constructor's order.
    super.unbind();
  }
}
