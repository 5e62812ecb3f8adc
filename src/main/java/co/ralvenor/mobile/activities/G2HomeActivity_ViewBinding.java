/*
 * Connects G2HomeActivity's two status text views and its three clickable containers to views
 * found under a root view, and undoes this in unbind. The constructor fills the activity's fields
 * and attaches a listener to each container that calls the matching activity method. The fields
 * keep the clicked views so that unbind can detach those listeners later.
 */
package co.ralvenor.mobile.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class G2HomeActivity_ViewBinding extends AbstractDeviceHomeActivity_ViewBinding {
  private G2HomeActivity target;

  private View view2131296360;

  private View view2131296362;

  private View view2131296363;

  @UiThread
  public G2HomeActivity_ViewBinding(G2HomeActivity target) {
    // Without an explicit root, the views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public G2HomeActivity_ViewBinding(final G2HomeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // These lookups are required, so a missing id fails here at bind time rather than later as a
    // null field.
    target.connectionStatusView = Utils.findRequiredViewAsType(source, R.id.tv_connection_status, "field 'connectionStatusView'", TextView.class);
    target.ipAddressView = Utils.findRequiredViewAsType(source, R.id.tv_ip_address, "field 'ipAddressView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.container_g2_configuration, "method 'onG2ConfigurationClicked'");
    view2131296360 = view;
    // The debouncing listener drops extra taps that come right after one already handled, so a
    // double tap does not open two configuration screens or two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onG2ConfigurationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.container_g2_reboot, "method 'onRebootDeviceClick'");
    view2131296362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRebootDeviceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.container_g2_reset, "method 'onResetDeviceConfiguration'");
    view2131296363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetDeviceConfiguration();
      }
    });
  }

  @Override
  public void unbind() {
    G2HomeActivity target = this.target;
    // A second unbind is rejected, because the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectionStatusView = null;
    target.ipAddressView = null;

    // Each container's listener is removed so it no longer holds a reference to the activity. The
    // parent's bindings are released last.
    view2131296360.setOnClickListener(null);
    view2131296360 = null;
    view2131296362.setOnClickListener(null);
    view2131296362 = null;
    view2131296363.setOnClickListener(null);
    view2131296363 = null;

    super.unbind();
  }
}
