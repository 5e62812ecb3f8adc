/*
 * Shows four settings rows for the C5 auto-unlock configuration, marks them from the preset held
 * by the hosting SettingsActivity, and opens a configuration screen when a row is tapped.
 * ButterKnife binds the row views and click handlers in onCreateView, and then updateUi copies the
 * current preset's state into each row. onStart repeats that update, so the rows pick up changes
 * made in the screens they open. The gain option on the device row is shown only when
 * DeviceInfoCache reports the C5C model.
 */
package co.ralvenor.mobile.fragments.autounlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.autounlock.SettingsActivity;
import co.ralvenor.mobile.activities.configuration.C5DeviceLocationConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5ManagementConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5NetworkConfigurationActivity;
import co.ralvenor.mobile.activities.configuration.C5WirelessConfigurationActivity;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.views.unlock.DeviceSettingsItemView;
import co.ralvenor.mobile.views.unlock.ManagementItemView;
import co.ralvenor.mobile.views.unlock.NetworkSettingsItemView;
import co.ralvenor.mobile.views.unlock.WirelessSettingsItemView;

public class AdvancedAutoUnlockConfigurationFragment extends Fragment {

    /**
     * Assigned by ButterKnife.bind in onCreateView and null before that; the same holds for the
     * other three rows.
     */
    @BindView(R.id.view_config_device_settings)
    protected DeviceSettingsItemView mViewDeviceSettings;

    @BindView(R.id.view_config_network_settings)
    protected NetworkSettingsItemView mViewNetworkSettings;

    @BindView(R.id.view_config_wireless_settings)
    protected WirelessSettingsItemView mViewWirelessSettings;

    @BindView(R.id.view_config_management)
    protected ManagementItemView mViewManagement;

    @Override
    public void onStart() {
        super.onStart();
        updateUi();
    }

    public void updateUi() {
        // With any other host activity nothing is updated, and the rows keep their current state.
        if (getActivity() instanceof SettingsActivity) {
            final PresetC5 preset = ((SettingsActivity) getActivity()).getCurrentPreset();

            updatePresetItemsState(preset);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View res = inflater.inflate(R.layout.fragment_autounlock_configs_advanced, container, false);

        ButterKnife.bind(this, res);

        // Runs only after binding, because updatePresetItemsState dereferences the bound row
        // views.
        updateUi();

        // Every model other than C5C, including a null result, hides the gain option.
        if (DeviceInfoCache.getInstance().getC5Model() != C5Model.C5C) {
            mViewDeviceSettings.hideGain();
        } else {
            mViewDeviceSettings.showGain();
        }

        return res;
    }

    @OnClick(R.id.view_config_network_settings)
    protected void onNetworkSettingsClicked() {
        C5NetworkConfigurationActivity.start(getActivity(), true);
    }

    @OnClick(R.id.view_config_wireless_settings)
    protected void onWirelessSettingsClicked() {
        C5WirelessConfigurationActivity.start(getActivity(), true);
    }

    @OnClick(R.id.view_config_management)
    protected void onManagementClicked() {
        C5ManagementConfigurationActivity.start(getActivity(), true);
    }

    @OnClick(R.id.view_config_device_settings)
    protected void onDeviceLocationClicked() {
        C5DeviceLocationConfigurationActivity.start(getActivity(), true);
    }

    protected void moveForward(final Class<? extends Activity> activityClass) {
        final Intent deviceLocationIntent = new Intent(getActivity(), activityClass);
        startActivity(deviceLocationIntent);
    }

    private void clearAllPresetItems() {
        mViewDeviceSettings.clearAllItemsState();
        mViewNetworkSettings.clearAllItemsState();
        mViewWirelessSettings.clearAllItemsState();
        mViewManagement.clearAllItemsState();
    }

    private void updatePresetItemsState(final PresetC5 preset) {
        // Without a preset each row is reset rather than left showing the state of an earlier
        // preset.
        if (preset == null) {
            clearAllPresetItems();

            return;
        }

        mViewDeviceSettings.updatePresetItemsState(preset);
        mViewNetworkSettings.updatePresetItemsState(preset);
        mViewWirelessSettings.updatePresetItemsState(preset);
        mViewManagement.updatePresetItemsState(preset);
    }

    /**
     * Takes no arguments; the preset is read from the host activity each time the rows are
     * updated.
     */
    public static AdvancedAutoUnlockConfigurationFragment newInstance() {
        return new AdvancedAutoUnlockConfigurationFragment();
    }
}
