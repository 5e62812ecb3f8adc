/*
 * Keeps a list of presets, the selected preset and a counter for generated names, mirrored into
 * SPUtils as Gson JSON under keys that each subclass supplies. The constructor loads all three.
 * Each method that changes the list or the selection writes the affected JSON back before
 * returning. Subclasses also define how presets are compared and how they are built from a
 * configuration, a name or another preset. A server refresh replaces the server-saved entries and
 * keeps the unsaved local ones.
 */
package co.ralvenor.mobile.utils;

import android.text.TextUtils;

import co.ralvenor.mobile.MimosaApplication;
import co.ralvenor.mobile.R;
import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.models.Preset;
import co.ralvenor.mobile.rest.cloud.models.DeviceConfiguration;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.cache.SessionHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class PresetsHelper<PresetT extends Preset, ConfigT extends DeviceConfiguration> {
    private Gson gson;
    private String prefix;
    /**
     * The last number used for a generated name; it only grows and is stored under the index key,
     * so numbering continues across restarts.
     */
    private int presetIndex = 0;

    private List<PresetT> presetsList;

    private PresetT selectedPreset;

    private Class<PresetT> clazz;

    /**
     * The abstract key getters run here, before the subclass's own fields are set, so their
     * implementations must not read subclass instance state; a negative stored index is raised to
     * 0.
     */
    PresetsHelper(Class<PresetT> clazz) {
        this.clazz = clazz;
        gson = new Gson();
        prefix = MimosaApplication.getAppContext().getString(R.string.custom_config_default_name_format);
        presetIndex = Math.max(0, SPUtils.getInstance().getInt(getKeyPrefsIndexId()));

        String json = SPUtils.getInstance().getString(getKeyPrefsAllPresetsJson());
        presetsList = new ArrayList<>(ConversionUtils.fromJsonToList(json, this.clazz));

        selectedPreset = ConversionUtils.fromJson(SPUtils.getInstance().getString(getKeyPrefsCurrentPresetsJson()), this.clazz);
    }

    public PresetT createPreset() {
        PresetT config = newPresetInstance(generateName());
        // Falls back to the stored network id, with -1 as the given default, when the session or
        // its network is missing; the long is cast to int, which wraps values beyond the int
        // range.
        long networkId = getNetworkId(SessionHelper.getInstance().getSession());
        config.getConfiguration().setNetworkId((int) networkId);

        presetsList.add(config);
        saveAllPresets();
        return config;
    }

    private long getNetworkId(Session session) {
        return session != null && session.getNetwork() != null
                ? session.getNetwork().getNetworkId()
                : SPUtils.getInstance().getLong("session_network_id_long", -1L);
    }

    public PresetT createPreset(PresetT copyFrom) {
        PresetT newPreset = newPresetInstance(copyFrom);
        long networkId = getNetworkId(SessionHelper.getInstance().getSession());
        newPreset.getConfiguration().setNetworkId((int) networkId);

        presetsList.add(newPreset);
        String modifiedName;

        String copyName = copyFrom.getConfiguration().getConfigName();

        if (!TextUtils.isEmpty(copyName)) {
            // A source named "Home" gets the next generated name plus "_Home"; a null or empty
            // source name gets a plain generated name.
            modifiedName = String.format("%s_%s", generateName(), copyFrom.getConfiguration().getConfigName());
        } else {
            modifiedName = generateName();
        }

        newPreset.getConfiguration().setConfigName(modifiedName);

        saveAllPresets();
        return newPreset;
    }

    public void selectPreset(PresetT selection) {
        // Switching to a different preset clears the device name on the previously selected
        // object, which may be the same object held in the list.
        if (shouldFlushName(selection)) {
            selectedPreset.getConfiguration().setDeviceName("");
        }

        selectedPreset = selection;

        // An equal entry is swapped for the new instance in the same position; if there is none,
        // a non-null selection is appended.
        int selectionIndex = selection == null ? -1 : presetsList.indexOf(selection);

        if (selectionIndex != -1) {
            presetsList.remove(selectionIndex);
            presetsList.add(selectionIndex, selection);
        } else if (selection != null) {
            presetsList.add(selection);
        }


        // Both the list and the selection are written, since the selection may have been appended
        // to the list or swapped into it.
        saveAllPresets();
        saveCurrentPreset();
    }

    protected boolean shouldFlushName(PresetT selection) {
        // isSamePresets runs before the null check, so implementations must accept a null first
        // argument.
        return !isSamePresets(selectedPreset, selection) && selectedPreset != null;
    }

    public void unselect() {
        selectedPreset = null;
        saveCurrentPreset();
    }

    public PresetT getCurrentPreset() {
        // A null selection is reloaded from storage; after unselect the stored JSON is Gson's
        // "null", which reads back as null, so the result stays null.
        if (selectedPreset == null) {
            String json = SPUtils.getInstance().getString(getKeyPrefsCurrentPresetsJson());
            selectedPreset = gson.fromJson(json, clazz);
        }

        return selectedPreset;
    }

    public void replaceSavedOnServerConfigs(List<ConfigT> confs) {
        List<PresetT> presetList = buildPresets(confs);
        replaceSavedOnServerPresets(presetList);
    }

    private void replaceSavedOnServerPresets(List<PresetT> serverPresetList) {
        // Server presets enter the set first, so a local unsaved preset equal to one of them is
        // not added; PresetT's equals and hashCode decide this.
        Set<PresetT> serverProfilesAsSet = new HashSet<>(serverPresetList);


        for (Preset config : serverProfilesAsSet) {
            config.setDeviceName("");
            config.setSavedOnServer(true);
        }

        // Local presets already flagged as saved on the server but missing from the new list are
        // dropped.
        for (PresetT config : presetsList) {
            if (!config.isSavedOnServer()) {
                serverProfilesAsSet.add(config);
            }
        }

        // The new list follows HashSet iteration order, not the server order.
        presetsList = new ArrayList<>(serverProfilesAsSet);
        saveToPrefs(getKeyPrefsAllPresetsJson(), presetsList);
    }

    public PresetT addSavedConfig(ConfigT conf) {
        PresetT config = newPresetInstance(conf);
        config.setSavedOnServer(true);

        // An equal existing entry is removed, so the server copy replaces it and moves to the end
        // of the list.
        int idx = presetsList.indexOf(config);

        if (idx != -1) {
            presetsList.remove(idx);
        }

        presetsList.add(config);
        saveAllPresets();

        return config;
    }

    private void saveCurrentPreset() {
        saveToPrefs(getKeyPrefsCurrentPresetsJson(), selectedPreset);
    }

    private void saveAllPresets() {
        saveToPrefs(getKeyPrefsAllPresetsJson(), presetsList);
    }

    private void saveToPrefs(String key, Object obj) {
        String json = gson.toJson(obj);
        SPUtils.getInstance().putString(key, json);
    }

    public String generateName() {
        Set<String> allNames = new HashSet<>();

        for (PresetT preset : presetsList) {
            allNames.add(preset.getConfiguration().getConfigName());
        }

        String existingName;

        // The counter advances before each try and is stored only when a free name is found; for
        // example, with index 2 and the name for 3 taken, the name for 4 is returned and 4 is
        // saved.
        while (presetIndex < Integer.MAX_VALUE) {
            presetIndex++;
            existingName = String.format(prefix, presetIndex);

            if (!allNames.contains(existingName)) {
                SPUtils.getInstance().putInt(getKeyPrefsIndexId(), presetIndex);
                return existingName;
            }
        }

        // Reached only once the counter hits Integer.MAX_VALUE; the current time is then passed to
        // the same format.
        return String.format(prefix, System.currentTimeMillis());
    }

    public List<PresetT> getAllPresets() {
        // Adding to or removing from the returned copy leaves the stored list unchanged, though
        // the presets themselves are shared.
        return new ArrayList<>(presetsList);
    }

    private List<PresetT> buildPresets(List<ConfigT> confs) {
        List<PresetT> presets = new ArrayList<>(confs.size());

        for (ConfigT conf : confs) {
            presets.add(newPresetInstance(conf));
        }

        return presets;
    }

    public void removeLocal() {
        // Any selection is cleared, even one that would survive the removal.
        if (selectedPreset != null) {
            unselect();
        }

        for (int i = 0; i < presetsList.size(); i++) {
            if (shouldRemoveOnFinish(presetsList.get(i))) {
                presetsList.remove(i);
                // Stepping back after a removal stops the element that shifted into index i from
                // being skipped.
                i--;
            }
        }

        saveAllPresets();
    }

    public void removePresetForCurrentConfig() {
        // The selection is cleared only when it carries the current-config flag.
        if (selectedPreset != null && selectedPreset.isActualConfigFlag()) {
            unselect();
        }

        for (int i = 0; i < presetsList.size(); i++) {
            if (presetsList.get(i).isActualConfigFlag()) {
                presetsList.remove(i);
                i--;
            }
        }

        saveAllPresets();
    }

    protected boolean shouldRemoveOnFinish(PresetT config) {
        // By default, only presets not saved on the server are removed.
        return !config.isSavedOnServer();
    }

    protected PresetT getSelectedPreset() {
        return selectedPreset;
    }

    /**
     * Decides whether a selection change clears the old preset's device name.
     */
    public abstract boolean isSamePresets(PresetT p1, PresetT p2);

    protected abstract PresetT newPresetInstance(ConfigT conf);

    protected abstract PresetT newPresetInstance(String name);

    protected abstract PresetT newPresetInstance(PresetT preset);

    protected abstract String getKeyPrefsCurrentPresetsJson();

    protected abstract String getKeyPrefsAllPresetsJson();

    protected abstract String getKeyPrefsIndexId();
}
