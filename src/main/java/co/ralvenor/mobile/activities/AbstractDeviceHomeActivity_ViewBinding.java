/*
 * Binds AbstractDeviceHomeActivity's two firmware text views and the manage-firmware container
 * click to the activity, on top of the parent binding. The constructor looks up required views,
 * failing if any is missing, and attaches a debouncing click listener that calls
 * onManageFirmwareClicked. unbind clears the activity fields and the listener, then the parent's
 * bindings, and may only be called once.
 */
package co.ralvenor.mobile.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.configuration.ConfigurationBaseActivity_ViewBinding;

public class AbstractDeviceHomeActivity_ViewBinding extends ConfigurationBaseActivity_ViewBinding {
  private AbstractDeviceHomeActivity target;

  private View view2131296364;

  @UiThread
  public AbstractDeviceHomeActivity_ViewBinding(AbstractDeviceHomeActivity target) {
    // Uses the window's decor view as the root in which the required views are searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractDeviceHomeActivity_ViewBinding(final AbstractDeviceHomeActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.latestFirmwareView = Utils.findRequiredViewAsType(source, R.id.tv_latest_firmware, "field 'latestFirmwareView'", TextView.class);
    target.currentFirmwareView = Utils.findRequiredViewAsType(source, R.id.tv_current_firmware, "field 'currentFirmwareView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.container_manage_firmware, "method 'onManageFirmwareClicked'");
    // The container is kept so unbind can detach its listener later.
    view2131296364 = view;
    // Butter Knife's debouncing listener ignores clicks that arrive too soon after one already
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onManageFirmwareClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AbstractDeviceHomeActivity target = this.target;
    // Clearing target marks the binding as used, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.latestFirmwareView = null;
    target.currentFirmwareView = null;

    view2131296364.setOnClickListener(null);
    view2131296364 = null;

    super.unbind();
  }
}
