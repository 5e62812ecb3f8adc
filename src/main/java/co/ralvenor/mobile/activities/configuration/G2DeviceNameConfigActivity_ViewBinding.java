/*
 * Connects G2DeviceNameConfigActivity to its views. The constructor finds the required views in
 * source and assigns maxRate and deviceNameControl. It also attaches a TextWatcher to the
 * device-name field and to each of the two rate fields, and each watcher forwards text changes to
 * the matching activity handler. Each view is kept with its watcher so that unbind can detach
 * exactly those watchers and clear the activity's fields; unbind can succeed only once per
 * instance.
 */
package co.ralvenor.mobile.activities.configuration;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.views.configure.IOChannelRateView;

public class G2DeviceNameConfigActivity_ViewBinding extends ConfigurationBaseActivity_ViewBinding {
  /**
   * Non-null only between construction and unbind; unbind uses null to detect a repeated call.
   */
  private G2DeviceNameConfigActivity target;

  private View deviceNameView;
  private TextWatcher deviceNameViewTextWatcher;
  private View downstreamRateView;
  private TextWatcher downstreamRateViewTextWatcher;
  private View upstreamRateView;
  private TextWatcher upstreamRateViewTextWatcher;

  @UiThread
  public G2DeviceNameConfigActivity_ViewBinding(G2DeviceNameConfigActivity target) {
    // Without an explicit source, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public G2DeviceNameConfigActivity_ViewBinding(final G2DeviceNameConfigActivity target,
      View source) {
    // Base-class bindings are made before this class's own.
    super(target, source);

    this.target = target;

    target.maxRate = Utils.findRequiredViewAsType(source, R.id.ciov_max_rate, "field 'maxRate'", IOChannelRateView.class);
    View view;
    // Butter Knife's findRequiredView fails with an exception that names this description if the
    // id is absent from source.
    view = Utils.findRequiredView(source, R.id.et_device_name, "field 'deviceNameControl' and method 'onDeviceNameChanged'");
    target.deviceNameControl = Utils.castView(view, R.id.et_device_name, "field 'deviceNameControl'", EditText.class);
    deviceNameView = view;
    deviceNameViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards to the activity; the before and after callbacks do nothing.
        target.onDeviceNameChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(deviceNameViewTextWatcher);
    // The rate fields are found by id in source rather than through maxRate, and they only get a
    // watcher, not an activity field.
    view = Utils.findRequiredView(source, R.id.et_rate_input_value, "method 'onDownstreamRateChanged'");
    downstreamRateView = view;
    downstreamRateViewTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(downstreamRateViewTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_rate_output_value, "method 'onUpstreamRateChanged'");
    upstreamRateView = view;
    upstreamRateViewTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(upstreamRateViewTextWatcher);
  }

  @Override
  public void unbind() {
    G2DeviceNameConfigActivity target = this.target;
    // A second unbind throws here instead of trying to remove watchers that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields and then detaching the watchers stops edits made after unbind
    // from reaching the activity.
    target.maxRate = null;
    target.deviceNameControl = null;

    ((TextView) deviceNameView).removeTextChangedListener(deviceNameViewTextWatcher);
    deviceNameViewTextWatcher = null;
    deviceNameView = null;
    ((TextView) downstreamRateView).removeTextChangedListener(downstreamRateViewTextWatcher);
    downstreamRateViewTextWatcher = null;
    downstreamRateView = null;
    ((TextView) upstreamRateView).removeTextChangedListener(upstreamRateViewTextWatcher);
    upstreamRateViewTextWatcher = null;
    upstreamRateView = null;

    // Base-class bindings are released last, mirroring the constructor order.
    super.unbind();
  }
}
