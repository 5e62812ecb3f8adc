/*
 * Models the result of an access-point scan. Gson turns the response into an SSIDDescriptor
 * holding a timestamp, a timeout and a list of AccessPoint entries, and each entry may hold an
 * AccessPointExtra parsed from its nested "Extra" key. Besides plain accessors, AccessPoint
 * derives two answers from its extras: supportsAutoUnlock reads auto_unlock, and wifiMode maps the
 * tdd text to a WifiMode. Both methods treat a missing extras object or a missing value as the
 * negative case, so an entry without extras yields false and WIFI_INTEROP.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import co.ralvenor.mobile.models.enums.WifiMode;
import co.ralvenor.mobile.rest.c5.models.BasicMimosaContent;
import co.ralvenor.mobile.rest.c5.models.BasicResponseWrapper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscoveredSSID
    extends BasicResponseWrapper<BasicMimosaContent<DiscoveredSSID.SSIDDescriptor>>
{

    /**
     * One scanned entry. Its fields are declared in between the accessors; this has no effect on
     * Gson, which matches fields by their annotation, not by their position.
     */
    public static class AccessPoint
    {
        @SerializedName("Mode")
        private String mode;
        @SerializedName("SSID")
        private String ssid;
        @SerializedName("Extra")
        private AccessPointExtra accessPointExtras;

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        @SerializedName("MAC")
        private String mac;

        public AccessPointExtra getAccessPointExtras() {
            return accessPointExtras;
        }

        public void setAccessPointExtras(AccessPointExtra accessPointExtras) {
            this.accessPointExtras = accessPointExtras;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        public String getQuality() {
            return quality;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public String getSignal() {
            return signal;
        }

        public void setSignal(String signal) {
            this.signal = signal;
        }

        public String getEncryptionKey() {
            return encryptionKey;
        }

        public void setEncryptionKey(String encryptionKey) {
            this.encryptionKey = encryptionKey;
        }

        public List<String> getBitRates() {
            return bitRates;
        }

        public void setBitRates(List<String> bitRates) {
            this.bitRates = bitRates;
        }

        public String getGroupCipher() {
            return groupCipher;
        }

        public void setGroupCipher(String groupCipher) {
            this.groupCipher = groupCipher;
        }

        public List<String> getCiphers() {
            return ciphers;
        }

        public void setCiphers(List<String> ciphers) {
            this.ciphers = ciphers;
        }

        public List<Integer> getChannels() {
            return channels;
        }

        public void setChannels(List<Integer> channels) {
            this.channels = channels;
        }

        @SerializedName("Frequency")
        private String frequency;
        @SerializedName("Quality")
        private String quality;
        @SerializedName("Signal")
        private String signal;
        @SerializedName("Noise")
        private String noise;
        @SerializedName("Encryption key")
        private String encryptionKey;
        @SerializedName("Bit Rates")
        private List<String> bitRates;
        @SerializedName("Group Cipher")
        private String groupCipher;
        @SerializedName("Ciphers")
        private List<String> ciphers;
        /**
         * Channel is read as a list of integers, so the JSON value must be an array. A single bare
         * number, or an entry that is not numeric, makes Gson throw while parsing.
         */
        @SerializedName("Channel")
        private List<Integer> channels;

        @SerializedName("SecurityType")
        private String securityType;

        public String getNoise() {
            return noise;
        }

        public void setNoise(String noise) {
            this.noise = noise;
        }

        public String getSecurityType() {
            return securityType;
        }

        public void setSecurityType(String securityType) {
            this.securityType = securityType;
        }

        /**
         * Returns true only when the extras exist and auto_unlock is present and is not exactly
         * "0". For example, "1" gives true and "0" gives false. A missing Extra object or key
         * gives false, while any other text, including an empty string, gives true.
         */
        public boolean supportsAutoUnlock() {
            return accessPointExtras != null
                && accessPointExtras.getAutoUnlock() != null
                && !accessPointExtras.getAutoUnlock().equals("0");
        }

        // A non-zero "tdd" value marks an access point running GPS-synchronized TDD.
        public WifiMode wifiMode() {
            // Reads tdd straight from the field rather than through its getter; this is allowed
            // because both classes are nested in the same outer class. Only these inputs give
            // WIFI_INTEROP: no extras, no tdd, an empty string, or exactly "0:0:0" or "0:0:0:0".
            // Any other text, for example "1:0:0", returns GPS_SYNC.
            String tddValue = accessPointExtras != null ? accessPointExtras.tdd : null;

            if (tddValue != null && !tddValue.isEmpty()
                && !tddValue.equals("0:0:0") && !tddValue.equals("0:0:0:0")) {
                return WifiMode.GPS_SYNC;
            }

            return WifiMode.WIFI_INTEROP;
        }
    }

    public static class SSIDDescriptor
    {
        /**
         * Because this is a primitive long, a missing timestamp reads as 0 rather than null.
         */
        private long timestamp;
        private String timeout;
        private List<AccessPoint> accessPoints;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getTimeout() {
            return timeout;
        }

        public void setTimeout(String timeout) {
            this.timeout = timeout;
        }

        public List<AccessPoint> getAccessPoints() {
            return accessPoints;
        }

        public void setAccessPoints(List<AccessPoint> accessPoints) {
            this.accessPoints = accessPoints;
        }
    }

    /**
     * Extra values for one access point, all kept as strings. Only autoUnlock and tdd are
     * interpreted, by AccessPoint's two derived methods; the other fields are stored as received.
     */
    public static class AccessPointExtra
    {
        @SerializedName("bcn_int")
        private String bcnInt;
        @SerializedName("bw")
        private String bw;
        @SerializedName("cap")
        private String cap;
        @SerializedName("qtn_extender_role")
        private String qtnExtenderRole;
        @SerializedName("wme_ie")
        private String wmeIe;
        @SerializedName("htcap_ie")
        private String htCapIe;
        @SerializedName("auto_unlock")
        private String autoUnlock;
        /**
         * wifiMode() reads this field directly.
         */
        @SerializedName("tdd")
        private String tdd;

        public String getBcnInt() {
            return bcnInt;
        }

        public void setBcnInt(String bcnInt) {
            this.bcnInt = bcnInt;
        }

        public String getBw() {
            return bw;
        }

        public void setBw(String bw) {
            this.bw = bw;
        }

        public String getCap() {
            return cap;
        }

        public void setCap(String cap) {
            this.cap = cap;
        }

        public String getQtnExtenderRole() {
            return qtnExtenderRole;
        }

        public void setQtnExtenderRole(String qtnExtenderRole) {
            this.qtnExtenderRole = qtnExtenderRole;
        }

        public String getWmeIe() {
            return wmeIe;
        }

        public void setWmeIe(String wmeIe) {
            this.wmeIe = wmeIe;
        }

        public String getHtCapIe() {
            return htCapIe;
        }

        public void setHtCapIe(String htCapIe) {
            this.htCapIe = htCapIe;
        }

        public String getAutoUnlock() {
            return autoUnlock;
        }

        public void setAutoUnlock(String autoUnlock) {
            this.autoUnlock = autoUnlock;
        }

        public String getTdd() {
            return tdd;
        }

        public void setTdd(String tdd) {
            this.tdd = tdd;
        }
    }
}
