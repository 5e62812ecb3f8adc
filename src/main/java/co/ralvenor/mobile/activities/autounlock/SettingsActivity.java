/*
 * Contract for any component that can supply its current PresetC5.
 */
package co.ralvenor.mobile.activities.autounlock;

import co.ralvenor.mobile.models.PresetC5;

public interface SettingsActivity {
    PresetC5 getCurrentPreset();
}
