/*
 * Binds the C5 home screen's status views and three clickable containers onto a C5HomeActivity, on
 * top of the views its parent binding attaches. The constructor fills the activity's fields from
 * the layout and wires each container's clicks to an activity method. unbind reverses this by
 * clearing the fields and listeners, then hands off to the parent. The binding holds the target
 * and the containers between the two calls, so unbind must follow the constructor exactly once.
 */
package co.ralvenor.mobile.activities.unlock;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.AbstractDeviceHomeActivity_ViewBinding;
import co.ralvenor.mobile.views.LabeledItem;

public class C5HomeActivity_ViewBinding extends AbstractDeviceHomeActivity_ViewBinding {
    /**
     * Set from construction until unbind; unbind treats null here as a sign that it has already
     * run.
     */
    private C5HomeActivity target;

    /**
     * The containers are kept only so unbind can detach their click listeners.
     */
    private View c5ConfigurationContainer;
    private View c5AimContainer;
    private View c5ResetContainer;

    @UiThread
    public C5HomeActivity_ViewBinding(C5HomeActivity target) {
        // With no root given, every lookup searches the activity's whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public C5HomeActivity_ViewBinding(final C5HomeActivity target, View source) {
        // The parent binds its own views first, so its fields are set before these.
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view is not of the
        // requested type; the quoted string names the field in that error.
        target.latestFirmwareView = Utils.findRequiredViewAsType(source, R.id.tv_latest_firmware, "field 'latestFirmwareView'", TextView.class);
        target.currentFirmwareView = Utils.findRequiredViewAsType(source, R.id.tv_current_firmware, "field 'currentFirmwareView'", TextView.class);
        target.connectionStatusView = Utils.findRequiredViewAsType(source, R.id.tv_connection_link_status, "field 'connectionStatusView'", LabeledItem.class);
        target.connectionSpeedView = Utils.findRequiredViewAsType(source, R.id.tv_connection_speed, "field 'connectionSpeedView'", LabeledItem.class);
        target.ipAddressView = Utils.findRequiredViewAsType(source, R.id.tv_ip_address, "field 'ipAddressView'", LabeledItem.class);
        target.macAddressView = Utils.findRequiredViewAsType(source, R.id.tv_mac_address, "field 'macAddressView'", LabeledItem.class);
        target.ptmpEnabledView = Utils.findRequiredViewAsType(source, R.id.tv_ptmp_enabled, "field 'ptmpEnabledView'", LabeledItem.class);
        target.linkUptimeView = Utils.findRequiredViewAsType(source, R.id.tv_link_uptime, "field 'linkUptimeView'", LabeledItem.class);
        target.settingsTitle = Utils.findRequiredViewAsType(source, R.id.tv_settings_title, "field 'settingsTitle'", TextView.class);

        View view;

        /* target.onC5ConfigurationClicked */
        view = Utils.findRequiredView(source, R.id.container_c5_configuration, "method 'onC5ConfigurationClicked'");
        c5ConfigurationContainer = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onC5ConfigurationClicked();
            }
        });

        /* target.onAimDevice */
        view = Utils.findRequiredView(source, R.id.container_c5_aim, "method 'onAimDevice'");
        c5AimContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAimDevice();
            }
        });

        /* target.onResetDeviceConfiguration */
        view = Utils.findRequiredView(source, R.id.container_c5_reset, "method 'onResetDeviceConfiguration'");
        c5ResetContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onResetDeviceConfiguration();
            }
        });
    }

    @Override
    public void unbind() {
        C5HomeActivity target = this.target;
        if (target == null) {
            // A second unbind fails here rather than nulling fields on an activity that may since
            // have been bound again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.latestFirmwareView = null;
        target.currentFirmwareView = null;
        target.connectionStatusView = null;
        target.connectionSpeedView = null;
        target.ipAddressView = null;
        target.macAddressView = null;
        target.ptmpEnabledView = null;
        target.linkUptimeView = null;
        target.settingsTitle = null;

        // Detaching the listeners drops the anonymous classes' reference to the activity, so a
        // view that outlives the screen does not keep it alive.
        c5ConfigurationContainer.setOnClickListener(null);
        c5ConfigurationContainer = null;

        c5AimContainer.setOnClickListener(null);
        c5AimContainer = null;

        c5ResetContainer.setOnClickListener(null);
        c5ResetContainer = null;

        // The parent clears its own fields last, reversing the order used in construction.
        super.unbind();
    }
}
