/*
 * Mutable holder for one radio's settings: on/off switches, mode and bandwidth strings, a channel
 * choice, an output power mode and numeric timing values. Any field may be null, and setters store
 * whatever they receive without range checks. equals and hashCode cover the same eleven fields,
 * which keeps the two consistent in hash-based collections. G2WirelessConfig's own equality
 * depends on them.
 */
package co.ralvenor.mobile.rest.g2.models;

import co.ralvenor.mobile.rest.g2.models.enums.ChannelSelection;
import co.ralvenor.mobile.rest.g2.models.enums.OutputPowerMode;
import co.ralvenor.mobile.rest.g2.models.enums.SwitchState;

public class RadioConfig {

    private SwitchState radioToggle;

    private String wirelessMode;

    private ChannelSelection channelSelection;

    private String channelBandWidth;

    /**
     * Nullable Integer, so an absent value stays distinct from zero.
     */
    private Integer extensionChannel;

    private OutputPowerMode outputPower;

    /**
     * Integer rather than int, so an unset interval is null instead of 0; equals treats null as
     * equal only to null.
     */
    private Integer beaconInterval;

    private Integer dtimPeriod;

    private SwitchState shortGuardInterval;

    private SwitchState wmmPowerSave;

    private SwitchState multiSsidCommunication;

    public SwitchState getRadioToggle() {
        return radioToggle;
    }

    public void setRadioToggle(SwitchState radioToggle) {
        this.radioToggle = radioToggle;
    }

    public String getWirelessMode() {
        return wirelessMode;
    }

    public void setWirelessMode(String wirelessMode) {
        this.wirelessMode = wirelessMode;
    }

    public ChannelSelection getChannelSelection() {
        return channelSelection;
    }

    public void setChannelSelection(ChannelSelection channelSelection) {
        this.channelSelection = channelSelection;
    }

    public String getChannelBandWidth() {
        return channelBandWidth;
    }

    public void setChannelBandWidth(String channelBandWidth) {
        this.channelBandWidth = channelBandWidth;
    }

    public Integer getExtensionChannel() {
        return extensionChannel;
    }

    public void setExtensionChannel(Integer extensionChannel) {
        this.extensionChannel = extensionChannel;
    }

    public OutputPowerMode getOutputPower() {
        return outputPower;
    }

    public void setOutputPower(OutputPowerMode outputPower) {
        this.outputPower = outputPower;
    }

    public Integer getBeaconInterval() {
        return beaconInterval;
    }

    public void setBeaconInterval(Integer beaconInterval) {
        this.beaconInterval = beaconInterval;
    }

    public Integer getDtimPeriod() {
        return dtimPeriod;
    }

    public void setDtimPeriod(Integer dtimPeriod) {
        this.dtimPeriod = dtimPeriod;
    }

    public SwitchState getShortGuardInterval() {
        return shortGuardInterval;
    }

    public void setShortGuardInterval(SwitchState shortGuardInterval) {
        this.shortGuardInterval = shortGuardInterval;
    }

    public SwitchState getWmmPowerSave() {
        return wmmPowerSave;
    }

    public void setWmmPowerSave(SwitchState wmmPowerSave) {
        this.wmmPowerSave = wmmPowerSave;
    }

    public SwitchState getMultiSsidCommunication() {
        return multiSsidCommunication;
    }

    public void setMultiSsidCommunication(SwitchState multiSsidCommunication) {
        this.multiSsidCommunication = multiSsidCommunication;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses and rejects null, so equals(null) returns false.
        if (!(o instanceof RadioConfig)) return false;

        RadioConfig that = (RadioConfig) o;

        // Switch, channel selection and power mode fields are compared with ==, which matches only
        // when both sides hold the same constant or both are null.
        if (getRadioToggle() != that.getRadioToggle()) return false;
        // Strings and Integers go through equals, because == on them compares references; two
        // separately created Integer objects holding 300 can be unequal under ==.
        if (getWirelessMode() != null ? !getWirelessMode().equals(that.getWirelessMode()) : that.getWirelessMode() != null)
            return false;
        if (getChannelSelection() != that.getChannelSelection()) return false;
        if (getChannelBandWidth() != null ? !getChannelBandWidth().equals(that.getChannelBandWidth()) : that.getChannelBandWidth() != null)
            return false;
        if (getExtensionChannel() != null ? !getExtensionChannel().equals(that.getExtensionChannel()) : that.getExtensionChannel() != null)
            return false;
        if (getOutputPower() != that.getOutputPower()) return false;
        if (getBeaconInterval() != null ? !getBeaconInterval().equals(that.getBeaconInterval()) : that.getBeaconInterval() != null)
            return false;
        if (getDtimPeriod() != null ? !getDtimPeriod().equals(that.getDtimPeriod()) : that.getDtimPeriod() != null)
            return false;
        if (getShortGuardInterval() != that.getShortGuardInterval()) return false;
        if (getWmmPowerSave() != that.getWmmPowerSave()) return false;
        // Once the ten fields before it have matched, this last field decides the result directly.
        return getMultiSsidCommunication() == that.getMultiSsidCommunication();

    }

    @Override
    public int hashCode() {
        // Null fields add 0, so an instance with every field null hashes to 0.
        int result = getRadioToggle() != null ? getRadioToggle().hashCode() : 0;
        result = 31 * result + (getWirelessMode() != null ? getWirelessMode().hashCode() : 0);
        result = 31 * result + (getChannelSelection() != null ? getChannelSelection().hashCode() : 0);
        result = 31 * result + (getChannelBandWidth() != null ? getChannelBandWidth().hashCode() : 0);
        result = 31 * result + (getExtensionChannel() != null ? getExtensionChannel().hashCode() : 0);
        result = 31 * result + (getOutputPower() != null ? getOutputPower().hashCode() : 0);
        result = 31 * result + (getBeaconInterval() != null ? getBeaconInterval().hashCode() : 0);
        // Example: if dtimPeriod is 3 and every other field is null, the result is 3 here, and
        // three more multiplications by 31 give 89373. Large values wrap around in int arithmetic
        // without an error.
        result = 31 * result + (getDtimPeriod() != null ? getDtimPeriod().hashCode() : 0);
        result = 31 * result + (getShortGuardInterval() != null ? getShortGuardInterval().hashCode() : 0);
        result = 31 * result + (getWmmPowerSave() != null ? getWmmPowerSave().hashCode() : 0);
        result = 31 * result + (getMultiSsidCommunication() != null ? getMultiSsidCommunication().hashCode() : 0);
        return result;
    }
}
