/*
 * Holds one radio settings block and a list of per-SSID settings, with value equality over both,
 * so two instances match when their contents match. Setters store the references they are given,
 * so later changes to a passed-in list show through this object and change its equals and
 * hashCode.
 */
package co.ralvenor.mobile.rest.g2.models;

import java.util.List;

public class G2WirelessConfig {

    private RadioConfig radioConfig;

    private List<SSIDConfig> ssidConfig;

    public RadioConfig getRadioConfig() {
        return radioConfig;
    }

    public void setRadioConfig(RadioConfig radioConfig) {
        this.radioConfig = radioConfig;
    }

    public List<SSIDConfig> getSsidConfig() {
        return ssidConfig;
    }

    public void setSsidConfig(List<SSIDConfig> ssidConfig) {
        this.ssidConfig = ssidConfig;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof G2WirelessConfig)) return false;

        G2WirelessConfig that = (G2WirelessConfig) o;

        // Two null radio configs count as equal, but one null does not; otherwise
        // RadioConfig.equals decides field by field.
        if (getRadioConfig() != null ? !getRadioConfig().equals(that.getRadioConfig()) : that.getRadioConfig() != null)
            return false;
        // List.equals compares elements in order, so the same SSID entries in another order are
        // unequal.
        return getSsidConfig() != null ? getSsidConfig().equals(that.getSsidConfig()) : that.getSsidConfig() == null;

    }

    @Override
    public int hashCode() {
        // Example: a null radio config with an empty list gives 31*0 + 1 = 1, because an empty
        // list hashes to 1.
        int result = getRadioConfig() != null ? getRadioConfig().hashCode() : 0;
        result = 31 * result + (getSsidConfig() != null ? getSsidConfig().hashCode() : 0);
        return result;
    }
}
