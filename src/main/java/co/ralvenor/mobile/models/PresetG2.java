/*
 * Preset for G2 devices with no fields beyond the base preset; it only decides how the wrapped
 * DeviceG2Configuration is created and copied.
 */
package co.ralvenor.mobile.models;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.rest.cloud.models.DeviceG2Configuration;

import java.io.Serializable;

public final class PresetG2 extends Preset<DeviceG2Configuration> implements Serializable {
    public PresetG2(String configName) {
        this(new DeviceG2Configuration());
        this.configuration.setConfigName(configName);
        // A newly named preset gets wireless and guest SSID settings as JSON text, each with the
        // SSID enabled, an empty name and client isolation disabled.
        this.configuration.setWirelessSsid("{\"enableSsid\":\"Enable\",\"ssidName\":\"\",\"clientIsolation\":\"Disable\"}");
        this.configuration.setGuestSsid("{\"enableSsid\":\"Enable\",\"ssidName\":\"\",\"clientIsolation\":\"Disable\"}");
    }
    public PresetG2(@NonNull DeviceG2Configuration configuration) {
        this.configuration = new DeviceG2Configuration(configuration);
    }
    /**
     * Also copies the server and actual-config flags, which the configuration constructor leaves
     * false.
     */
    public PresetG2(PresetG2 source) {
        this(source.getConfiguration());
        this.setSavedOnServer(source.isSavedOnServer());
        this.setActualConfigFlag(source.isActualConfigFlag());
    }
}
