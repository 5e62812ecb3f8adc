/*
 * Shows a preset picker and four settings summaries for the selected preset, all backed by a
 * PresetsViewModel shared at activity scope. The spinner lists a create-new entry followed by the
 * view model's preset list. Picking an entry stores a preset as the selection, and observers on
 * the selection and on the list keep the summary views and spinner in step with the view model.
 * Clicks on a summary, on save or on delete are handed to the host activity when it implements
 * PresetsNavigator, and are dropped otherwise. Save and delete are enabled only when
 * OfflineModeHelper reports offline mode disabled.
 */
package co.ralvenor.mobile.activities.presets.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.presets.PresetsNavigator;
import co.ralvenor.mobile.activities.presets.models.enums.SettingsSection;
import co.ralvenor.mobile.adapters.unlock.PresetAdapter;
import co.ralvenor.mobile.fragments.BaseFragment;
import co.ralvenor.mobile.helpers.OfflineModeHelper;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.viewmodels.PresetsViewModel;
import co.ralvenor.mobile.views.unlock.ManagementItemView;
import co.ralvenor.mobile.views.unlock.NetworkSettingsItemView;
import co.ralvenor.mobile.views.unlock.SnmpSettingsItemView;
import co.ralvenor.mobile.views.unlock.WirelessSettingsItemView;

import java.util.List;

public class SelectPresetFragment extends BaseFragment {

    /**
     * Position 0 is the create-new entry; position n maps to index n - 1 of the view model's
     * preset list.
     */
    @BindView(R.id.spinner_preset_select) protected Spinner configsSpinner;
    @BindView(R.id.view_config_network_settings) protected NetworkSettingsItemView viewNetworkSettings;
    @BindView(R.id.view_config_snmp_settings) protected SnmpSettingsItemView viewSnmpSettings;
    @BindView(R.id.view_config_wireless_settings) protected WirelessSettingsItemView viewWirelessSettings;
    @BindView(R.id.view_config_management) protected ManagementItemView viewManagement;
    /**
     * Bound to btn_next_step, but relabelled in onCreateView and wired to saving.
     */
    @BindView(R.id.btn_next_step) protected Button saveButton;
    @BindView(R.id.btn_delete) protected Button removeBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_select_preset, container, false);
        // Binding must come before the observers and enableButtons, which all touch the bound
        // views.
        ButterKnife.bind(this, view);
        final PresetsViewModel vm = getPresetsViewModel();
        // With the fragment as lifecycle owner, callbacks arrive only while it is started, and the
        // current value is delivered when it starts.
        vm.getSelectedPreset().observe(this, createPresetObserver());
        vm.getPresetsList().observe(this, createPresetsListObserver());
        enableButtons(OfflineModeHelper.isDisabled());
        saveButton.setText(R.string.save);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the summaries from whatever is selected now; a null selection clears them.
        updateSettingsViews(getPresetsViewModel().getSelectedPreset().getValue());
    }

    @NonNull
    private PresetsViewModel getPresetsViewModel() {
        // Scoped to the activity, so every caller in the same activity shares one instance with
        // its selection and list; getActivity() must be non-null, so this only works while
        // attached.
        return ViewModelProviders.of(getActivity()).get(PresetsViewModel.class);
    }

    @OnClick({R.id.view_config_network_settings, R.id.view_config_snmp_settings,
            R.id.view_config_wireless_settings, R.id.view_config_management })
    protected void onMenuItemSelected(View view) {
        // Maps each of the four summary views to its section; any other id is ignored.
        switch (view.getId()) {
            case R.id.view_config_network_settings:
                openSection(SettingsSection.NETWORK);
                break;
            case R.id.view_config_snmp_settings:
                openSection(SettingsSection.SNMP);
                break;
            case R.id.view_config_wireless_settings:
                openSection(SettingsSection.WIRELESS);
                break;
            case R.id.view_config_management:
                openSection(SettingsSection.MANAGEMENT);
                break;
            default:
                break;
        }
    }

    @OnItemSelected(R.id.spinner_preset_select)
    protected void onPresetSelected(int position) {
        PresetC5 preset;
        if (position == 0) {
            // first spinner entry: start a fresh default preset
            preset = PresetC5.createDefault(getString(R.string.new_preset), C5Model.C5C);
        } else {
            //noinspection ConstantConditions
            PresetC5 filteredPreset =
                    getPresetsViewModel().getPresetsList().getValue().get(position - 1);
            // The list is offset by one for the create-new row, so position 2 reads list index 1;
            // the list is assumed non-null here, and the selection becomes a new PresetC5 built
            // from that entry rather than the entry object itself.
            preset = new PresetC5(filteredPreset);
        }
        // The selection observer also redraws the views when notified; updateSettingsViews below
        // redraws them directly.
        getPresetsViewModel().setSelectedPreset(preset);
        updateSettingsViews(preset);
    }

    @OnClick(R.id.btn_next_step)
    protected void onSaveClicked(View view) {
        // Nothing happens when no preset is selected or the host activity is not a
        // PresetsNavigator.
        PresetC5 preset = getPresetsViewModel().getSelectedPreset().getValue();
        if (getActivity() instanceof PresetsNavigator && preset != null) {
            ((PresetsNavigator) getActivity()).savePreset(preset);
        }
    }

    @OnClick(R.id.btn_delete)
    protected void onRemoveClicked(View view) {
        PresetC5 preset = getPresetsViewModel().getSelectedPreset().getValue();
        // True only for a selected preset not yet saved on the server, and false for null; the
        // navigator gets this flag with the preset.
        boolean removingUnsaved = preset != null && !preset.isSavedOnServer();
        if (getActivity() instanceof PresetsNavigator && preset != null) {
            ((PresetsNavigator) getActivity()).removePreset(preset, removingUnsaved);
        }
    }

    @NonNull
    private Observer<PresetC5> createPresetObserver() {
        return new Observer<PresetC5>() {
            @Override
            public void onChanged(@Nullable PresetC5 preset) {
                // A null selection clears every summary view.
                if (preset == null) {
                    clearItems();
                }
                updateSettingsViews(preset);
            }
        };
    }

    @NonNull
    private Observer<List<PresetC5>> createPresetsListObserver() {
        return new Observer<List<PresetC5>>() {
            @Override
            public void onChanged(@Nullable List<PresetC5> presetC5s) {
                // A new adapter is built on every list change, with the create-new entry ahead of
                // the presets.
                PresetAdapter adapter = new PresetAdapter<>(presetC5s, R.string.create_new_preset);
                // Read before setAdapter so it is the position under the old adapter.
                int selectedPresetPos = configsSpinner.getSelectedItemPosition();
                configsSpinner.setAdapter(adapter);
                // Clamps the old position to the new last entry. For example, if 3 presets shrink
                // to 1, the count becomes 2 and position 3 becomes 1. No earlier selection (-1) gives
                // the create-new entry.
                configsSpinner.setSelection(Math.max(0, Math.min(adapter.getCount() - 1, selectedPresetPos)));
            }
        };
    }

    private void openSection(SettingsSection section) {
        // Does nothing when the host activity is not a PresetsNavigator.
        if (getActivity() instanceof PresetsNavigator) {
            ((PresetsNavigator) getActivity()).openSection(section);
        }
    }

    private void updateSettingsViews(@Nullable PresetC5 activePreset) {
        // Null clears the four summaries instead of updating them.
        if (activePreset == null) {
            clearItems();
            return;
        }
        viewNetworkSettings.updatePresetItemsState(activePreset);
        viewSnmpSettings.updatePresetItemsState(activePreset);
        viewWirelessSettings.updatePresetItemsState(activePreset);
        viewManagement.updatePresetItemsState(activePreset);
    }

    private void clearItems() {
        viewNetworkSettings.clearAllItemsState();
        viewSnmpSettings.clearAllItemsState();
        viewWirelessSettings.clearAllItemsState();
        viewManagement.clearAllItemsState();
    }

    /**
     * Save and delete are always toggled together.
     */
    private void enableButtons(boolean enabled) {
        saveButton.setEnabled(enabled);
        removeBtn.setEnabled(enabled);
    }
}
