/*
 * Holds the parsed body of a device status response. Gson fills the nested StatusDescriptor from
 * the JSON keys named in each @SerializedName. The outer class only fixes the generic parameters
 * of BasicResponseWrapper, so the descriptor sits inside an inner content wrapper. Every
 * descriptor field is a String with a plain getter and setter. No value is parsed, checked or
 * converted, and any key missing from the JSON leaves its field null.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import co.ralvenor.mobile.rest.c5.models.BasicMimosaContent;
import co.ralvenor.mobile.rest.c5.models.BasicResponseWrapper;

import com.google.gson.annotations.SerializedName;

/**
 * Declares no members of its own. Its job is the chain of type arguments, which lets Gson build a
 * StatusDescriptor two levels down when the whole response is deserialized into this class.
 */
public class DeviceStatus extends BasicResponseWrapper<BasicMimosaContent<DeviceStatus.StatusDescriptor>>
{
    /**
     * A flat record of device readings. Gson sets the private fields reflectively without calling
     * the setters, so the setters only serve code that builds or edits a descriptor by hand.
     */
    public static class StatusDescriptor
    {
        /**
         * Each key string must match the JSON exactly, including case. Renaming the Java field is
         * harmless while its annotation stays the same. A misspelt key here makes Gson skip the
         * JSON value, and the field silently stays null.
         */
        @SerializedName("DeviceName")
        private String deviceName;
        @SerializedName("Description")
        private String description;
        @SerializedName("InstallDate")
        private String installDate;
        @SerializedName("Model")
        private String model;
        @SerializedName("DeviceMode")
        private String deviceMode;
        @SerializedName("SerialNumber")
        private String serialNumber;
        @SerializedName("Version")
        private String version;
        /**
         * This field name starts with an upper-case letter, which is why setCountry assigns it
         * without this. The JSON key comes from the annotation, so the Java spelling has no effect
         * on parsing.
         */
        @SerializedName("Country")
        private String Country;
        @SerializedName("LastReboot")
        private String lastReboot;
        @SerializedName("IPAddress")
        private String ipAddress;
        @SerializedName("WLANMAC")
        private String wlanMac;
        @SerializedName("WANMAC")
        private String wanMac;
        @SerializedName("GigabitEthernetPort")
        private String gigabitEthernetPort;
        @SerializedName("WirelessMode")
        private String wirelessMode;
        @SerializedName("NumberOfAntenna")
        private String numberOfAntenna;
        /**
         * Temperature, CableLength and NumberOfAntenna are also kept as text. Gson's String
         * adapter accepts a JSON number and keeps its digits. Callers must therefore parse these
         * values themselves and handle null or non-numeric text.
         */
        @SerializedName("Temperature")
        private String temperature;
        @SerializedName("CableLength")
        private String cableLength;
        @SerializedName("BuildDate")
        private String buildDate;
        @SerializedName("UnlockCode")
        private String unlockCode;
        @SerializedName("CurMacProtocol")
        private String curMacProtocol;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getInstallDate() {
            return installDate;
        }

        public void setInstallDate(String installDate) {
            this.installDate = installDate;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getDeviceMode() {
            return deviceMode;
        }

        public void setDeviceMode(String deviceMode) {
            this.deviceMode = deviceMode;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Getter and setter keep the usual getCountry/setCountry names even though the field is
         * spelt Country.
         */
        public String getCountry() {
            return Country;
        }

        public void setCountry(String country) {
            Country = country;
        }

        public String getLastReboot() {
            return lastReboot;
        }

        public void setLastReboot(String lastReboot) {
            this.lastReboot = lastReboot;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public String getWlanMac() {
            return wlanMac;
        }

        public void setWlanMac(String wlanMac) {
            this.wlanMac = wlanMac;
        }

        public String getWanMac() {
            return wanMac;
        }

        public void setWanMac(String wanMac) {
            this.wanMac = wanMac;
        }

        public String getGigabitEthernetPort() {
            return gigabitEthernetPort;
        }

        public void setGigabitEthernetPort(String gigabitEthernetPort) {
            this.gigabitEthernetPort = gigabitEthernetPort;
        }

        public String getWirelessMode() {
            return wirelessMode;
        }

        public void setWirelessMode(String wirelessMode) {
            this.wirelessMode = wirelessMode;
        }

        public String getNumberOfAntenna() {
            return numberOfAntenna;
        }

        public void setNumberOfAntenna(String numberOfAntenna) {
            this.numberOfAntenna = numberOfAntenna;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getCableLength() {
            return cableLength;
        }

        public void setCableLength(String cableLength) {
            this.cableLength = cableLength;
        }

        public String getBuildDate() {
            return buildDate;
        }

        public void setBuildDate(String buildDate) {
            this.buildDate = buildDate;
        }

        public String getUnlockCode() {
            return unlockCode;
        }

        public void setUnlockCode(String unlockCode) {
            this.unlockCode = unlockCode;
        }

        public String getCurMacProtocol() {
            return curMacProtocol;
        }

        public void setCurMacProtocol(String curMacProtocol) {
            this.curMacProtocol = curMacProtocol;
        }
    }
}
