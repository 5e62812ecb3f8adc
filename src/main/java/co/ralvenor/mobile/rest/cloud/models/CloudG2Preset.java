/*
 * Holds a G2 device preset in the JSON shape Gson reads and writes, with each field bound to a
 * fixed key through @SerializedName. DeviceG2Configuration builds itself from one of these and
 * produces one back through toCloudPreset, so this class is the exchange form between that
 * configuration and JSON. It has no field for the LAN or WAN IP mode or for the LAN subnet, so
 * those values are lost when a configuration passes through a preset.
 */
package co.ralvenor.mobile.rest.cloud.models;

import com.google.gson.annotations.SerializedName;

public class CloudG2Preset {
    @SerializedName("configName")
    private String configName;
    @SerializedName("mgmtPassword")
    private String mgmtPassword;
    @SerializedName("deviceName")
    private String deviceName;
    /**
     * Boxed, so a missing key leaves it null rather than zero.
     */
    @SerializedName("networkId")
    private Integer networkId;
    /**
     * Primitive, so an absent key leaves 0; DeviceG2Configuration.toCloudPreset unboxes its
     * Integer limits into these two fields.
     */
    @SerializedName("upstreamLimit")
    private int upstreamLimit;
    @SerializedName("downstreamLimit")
    private int downstreamLimit;
    @SerializedName("wirelessSsid")
    private String wirelessSsid;
    @SerializedName("guestSsid")
    private String guestSsid;
    /**
     * The JSON key subnet fills the WAN subnet, not a LAN one.
     */
    @SerializedName("subnet")
    private String wanSubnet;
    /**
     * The JSON key ipAddress maps to the LAN address, while the WAN address comes from the
     * wanIpSettings key below.
     */
    @SerializedName("ipAddress")
    private String lanIpAddress;
    @SerializedName("wanIpSettings")
    private String wanIpAddress;
    @SerializedName("gateway")
    private String wanGateway;
    /**
     * dns1 and dns2 carry the primary and secondary WAN DNS values.
     */
    @SerializedName("dns1")
    private String wanDns;
    @SerializedName("dns2")
    private String wanSecondaryDns;

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getMgmtPassword() {
        return mgmtPassword;
    }

    public void setMgmtPassword(String mgmtPassword) {
        this.mgmtPassword = mgmtPassword;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Integer getNetworkId() {
        return networkId;
    }

    public void setNetworkId(Integer networkId) {
        this.networkId = networkId;
    }

    public int getUpstreamLimit() {
        return upstreamLimit;
    }

    public void setUpstreamLimit(int upstreamLimit) {
        this.upstreamLimit = upstreamLimit;
    }

    public int getDownstreamLimit() {
        return downstreamLimit;
    }

    public void setDownstreamLimit(int downstreamLimit) {
        this.downstreamLimit = downstreamLimit;
    }

    public String getWirelessSsid() {
        return wirelessSsid;
    }

    public void setWirelessSsid(String wirelessSsid) {
        this.wirelessSsid = wirelessSsid;
    }

    public String getGuestSsid() {
        return guestSsid;
    }

    public void setGuestSsid(String guestSsid) {
        this.guestSsid = guestSsid;
    }

    public String getWanSubnet() {
        return wanSubnet;
    }

    public void setWanSubnet(String wanSubnet) {
        this.wanSubnet = wanSubnet;
    }

    public String getLanIpAddress() {
        return lanIpAddress;
    }

    public void setLanIpAddress(String lanIpAddress) {
        this.lanIpAddress = lanIpAddress;
    }

    public String getWanIpAddress() {
        return wanIpAddress;
    }

    public void setWanIpAddress(String wanIpAddress) {
        this.wanIpAddress = wanIpAddress;
    }

    public String getWanGateway() {
        return wanGateway;
    }

    public void setWanGateway(String wanGateway) {
        this.wanGateway = wanGateway;
    }

    public String getWanDns() {
        return wanDns;
    }

    public void setWanDns(String wanDns) {
        this.wanDns = wanDns;
    }

    public String getWanSecondaryDns() {
        return wanSecondaryDns;
    }

    public void setWanSecondaryDns(String wanSecondaryDns) {
        this.wanSecondaryDns = wanSecondaryDns;
    }
}
