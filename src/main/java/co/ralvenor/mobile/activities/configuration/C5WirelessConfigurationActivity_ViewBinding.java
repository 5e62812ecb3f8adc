/*
 * Binds the C5 wireless configuration screen's views to fields on the activity and routes their
 * check, text and click events to the activity's handlers. The constructor calls super first, so
 * the base class binds its own optional next-step button before this class binds its required
 * views. Each bound view is also kept in a private field so that unbind can detach the same
 * listener later. unbind clears the activity's fields, removes every listener, and then hands off
 * to the base class to finish the teardown.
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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.base.ui.view.PasswordWithHintView;

public class C5WirelessConfigurationActivity_ViewBinding extends ConfigurationBaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are already
   * gone, so a second unbind throws.
   */
  private C5WirelessConfigurationActivity target;

  /**
   * These raw view references exist only so that unbind can reach each view again to detach its
   * listener after the activity's fields are nulled.
   */
  private View useDefaultsCheckBoxView;

  private View manualSsidInputView;
  /**
   * Kept because removeTextChangedListener needs the exact watcher instance that was added, not
   * just any watcher.
   */
  private TextWatcher manualSsidInputTextWatcher;

  private View wpaModeButtonView;
  private View mode802dot1xView;
  private View modeOpenButtonView;
  private View moduleModeAutoButtonView;
  private View moduleModeGpsButtonView;
  private View moduleModeInteropButtonView;
  private View scanSurveyView;

  @UiThread
  public C5WirelessConfigurationActivity_ViewBinding(C5WirelessConfigurationActivity target) {
    // Searches the whole window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public C5WirelessConfigurationActivity_ViewBinding(final C5WirelessConfigurationActivity target, View source) {
    // The base binding runs first and fills nextStepButton, which is optional and may be null.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a
    // PasswordWithHintView; the quoted description only goes into that error message.
    target.ssidUsernameControl = Utils.findRequiredViewAsType(source, R.id.et_ssid_username, "field 'ssidUsernameControl'", PasswordWithHintView.class);
    View view;
    // One lookup serves both the field and the listener, so the description names both in case the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.cb_fill_default, "field 'useDefaultsCheckBox' and method 'onUseDefaultCheckChanged'");
    target.useDefaultsCheckBox = Utils.castView(view, R.id.cb_fill_default, "field 'useDefaultsCheckBox'", CheckBox.class);
    useDefaultsCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is forwarded; the button itself is dropped.
        target.onUseDefaultCheckChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_manual_ssid_input, "field 'manualSsidInput' and method 'onSsidChanged'");
    target.manualSsidInput = Utils.castView(view, R.id.et_manual_ssid_input, "field 'manualSsidInput'", EditText.class);
    manualSsidInputView = view;
    // Of the three callbacks, only onTextChanged forwards anything, and it does so on every change
    // to the text. A programmatic setText also triggers it, so onSsidChanged runs for those
    // changes too.
    manualSsidInputTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onSsidChanged();
      }
    };
    ((TextView) view).addTextChangedListener(manualSsidInputTextWatcher);
    // The three wireless-mode buttons share onModeChanged and pass the button along with its new
    // state. The handler must therefore work out which button changed and whether it became
    // checked or unchecked.
    view = Utils.findRequiredView(source, R.id.rb_wireless_mode_wpa, "field 'wpaModeButton' and method 'onModeChanged'");
    target.wpaModeButton = Utils.castView(view, R.id.rb_wireless_mode_wpa, "field 'wpaModeButton'", CompoundButton.class);
    wpaModeButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onModeChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_wireless_mode_802_1_x, "field 'mode802dot1x' and method 'onModeChanged'");
    target.mode802dot1x = Utils.castView(view, R.id.rb_wireless_mode_802_1_x, "field 'mode802dot1x'", CompoundButton.class);
    mode802dot1xView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onModeChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_wireless_mode_open, "field 'modeOpenButton' and method 'onModeChanged'");
    target.modeOpenButton = Utils.castView(view, R.id.rb_wireless_mode_open, "field 'modeOpenButton'", CompoundButton.class);
    modeOpenButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onModeChanged(p0, p1);
      }
    });
    // The module-mode buttons follow the same pattern as the mode buttons, sharing
    // onModuleModeChanged instead.
    view = Utils.findRequiredView(source, R.id.rb_wireless_module_mode_auto, "field 'moduleModeAutoButton' and method 'onModuleModeChanged'");
    target.moduleModeAutoButton = Utils.castView(view, R.id.rb_wireless_module_mode_auto, "field 'moduleModeAutoButton'", CompoundButton.class);
    moduleModeAutoButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onModuleModeChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_wireless_module_mode_gps, "field 'moduleModeGpsButton' and method 'onModuleModeChanged'");
    target.moduleModeGpsButton = Utils.castView(view, R.id.rb_wireless_module_mode_gps, "field 'moduleModeGpsButton'", CompoundButton.class);
    moduleModeGpsButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onModuleModeChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_wireless_module_mode_interop, "field 'moduleModeInteropButton' and method 'onModuleModeChanged'");
    target.moduleModeInteropButton = Utils.castView(view, R.id.rb_wireless_module_mode_interop, "field 'moduleModeInteropButton'", CompoundButton.class);
    moduleModeInteropButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onModuleModeChanged(p0, p1);
      }
    });
    // The wrappers are bound as plain View with no cast, so any view type at these ids is
    // accepted.
    target.usernameWrapper = Utils.findRequiredView(source, R.id.ll_username_input_wrapper, "field 'usernameWrapper'");
    target.passwordWrapper = Utils.findRequiredView(source, R.id.ll_password_wrapper, "field 'passwordWrapper'");
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.cv_password_with_hing, "field 'passwordView'", PasswordWithHintView.class);
    // The scan icon gets no activity field; only its click is bound, so its view is kept here for
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_survey_scan, "method 'onScanSurvey'");
    scanSurveyView = view;
    // The debouncing listener drops further clicks that arrive before the pending one is handled,
    // so a quick double tap calls onScanSurvey only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanSurvey();
      }
    });
  }

  @Override
  public void unbind() {
    // Taking a local copy and nulling this.target first makes any later unbind fail fast with
    // IllegalStateException.
    C5WirelessConfigurationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled first, and then every listener is detached. After that, a
    // late event cannot call a handler that would read these now-null fields.
    target.ssidUsernameControl = null;
    target.useDefaultsCheckBox = null;
    target.manualSsidInput = null;
    target.wpaModeButton = null;
    target.mode802dot1x = null;
    target.modeOpenButton = null;
    target.moduleModeAutoButton = null;
    target.moduleModeGpsButton = null;
    target.moduleModeInteropButton = null;
    target.usernameWrapper = null;
    target.passwordWrapper = null;
    target.passwordView = null;

    ((CompoundButton) useDefaultsCheckBoxView).setOnCheckedChangeListener(null);
    useDefaultsCheckBoxView = null;
    ((TextView) manualSsidInputView).removeTextChangedListener(manualSsidInputTextWatcher);
    manualSsidInputTextWatcher = null;
    manualSsidInputView = null;
    ((CompoundButton) wpaModeButtonView).setOnCheckedChangeListener(null);
    wpaModeButtonView = null;
    ((CompoundButton) mode802dot1xView).setOnCheckedChangeListener(null);
    mode802dot1xView = null;
    ((CompoundButton) modeOpenButtonView).setOnCheckedChangeListener(null);
    modeOpenButtonView = null;
    ((CompoundButton) moduleModeAutoButtonView).setOnCheckedChangeListener(null);
    moduleModeAutoButtonView = null;
    ((CompoundButton) moduleModeGpsButtonView).setOnCheckedChangeListener(null);
    moduleModeGpsButtonView = null;
    ((CompoundButton) moduleModeInteropButtonView).setOnCheckedChangeListener(null);
    moduleModeInteropButtonView = null;
    // The click listener is removed by passing null, which also drops the debouncing wrapper.
    scanSurveyView.setOnClickListener(null);
    scanSurveyView = null;

    // The base class clears nextStepButton and its own target last, mirroring the constructor,
    // which bound the base first.
    super.unbind();
  }
}
