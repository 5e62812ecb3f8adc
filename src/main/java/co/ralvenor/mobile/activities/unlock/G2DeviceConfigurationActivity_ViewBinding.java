/*
 * Connects the activity's preset spinner and its four settings item views to their fields. It
 * sends spinner selections and debounced clicks to the activity's handlers, and unbind reverses
 * every one of these links.
 */
package co.ralvenor.mobile.activities.unlock;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.configuration.ConfigurationBaseActivity_ViewBinding;
import co.ralvenor.mobile.views.configure.g2.G2NetworkSettingsItemView;
import co.ralvenor.mobile.views.unlock.DeviceSettingsItemView;
import co.ralvenor.mobile.views.unlock.ManagementItemView;
import co.ralvenor.mobile.views.unlock.WirelessSettingsItemView;

public class G2DeviceConfigurationActivity_ViewBinding extends ConfigurationBaseActivity_ViewBinding {
    /**
     * Cleared by unbind; a null value shows that the bindings are already gone.
     */
    private G2DeviceConfigurationActivity target;

    /**
     * Each bound view is kept so that unbind can remove its listener.
     */
    private View view2131296719;
    private View view2131296860;
    private View view2131296862;
    private View view2131296864;
    private View view2131296861;

    @UiThread
    public G2DeviceConfigurationActivity_ViewBinding(G2DeviceConfigurationActivity target) {
        // With no source view given, the window's decor view is used as the root to search.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public G2DeviceConfigurationActivity_ViewBinding(final G2DeviceConfigurationActivity target, View source) {
        // The base class binds its own views first.
        super(target, source);

        this.target = target;

        View view;
        // Binding fails when the view is missing or of another type, with a message naming the
        // field and method involved.
        target.mSpinnerPresetSelection = Utils.castView(view = Utils.findRequiredView(source, R.id.spinner_preset_select, "field 'mSpinnerPresetSelection' and method 'onPresetSelected'"), R.id.spinner_preset_select, "field 'mSpinnerPresetSelection'", Spinner.class);
        view2131296719 = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                target.onPresetSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        target.mViewDeviceSettings = Utils.castView(view = Utils.findRequiredView(source, R.id.view_config_device_settings, "field 'mViewDeviceSettings' and method 'onDeviceConfigClicked'"), R.id.view_config_device_settings, "field 'mViewDeviceSettings'", DeviceSettingsItemView.class);
        view2131296860 = view;
        // The debouncing listener drops rapid repeat clicks, so each handler runs once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDeviceConfigClicked();
            }
        });
        target.mViewNetworkSettings = Utils.castView(view = Utils.findRequiredView(source, R.id.view_config_network_settings, "field 'mViewNetworkSettings' and method 'onNetworkSettingsClicked'"), R.id.view_config_network_settings, "field 'mViewNetworkSettings'", G2NetworkSettingsItemView.class);
        view2131296862 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onNetworkSettingsClicked();
            }
        });
        target.mViewWirelessSettings = Utils.castView(view = Utils.findRequiredView(source, R.id.view_config_wireless_settings, "field 'mViewWirelessSettings' and method 'onWirelessSettingsClicked'"), R.id.view_config_wireless_settings, "field 'mViewWirelessSettings'", WirelessSettingsItemView.class);
        view2131296864 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onWirelessSettingsClicked();
            }
        });
        target.mViewManagement = Utils.castView(view = Utils.findRequiredView(source, R.id.view_config_management, "field 'mViewManagement' and method 'onManagementClicked'"), R.id.view_config_management, "field 'mViewManagement'", ManagementItemView.class);
        view2131296861 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onManagementClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local first, so a second unbind call throws instead of failing
        // partway through.
        G2DeviceConfigurationActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // The target is cleared before anything else, so any later unbind call sees the bindings
        // as cleared.
        this.target = null;

        // The activity's fields are set to null so it holds no views after unbinding.
        target.mSpinnerPresetSelection = null;
        target.mViewDeviceSettings = null;
        target.mViewNetworkSettings = null;
        target.mViewWirelessSettings = null;
        target.mViewManagement = null;

        ((AdapterView<?>) view2131296719).setOnItemSelectedListener(null);
        view2131296719 = null;
        // Listeners are removed so the views no longer refer to the activity.
        view2131296860.setOnClickListener(null);
        view2131296860 = null;
        view2131296862.setOnClickListener(null);
        view2131296862 = null;
        view2131296864.setOnClickListener(null);
        view2131296864 = null;
        view2131296861.setOnClickListener(null);
        view2131296861 = null;

        // The base class's bindings are cleared last, the reverse of the order in the constructor.
        super.unbind();
    }
}
