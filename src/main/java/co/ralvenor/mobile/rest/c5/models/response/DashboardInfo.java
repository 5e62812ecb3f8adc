/*
 * Models one dashboard response as a tree of plain holders that Gson fills by reflection, matching
 * each field to the key named in its SerializedName annotation. The top level holds a realtime
 * object (device, date-time, connection, remote and signal sections), an integer role, and a
 * config object of settings groups. Almost every leaf keeps the raw String from the JSON. Only a
 * few methods derive values: role decides authentication, the signal meter splits its packed
 * "get_phy" text into a lazily cached map that the rate getters read, flag strings become booleans
 * by searching for the digit 1, and gain text falls back to a default.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Root object produced by Gson; any of its three fields is null when the matching key is absent,
 * because Gson leaves unmatched fields at their Java defaults.
 */
public class DashboardInfo {

    /**
     * Comes from the "realtime" key and carries the live status sections; check it for null before
     * reading nested device or signal data.
     */
    @SerializedName(value = "realtime")
    private RealTimeInfo realTimeInfo;
    /**
     * Boxed Integer so that an absent "role" key stays null instead of becoming 0, which
     * isAuthenticated treats differently from a real 0.
     */
    @SerializedName(value = "role")
    private Integer role;
    /**
     * Comes from the "config" key and holds the settings groups; it is filled independently of
     * realTimeInfo, so a response may carry one without the other.
     */
    @SerializedName(value = "config")
    private Config config;

    public RealTimeInfo getRealTimeInfo() {
        return realTimeInfo;
    }

    public void setRealTimeInfo(RealTimeInfo realTimeInfo) {
        this.realTimeInfo = realTimeInfo;
    }

    /**
     * Returns null when the response had no "role" key; isAuthenticated reads the same field.
     */
    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    /**
     * Only an explicit role of 0 yields false; a missing role (null) and any other number yield
     * true. The null test must come first: the || short-circuits, so the unboxing in role != 0
     * never runs on null, where it would throw NullPointerException. Example: role 0 gives false,
     * role 2 gives true, no role key gives true.
     */
    public boolean isAuthenticated() {
        return role == null || role != 0;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * Holds signal readings from the "signalmeter" key, each kept as the text sent. The "get_phy"
     * value is one packed string of key=value pairs joined by "&"; getParsedData turns it into a
     * map, and getRxPhyRate and getTxPhyRate each read one of its entries.
     */
    public static class SignalMeter {

        /**
         * Packed source text for getParsedData, for example "rx_phy_rate=300&tx_phy_rate=250".
         */
        @SerializedName(value = "get_phy")
        private String phyData;
        /**
         * Cache for the parsed pairs. It has no SerializedName, so Gson matches it only to a JSON
         * key literally named "phyDataMap"; normally it starts null and getParsedData fills it on
         * first use. Setting phyData afterwards does not clear it, so the map keeps the pairs from
         * the earlier parse.
         */
        @Expose
        private Map<String, String> phyDataMap;
        /**
         * These readings keep their JSON text unchanged and the class does no number or unit
         * conversion, so callers parse them if they need numbers. Keys are matched
         * case-sensitively and mix styles ("BandWidth", "tx_power", "noise_max2"), so a key
         * spelled differently in the JSON leaves its field null.
         */
        @SerializedName(value = "BandWidth")
        private String bandWidth;
        @SerializedName(value = "tx_power")
        private String tx_power;
        @SerializedName(value = "ChannelPower")
        private String channelPower;
        @SerializedName(value = "noise")
        private String noise;
        @SerializedName(value = "totalPower")
        private String totalPower;
        @SerializedName(value = "ChannelPower2")
        private String channelPower2;
        @SerializedName(value = "noise_max")
        private String noise_max;

        @SerializedName(value = "Chains_1_2")
        private String chains_1_2;

        @SerializedName(value = "Chains_3_4")
        private String chains_3_4;

        @SerializedName(value = "noise2")
        private String noise2;

        @SerializedName(value = "noise_max2")
        private String noise_max2;

        @SerializedName(value = "ExpectedRXPower")
        private String expectedRXPower;

        public String getExpectedRXPower() {
            return expectedRXPower;
        }

        public void setExpectedRXPower(String expectedRXPower) {
            this.expectedRXPower = expectedRXPower;
        }

        public String getTx_power() {
            return tx_power;
        }

        public void setTx_power(String tx_power) {
            this.tx_power = tx_power;
        }

        public String getChannelPower2() {
            return channelPower2;
        }

        public void setChannelPower2(String channelPower2) {
            this.channelPower2 = channelPower2;
        }

        public String getPhyData() {
            return phyData;
        }

        public void setPhyData(String phyData) {
            this.phyData = phyData;
        }

        public String getChains_1_2() {
            return chains_1_2;
        }

        public void setChains_1_2(String chains_1_2) {
            this.chains_1_2 = chains_1_2;
        }

        public String getChannelPower() {
            return channelPower;
        }

        public void setChannelPower(String channelPower) {
            this.channelPower = channelPower;
        }

        public String getNoise_max2() {
            return noise_max2;
        }

        public void setNoise_max2(String noise_max2) {
            this.noise_max2 = noise_max2;
        }

        public String getNoise() {
            return noise;
        }

        public void setNoise(String noise) {
            this.noise = noise;
        }

        public String getChains_3_4() {
            return chains_3_4;
        }

        public void setChains_3_4(String chains_3_4) {
            this.chains_3_4 = chains_3_4;
        }

        public String getBandWidth() {
            return bandWidth;
        }

        public void setBandWidth(String bandWidth) {
            this.bandWidth = bandWidth;
        }

        public String getNoise2() {
            return noise2;
        }

        public void setNoise2(String noise2) {
            this.noise2 = noise2;
        }

        public String getNoise_max() {
            return noise_max;
        }

        public void setNoise_max(String noise_max) {
            this.noise_max = noise_max;
        }

        public String getTotalPower() {
            return totalPower;
        }

        public void setTotalPower(String totalPower) {
            this.totalPower = totalPower;
        }

        /**
         * Reads one entry of the parsed map and returns null when "get_phy" had no well-formed
         * "rx_phy_rate" pair. Each call goes through getParsedData, so the first call pays for the
         * parse and later calls reuse the cache.
         */
        public String getRxPhyRate() {
            return getParsedData().get("rx_phy_rate");
        }

        /**
         * Same lookup as getRxPhyRate for the "tx_phy_rate" entry, with the same null result when
         * that pair is missing or malformed.
         */
        public String getTxPhyRate() {
            return getParsedData().get("tx_phy_rate");
        }

        /**
         * Splits phyData on "&" into pairs and each pair on "=" into key and value, keeping only
         * pairs that produce exactly two parts. Trace: "rx_phy_rate=300&tx_phy_rate=250&x" gives
         * {rx_phy_rate=300, tx_phy_rate=250}, and "x" is dropped because it has one part. The
         * returned map is the cached HashMap itself, so changes a caller makes to it are seen by
         * later calls.
         */
        public Map<String, String> getParsedData() {
            // An empty cache counts as unparsed, so when phyData yields no valid pairs the parse
            // runs again on every call instead of being skipped.
            if (phyDataMap == null || phyDataMap.isEmpty()) {
                Map<String, String> map = new HashMap<>();
                // Precondition: phyData is non-null whenever the cache is empty, since split is
                // called on it directly. Neither "&" nor "=" has special meaning in a regular
                // expression, so both split literally.
                String[] splits = phyData.split("&");
                for (String keyValuePair : splits) {
                    String[] keyValueSplit = keyValuePair.split("=");
                    // Requiring exactly two parts drops "a=b=c" (three parts) and "key="
                    // (String.split discards the trailing empty string, leaving one part), so
                    // values containing "=" and empty values are skipped. A duplicate key keeps
                    // the value of its last occurrence because put overwrites.
                    if (keyValueSplit.length == 2)
                        map.put(keyValueSplit[0], keyValueSplit[1]);
                }
                phyDataMap = map;
            }
            return phyDataMap != null ? phyDataMap : Collections.emptyMap();
        }

    }

    /**
     * SNMP settings from the "SNMP" key. The class has getters only, so its values come solely
     * from deserialization.
     */
    public static class SNMPConfig {

        /**
         * Raw "UseSNMP" flag text, read through isEnabled rather than directly.
         */
        @SerializedName(value = "UseSNMP")
        private String enabled;
        @SerializedName(value = "CommunityString")
        private String communityString;
        @SerializedName(value = "Contact")
        private String contact;
        @SerializedName(value = "SNMPLocation")
        private String snmpLocation;
        @SerializedName(value = "TrapServer")
        private String trapServer;

        public String getCommunityString() {
            return communityString;
        }

        public String getContact() {
            return contact;
        }

        public String getsNMPLocation() {
            return snmpLocation;
        }

        public String getTrapServer() {
            return trapServer;
        }

        /**
         * String.valueOf turns a missing flag (null) into the text "null", which has no 1, so an
         * absent flag reads as false without a null check. Any text containing the character 1
         * anywhere counts as enabled: "1" gives true, "0" gives false, and "10" also gives true.
         */
        public boolean isEnabled() {
            return String.valueOf(enabled).contains("1");
        }
    }

    /**
     * Service settings from the "Services" key; only the HTTPS flag is mapped, so Gson ignores any
     * other keys in that object.
     */
    public static class Services {

        @SerializedName(value = "EnableHTTPS")
        private String enableHttps;

        /**
         * Same rule as SNMPConfig.isEnabled: null gives false, and text containing a 1 anywhere
         * gives true.
         */
        public boolean isHttpsEnabled() {
            return String.valueOf(enableHttps).contains("1");
        }
    }

    /**
     * Spectrum settings from the "Spectrum_Power" key, holding the gain as text, with an integer
     * view through getGainOrDefault.
     */
    public static class SpectrumPowerConfig {

        /**
         * Value returned by getGainOrDefault whenever the stored gain cannot be parsed as an
         * integer.
         */
        public static final int DEFAULT_GAIN = 10;

        public String getGain() {
            return gain;
        }

        public void setGain(String gain) {
            this.gain = gain;
        }

        /**
         * Integer.parseInt throws NumberFormatException for null, empty text, decimals such as
         * "12.5" and padded text such as " 12", and each of those returns DEFAULT_GAIN; "15"
         * returns 15 and "-3" returns -3. Because the catch takes any Exception, no parse failure
         * reaches the caller.
         */
        public int getGainOrDefault() {
            try {
                return Integer.parseInt(gain);
            } catch (Exception e) {
                // missing or not a number: fall back to the default gain
            }
            return DEFAULT_GAIN;
        }

        /**
         * Raw "Gain" text. Gson maps by field name and annotation, not by declaration order, so
         * placing the field after the methods changes nothing.
         */
        @SerializedName(value = "Gain")
        private String gain;
    }

    /**
     * Location from the "SimpleLocation" key. Latitude and longitude stay as text, so callers must
     * parse and range-check them before using them as coordinates.
     */
    public static class LocationConfig {

        @SerializedName(value = "LLatitude")
        private String localLatitude;
        @SerializedName(value = "LLongitude")
        private String localLongitude;

        public String getLocalLatitude() {
            return localLatitude;
        }

        public void setLocalLatitude(String localLatitude) {
            this.localLatitude = localLatitude;
        }

        public String getLocalLongitude() {
            return localLongitude;
        }

        public void setLocalLongitude(String localLongitude) {
            this.localLongitude = localLongitude;
        }
    }

    /**
     * Device settings from the "Device" key. DeviceInfo has its own DeviceName taken from the
     * realtime section, and Gson fills the two independently.
     */
    public static class DeviceConfig {

        @SerializedName(value = "DeviceName")
        private String deviceName;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    /**
     * Management VLAN settings from the "ManagementVLAN" key. Both the enable flag and the id stay
     * as text, and there is no boolean helper like the one in SNMPConfig.
     */
    public static class VlanConfig {

        @SerializedName(value = "EnableVLAN")
        private String enableVLAN;
        @SerializedName(value = "VLANId")
        private String vlanId;

        public String getEnableVLAN() {
            return enableVLAN;
        }

        public void setEnableVLAN(String enableVLAN) {
            this.enableVLAN = enableVLAN;
        }

        public String getVlanId() {
            return vlanId;
        }

        public void setVlanId(String vlanId) {
            this.vlanId = vlanId;
        }
    }

    /**
     * Ethernet settings from the "Ethernet" key: the address mode plus static address, netmask,
     * gateway and two DNS servers, all kept as unvalidated text.
     */
    public static class EthernetConfig {

        @SerializedName(value = "IPAddressMode")
        private String ipAddressMode;
        @SerializedName(value = "StaticIP")
        private String staticIP;
        @SerializedName(value = "StaticNetmask")
        private String staticNetmask;
        @SerializedName(value = "StaticGateway")
        private String staticGateway;
        @SerializedName(value = "StaticDNS1")
        private String staticDNS1;
        @SerializedName(value = "StaticDNS2")
        private String staticDNS2;

        public String getIpAddressMode() {
            return ipAddressMode;
        }

        public void setIpAddressMode(String ipAddressMode) {
            this.ipAddressMode = ipAddressMode;
        }

        public String getStaticIP() {
            return staticIP;
        }

        public void setStaticIP(String staticIP) {
            this.staticIP = staticIP;
        }

        public String getStaticNetmask() {
            return staticNetmask;
        }

        public void setStaticNetmask(String staticNetmask) {
            this.staticNetmask = staticNetmask;
        }

        public String getStaticGateway() {
            return staticGateway;
        }

        public void setStaticGateway(String staticGateway) {
            this.staticGateway = staticGateway;
        }

        public String getStaticDNS1() {
            return staticDNS1;
        }

        public void setStaticDNS1(String staticDNS1) {
            this.staticDNS1 = staticDNS1;
        }

        public String getStaticDNS2() {
            return staticDNS2;
        }

        public void setStaticDNS2(String staticDNS2) {
            this.staticDNS2 = staticDNS2;
        }
    }

    /**
     * Wireless link settings from the "WirelessConfig" key, all kept as text.
     */
    public static class WirelessConfig {

        @SerializedName(value = "LinkName")
        private String linkName;
        @SerializedName(value = "PassPhrase")
        private String passPhrase;
        @SerializedName(value = "Accounts")
        private String accounts;
        @SerializedName(value = "SecurityType")
        private String securityType;
        /**
         * The Java name differs from the JSON key "MacProtocol". Renaming the field keeps parsing
         * intact because Gson matches by the annotation, but changing the annotation value breaks
         * the mapping.
         */
        @SerializedName(value = "MacProtocol")
        private String uiMacProtocol;

        public String getUiMacProtocol() {
            return uiMacProtocol;
        }

        public void setUiMacProtocol(String uiMacProtocol) {
            this.uiMacProtocol = uiMacProtocol;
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

        public String getAccounts() {
            return accounts;
        }

        public void setAccounts(String accounts) {
            this.accounts = accounts;
        }

        public String getSecurityType() {
            return securityType;
        }

        public void setSecurityType(String securityType) {
            this.securityType = securityType;
        }
    }

    /**
     * Holds the "SuperPassword" value from the "Passwords" key as a plain String.
     */
    public static class Passwords {
        @SerializedName(value = "SuperPassword")
        private String password;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    /**
     * Groups the settings sections; each nested object is null when its key is missing from
     * "config". Services and SNMPConfig have getters only here, so they can be set only through
     * deserialization.
     */
    public static class Config {

        @SerializedName(value = "WirelessConfig")
        private WirelessConfig wirelessConfig;
        @SerializedName(value = "Ethernet")
        private EthernetConfig ethernetConfig;
        @SerializedName(value = "ManagementVLAN")
        private VlanConfig vlanConfig;
        @SerializedName(value = "SimpleLocation")
        private LocationConfig locationConfig;
        @SerializedName(value = "Device")
        private DeviceConfig deviceConfig;
        @SerializedName(value = "Spectrum_Power")
        private SpectrumPowerConfig spectrumPowerConfig;
        @SerializedName(value = "Passwords")
        private Passwords passwords;
        /**
         * The "Product" key maps to model here, while DeviceInfo fills its own model from a key
         * named "Model"; the two are separate fields.
         */
        @SerializedName(value = "Product")
        private String model;
        @SerializedName(value = "Services")
        private Services services;
        @SerializedName(value = "SNMP")
        private SNMPConfig snmpConfig;

        public Passwords getPasswords() {
            return passwords;
        }

        public void setPasswords(Passwords passwords) {
            this.passwords = passwords;
        }

        public WirelessConfig getWirelessConfig() {
            return wirelessConfig;
        }

        public void setWirelessConfig(WirelessConfig wirelessConfig) {
            this.wirelessConfig = wirelessConfig;
        }

        public EthernetConfig getEthernetConfig() {
            return ethernetConfig;
        }

        public void setEthernetConfig(EthernetConfig ethernetConfig) {
            this.ethernetConfig = ethernetConfig;
        }

        public VlanConfig getVlanConfig() {
            return vlanConfig;
        }

        public void setVlanConfig(VlanConfig vlanConfig) {
            this.vlanConfig = vlanConfig;
        }

        public LocationConfig getLocationConfig() {
            return locationConfig;
        }

        public void setLocationConfig(LocationConfig locationConfig) {
            this.locationConfig = locationConfig;
        }

        public DeviceConfig getDeviceConfig() {
            return deviceConfig;
        }

        public void setDeviceConfig(DeviceConfig deviceConfig) {
            this.deviceConfig = deviceConfig;
        }

        public SpectrumPowerConfig getSpectrumPowerConfig() {
            return spectrumPowerConfig;
        }

        public void setSpectrumPowerConfig(SpectrumPowerConfig spectrumPowerConfig) {
            this.spectrumPowerConfig = spectrumPowerConfig;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public Services getServices() {
            return services;
        }

        public SNMPConfig getSnmpConfig() {
            return snmpConfig;
        }

    }

    /**
     * Feature flags from the "capabilities" key, and the only booleans in the tree; both start
     * false, so a missing key reads as unsupported.
     */
    public static class Capabilities {
        @SerializedName(value = "ptp")
        private boolean ptp = false;
        @SerializedName(value = "gige")
        private boolean gige = false;

        public boolean isPtp() {
            return ptp;
        }

        public void setPtp(boolean ptp) {
            this.ptp = ptp;
        }

        public boolean isGige() {
            return gige;
        }

        public void setGige(boolean gige) {
            this.gige = gige;
        }
    }

    /**
     * Local device status from the "device_info" key. Every entry except capabilities stays as
     * text, including numeric-looking ones such as temperature and ethernet speed, and
     * capabilities is null if its key is absent.
     */
    public static class DeviceInfo {

        @SerializedName(value = "Version")
        private String version;
        @SerializedName(value = "capabilities")
        private Capabilities capabilities;
        /**
         * LastReboot and InstallDate stay as text in whatever format the JSON carries; nothing in
         * this class parses them.
         */
        @SerializedName(value = "LastReboot")
        private String lastReboot;
        @SerializedName(value = "InstallDate")
        private String installDate;
        /**
         * Fields that start with one lowercase letter followed by capitals get getters with the
         * same odd casing (getiPSource, gettDMAMode, getnMSStatus). Gson reads fields, not
         * getters, so renaming these methods does not affect parsing.
         */
        @SerializedName(value = "IPSource")
        private String iPSource;
        @SerializedName(value = "Mac2_4")
        private String mac2_4;
        @SerializedName(value = "Gateway")
        private String gateway;
        @SerializedName(value = "Radarhit")
        private String radarhit;
        @SerializedName(value = "DeviceName")
        private String deviceName;
        @SerializedName(value = "MacEther")
        private String macEther;
        @SerializedName(value = "Mac5_0")
        private String mac5_0;
        @SerializedName(value = "Model")
        private String model;
        @SerializedName(value = "Netmask")
        private String netmask;
        @SerializedName(value = "TrafficBalance")
        private String trafficBalance;
        @SerializedName(value = "Temperature")
        private String temperature;
        @SerializedName(value = "PrimaryDNS")
        private String primaryDNS;
        @SerializedName(value = "Country")
        private String country;
        @SerializedName(value = "SerialNumber")
        private String serialNumber;
        @SerializedName(value = "NMSStatus")
        private String nMSStatus;
        @SerializedName(value = "FlowControl")
        private String flowControl;
        @SerializedName(value = "DeviceMode")
        private String deviceMode;
        @SerializedName(value = "RefreshNeeded")
        private String refreshNeeded;
        @SerializedName(value = "Auto_TDMA")
        private String auto_TDMA;
        @SerializedName(value = "SecondaryDNS")
        private String secondaryDNS;
        @SerializedName(value = "WirelessMode")
        private String wirelessMode;
        @SerializedName(value = "IPAddress")
        private String iPAddress;
        @SerializedName(value = "Window")
        private String window;
        @SerializedName(value = "TDMAMode")
        private String tDMAMode;
        @SerializedName(value = "AEEnabled")
        private String aEEnabled;
        @SerializedName(value = "ethernetSpeed")
        private String ethernetSpeed;

        public String getEthernetSpeed() {
            return ethernetSpeed;
        }

        public void setEthernetSpeed(String ethernetSpeed) {
            this.ethernetSpeed = ethernetSpeed;
        }

        public String getWindow() {
            return window;
        }

        public void setWindow(String window) {
            this.window = window;
        }

        public String gettDMAMode() {
            return tDMAMode;
        }

        public void settDMAMode(String tDMAMode) {
            this.tDMAMode = tDMAMode;
        }

        public String getaEEnabled() {
            return aEEnabled;
        }

        public void setaEEnabled(String aEEnabled) {
            this.aEEnabled = aEEnabled;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getLastReboot() {
            return lastReboot;
        }

        public void setLastReboot(String lastReboot) {
            this.lastReboot = lastReboot;
        }

        public String getInstallDate() {
            return installDate;
        }

        public void setInstallDate(String installDate) {
            this.installDate = installDate;
        }

        public String getiPSource() {
            return iPSource;
        }

        public void setiPSource(String iPSource) {
            this.iPSource = iPSource;
        }

        public String getMac2_4() {
            return mac2_4;
        }

        public void setMac2_4(String mac2_4) {
            this.mac2_4 = mac2_4;
        }

        public String getGateway() {
            return gateway;
        }

        public void setGateway(String gateway) {
            this.gateway = gateway;
        }

        public String getRadarhit() {
            return radarhit;
        }

        public void setRadarhit(String radarhit) {
            this.radarhit = radarhit;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getMacEther() {
            return macEther;
        }

        public void setMacEther(String macEther) {
            this.macEther = macEther;
        }

        public String getMac5_0() {
            return mac5_0;
        }

        public void setMac5_0(String mac5_0) {
            this.mac5_0 = mac5_0;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getNetmask() {
            return netmask;
        }

        public void setNetmask(String netmask) {
            this.netmask = netmask;
        }

        public String getTrafficBalance() {
            return trafficBalance;
        }

        public void setTrafficBalance(String trafficBalance) {
            this.trafficBalance = trafficBalance;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getPrimaryDNS() {
            return primaryDNS;
        }

        public void setPrimaryDNS(String primaryDNS) {
            this.primaryDNS = primaryDNS;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getnMSStatus() {
            return nMSStatus;
        }

        public void setnMSStatus(String nMSStatus) {
            this.nMSStatus = nMSStatus;
        }

        public String getFlowControl() {
            return flowControl;
        }

        public void setFlowControl(String flowControl) {
            this.flowControl = flowControl;
        }

        public String getDeviceMode() {
            return deviceMode;
        }

        public void setDeviceMode(String deviceMode) {
            this.deviceMode = deviceMode;
        }

        public String getRefreshNeeded() {
            return refreshNeeded;
        }

        public void setRefreshNeeded(String refreshNeeded) {
            this.refreshNeeded = refreshNeeded;
        }

        public String getAuto_TDMA() {
            return auto_TDMA;
        }

        public void setAuto_TDMA(String auto_TDMA) {
            this.auto_TDMA = auto_TDMA;
        }

        public String getSecondaryDNS() {
            return secondaryDNS;
        }

        public void setSecondaryDNS(String secondaryDNS) {
            this.secondaryDNS = secondaryDNS;
        }

        public String getWirelessMode() {
            return wirelessMode;
        }

        public void setWirelessMode(String wirelessMode) {
            this.wirelessMode = wirelessMode;
        }

        public String getiPAddress() {
            return iPAddress;
        }

        public void setiPAddress(String iPAddress) {
            this.iPAddress = iPAddress;
        }

        public Capabilities getCapabilities() {
            return capabilities;
        }

        public void setCapabilities(Capabilities capabilities) {
            this.capabilities = capabilities;
        }
    }

    /**
     * Link state from the "connection" key. "connected" is a String, not a boolean, so callers
     * compare text. Its "linkName" key is lowercase and therefore distinct from the "LinkName" key
     * read by WirelessConfig, since Gson matches keys case-sensitively.
     */
    public static class ConnectionInfo {

        @SerializedName(value = "availability")
        private String availability;
        @SerializedName(value = "linkName")
        private String linkName;
        @SerializedName(value = "ConnectingUptime")
        private String connectingUptime;

        @SerializedName(value = "connected")
        private String connected;

        @SerializedName(value = "SSID")
        private String ssid;

        public String getAvailability() {
            return availability;
        }

        public void setAvailability(String availability) {
            this.availability = availability;
        }

        public String getLinkName() {
            return linkName;
        }

        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }

        public String getConnectingUptime() {
            return connectingUptime;
        }

        public void setConnectingUptime(String connectingUptime) {
            this.connectingUptime = connectingUptime;
        }

        public String getConnected() {
            return connected;
        }

        public void setConnected(String connected) {
            this.connected = connected;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }
    }

    /**
     * Status of the remote end from the "remote_info" key. Several keys repeat those of DeviceInfo
     * but map to differently spelled fields (ipSource, mac50, ipAddress), so its getter names
     * differ from DeviceInfo's. The "latitude" and "longitude" keys are lowercase here.
     */
    public static class RemoteInfo {

        @SerializedName(value = "Version")
        private String version;
        @SerializedName(value = "LastReboot")
        private String lastReboot;
        @SerializedName(value = "IPSource")
        private String ipSource;
        @SerializedName(value = "Elevation")
        private String elevation;
        @SerializedName(value = "DeviceName")
        private String deviceName;
        @SerializedName(value = "MacEther")
        private String macEther;
        @SerializedName(value = "Mac5_0")
        private String mac50;
        @SerializedName(value = "Temperature")
        private String temperature;
        @SerializedName(value = "longitude")
        private String longitude;
        @SerializedName(value = "SerialNumber")
        private String serialNumber;
        @SerializedName(value = "latitude")
        private String latitude;
        @SerializedName(value = "IPAddress")
        private String ipAddress;
        @SerializedName(value = "ethernetSpeed")
        private String ethernetSpeed;

        public String getEthernetSpeed() {
            return ethernetSpeed;
        }

        public void setEthernetSpeed(String ethernetSpeed) {
            this.ethernetSpeed = ethernetSpeed;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getLastReboot() {
            return lastReboot;
        }

        public void setLastReboot(String lastReboot) {
            this.lastReboot = lastReboot;
        }

        public String getIpSource() {
            return ipSource;
        }

        public void setIpSource(String ipSource) {
            this.ipSource = ipSource;
        }

        public String getElevation() {
            return elevation;
        }

        public void setElevation(String elevation) {
            this.elevation = elevation;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getMacEther() {
            return macEther;
        }

        public void setMacEther(String macEther) {
            this.macEther = macEther;
        }

        public String getMac50() {
            return mac50;
        }

        public void setMac50(String mac50) {
            this.mac50 = mac50;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }
    }

    /**
     * Date and time from the "DateTime" key as two separate strings; nothing here combines or
     * parses them.
     */
    public static class DateTimeInfo {

        @SerializedName(value = "Date")
        private String date;

        @SerializedName(value = "Time")
        private String time;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Container for the "realtime" sections; each of its five parts is null when its key is
     * absent. signalMeter must be non-null before its rate getters are used.
     */
    public static class RealTimeInfo {

        @SerializedName(value = "device_info")
        private DeviceInfo deviceInfo;
        @SerializedName(value = "DateTime")
        private DateTimeInfo dateTimeInfo;
        @SerializedName(value = "connection")
        private ConnectionInfo connectionInfo;
        @SerializedName(value = "remote_info")
        private RemoteInfo remoteInfo;

        @SerializedName(value = "signalmeter")
        private SignalMeter signalMeter;

        public DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        public void setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public DateTimeInfo getDateTimeInfo() {
            return dateTimeInfo;
        }

        public void setDateTimeInfo(DateTimeInfo dateTimeInfo) {
            this.dateTimeInfo = dateTimeInfo;
        }

        public ConnectionInfo getConnectionInfo() {
            return connectionInfo;
        }

        public void setConnectionInfo(ConnectionInfo connectionInfo) {
            this.connectionInfo = connectionInfo;
        }

        public RemoteInfo getRemoteInfo() {
            return remoteInfo;
        }

        public void setRemoteInfo(RemoteInfo remoteInfo) {
            this.remoteInfo = remoteInfo;
        }

        /**
         * Returns the section whose getParsedData and rate getters do the only string parsing in
         * the realtime tree.
         */
        public SignalMeter getSignalMeter() {
            return signalMeter;
        }

        public void setSignalMeter(SignalMeter signalMeter) {
            this.signalMeter = signalMeter;
        }
    }
}
