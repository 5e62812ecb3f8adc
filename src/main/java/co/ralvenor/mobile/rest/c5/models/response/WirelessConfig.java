/*
 * Models a response whose content holds a wireless link's settings: device mode, link naming,
 * credentials, access restrictions, peak rates and TDMA options. Gson fills each field from the
 * key given in its annotation. Most values, including the on/off style flags, are kept as strings,
 * the peak rates as boxed Integers and Accounts as a list. Getters and setters pass values
 * straight through with no parsing or validation.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import co.ralvenor.mobile.rest.c5.models.BasicMimosaContent;
import co.ralvenor.mobile.rest.c5.models.BasicResponseWrapper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WirelessConfig extends BasicResponseWrapper<BasicMimosaContent<WirelessConfig.WirelessDescriptor>> {
    public static class WirelessDescriptor {

        /**
         * DeviceMode is read as text, and nothing in this class restricts it to particular values.
         */
        @SerializedName("DeviceMode")
        private String deviceMode;

        @SerializedName("LinkName")
        private String linkName;

        @SerializedName("LinkDescription")
        private String linkDescription;

        /**
         * PassPhrase, Username and Password are held as plain strings exactly as received, and
         * each is null when its key is missing.
         */
        @SerializedName("PassPhrase")
        private String passPhrase;

        /**
         * HideSSID and LockToBSSID are stored as text rather than booleans, so callers compare the
         * string value instead of testing a flag.
         */
        @SerializedName("HideSSID")
        private String hideSsidFlag;

        @SerializedName("BSSID")
        private String bssid;

        @SerializedName("LockToBSSID")
        private String lockToBSSIDFlag;

        /**
         * RestrictToMac is a single string, separate from the Accounts list below.
         */
        @SerializedName("RestrictToMac")
        private String restrictToMac;

        /**
         * Gson builds this list from a JSON array of strings, and null means the key was absent.
         * getAccounts returns this same list, so edits made through it change the descriptor.
         */
        @SerializedName("Accounts")
        private List<String> accounts;

        @SerializedName("Username")
        private String username;

        @SerializedName("Password")
        private String password;

        @SerializedName("SecurityType")
        private String securityType;

        /**
         * WirelessDot11Protocol and WirelessProtocol are separate keys held in separate string
         * fields.
         */
        @SerializedName("WirelessDot11Protocol")
        private String wirelessDot11Protocol;

        /**
         * Boxed Integers leave null when a rate key is missing. A non-integral JSON number such as
         * 1.5 makes Gson fail the parse.
         */
        @SerializedName("UpstreamPeakRate")
        private Integer upstreamPeakRate;

        /**
         * The field name differs in capitalisation from the key, but only the annotation decides
         * the JSON key. Renaming the field leaves parsing unchanged, while editing the annotation
         * string changes which key is read.
         */
        @SerializedName("DownstreamPeakRate")
        private Integer downStreamPeakRate;

        @SerializedName("WirelessProtocol")
        private String wirelessProtocol;

        /**
         * The TDMA settings, traffic balance and sensitivity are plain strings, and no ranges are
         * checked in this class.
         */
        @SerializedName("TDMAMode")
        private String tdmaMode;

        @SerializedName("TrafficBalance")
        private String trafficBalance;

        @SerializedName("TDMAWindow")
        private String tdmaWindow;

        @SerializedName("Sensitivity")
        private String sensitivity;

        public String getDeviceMode() {
            return deviceMode;
        }

        public void setDeviceMode(String deviceMode) {
            this.deviceMode = deviceMode;
        }

        public String getLinkName() {
            return linkName;
        }

        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }

        public String getLinkDescription() {
            return linkDescription;
        }

        public void setLinkDescription(String linkDescription) {
            this.linkDescription = linkDescription;
        }

        public String getPassPhrase() {
            return passPhrase;
        }

        public void setPassPhrase(String passPhrase) {
            this.passPhrase = passPhrase;
        }

        public String getHideSsidFlag() {
            return hideSsidFlag;
        }

        public void setHideSsidFlag(String hideSsidFlag) {
            this.hideSsidFlag = hideSsidFlag;
        }

        public String getBssid() {
            return bssid;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public String getLockToBSSIDFlag() {
            return lockToBSSIDFlag;
        }

        public void setLockToBSSIDFlag(String lockToBSSIDFlag) {
            this.lockToBSSIDFlag = lockToBSSIDFlag;
        }

        public String getRestrictToMac() {
            return restrictToMac;
        }

        public void setRestrictToMac(String restrictToMac) {
            this.restrictToMac = restrictToMac;
        }

        public List<String> getAccounts() {
            return accounts;
        }

        /**
         * The list is stored by reference, so later changes to the caller's list show through
         * getAccounts.
         */
        public void setAccounts(List<String> accounts) {
            this.accounts = accounts;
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

        public String getWirelessDot11Protocol() {
            return wirelessDot11Protocol;
        }

        public void setWirelessDot11Protocol(String wirelessDot11Protocol) {
            this.wirelessDot11Protocol = wirelessDot11Protocol;
        }

        public Integer getUpstreamPeakRate() {
            return upstreamPeakRate;
        }

        public void setUpstreamPeakRate(Integer upstreamPeakRate) {
            this.upstreamPeakRate = upstreamPeakRate;
        }

        public Integer getDownStreamPeakRate() {
            return downStreamPeakRate;
        }

        public void setDownStreamPeakRate(Integer downStreamPeakRate) {
            this.downStreamPeakRate = downStreamPeakRate;
        }

        public String getWirelessProtocol() {
            return wirelessProtocol;
        }

        public void setWirelessProtocol(String wirelessProtocol) {
            this.wirelessProtocol = wirelessProtocol;
        }

        public String getTdmaMode() {
            return tdmaMode;
        }

        public void setTdmaMode(String tdmaMode) {
            this.tdmaMode = tdmaMode;
        }

        public String getTrafficBalance() {
            return trafficBalance;
        }

        public void setTrafficBalance(String trafficBalance) {
            this.trafficBalance = trafficBalance;
        }

        public String getTdmaWindow() {
            return tdmaWindow;
        }

        public void setTdmaWindow(String tdmaWindow) {
            this.tdmaWindow = tdmaWindow;
        }

        public String getSensitivity() {
            return sensitivity;
        }

        public void setSensitivity(String sensitivity) {
            this.sensitivity = sensitivity;
        }
    }
}
