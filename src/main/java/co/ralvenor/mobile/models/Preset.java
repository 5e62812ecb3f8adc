/*
 * Base for device presets: it wraps a device configuration and tracks whether the preset is saved
 * on the server, plus the actual-config flag. The convenience accessors forward to the
 * configuration; when it is absent, setters do nothing and getters return null. Equality and
 * hashing look only at the runtime class and the raw configuration name.
 */
package co.ralvenor.mobile.models;

import co.ralvenor.mobile.rest.cloud.models.DeviceConfiguration;

import java.io.Serializable;

public abstract class Preset<ConfigT extends DeviceConfiguration> implements Serializable {

    protected ConfigT configuration;
    /**
     * Toggled by markAsLocal and markFromServer as well as by its setter.
     */
    private boolean savedOnServer = false;
    private boolean actualConfigFlag = false;

    public ConfigT getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ConfigT configuration) {
        this.configuration = configuration;
    }

    public boolean isSavedOnServer() {
        return savedOnServer;
    }

    public void setSavedOnServer(boolean savedOnServer) {
        this.savedOnServer = savedOnServer;
    }

    public void setActualConfigFlag(boolean actualConfigFlag) {
        this.actualConfigFlag = actualConfigFlag;
    }

    public boolean isActualConfigFlag() {
        return actualConfigFlag;
    }

    public void markAsLocal() {
        setSavedOnServer(false);
    }

    public void markFromServer() {
        setSavedOnServer(true);
    }

    /**
     * Two presets of the same concrete class are equal when their configuration names match, with
     * null equal to null; all other state is ignored. The name can change through setConfigName,
     * so a preset held in a hash-based collection must not be renamed while it is there.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Preset<?> preset = (Preset<?>) o;

        //noinspection SimplifiableIfStatement
        String name = rawConfigName();
        String otherName = preset.rawConfigName();
        if (name == null ? otherName != null : !name.equals(otherName)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same raw name as equals, so equal presets get equal hashes.
        String name = rawConfigName();
        return name == null ? 0 : name.hashCode();
    }

    /**
     * Unlike getConfigName, this keeps null. A preset with no name is therefore not equal to one
     * whose stored name is the literal fallback that getConfigName returns.
     */
    private String rawConfigName() {
        return getConfiguration() == null ? null : getConfiguration().getConfigName();
    }

    // convenience getters/setters
    public String getConfigName() {
        // Falls back to a fixed label when there is no configuration or no name. Equality uses
        // rawConfigName instead, so this label never takes part in equals.
        if (getConfiguration() == null || getConfiguration().getConfigName() == null)
            return "UNNAMED";
        return getConfiguration().getConfigName();
    }

    public void setConfigName(String configName) {
        if (getConfiguration() == null) return;
        getConfiguration().setConfigName(configName);
    }

    public String getMgmtPassword() {
        if (getConfiguration() == null) return null;
        return getConfiguration().getMgmtPassword();
    }

    public void setMgmtPassword(String mgmtPassword) {
        if (getConfiguration() == null) return;
        getConfiguration().setMgmtPassword(mgmtPassword);
    }

    public String getDeviceName() {
        if (getConfiguration() == null) return null;
        return getConfiguration().getDeviceName();
    }

    public void setDeviceName(String deviceName) {
        if (getConfiguration() == null) return;
        getConfiguration().setDeviceName(deviceName);
    }

    public Integer getNetworkId() {
        if (getConfiguration() == null) return null;
        return getConfiguration().getNetworkId();
    }

    public void setNetworkId(Integer networkId) {
        if (getConfiguration() == null) return;
        getConfiguration().setNetworkId(networkId);
    }
}
