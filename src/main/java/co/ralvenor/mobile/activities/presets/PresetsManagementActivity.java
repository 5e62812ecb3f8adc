/*
 * Manages device configuration presets. A stack of fragments goes from a preset selection screen
 * into per-section editors, while a shared PresetsViewModel holds the preset list and the selected
 * preset that those fragments read. Cloud loaders keyed by the session's network id load, save and
 * remove presets, and save and remove are each confirmed through a dialog first. Some outcomes are
 * kept in SPUtils under fixed string keys. Across configuration changes the list and the selection
 * are stored in the bundle as JSON and read back into the view model, and fragments reach this
 * activity through PresetsNavigator.
 */
package co.ralvenor.mobile.activities.presets;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.presets.fragments.BasePresetFragment;
import co.ralvenor.mobile.activities.presets.fragments.PresetNetworkConfigurationFragment;
import co.ralvenor.mobile.activities.presets.fragments.PresetPasswordManagementFragment;
import co.ralvenor.mobile.activities.presets.fragments.PresetSnmpConfigurationFragment;
import co.ralvenor.mobile.activities.presets.fragments.PresetWirelessConfigurationFragment;
import co.ralvenor.mobile.activities.presets.fragments.SelectPresetFragment;
import co.ralvenor.mobile.activities.presets.models.enums.SettingsSection;
import co.ralvenor.mobile.base.ui.ActionBarBaseActivity;
import co.ralvenor.mobile.helpers.OfflineModeHelper;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.async.UniversalLoader;
import co.ralvenor.mobile.tools.async.cloud.C5PresetsLoader;
import co.ralvenor.mobile.tools.async.cloud.CloudLoader;
import co.ralvenor.mobile.tools.async.cloud.RemovePresetLoader;
import co.ralvenor.mobile.tools.async.cloud.SaveC5PresetLoader;
import co.ralvenor.mobile.tools.async.cloud.SavePresetLoader;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.viewmodels.PresetsViewModel;

import java.util.ArrayList;
import java.util.List;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_INTERNET_ACCESS;

public class PresetsManagementActivity extends ActionBarBaseActivity implements PresetsNavigator {

    /**
     * Bundle keys for the JSON preset list and the JSON selected preset, prefixed with the class
     * name.
     */
    private static final String KEY_SAVED_PRESETS_JSON = PresetsManagementActivity.class.getName() + ".list";
    private static final String KEY_SAVED_PRESET = PresetsManagementActivity.class.getName() + ".preset";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presets_management);

        // The main screen is added only on a fresh start. After a restore, the fragment manager
        // brings back the existing stack itself.
        if (savedInstanceState == null) {
            openSection(SettingsSection.MAIN);
        }
        final PresetsViewModel viewModel = ViewModelProviders.of(this).get(PresetsViewModel.class);
        // A fresh start fetches presets from the cloud behind a progress dialog. A restore
        // rebuilds the list from the saved configurations JSON without any request.
        if (savedInstanceState == null) {
            showProgress(R.string.please_wait);
            loadPresets(viewModel);
        } else {
            viewModel.setPresets(ConversionUtils.fromJsonToList(savedInstanceState.getString(KEY_SAVED_PRESETS_JSON), DeviceC5Configuration.class));
            restoreSelected(savedInstanceState);
        }
    }

    private void restoreSelected(Bundle savedInstanceState) {
        // The selection is restored here and again from onRestoreInstanceState, which Android
        // calls after onStart, so it is set twice from the same bundle string.
        PresetC5 selected = ConversionUtils.fromJson(savedInstanceState.getString(KEY_SAVED_PRESET), PresetC5.class);
        ViewModelProviders.of(this).get(PresetsViewModel.class).setSelectedPreset(selected);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreSelected(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PresetsViewModel viewModel = ViewModelProviders.of(this).get(PresetsViewModel.class);
        PresetC5 selected = viewModel.getSelectedPreset().getValue();
        outState.putString(KEY_SAVED_PRESET, ConversionUtils.toJson(selected));
        // The list goes as its configurations, the form onCreate reads back.
        List<DeviceC5Configuration> configurations = new ArrayList<>();
        List<PresetC5> presets = viewModel.getPresetsList().getValue();
        // A null list is saved as an empty JSON list, so onCreate always finds a string under the
        // key.
        for (PresetC5 preset : presets == null ? new ArrayList<PresetC5>() : presets) {
            configurations.add(preset.getConfiguration());
        }
        outState.putString(KEY_SAVED_PRESETS_JSON, ConversionUtils.toJson(configurations));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (goBack()) return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * The last entry of getFragments is treated as the top screen. A BasePresetFragment whose
     * validateAndBingOnBackPressed returns false keeps the user in place, and goBack returns true.
     * Otherwise the default back pop runs. When only one fragment was listed, the activity
     * finishes. The method returns false unless back was blocked.
     */
    private boolean goBack() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment currentFragment = fragments.get(fragments.size() - 1);
        if (currentFragment instanceof BasePresetFragment) {
            if (!((BasePresetFragment) currentFragment).validateAndBingOnBackPressed()) {
                return true;
            }
            super.onBackPressed();
        }
        if (fragments.size() == 1) {
            finish();
        }
        return false;
    }

    @Override
    protected boolean isUpHavingActivity() {
        return true;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.toolbar_caption_presets);
    }

    @Override
    public void openSection(SettingsSection section) {
        // Each section gets a new fragment instance. MAIN maps to SelectPresetFragment, which
        // showFragment handles differently.
        switch (section) {
            case MAIN:
                showFragment(new SelectPresetFragment());
                break;
            case NETWORK:
                showFragment(new PresetNetworkConfigurationFragment());
                break;
            case SNMP:
                showFragment(new PresetSnmpConfigurationFragment());
                break;
            case WIRELESS:
                showFragment(new PresetWirelessConfigurationFragment());
                break;
            case MANAGEMENT:
                showFragment(new PresetPasswordManagementFragment());
                break;
        }
    }

    @Override
    public void savePreset(final PresetC5 preset) {
        // The name field is prefilled with the current config name and the cursor is placed at its
        // end.
        View dialogView = getLayoutInflater().inflate(R.layout.layout_save_preset_dialog, null);
        final EditText presetNameControl = (EditText) dialogView.findViewById(R.id.et_save_preset_name);
        String configName = preset.getConfiguration().getConfigName();
        presetNameControl.setText(configName);
        presetNameControl.setSelection(configName.length());

        new AlertDialog.Builder(this)
                .setTitle(R.string.title_save_presets)
                .setIcon(R.drawable.save)
                .setPositiveButton(R.string.save, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A name that is blank after trimming keeps the existing name, and the
                        // preset is still saved.
                        String presetName = presetNameControl.getText().toString().trim();
                        if (!presetName.isEmpty()) {
                            preset.getConfiguration().setConfigName(presetName);
                        }

                        savePresetToCloud(preset);
                    }
                })
                .setMessage(R.string.message_save_presets)
                .setView(dialogView)
                .show();
    }

    @Override
    public void removePreset(final PresetC5 preset, final boolean removeLocallyOnly) {
        // After confirmation, a local-only removal touches just the view model. Otherwise the
        // cloud call runs, and it also removes the preset locally when it finishes.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (removeLocallyOnly) {
                    removeLocally(preset);
                } else {
                    removePresetFromCloud(preset);
                }
            }
        };
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_remove_preset)
                .setMessage(getString(R.string.message_are_you_sure_remove_preset, preset.getConfigName()))
                .setPositiveButton(R.string.dialog_positive_ok, listener)
                .setNegativeButton(R.string.dialog_negative_cancel, null)
                .show();
    }

    private void removeLocally(PresetC5 preset) {
        ViewModelProviders.of(this).get(PresetsViewModel.class).removePreset(preset);
    }

    /**
     * Returning to MAIN while other fragments exist removes every non-selection fragment in one
     * commit, with no back stack entry. Every other case adds the new fragment on top with a slide
     * animation and a back stack entry, tagged by its simple class name. On a fresh start the list
     * is empty, so the first SelectPresetFragment takes the add path.
     */
    private void showFragment(Fragment fragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragment instanceof SelectPresetFragment && fragments.size() > 1) {
            for (Fragment oldFragment : fragments) {
                if (!(oldFragment instanceof SelectPresetFragment)) {
                    transaction.remove(oldFragment);
                }
            }
            transaction.commit();
        } else {
            transaction.setCustomAnimations(R.anim.anim_activity_slide_right_in, R.anim.anim_activity_slide_left_out)
                    .add(R.id.fl_container, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack("")
                    .commit();
        }
    }

    private void loadPresets(final PresetsViewModel viewModel) {
        C5PresetsLoader loader = new C5PresetsLoader(this, new CloudLoader.CloudLoadingCallback<List<DeviceC5Configuration>>() {
            @Override
            public void onLoadFinished(UniversalLoader<InteractionResult<List<DeviceC5Configuration>>> finishedLoader, InteractionResult<List<DeviceC5Configuration>> result) {
                // The payload is taken when the result is successful, when its error code is 0, or
                // when there is no internet access but a payload is still present. The progress
                // dialog is hidden in every case.
                if (result.isSuccessful() || result.getErrorCode() == 0 || (result.getErrorCode() == ERROR_CODE_NO_INTERNET_ACCESS && result.getPayload() != null)) {
                    viewModel.setPresets(result.getPayload());
                }
                hideProgress();
            }

            @Override
            public void onCancelled(UniversalLoader<InteractionResult<List<DeviceC5Configuration>>> loader) {
                hideProgress();
            }
        });
        // The session network id is narrowed to int for the request.
        loader.loadPresets((int) SessionHelper.getInstance().getNetworkId());
    }

    private void savePresetToCloud(final PresetC5 preset) {
        // The preset is stamped with the session's network id before it is saved or stored
        // offline.
        preset.setNetworkId((int) SessionHelper.getInstance().getNetworkId());
        SaveC5PresetLoader loader = new SaveC5PresetLoader(this, new SavePresetLoader.SavePresetCallback<DeviceC5Configuration>() {
            @Override
            public void onLoadFinished(UniversalLoader<InteractionResult<SavePresetLoader.AddConfigResult<DeviceC5Configuration>>> finishedLoader, InteractionResult<SavePresetLoader.AddConfigResult<DeviceC5Configuration>> result) {
                hideProgress();
                PresetsViewModel viewModel = ViewModelProviders.of(PresetsManagementActivity.this).get(PresetsViewModel.class);
                preset.setSavedOnServer(true);
                // The returned config id becomes the configuration's id as a string. The preset is
                // added to the view model however the call ends, and when the result is
                // unsuccessful its configuration is also written under last_unsaved_c5_preset.
                preset.getConfiguration().setId(String.valueOf(result.getPayload().getConfigId()));
                viewModel.addSavedPreset(preset);
                if (!result.isSuccessful()) {
                    SPUtils.getInstance().putString("last_unsaved_c5_preset", ConversionUtils.toJson(preset.getConfiguration()));
                }
            }

            @Override
            public void onCancelled(UniversalLoader<InteractionResult<SavePresetLoader.AddConfigResult<DeviceC5Configuration>>> loader) {
                hideProgress();
            }
        });
        // In offline mode no request is made: the preset goes straight into the view model, its
        // configuration is stored under the same key, and no progress dialog is shown.
        if (OfflineModeHelper.isEnabled()) {
            ViewModelProviders.of(this).get(PresetsViewModel.class).addSavedPreset(preset);
            SPUtils.getInstance().putString("last_unsaved_c5_preset", ConversionUtils.toJson(preset.getConfiguration()));
        } else {
            showProgress(R.string.please_wait);
            loader.savePreset(preset.getConfiguration());
        }
    }

    private void removePresetFromCloud(final PresetC5 preset) {
        RemovePresetLoader loader = new RemovePresetLoader(this, new CloudLoader.CloudLoadingCallback<Boolean>() {
            @Override
            public void onLoadFinished(UniversalLoader<InteractionResult<Boolean>> finishedLoader, InteractionResult<Boolean> result) {
                hideProgress();
                preset.setSavedOnServer(true);
                // When the payload is false, a toast is shown and the configuration is appended to
                // the JSON list kept under c5_presets_to_remove, by reading the list, adding to it
                // and writing it back. In both cases the preset is then removed locally.
                if (!result.getPayload()) {
                    ToastUtils.show(R.string.message_cannot_remoe_preset);
                    SPUtils spUtils = SPUtils.getInstance();
                    String json = spUtils.getString("c5_presets_to_remove");
                    List<DeviceC5Configuration> configurations = new ArrayList<>(ConversionUtils.fromJsonToList(json, DeviceC5Configuration.class));
                    configurations.add(preset.getConfiguration());

                    spUtils.putString("c5_presets_to_remove", ConversionUtils.toJson(configurations));
                }
                removeLocally(preset);
            }

            @Override
            public void onCancelled(UniversalLoader<InteractionResult<Boolean>> loader) {
                hideProgress();
            }
        });
        showProgress(R.string.please_wait);
        loader.removePreset(preset.getConfiguration());
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, PresetsManagementActivity.class));
    }
}
