/*
 * Connects the management configuration activity to its layout. It looks up the password, VLAN
 * text and VLAN checkbox views in a source view and stores them in the activity's fields. VLAN
 * text edits are routed to onVlanChanged and checkbox toggles to onVlanEnabled. The views carrying
 * listeners are kept here so that unbind can detach those listeners, clear the activity fields and
 * then let the base binding unbind its own views.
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
import co.ralvenor.mobile.base.ui.view.PasswordWithHintView;

public class C5ManagementConfigurationActivity_ViewBinding extends ConfigurationBaseActivity_ViewBinding {
  private C5ManagementConfigurationActivity target;

  private View vlanView;
  private TextWatcher vlanTextWatcher;
  private View enableVlanView;

  @UiThread
  public C5ManagementConfigurationActivity_ViewBinding(C5ManagementConfigurationActivity target) {
    // Uses the window's decor view as the source, so every lookup searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public C5ManagementConfigurationActivity_ViewBinding(final C5ManagementConfigurationActivity target,
      View source) {
    // The base binding handles the views of the shared configuration base activity before this
    // class binds the management ones.
    super(target, source);

    this.target = target;

    target.managementPasswordControl = Utils.findRequiredViewAsType(source, R.id.et_managemnt_password, "field 'managementPasswordControl'", PasswordWithHintView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.et_vlan, "field 'vlanControl' and method 'onVlanChanged'");
    target.vlanControl = Utils.castView(view, R.id.et_vlan, "field 'vlanControl'", EditText.class);
    // The view is kept together with its watcher so unbind can remove exactly this watcher from
    // this view.
    vlanView = view;
    vlanTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards, and the other two callbacks are empty, so onVlanChanged
        // runs once per text change and gets no arguments.
        target.onVlanChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(vlanTextWatcher);
    view = Utils.findRequiredView(source, R.id.cb_enable_vlan, "field 'enableVlanControl' and method 'onVlanEnabled'");
    target.enableVlanControl = Utils.castView(view, R.id.cb_enable_vlan, "field 'enableVlanControl'", CheckBox.class);
    enableVlanView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Passes the new checked state straight through to the activity.
        target.onVlanEnabled(p1);
      }
    });
  }

  @Override
  public void unbind() {
    C5ManagementConfigurationActivity target = this.target;
    // A second unbind on the same binding fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.managementPasswordControl = null;
    target.vlanControl = null;
    target.enableVlanControl = null;

    ((TextView) vlanView).removeTextChangedListener(vlanTextWatcher);
    vlanTextWatcher = null;
    vlanView = null;
    ((CompoundButton) enableVlanView).setOnCheckedChangeListener(null);
    enableVlanView = null;

    // Runs last, after this class has released its own views and listeners.
    super.unbind();
  }
}
