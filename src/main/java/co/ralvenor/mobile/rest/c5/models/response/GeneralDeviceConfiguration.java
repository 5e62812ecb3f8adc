/*
 * Carries the device's general configuration as parsed by Gson and converts it into a PresetC5
 * through toPreset. Unlike DeviceStatus, DiscoveredSSID and LanConfig, the wrapper takes
 * ConfigDescriptor directly, with no inner content wrapper. ConfigDescriptor only stores raw
 * values, and toPreset is the one place that interprets them. It turns mode and security strings
 * into enums through their fromAlias methods, gives the VLAN id a default and reduces the VLAN
 * flag to a boolean. Fields that toPreset ignores are still parsed and can be read through their
 * getters.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.enums.LanMode;
import co.ralvenor.mobile.models.enums.SecurityType;
import co.ralvenor.mobile.models.enums.WifiMode;
import co.ralvenor.mobile.rest.c5.models.BasicResponseWrapper;

import com.google.gson.annotations.SerializedName;

/**
 * Declares no members of its own. The type argument tells Gson to build a ConfigDescriptor as the
 * wrapped payload.
 */
public class GeneralDeviceConfiguration
    extends BasicResponseWrapper<GeneralDeviceConfiguration.ConfigDescriptor>
{
    /**
     * Mixes network settings, link credentials, location and rate values. VlanId is an Integer and
     * the coordinates are Floats, so Gson parses those as numbers and leaves them null when
     * absent. Every other field is text.
     */
    public static class ConfigDescriptor {
        @SerializedName("IPAddressMode")
        private String ipAddressMode;
        @SerializedName("StaticIP")
        private String staticIp;
        @SerializedName("StaticNetmask")
        private String staticNetmask;
        @SerializedName("StaticGateway")
        private String staticGateway;
        @SerializedName("StaticDNS1")
        private String staticPrimaryDNS;
        @SerializedName("StaticDNS2")
        private String staticSecondaryDNS;
        @SerializedName("DeviceName")
        private String deviceName;
        @SerializedName("InstallDate")
        private String installDate;
        @SerializedName("LinkName")
        private String linkName;
        /**
         * PassPhrase and Password are separate keys. toPreset copies PassPhrase into the preset's
         * SSID password and never reads Password.
         */
        @SerializedName("PassPhrase")
        private String passPhrase;
        @SerializedName("Username")
        private String username;
        @SerializedName("Password")
        private String password;
        @SerializedName("SecurityType")
        private String securityType;
        @SerializedName("EnableVLAN")
        private String enableVLAN;
        @SerializedName("VLANId")
        private Integer vlanId;
        @SerializedName("LLatitude")
        private Float localLatitude;
        @SerializedName("LLongitude")
        private Float localLongitude;
        /**
         * SuperPassword and RESTPassword are stored exactly as received, and nothing here
         * transforms or checks them. Only SuperPassword reaches the preset, where it becomes the
         * management password.
         */
        @SerializedName("SuperPassword")
        private String superPasswordMD5;
        @SerializedName("RESTPassword")
        private String restPasswordMD5;
        @SerializedName("UpstreamPeakRate")
        private String upstreamPeakRate;
        @SerializedName("DownstreamPeakRate")
        private String downstreamPeakRate;
        /**
         * There are two protocol keys, MacProtocol and CurMacProtocol. toPreset takes the preset's
         * WifiMode from CurMacProtocol only.
         */
        @SerializedName("MacProtocol")
        private String macProtocol;
        @SerializedName("CurMacProtocol")
        private String currentMacProtocol;

        public String getIpAddressMode() {
            return ipAddressMode;
        }

        public void setIpAddressMode(String ipAddressMode) {
            this.ipAddressMode = ipAddressMode;
        }

        public String getStaticIp() {
            return staticIp;
        }

        public void setStaticIp(String staticIp) {
            this.staticIp = staticIp;
        }

        public String getStaticGateway() {
            return staticGateway;
        }

        public void setStaticGateway(String staticGateway) {
            this.staticGateway = staticGateway;
        }

        public String getStaticNetmask() {
            return staticNetmask;
        }

        public void setStaticNetmask(String staticNetmask) {
            this.staticNetmask = staticNetmask;
        }

        public String getStaticPrimaryDNS() {
            return staticPrimaryDNS;
        }

        public void setStaticPrimaryDNS(String staticPrimaryDNS) {
            this.staticPrimaryDNS = staticPrimaryDNS;
        }

        public String getStaticSecondaryDNS() {
            return staticSecondaryDNS;
        }

        public void setStaticSecondaryDNS(String staticSecondaryDNS) {
            this.staticSecondaryDNS = staticSecondaryDNS;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getInstallDate() {
            return installDate;
        }

        public void setInstallDate(String installDate) {
            this.installDate = installDate;
        }

        public String getLinkName() {
            return linkName;
        }

        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }

        public String getPassPhrase() {
            return passPhrase;
        }

        public void setPassPhrase(String passPhrase) {
            this.passPhrase = passPhrase;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getSecurityType() {
            return securityType;
        }

        public void setSecurityType(String securityType) {
            this.securityType = securityType;
        }

        public String getEnableVLAN() {
            return enableVLAN;
        }

        public void setEnableVLAN(String enableVLAN) {
            this.enableVLAN = enableVLAN;
        }

        public Integer getVlanId() {
            return vlanId;
        }

        public void setVlanId(Integer vlanId) {
            this.vlanId = vlanId;
        }

        public Float getLocalLatitude() {
            return localLatitude;
        }

        public void setLocalLatitude(Float localLatitude) {
            this.localLatitude = localLatitude;
        }

        public Float getLocalLongitude() {
            return localLongitude;
        }

        public void setLocalLongitude(Float localLongitude) {
            this.localLongitude = localLongitude;
        }

        public String getSuperPasswordMD5() {
            return superPasswordMD5;
        }

        public void setSuperPasswordMD5(String superPasswordMD5) {
            this.superPasswordMD5 = superPasswordMD5;
        }

        public String getRestPasswordMD5() {
            return restPasswordMD5;
        }

        public void setRestPasswordMD5(String restPasswordMD5) {
            this.restPasswordMD5 = restPasswordMD5;
        }

        public String getUpstreamPeakRate() {
            return upstreamPeakRate;
        }

        public void setUpstreamPeakRate(String upstreamPeakRate) {
            this.upstreamPeakRate = upstreamPeakRate;
        }

        public String getDownstreamPeakRate() {
            return downstreamPeakRate;
        }

        public void setDownstreamPeakRate(String downstreamPeakRate) {
            this.downstreamPeakRate = downstreamPeakRate;
        }

        public String getMacProtocol() {
            return macProtocol;
        }

        public void setMacProtocol(String macProtocol) {
            this.macProtocol = macProtocol;
        }

        public String getCurrentMacProtocol() {
            return currentMacProtocol;
        }

        public void setCurrentMacProtocol(String currentMacProtocol) {
            this.currentMacProtocol = currentMacProtocol;
        }

        /**
         * Builds a new PresetC5 named "current" on each call and copies values across field by
         * field, leaving the descriptor unchanged. The Static* address values are copied whichever
         * LanMode IPAddressMode maps to. InstallDate, Password, RESTPassword, both peak rates and
         * MacProtocol are not carried over.
         */
        public PresetC5 toPreset() {
            PresetC5 preset = new PresetC5("current");

            preset.setDeviceName(this.getDeviceName());

            // Latitude and longitude keep their Float type and are null when the response omits
            // LLatitude or LLongitude.
            preset.setLocalLatitude(this.getLocalLatitude());
            preset.setLocalLongitude(this.getLocalLongitude());

            // Each enum's fromAlias decides what a null or unknown string becomes. A missing
            // IPAddressMode, CurMacProtocol or SecurityType is passed to those calls as null, with
            // no check here.
            preset.setLanMode(LanMode.fromAlias(this.getIpAddressMode()));
            preset.setIpAddress(this.getStaticIp());
            preset.setGateway(this.getStaticGateway());
            preset.setSubnet(this.getStaticNetmask());
            preset.setDns(this.getStaticPrimaryDNS());
            preset.setSecondaryDns(this.getStaticSecondaryDNS());

            preset.setWifiMode(WifiMode.fromAlias(this.getCurrentMacProtocol()));
            preset.setSsid(this.getLinkName());
            preset.setSsidUserName(this.getUsername());
            preset.setSsidPassword(this.getPassPhrase());
            preset.setSecurityType(SecurityType.fromAlias(this.getSecurityType()));

            preset.setMgmtPassword(this.getSuperPasswordMD5());

            // A missing VlanId becomes the text "0"; any other value becomes its decimal string,
            // so 12 becomes "12". Either way the preset receives a non-null string.
            preset.setVlanId(this.getVlanId() == null ? "0" : this.getVlanId().toString());
            // Only the exact text "1" turns VLAN on; null, "0", "true" or " 1" all give false. The
            // null check comes first, so equals is never called on null.
            preset.setEnableVlan(this.getEnableVLAN() != null && this.getEnableVLAN().equals("1"));

            return preset;
        }
    }
}
