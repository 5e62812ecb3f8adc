/*
 * Preset for the C5 device family. Most properties live in the wrapped DeviceC5Configuration and
 * are reached through null-guarded accessors; latitude, longitude, secondary DNS, the VLAN switch
 * and gain are kept only in this object. The constructors wrap a new configuration built from the
 * one given, and the copy constructor layers the local fields and both flags on top. createDefault
 * fills a fresh preset with starting values and picks the gain by model.
 */
package co.ralvenor.mobile.models;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.models.enums.LanMode;
import co.ralvenor.mobile.models.enums.SecurityType;
import co.ralvenor.mobile.models.enums.WifiMode;
import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;

import java.io.Serializable;

public final class PresetC5 extends Preset<DeviceC5Configuration> implements Serializable {
    /**
     * The fields from here to gain live outside the configuration, so getConfiguration() does not
     * carry them; the copy constructor copies them one by one.
     */
    private float localLatitude = 0;
    private float localLongitude = 0;
    private String secondaryDns;
    /**
     * Boxed, so setEnableVlan can make it null even though it starts as false.
     */
    private Boolean enableVlan = false;
    private int gain;

    /**
     * Wraps a new configuration built from the argument, not the argument itself, so this preset's
     * setters change that new object.
     */
    public PresetC5(@NonNull DeviceC5Configuration configuration) {
        setConfiguration(new DeviceC5Configuration(configuration));
    }

    /**
     * Starts from an empty configuration and sets only its name. Every other configuration value
     * stays at that class's own default.
     */
    public PresetC5(String configName) {
        this(new DeviceC5Configuration());
        this.configuration.setConfigName(configName);
    }

    /**
     * Takes the configuration through the first constructor, then copies the local fields and both
     * flags. Those are not part of the configuration and would otherwise stay at their defaults.
     */
    public PresetC5(PresetC5 source) {
        this(source.getConfiguration());
        this.localLatitude = source.getLocalLatitude();
        this.localLongitude = source.getLocalLongitude();
        this.secondaryDns = source.getSecondaryDns();
        this.setSavedOnServer(source.isSavedOnServer());
        this.enableVlan = source.isEnableVlan();
        this.setActualConfigFlag(source.isActualConfigFlag());
        this.gain = source.getGain();
    }

    public float getLocalLatitude() {
        return localLatitude;
    }

    public void setLocalLatitude(float localLatitude) {
        this.localLatitude = localLatitude;
    }

    public float getLocalLongitude() {
        return localLongitude;
    }

    public void setLocalLongitude(float localLongitude) {
        this.localLongitude = localLongitude;
    }

    public String getIpAddress() {
        return getConfiguration() == null ? null : getConfiguration().getIpAddress();
    }

    public void setIpAddress(String ipAddress) {
        if (getConfiguration() == null) return;
        getConfiguration().setIpAddress(ipAddress);
    }

    public String getSecondaryDns() {
        return secondaryDns;
    }

    public void setSecondaryDns(String secondaryDns) {
        this.secondaryDns = secondaryDns;
    }

    public Boolean isEnableVlan() {
        return enableVlan;
    }

    public void setEnableVlan(Boolean enableVlan) {
        this.enableVlan = enableVlan;
    }

    public String getStaticDhcp() {
        return getConfiguration() == null ? null : getConfiguration().getStaticDhcp();
    }

    public void setStaticDhcp(String staticDhcp) {
        if (getConfiguration() == null) return;
        getConfiguration().setStaticDhcp(staticDhcp);
    }

    public String getSubnet() {
        return getConfiguration() == null ? null : getConfiguration().getSubnet();
    }

    public void setSubnet(String subnet) {
        if (getConfiguration() == null) return;
        getConfiguration().setSubnet(subnet);
    }

    public String getGateway() {
        return getConfiguration() == null ? null : getConfiguration().getGateway();
    }

    public void setGateway(String gateway) {
        if (getConfiguration() == null) return;
        getConfiguration().setGateway(gateway);
    }

    public String getDns() {
        return getConfiguration() == null ? null : getConfiguration().getDns();
    }

    public void setDns(String dns) {
        if (getConfiguration() == null) return;
        getConfiguration().setDns(dns);
    }

    public String getSsid() {
        return getConfiguration() == null ? null : getConfiguration().getSsid();
    }

    public void setSsid(String ssid) {
        if (getConfiguration() == null) return;
        getConfiguration().setSsid(ssid);
    }

    public String getSsidPassword() {
        return getConfiguration() == null ? null : getConfiguration().getSsidPassword();
    }

    public void setSsidPassword(String ssidPassword) {
        if (getConfiguration() == null) return;
        getConfiguration().setSsidPassword(ssidPassword);
    }

    public String getVlanId() {
        return getConfiguration() == null ? null : getConfiguration().getVlanId();
    }

    public void setVlanId(String vlanId) {
        if (getConfiguration() == null) return;
        getConfiguration().setVlanId(vlanId);
    }

    /**
     * False when there is no configuration.
     */
    public boolean isDefaultConfig() {
        return getConfiguration() != null && getConfiguration().isDefaultConfig();
    }

    public void setDefaultConfig(boolean mDefaultConfig) {
        if (getConfiguration() == null) return;
        getConfiguration().setDefaultConfig(mDefaultConfig);
    }

    /**
     * The int rates return 0 rather than null when there is no configuration.
     */
    public int getUpstreamPeakRate() {
        return getConfiguration() == null ? 0 : getConfiguration().getUpstreamPeakRate();
    }

    public void setUpstreamPeakRate(int upstreamPeakRate) {
        if (getConfiguration() == null) return;
        getConfiguration().setUpstreamPeakRate(upstreamPeakRate);
    }

    public int getDownstreamPeakRate() {
        return getConfiguration() == null ? 0 : getConfiguration().getDownstreamPeakRate();
    }

    public void setDownstreamPeakRate(int downstreamPeakRate) {
        if (getConfiguration() == null) return;
        getConfiguration().setDownstreamPeakRate(downstreamPeakRate);
    }

    /**
     * The configuration converts its stored value to the enum; the result is null when there is no
     * configuration.
     */
    public SecurityType getSecurityType() {
        return getConfiguration() == null ? null : getConfiguration().getSecurityTypeAsType();
    }

    /**
     * Derived from the static DHCP string through LanMode.fromAlias, and null when that string or
     * the configuration is missing. setLanMode writes through the configuration, so the value read
     * back depends on what the configuration stores.
     */
    public LanMode getLanMode() {
        return getStaticDhcp() == null ? null : LanMode.fromAlias(getStaticDhcp());
    }

    public void setLanMode(LanMode lanMode) {
        if (getConfiguration() == null) return;
        getConfiguration().setLanMode(lanMode);
    }

    public void setSecurityType(SecurityType securityType) {
        if (getConfiguration() == null) return;
        getConfiguration().setSecurityType(securityType);
    }

    public String getSsidUserName() {
        return getConfiguration() == null ? null : getConfiguration().getSsidUsername();
    }

    public void setSsidUserName(String ssidUserName) {
        if (getConfiguration() == null) return;
        getConfiguration().setSsidUsername(ssidUserName);
    }

    /**
     * Without a configuration this reports AUTO, the same mode that createDefault sets.
     */
    public WifiMode getWifiMode() {
        return getConfiguration() == null ? WifiMode.AUTO : getConfiguration().getWifiMode();
    }

    public void setWifiMode(WifiMode link) {
        if (getConfiguration() == null) return;
        getConfiguration().setWifiMode(link);
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public void setSnmpEnabled(boolean snmpEnabled) {
        if (getConfiguration() == null) return;
        getConfiguration().setSnmpEnabled(snmpEnabled);
    }

    public void setSnmpCommunityString(String snmpCommunityString) {
        if (getConfiguration() == null) return;
        getConfiguration().setSnmpCommunityString(snmpCommunityString);
    }

    public void setSnmpContact(String snmpContact) {
        if (getConfiguration() == null) return;
        getConfiguration().setSnmpContact(snmpContact);
    }

    public void setSnmpLocation(String snmpLocation) {
        if (getConfiguration() == null) return;
        getConfiguration().setSnmpLocation(snmpLocation);
    }

    public void setSnmpTrapServer(String snmpTrapServer) {
        if (getConfiguration() == null) return;
        getConfiguration().setSnmpTrapServer(snmpTrapServer);
    }

    public boolean isSnmpEnabled() {
        if (getConfiguration() == null) return false;
        return getConfiguration().isSnmpEnabled();
    }

    public String getSnmpCommunityString() {
        if (getConfiguration() == null) return null;
        return getConfiguration().getSnmpCommunityString();
    }

    public String getSnmpContact() {
        if (getConfiguration() == null) return null;
        return getConfiguration().getSnmpContact();
    }

    public String getSnmpLocation() {
        if (getConfiguration() == null) return null;
        return getConfiguration().getSnmpLocation();
    }

    public String getSnmpTrapServer() {
        if (getConfiguration() == null) return null;
        return getConfiguration().getSnmpTrapServer();
    }

    /**
     * Applies starting values through the normal setters. Values held in the configuration go
     * there, while secondary DNS, VLAN and gain stay on the preset. The result is not a default
     * config, is not saved on the server, uses WPA_PSK1 security and has SNMP off.
     */
    public static PresetC5 createDefault(String configName, C5Model model) {
        PresetC5 preset = new PresetC5(configName);
        preset.setDefaultConfig(false);
        preset.setSavedOnServer(false);
        // Gain by model: C5 gets 0, C5C gets 10, and any other model, null included, gets 8.
        preset.setGain(model == C5Model.C5 ? 0 : (model == C5Model.C5C ? 10 : 8));
        preset.setMgmtPassword("mimosa");
        preset.setEnableVlan(false);
        preset.setWifiMode(WifiMode.AUTO);
        preset.setSsid("");
        preset.setSsidUserName("");
        preset.setSsidPassword("");
        preset.setIpAddress("192.168.1.20");
        preset.setGateway("192.168.1.1");
        preset.setDns("8.8.8.8");
        preset.setSecondaryDns("8.8.4.4");
        preset.setSubnet("255.255.255.0");
        preset.setSecurityType(SecurityType.WPA_PSK1);
        preset.setSnmpEnabled(false);
        return preset;
    }

}
