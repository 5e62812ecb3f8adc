/*
 * Attaches the network fragment's fields and callbacks to the views of an inflated layout and
 * detaches them in unbind. The superclass constructor runs first and wires the next-step click to
 * openNextConfigPage. This class then assigns each annotated field, routes the checked changes of
 * both radio buttons to onModeChanged, and routes text changes of the four required address fields
 * to their handlers. It keeps each view it listens to, and each text watcher, so that unbind can
 * remove exactly those listeners before the superclass removes the click listener.
 */
package co.ralvenor.mobile.activities.presets.fragments;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

/**
 * Extending the base binding reuses its wiring and cleanup of the next-button click.
 */
public class PresetNetworkConfigurationFragment_ViewBinding extends BasePresetFragment_ViewBinding {
  /**
   * Typed as the subclass; the base keeps its own reference, and each unbind clears its own.
   */
  private PresetNetworkConfigurationFragment target;

  /**
   * Keeping the views lets unbind reach them after the fragment's fields have been nulled.
   */
  private View view2131296653;

  private View view2131296647;

  private View view2131296445;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher view2131296445TextWatcher;

  private View view2131296444;

  private TextWatcher view2131296444TextWatcher;

  private View view2131296448;

  private TextWatcher view2131296448TextWatcher;

  private View view2131296446;

  private TextWatcher view2131296446TextWatcher;

  @UiThread
  public PresetNetworkConfigurationFragment_ViewBinding(final PresetNetworkConfigurationFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and its message names the
    // field.
    target.staticConfigControlsWrapper = Utils.findRequiredView(source, R.id.ll_static_config_wrapper, "field 'staticConfigControlsWrapper'");
    view = Utils.findRequiredView(source, R.id.rb_static_ip, "field 'staticNetworkConfigButton' and method 'onModeChanged'");
    // castView throws when the found view is not a CompoundButton.
    target.staticNetworkConfigButton = Utils.castView(view, R.id.rb_static_ip, "field 'staticNetworkConfigButton'", CompoundButton.class);
    view2131296653 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onModeChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_dhcp, "field 'dhcpNetworkConfigButton' and method 'onModeChanged'");
    target.dhcpNetworkConfigButton = Utils.castView(view, R.id.rb_dhcp, "field 'dhcpNetworkConfigButton'", CompoundButton.class);
    view2131296647 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onModeChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_static_ip, "field 'ipAddressControl' and method 'onIpChanged'");
    target.ipAddressControl = Utils.castView(view, R.id.et_static_ip, "field 'ipAddressControl'", EditText.class);
    view2131296445 = view;
    // Only onTextChanged forwards to the fragment, and by then the view already holds the new text
    // for the handler to read; beforeTextChanged and afterTextChanged do nothing.
    view2131296445TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onIpChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296445TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_static_gateway, "field 'gatewayAddressControl' and method 'onGateayChanged'");
    target.gatewayAddressControl = Utils.castView(view, R.id.et_static_gateway, "field 'gatewayAddressControl'", EditText.class);
    view2131296444 = view;
    view2131296444TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131296444TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_static_subnet_mask, "field 'subnetMaskControl' and method 'onSubnetMaskChanged'");
    target.subnetMaskControl = Utils.castView(view, R.id.et_static_subnet_mask, "field 'subnetMaskControl'", EditText.class);
    view2131296448 = view;
    view2131296448TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131296448TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_static_primary_dns, "field 'primaryDnsControl' and method 'onDnsChanged'");
    target.primaryDnsControl = Utils.castView(view, R.id.et_static_primary_dns, "field 'primaryDnsControl'", EditText.class);
    view2131296446 = view;
    view2131296446TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131296446TextWatcher);
    // The secondary DNS field and the next button get a field but no listener here, so edits to
    // the secondary DNS neither clear errors nor recheck the button. The button's click listener
    // was set by the super constructor.
    target.secondaryDnsControl = Utils.findRequiredViewAsType(source, R.id.et_static_secondary_dns, "field 'secondaryDnsControl'", EditText.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.btn_next_step, "field 'nextButton'", Button.class);
  }

  @Override
  public void unbind() {
    // A local copy is needed because this.target is nulled at once; the guard makes a second
    // unbind throw.
    PresetNetworkConfigurationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding on to the views after unbinding.
    target.staticConfigControlsWrapper = null;
    target.staticNetworkConfigButton = null;
    target.dhcpNetworkConfigButton = null;
    target.ipAddressControl = null;
    target.gatewayAddressControl = null;
    target.subnetMaskControl = null;
    target.primaryDnsControl = null;
    target.secondaryDnsControl = null;
    target.nextButton = null;

    ((CompoundButton) view2131296653).setOnCheckedChangeListener(null);
    view2131296653 = null;
    ((CompoundButton) view2131296647).setOnCheckedChangeListener(null);
    view2131296647 = null;
    ((TextView) view2131296445).removeTextChangedListener(view2131296445TextWatcher);
    view2131296445TextWatcher = null;
    view2131296445 = null;
    ((TextView) view2131296444).removeTextChangedListener(view2131296444TextWatcher);
    view2131296444TextWatcher = null;
    view2131296444 = null;
    ((TextView) view2131296448).removeTextChangedListener(view2131296448TextWatcher);
    view2131296448TextWatcher = null;
    view2131296448 = null;
    ((TextView) view2131296446).removeTextChangedListener(view2131296446TextWatcher);
    view2131296446TextWatcher = null;
    view2131296446 = null;

    // Runs last; it removes the next button's click listener and clears the base's target.
    super.unbind();
  }
}
