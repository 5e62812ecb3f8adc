/*
 * Connects the location activity to its layout. It finds each required view by id in source,
 * stores it in the activity's fields, and attaches TextWatchers and click listeners that call the
 * activity's handler methods. Each hooked view is kept with its watcher in paired fields so unbind
 * can detach exactly those listeners. unbind clears the activity's fields, removes the listeners,
 * then runs the base unbind; a second call throws because target is already null.
 */
package co.ralvenor.mobile.activities.configuration;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.views.configure.IOChannelRateView;

public class C5DeviceLocationConfigurationActivity_ViewBinding extends ConfigurationBaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private C5DeviceLocationConfigurationActivity target;

  /**
   * Each hooked view is held with its watcher so unbind can remove that exact watcher instance.
   */
  private View view2131296436;
  private TextWatcher view2131296436TextWatcher;
  private View view2131296437;
  private TextWatcher view2131296437TextWatcher;
  private View view2131296422;
  private TextWatcher view2131296422TextWatcher;
  private View view2131296428;
  private TextWatcher view2131296428TextWatcher;
  private View view2131296814;
  private View view2131296517;

  @UiThread
  public C5DeviceLocationConfigurationActivity_ViewBinding(C5DeviceLocationConfigurationActivity target) {
    // For an activity, the window's decor view serves as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public C5DeviceLocationConfigurationActivity_ViewBinding(final C5DeviceLocationConfigurationActivity target,
      View source) {
    // The base binding runs first, so base-class fields are bound before this class's.
    super(target, source);

    this.target = target;

    View view;
    TextWatcher watcher;
    // The description string names the field or handler for the error reported if the view is
    // missing from the layout.
    target.maxRate = Utils.findRequiredViewAsType(source, R.id.ciov_max_rate, "field 'maxRate'", IOChannelRateView.class);
    view = Utils.findRequiredView(source, R.id.et_device_name, "field 'deviceNameControl' and method 'onDeviceNameChanged'");
    target.deviceNameControl = Utils.castView(view, R.id.et_device_name, "field 'deviceNameControl'", EditText.class);
    view2131296422 = view;
    // Only onTextChanged forwards, and it drops the arguments, so the handler learns that text
    // changed but not what changed.
    watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onDeviceNameChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(watcher);
    view2131296422TextWatcher = watcher;
    view = Utils.findRequiredView(source, R.id.et_lat_long, "field 'deviceLocationControl' and method 'onLatLongChanged'");
    target.deviceLocationControl = Utils.castView(view, R.id.et_lat_long, "field 'deviceLocationControl'", EditText.class);
    view2131296428 = view;
    watcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(watcher);
    view2131296428TextWatcher = watcher;
    target.gainSelection = Utils.findRequiredViewAsType(source, R.id.sp_select_gain, "field 'gainSelection'", Spinner.class);
    target.gainSelectionWrapper = Utils.findRequiredView(source, R.id.ll_gain_wrapper, "field 'gainSelectionWrapper'");
    view = Utils.findRequiredView(source, R.id.tv_link_device_location, "method 'onGetLocationClicked'");
    view2131296814 = view;
    // Debounced clicks keep rapid repeat taps from starting several lookups at once.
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
    // The rate fields are found by their own ids from source, which also searches inside
    // IOChannelRateView.
    view = Utils.findRequiredView(source, R.id.et_rate_input_value, "method 'onDownstreamRateChanged'");
    view2131296436 = view;
    watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onDownstreamRateChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(watcher);
    view2131296436TextWatcher = watcher;
    view = Utils.findRequiredView(source, R.id.et_rate_output_value, "method 'onUpstreamRateChanged'");
    view2131296437 = view;
    watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onUpstreamRateChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(watcher);
    view2131296437TextWatcher = watcher;
  }

  @Override
  public void unbind() {
    C5DeviceLocationConfigurationActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated call hits the guard above.
    this.target = null;

    target.maxRate = null;
    target.deviceNameControl = null;
    target.deviceLocationControl = null;
    target.gainSelection = null;
    target.gainSelectionWrapper = null;

    ((TextView) view2131296422).removeTextChangedListener(view2131296422TextWatcher);
    view2131296422TextWatcher = null;
    view2131296422 = null;
    ((TextView) view2131296428).removeTextChangedListener(view2131296428TextWatcher);
    view2131296428TextWatcher = null;
    view2131296428 = null;
    // Click listeners are removed by setting null; watchers need their stored instance to be
    // removed.
    view2131296814.setOnClickListener(null);
    view2131296814 = null;
    view2131296517.setOnClickListener(null);
    view2131296517 = null;
    ((TextView) view2131296436).removeTextChangedListener(view2131296436TextWatcher);
    view2131296436TextWatcher = null;
    view2131296436 = null;
    ((TextView) view2131296437).removeTextChangedListener(view2131296437TextWatcher);
    view2131296437TextWatcher = null;
    view2131296437 = null;

    // Base bindings are cleared last, reversing the constructor's order.
    super.unbind();
  }
}
