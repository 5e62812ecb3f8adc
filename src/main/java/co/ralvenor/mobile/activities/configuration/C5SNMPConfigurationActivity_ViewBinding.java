/*
 * Binds the SNMP configuration screen's views to fields of a C5SNMPConfigurationActivity and
 * routes their events to its handler methods, using ButterKnife's Utils helpers. The constructor
 * looks up each control under the given root view and stores it on the activity. It attaches a
 * text watcher to each of the four text fields and a checked-change listener to the SNMP check
 * box. Each view and watcher is also kept here so that unbind can detach exactly those listeners.
 * unbind may run only once per instance; it clears the activity's fields and then delegates to the
 * base binding.
 */
package co.ralvenor.mobile.activities.configuration;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class C5SNMPConfigurationActivity_ViewBinding extends ConfigurationBaseActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private C5SNMPConfigurationActivity target;

  /**
   * Each view is held together with its watcher so that unbind removes the same watcher instance
   * that was added; removing a new instance would leave the original attached.
   */
  private View communityView;
  private TextWatcher communityTextWatcher;
  private View contactView;
  private TextWatcher contactTextWatcher;
  private View locationView;
  private TextWatcher locationTextWatcher;
  private View trapServerView;
  private TextWatcher trapServerTextWatcher;
  private View useSnmpView;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole activity
   * layout.
   */
  @UiThread
  public C5SNMPConfigurationActivity_ViewBinding(C5SNMPConfigurationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public C5SNMPConfigurationActivity_ViewBinding(final C5SNMPConfigurationActivity target,
      View source) {
    // The base class binds its own views first, before the SNMP controls are bound here.
    super(target, source);

    this.target = target;

    View view;
    // The description string names the field and handler and is used by the lookup helper when
    // reporting a missing or mistyped view.
    view = Utils.findRequiredView(source, R.id.et_snmp_community, "field 'communityControl' and method 'onCommunityChanged'");
    target.communityControl = Utils.castView(view, R.id.et_snmp_community, "field 'communityControl'", EditText.class);
    communityView = view;
    communityTextWatcher = new TextWatcher() {
      // Fires on every edit, including text set from code, and passes nothing about the change, so
      // the handler has to read the field itself.
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCommunityChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(communityTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_snmp_contact, "field 'contactControl' and method 'onContacthanged'");
    target.contactControl = Utils.castView(view, R.id.et_snmp_contact, "field 'contactControl'", EditText.class);
    contactView = view;
    contactTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onContacthanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(contactTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_snmp_location, "field 'locationControl' and method 'onLocationChanged'");
    target.locationControl = Utils.castView(view, R.id.et_snmp_location, "field 'locationControl'", EditText.class);
    locationView = view;
    locationTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLocationChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(locationTextWatcher);
    // The trap server field's watcher calls onDnsChanged.
    view = Utils.findRequiredView(source, R.id.et_trap_server, "field 'trapServerControl' and method 'onDnsChanged'");
    target.trapServerControl = Utils.castView(view, R.id.et_trap_server, "field 'trapServerControl'", EditText.class);
    trapServerView = view;
    trapServerTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onDnsChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(trapServerTextWatcher);
    view = Utils.findRequiredView(source, R.id.cb_enable_snmp, "field 'useSnmpControl' and method 'onSnmpEnabled'");
    target.useSnmpControl = Utils.castView(view, R.id.cb_enable_snmp, "field 'useSnmpControl'", CheckBox.class);
    useSnmpView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // p1 is the new checked state, forwarded unchanged to onSnmpEnabled.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSnmpEnabled(p1);
      }
    });
    // The wrapper layout gets no listener, so unbind only needs to null its field.
    target.configWrapper = Utils.findRequiredView(source, R.id.ll_config_wrapper, "field 'configWrapper'");
  }

  @Override
  public void unbind() {
    C5SNMPConfigurationActivity target = this.target;
    // A second call finds target already null and throws instead of detaching the listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.communityControl = null;
    target.contactControl = null;
    target.locationControl = null;
    target.trapServerControl = null;
    target.useSnmpControl = null;
    target.configWrapper = null;

    ((TextView) communityView).removeTextChangedListener(communityTextWatcher);
    communityTextWatcher = null;
    communityView = null;
    ((TextView) contactView).removeTextChangedListener(contactTextWatcher);
    contactTextWatcher = null;
    contactView = null;
    ((TextView) locationView).removeTextChangedListener(locationTextWatcher);
    locationTextWatcher = null;
    locationView = null;
    ((TextView) trapServerView).removeTextChangedListener(trapServerTextWatcher);
    trapServerTextWatcher = null;
    trapServerView = null;
    ((CompoundButton) useSnmpView).setOnCheckedChangeListener(null);
    useSnmpView = null;

    // Base bindings are released last, after this class has detached everything it attached.
    super.unbind();
  }
}
