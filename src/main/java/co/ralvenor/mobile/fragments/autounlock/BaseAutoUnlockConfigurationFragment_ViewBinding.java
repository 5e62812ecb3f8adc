/*
 * Connects a BaseAutoUnlockConfigurationFragment to its layout. The constructor looks up each
 * required view, stores it in the fragment's fields, and attaches listeners that forward to the
 * fragment's handler methods. The view2131… fields keep the views and watchers that got listeners,
 * so unbind can detach exactly those and then drop every reference. The constructor must run
 * before the fragment touches its controls, and unbind may run only once, since a second call
 * throws.
 */
package co.ralvenor.mobile.fragments.autounlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.base.ui.view.PasswordWithHintView;

public class BaseAutoUnlockConfigurationFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here means the bindings are already gone.
   */
  private BaseAutoUnlockConfigurationFragment target;

  private View view2131296428;
  private TextWatcher view2131296428TextWatcher;
  private View view2131296421;
  private TextWatcher view2131296421TextWatcher;
  private View view2131296336;
  private View view2131296814;
  private View view2131296517;
  private View view2131296575;

  @UiThread
  public BaseAutoUnlockConfigurationFragment_ViewBinding(
    final BaseAutoUnlockConfigurationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout lacks the view, and the description string names the
    // field and method in that failure.
    view = Utils.findRequiredView(source, R.id.et_lat_long, "field 'deviceLocationControl' and method 'onLatLongChanged'");
    target.deviceLocationControl = Utils.castView(view, R.id.et_lat_long, "field 'deviceLocationControl'", EditText.class);
    view2131296428 = view;
    // Only onTextChanged forwards, so onLatLongChanged runs on each change of the text, including
    // setText from the fragment's own code.
    view2131296428TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLatLongChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296428TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_auto_ssid, "field 'ssidNameControl' and method 'onAutoUnlockSsidChanged'");
    target.ssidNameControl = Utils.castView(view, R.id.et_auto_ssid, "field 'ssidNameControl'", EditText.class);
    view2131296421 = view;
    view2131296421TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAutoUnlockSsidChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296421TextWatcher);
    // The credential controls, the spinner and its wrapper get no listeners here; the fragment
    // attaches its own watcher and selection listener to them.
    target.usernameControl = Utils.findRequiredViewAsType(source, R.id.et_ssid_username, "field 'usernameControl'", PasswordWithHintView.class);
    target.passwordControl = Utils.findRequiredViewAsType(source, R.id.cv_password_with_hint, "field 'passwordControl'", PasswordWithHintView.class);
    view = Utils.findRequiredView(source, R.id.cb_fill_default, "field 'useDefaultCheckBox' and method 'onUseDefaultCheckChanged'");
    target.useDefaultCheckBox = Utils.castView(view, R.id.cb_fill_default, "field 'useDefaultCheckBox'", CheckBox.class);
    view2131296336 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onUseDefaultCheckChanged(p1);
      }
    });
    target.gainSelection = Utils.findRequiredViewAsType(source, R.id.sp_select_gain, "field 'gainSelection'", Spinner.class);
    target.gainSelectionWrapper = Utils.findRequiredView(source, R.id.ll_gain_wrapper, "field 'gainSelectionWrapper'");
    view = Utils.findRequiredView(source, R.id.tv_link_device_location, "method 'onGetLocationClicked'");
    view2131296814 = view;
    // DebouncingOnClickListener drops further clicks until the current one is handled, so a quick
    // double tap does not start two location requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetLocationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_location, "method 'onClearLocationClicked'");
    view2131296517 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearLocationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_survey_scan, "method 'onScanSurvey'");
    view2131296575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanSurvey();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseAutoUnlockConfigurationFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's controls are null, so its handlers and updateUi must not run.
    target.deviceLocationControl = null;
    target.ssidNameControl = null;
    target.usernameControl = null;
    target.passwordControl = null;
    target.useDefaultCheckBox = null;
    target.gainSelection = null;
    target.gainSelectionWrapper = null;

    ((TextView) view2131296428).removeTextChangedListener(view2131296428TextWatcher);
    view2131296428TextWatcher = null;
    view2131296428 = null;
    ((TextView) view2131296421).removeTextChangedListener(view2131296421TextWatcher);
    view2131296421TextWatcher = null;
    view2131296421 = null;
    ((CompoundButton) view2131296336).setOnCheckedChangeListener(null);
    view2131296336 = null;
    // The stored view references let the listeners be removed without looking the views up again.
    view2131296814.setOnClickListener(null);
    view2131296814 = null;
    view2131296517.setOnClickListener(null);
    view2131296517 = null;
    view2131296575.setOnClickListener(null);
    view2131296575 = null;
  }
}
