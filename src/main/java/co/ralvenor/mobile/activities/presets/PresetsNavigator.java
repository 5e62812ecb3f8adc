/*
 * Callbacks through which preset screens open a settings section or save or remove a preset.
 */
package co.ralvenor.mobile.activities.presets;

import co.ralvenor.mobile.activities.presets.models.enums.SettingsSection;
import co.ralvenor.mobile.models.PresetC5;

public interface PresetsNavigator {

    void openSection(SettingsSection section);

    void savePreset(PresetC5 preset);

    void removePreset(PresetC5 preset, boolean removeLocallyOnly);
}
