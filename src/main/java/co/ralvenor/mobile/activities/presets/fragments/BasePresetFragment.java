package co.ralvenor.mobile.activities.presets.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.presets.PresetsNavigator;
import co.ralvenor.mobile.activities.presets.models.enums.SettingsSection;
import co.ralvenor.mobile.fragments.BaseFragment;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.utils.C5PresetsHelper;
import co.ralvenor.mobile.viewmodels.PresetsViewModel;

/**
 * Base for preset wizard pages: subclasses validate and bind their form into the preset shared
 * through the activity's view model.
 */
public abstract class BasePresetFragment extends BaseFragment {


    private PresetC5 enterConfig;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Baseline for validateAndBingOnBackPressed, built from the selected preset before this
        // page edits it.
        enterConfig = new PresetC5(getPreset());
    }

    /**
     * Scoped to the activity, so every page reads and edits the same selected preset.
     */
    protected PresetC5 getPreset() {

        PresetsViewModel presetsViewModel = ViewModelProviders.of(getActivity()).get(PresetsViewModel.class);
        return presetsViewModel.getSelectedPreset().getValue();
    }

    protected void savePreset() {
        PresetsViewModel presetsViewModel = ViewModelProviders.of(getActivity()).get(PresetsViewModel.class);
        presetsViewModel.setSelectedPreset(getPreset());
    }

    /**
     * Map data to {@link #getPreset()}. Will be executed from {@link #openNextConfigPage()}
     */
    protected abstract boolean bindConfigs();

    /**
     * Validate data. Will be called from {@link #openNextConfigPage()}
     *
     * @return whatever validation was passed
     */
    protected abstract boolean validateConfigs();

    @OnClick(R.id.btn_next_step)
    protected void openNextConfigPage() {

        // Validation comes first so invalid input never reaches the shared preset; the result of
        // bindConfigs() is ignored.
        if (!validateConfigs()) {
            return;
        }

        bindConfigs();
        savePreset();

        // A host that is not a PresetsNavigator still gets the saved preset, but the page does not
        // change.
        if (getActivity() instanceof PresetsNavigator) {
            ((PresetsNavigator) getActivity()).openSection(getNextPage());
        }
    }

    /**
     * Returns which page need kto be open when the button {@link R.id#btn_next_step} clicked
     */
    @NonNull
    protected abstract SettingsSection getNextPage();

    /**
     * Compare configurations before edit and now.
     * if no need to do something - just closes this fragment
     * if configuration are different - shows dialog with hint
     *
     * @return true if it is ok to close fragment otherwise false
     */
    public boolean validateAndBingOnBackPressed() {
        // Read before bindConfigs() changes the preset.
        boolean inputConfig = this.getPreset().isActualConfigFlag();

        // The form is bound before comparing, so the shared preset holds the current inputs
        // whichever branch follows.
        bindConfigs();
        // configuration not changed
        if (C5PresetsHelper.getInstance().isSamePresets(enterConfig, getPreset())
                // and look the same at all
                && (!inputConfig || this.getPreset().getDeviceName().equals(enterConfig.getDeviceName()))) {
            C5PresetsHelper.getInstance().selectPreset(this.getPreset());
            // then just close this page without any dropdowns
            return true;
        }

        // Changed but invalid input asks before discarding; changed valid input returns true with
        // the edits kept.
        if (!validateConfigs())
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_title_warning)
                    .setMessage(R.string.dialog_message_discard_changes)
                    .setPositiveButton(R.string.dialog_positive_discard, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null) {
                                ViewModelProviders.of(getActivity()).get(PresetsViewModel.class)
                                        .setSelectedPreset(new PresetC5(enterConfig));
                            }
                            closeFragment();
                        }
                    })
                    .setNegativeButton(R.string.dialog_negative_cancel, null) // just nothing to do
                    .show();
        else {
            return true;
        }
        // Tells the caller not to close now; the dialog's discard button removes the fragment
        // itself.
        return false;
    }

    private void closeFragment() {
        // Skipped when the fragment is no longer attached.
        if (getActivity() != null)
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
    }
}
