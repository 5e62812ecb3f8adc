/*
 * Holds one saved device configuration for a network as a flat row in the "PresetData" table,
 * covering addressing, LAN and WAN modes, wireless credentials, rates, VLAN, location, gain and
 * two JSON strings. toValues writes every field except rowId to a column of the same name, turning
 * each boolean into 1 or 0. fromCursor reads the same columns plus "_id" back into a new object.
 * Apart from getConfigId, the accessors only read or write their field.
 */
package co.ralvenor.mobile.database.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

public class PresetData implements DatabaseModel {
    private long rowId;
    /**
     * Written to and read from the table as stored, while getConfigId rebuilds its own value and
     * does not return this field.
     */
    private String configId;
    private String configName;
    private long networkId;
    private String deviceName;
    /**
     * Copied to and from its column unchanged; this class applies no transformation to it.
     */
    private String managementPassword;
    private String type;
    private String lanMode;
    private String wanMode;
    private String subnetMask;
    private String gateway;
    private String ipAddress;
    private String wanIpAddress;
    private String wanSubnet;
    private String dns;
    private String secondaryDns;
    private String ssid;
    private String ssidUsername;
    private String ssidPassword;
    private String macProtocol;
    private String securityType;
    /**
     * Held as a boolean here but stored as 1 or 0.
     */
    private boolean isDefaultConfig;

    /**
     * Numeric and flag fields default to 0 or false on a new object until set or read from a
     * cursor.
     */
    private int upstreamRate;
    private int downstreamRate;
    private int vlanId;
    private boolean enableVlan;
    /**
     * Coordinates are floats and travel through float columns in both directions.
     */
    private float localLatitude;
    private float localLongitude;
    private int gain;
    /**
     * JSON text kept as an opaque string; this class neither parses nor checks it.
     */
    private String wirelessSsidJson;
    private String guestSsidJson;

    @Override
    public long getRowId() {
        return rowId;
    }

    @Override
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    /**
     * Together with networkId, this name feeds the value getConfigId builds.
     */
    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }


    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getManagementPassword() {
        return managementPassword;
    }

    public void setManagementPassword(String managementPassword) {
        this.managementPassword = managementPassword;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLanMode() {
        return lanMode;
    }

    public void setLanMode(String lanMode) {
        this.lanMode = lanMode;
    }

    public String getWanMode() {
        return wanMode;
    }

    public void setWanMode(String wanMode) {
        this.wanMode = wanMode;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getWanIpAddress() {
        return wanIpAddress;
    }

    public void setWanIpAddress(String wanIpAddress) {
        this.wanIpAddress = wanIpAddress;
    }

    public String getWanSubnet() {
        return wanSubnet;
    }

    public void setWanSubnet(String wanSubnet) {
        this.wanSubnet = wanSubnet;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getSecondaryDns() {
        return secondaryDns;
    }

    public void setSecondaryDns(String secondaryDns) {
        this.secondaryDns = secondaryDns;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsidUsername() {
        return ssidUsername;
    }

    public void setSsidUsername(String ssidUsername) {
        this.ssidUsername = ssidUsername;
    }

    public String getSsidPassword() {
        return ssidPassword;
    }

    public void setSsidPassword(String ssidPassword) {
        this.ssidPassword = ssidPassword;
    }

    public String getMacProtocol() {
        return macProtocol;
    }

    public void setMacProtocol(String macProtocol) {
        this.macProtocol = macProtocol;
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public boolean isDefaultConfig() {
        return isDefaultConfig;
    }

    public void setDefaultConfig(boolean aDefault) {
        isDefaultConfig = aDefault;
    }

    public int getUpstreamRate() {
        return upstreamRate;
    }

    public void setUpstreamRate(int upstreamRate) {
        this.upstreamRate = upstreamRate;
    }

    public int getDownstreamRate() {
        return downstreamRate;
    }

    public void setDownstreamRate(int downstreamRate) {
        this.downstreamRate = downstreamRate;
    }

    public int getVlanId() {
        return vlanId;
    }

    public void setVlanId(int vlanId) {
        this.vlanId = vlanId;
    }

    public boolean isEnableVlan() {
        return enableVlan;
    }

    public void setEnableVlan(boolean enableVlan) {
        this.enableVlan = enableVlan;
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

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public String getWirelessSsidJson() {
        return wirelessSsidJson;
    }

    public void setWirelessSsidJson(String wirelessSsidJson) {
        this.wirelessSsidJson = wirelessSsidJson;
    }

    public String getGuestSsidJson() {
        return guestSsidJson;
    }

    public void setGuestSsidJson(String guestSsidJson) {
        this.guestSsidJson = guestSsidJson;
    }

    public String getConfigId() {
        // Derived on each call, e.g. network 7 with name "Office" gives "7-Office"; a null name
        // gives "7-null", and changing either part changes the result.
        return String.format("%s-%s", networkId, configName);
    }

    /**
     * Affects only the stored field that toValues writes, not what getConfigId returns.
     */
    public void setConfigId(String configId) {
        this.configId = configId;
    }

    @NonNull
    @Override
    public String getTableName() {
        return "PresetData";
    }

    @NonNull
    @Override
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        // Uses the stored field, so the column gets null unless setConfigId or fromCursor filled
        // it.
        values.put("configId", configId);
        values.put("configName", configName);
        values.put("networkId", networkId);
        values.put("deviceName", deviceName);
        values.put("managementPassword", managementPassword);
        values.put("type", type);
        values.put("lanMode", lanMode);
        values.put("wanMode", wanMode);
        values.put("subnetMask", subnetMask);
        values.put("gateway", gateway);
        values.put("ipAddress", ipAddress);
        values.put("wanIpAddress", wanIpAddress);
        values.put("wanSubnet", wanSubnet);
        values.put("dns", dns);
        values.put("secondaryDns", secondaryDns);
        values.put("ssid", ssid);
        values.put("ssidUsername", ssidUsername);
        values.put("ssidPassword", ssidPassword);
        values.put("macProtocol", macProtocol);
        values.put("securityType", securityType);
        // Boolean stored as 1 or 0; fromCursor treats only 1 as true.
        values.put("isDefaultConfig", isDefaultConfig ? 1 : 0);

        values.put("upstreamRate", upstreamRate);
        values.put("downstreamRate", downstreamRate);
        values.put("vlanId", vlanId);
        // Same 1 or 0 encoding as the default flag.
        values.put("enableVlan", enableVlan ? 1 : 0);
        values.put("localLatitude", localLatitude);
        values.put("localLongitude", localLongitude);
        values.put("gain", gain);
        // Both JSON strings go to their columns as text, unparsed.
        values.put("wirelessSsidJson", wirelessSsidJson);
        values.put("guestSsidJson", guestSsidJson);
        return values;
    }

    /**
     * Each column is looked up by name, so the cursor must sit on a row whose column names match
     * toValues exactly, plus "_id".
     */
    public static PresetData fromCursor(Cursor cursor) {
        PresetData result = new PresetData();
        result.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        result.configId = cursor.getString(cursor.getColumnIndex("configId"));
        result.configName = cursor.getString(cursor.getColumnIndex("configName"));
        result.networkId = cursor.getLong(cursor.getColumnIndex("networkId"));
        result.deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
        result.managementPassword = cursor.getString(cursor.getColumnIndex("managementPassword"));
        result.type = cursor.getString(cursor.getColumnIndex("type"));
        result.lanMode = cursor.getString(cursor.getColumnIndex("lanMode"));
        result.wanMode = cursor.getString(cursor.getColumnIndex("wanMode"));
        result.subnetMask = cursor.getString(cursor.getColumnIndex("subnetMask"));
        result.gateway = cursor.getString(cursor.getColumnIndex("gateway"));
        result.ipAddress = cursor.getString(cursor.getColumnIndex("ipAddress"));
        result.wanIpAddress = cursor.getString(cursor.getColumnIndex("wanIpAddress"));
        result.wanSubnet = cursor.getString(cursor.getColumnIndex("wanSubnet"));
        result.dns = cursor.getString(cursor.getColumnIndex("dns"));
        result.secondaryDns = cursor.getString(cursor.getColumnIndex("secondaryDns"));
        result.ssid = cursor.getString(cursor.getColumnIndex("ssid"));
        result.ssidUsername = cursor.getString(cursor.getColumnIndex("ssidUsername"));
        result.ssidPassword = cursor.getString(cursor.getColumnIndex("ssidPassword"));
        result.macProtocol = cursor.getString(cursor.getColumnIndex("macProtocol"));
        result.securityType = cursor.getString(cursor.getColumnIndex("securityType"));
        // Any stored value other than 1 reads as false.
        result.isDefaultConfig = cursor.getInt(cursor.getColumnIndex("isDefaultConfig")) == 1;

        result.upstreamRate = cursor.getInt(cursor.getColumnIndex("upstreamRate"));
        result.downstreamRate = cursor.getInt(cursor.getColumnIndex("downstreamRate"));
        result.vlanId = cursor.getInt(cursor.getColumnIndex("vlanId"));
        // Same rule: only 1 means enabled.
        result.enableVlan = cursor.getInt(cursor.getColumnIndex("enableVlan")) == 1;
        result.localLatitude = cursor.getFloat(cursor.getColumnIndex("localLatitude"));
        result.localLongitude = cursor.getFloat(cursor.getColumnIndex("localLongitude"));
        result.gain = cursor.getInt(cursor.getColumnIndex("gain"));
        result.wirelessSsidJson = cursor.getString(cursor.getColumnIndex("wirelessSsidJson"));
        result.guestSsidJson = cursor.getString(cursor.getColumnIndex("guestSsidJson"));

        return result;
    }

}
