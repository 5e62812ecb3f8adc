/*
 * Holds the settings for a G2 device on top of the shared base fields and converts to and from
 * CloudG2Preset. The main and guest SSID settings are each kept as a JSON object string; the Map
 * overloads convert through ConversionUtils on every call, and the String overloads store the text
 * as given. Building from a preset copies what the preset has, leaving the LAN and WAN IP modes at
 * their STATIC_IP defaults and the LAN subnet null. toCloudPreset goes the other way and drops
 * wireless SSID keys that belong only to security modes other than the selected one.
 */
package co.ralvenor.mobile.rest.cloud.models;

import co.ralvenor.mobile.models.enums.SecurityTypeG2;
import co.ralvenor.mobile.rest.g2.models.enums.WanIpMode;
import co.ralvenor.mobile.rest.utils.ConversionUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class containing configuration details for a G2 device.
 */
public class DeviceG2Configuration extends DeviceConfiguration implements Serializable {
    public static final String FIELD_GUEST_SSID_PASSWORD = "guestSsidPassword";
    public static final String FIELD_WPA_KEY = "wpaKey";

    /**
     * Keys used inside the SSID JSON objects; SSID_MAP_DEFAULT below is written with the same key
     * names.
     */
    public static final String SSID_NAME = "ssidName";
    public static final String ENABLE_SSID = "enableSsid";
    public static final String ISOLATE_CLIENT = "clientIsolation";
    public static final String GUEST_SSID = "guestSsid";

    /**
     * Default SSID object: SSID enabled, empty name, client isolation disabled. The main and guest
     * SSIDs both start from this same string.
     */
    public static final String SSID_MAP_DEFAULT = "{\"enableSsid\":\"Enable\",\"" + SSID_NAME + "\":\"\",\"" + ISOLATE_CLIENT + "\":\"Disable\"}";

    public static final String NETWORK_MODE_STATIC = "Static IP";
    public static final String NETWORK_MODE_DHCP = "DHCP";

    /**
     * Boxed limits start at 0 but can be set to null; toCloudPreset unboxes them into the preset's
     * int fields, so they must be non-null by then or unboxing throws NullPointerException.
     */
    private Integer upstreamLimit = 0;
    private Integer downstreamLimit = 0;
    private String wirelessSsid = SSID_MAP_DEFAULT;
    private String guestSsid = SSID_MAP_DEFAULT;
    /**
     * Both IP modes are stored as WanIpMode alias strings, the LAN mode included.
     */
    private String lanIpMode = WanIpMode.STATIC_IP.getAlias();
    private String wanIpMode = WanIpMode.STATIC_IP.getAlias();
    private String lanSubnet;
    private String wanSubnet;
    private String lanIpAddress;
    private String wanIpAddress;
    private String wanGateway;
    private String wanDns;
    private String wanSecondaryDns;

    public DeviceG2Configuration() {

    }

    /**
     * Constructor
     * @param cloudG2Preset The preset to use as a base.
     */
    public DeviceG2Configuration(CloudG2Preset cloudG2Preset) {
        // Goes through the base setters, so a null preset name becomes UNNAMED; the other preset
        // values replace the field defaults even when null, so a null SSID here overrides
        // SSID_MAP_DEFAULT.
        setConfigName(cloudG2Preset.getConfigName());
        setMgmtPassword(cloudG2Preset.getMgmtPassword());
        setDeviceName(cloudG2Preset.getDeviceName());
        setNetworkId(cloudG2Preset.getNetworkId());
        // The preset's int limits are boxed here, so both limits are non-null right after this
        // constructor.
        this.upstreamLimit = cloudG2Preset.getUpstreamLimit();
        this.downstreamLimit = cloudG2Preset.getDownstreamLimit();
        this.wirelessSsid = cloudG2Preset.getWirelessSsid();
        this.guestSsid = cloudG2Preset.getGuestSsid();
        this.wanSubnet = cloudG2Preset.getWanSubnet();
        this.lanIpAddress = cloudG2Preset.getLanIpAddress();
        this.wanIpAddress = cloudG2Preset.getWanIpAddress();
        this.wanGateway = cloudG2Preset.getWanGateway();
        this.wanDns = cloudG2Preset.getWanDns();
        this.wanSecondaryDns = cloudG2Preset.getWanSecondaryDns();
    }

    /**
     * Constructor
     * @param g2Configuration the configuration to copy data from.
     */
    public DeviceG2Configuration(DeviceG2Configuration g2Configuration) {
        // Copies every field of this class, including the IP modes and LAN subnet that the preset
        // constructor cannot supply.
        super(g2Configuration);
        this.upstreamLimit = g2Configuration.getUpstreamLimit();
        this.downstreamLimit = g2Configuration.getDownstreamLimit();
        this.wirelessSsid = g2Configuration.getWirelessSsid();
        this.guestSsid = g2Configuration.getGuestSsid();
        this.lanIpMode = g2Configuration.getLanIpMode();
        this.wanIpMode = g2Configuration.getWanIpMode();
        this.lanSubnet = g2Configuration.getLanSubnet();
        this.wanSubnet = g2Configuration.getWanSubnet();
        this.lanIpAddress = g2Configuration.getLanIpAddress();
        this.wanIpAddress = g2Configuration.getWanIpAddress();
        this.wanGateway = g2Configuration.getWanGateway();
        this.wanDns = g2Configuration.getWanDns();
        this.wanSecondaryDns = g2Configuration.getWanSecondaryDns();
    }

    /**
     * Getter.
     */
    public Integer getUpstreamLimit() {
        return upstreamLimit;
    }

    /**
     * Setter.
     */
    public void setUpstreamLimit(Integer upstreamLimit) {
        this.upstreamLimit = upstreamLimit;
    }

    /**
     * Getter.
     */
    public Integer getDownstreamLimit() {
        return downstreamLimit;
    }

    /**
     * Setter.
     */
    public void setDownstreamLimit(Integer downstreamLimit) {
        this.downstreamLimit = downstreamLimit;
    }

    /**
     *Getter.
     */
    public Map getWirelessSsidAsMap() {
        // Parses the stored JSON on each call; the field is a String, so changes to the returned
        // map are kept only if it is passed back to setWirelessSsid(Map).
        return ConversionUtils.fromJson(wirelessSsid, Map.class);
    }

    /**
     *Getter.
     */
    public Map getWirelessSsidGuestAsMap() {
        return ConversionUtils.fromJson(guestSsid, Map.class);
    }

    /**
     * Setter.
     */
    public void setWirelessSsid(Map wirelessSsid) {
        // Serializes the map into the stored string; the String overload below stores the text as
        // given.
        this.wirelessSsid = ConversionUtils.toJson(wirelessSsid);
    }

    /**
     *Setter.
     */
    public void setGuestSsid(Map guestSsid) {
        this.guestSsid = ConversionUtils.toJson(guestSsid);
    }

    /**
     *Getter.
     */
    public String getWirelessSsid() {
        return wirelessSsid;
    }

    /**
     *Setter.
     */
    public void setWirelessSsid(String wirelessSsid) {
        this.wirelessSsid = wirelessSsid;
    }

    /**
     * Getter.
     */
    public String getGuestSsid() {
        return guestSsid;
    }

    /**
     * Setter.
     */
    public void setWirelessSsidGuest(String wirelessSsidGuest) {
        // Writes the same field as setGuestSsid(String).
        this.guestSsid = wirelessSsidGuest;
    }

    /**
     * Setter.
     */
    public void setGuestSsid(String guestSsid) {
        this.guestSsid = guestSsid;
    }

    /**
     *Getter.
     */
    public String getLanIpMode() {
        return lanIpMode;
    }

    /**
     *Setter.
     */
    public void setLanIpMode(String lanIpMode) {
        this.lanIpMode = lanIpMode;
    }

    /**
     *Getter.
     */
    public String getWanIpMode() {
        return wanIpMode;
    }

    /**
     *Setter.
     */
    public void setWanIpMode(String wanIpMode) {
        this.wanIpMode = wanIpMode;
    }

    /**
     *Getter.
     */
    public String getLanSubnet() {
        return lanSubnet;
    }

    /**
     *Setter.
     */
    public void setLanSubnet(String lanSubnet) {
        this.lanSubnet = lanSubnet;
    }

    /**
     *Getter.
     */
    public String getWanSubnet() {
        return wanSubnet;
    }

    /**
     *Setter.
     */
    public void setWanSubnet(String wanSubnet) {
        this.wanSubnet = wanSubnet;
    }

    /**
     *Getter.
     */
    public String getLanIpAddress() {
        return lanIpAddress;
    }

    /**
     *Setter.
     */
    public void setLanIpAddress(String lanIpAddress) {
        this.lanIpAddress = lanIpAddress;
    }

    /**
     *Getter.
     */
    public String getWanIpAddress() {
        return wanIpAddress;
    }

    /**
     *Setter.
     */
    public void setWanIpAddress(String wanIpAddress) {
        this.wanIpAddress = wanIpAddress;
    }

    /**
     *Getter.
     */
    public String getWanGateway() {
        return wanGateway;
    }

    /**
     *Setter.
     */
    public void setWanGateway(String wanGateway) {
        this.wanGateway = wanGateway;
    }

    /**
     *Getter.
     */
    public String getWanDns() {
        return wanDns;
    }

    /**
     *Setter.
     */
    public void setWanDns(String wanDns) {
        this.wanDns = wanDns;
    }

    /**
     *Getter.
     */
    public String getWanSecondaryDns() {
        return wanSecondaryDns;
    }

    /**
     *Setter.
     */
    public void setWanSecondaryDns(String wanSecondaryDns) {
        this.wanSecondaryDns = wanSecondaryDns;
    }

    /**
     * @return The CloudG2Preset representation of this.
     */
    public CloudG2Preset toCloudPreset() {
        // The LAN and WAN IP modes and the LAN subnet have no preset field and are not carried.
        // Only the wireless SSID is pruned by security mode; the guest SSID passes through
        // unchanged.
        CloudG2Preset cloudG2Preset = new CloudG2Preset();
        cloudG2Preset.setConfigName(getConfigName());
        cloudG2Preset.setMgmtPassword(getMgmtPassword());
        cloudG2Preset.setDeviceName(getDeviceName());
        cloudG2Preset.setNetworkId(getNetworkId());
        cloudG2Preset.setUpstreamLimit(getUpstreamLimit());
        cloudG2Preset.setDownstreamLimit(getDownstreamLimit());
        cloudG2Preset.setWirelessSsid(getTruncatedWirelessSsid());
        cloudG2Preset.setGuestSsid(getGuestSsid());
        cloudG2Preset.setWanSubnet(getWanSubnet());
        cloudG2Preset.setLanIpAddress(getLanIpAddress());
        cloudG2Preset.setWanIpAddress(getWanIpAddress());
        cloudG2Preset.setWanGateway(getWanGateway());
        cloudG2Preset.setWanDns(getWanDns());
        cloudG2Preset.setWanSecondaryDns(getWanSecondaryDns());
        return cloudG2Preset;
    }

    /**
     * Returns the wireless SSID JSON with keys of other security modes removed, or the original
     * string when there is no securityMode key or its name matches no SecurityTypeG2 constant.
     */
    private String getTruncatedWirelessSsid() {
        String sortedWirelessSsid = getWirelessSsid();
        Map<String, Object> wireless = ConversionUtils.fromJson(sortedWirelessSsid, Map.class);
        String securityModeName = (String) wireless.get("securityMode");
        if (securityModeName == null) {
            return sortedWirelessSsid;
        }

        SecurityTypeG2 securityType;
        try {
            // valueOf throws IllegalArgumentException for an unknown name; any throwable here
            // returns the unmodified JSON.
            securityType = SecurityTypeG2.valueOf(securityModeName);
        } catch (Throwable t) {
            return sortedWirelessSsid;
        }

        // Collects every key the selected mode uses, both security fields and encryption fields,
        // so a key it shares with another mode is kept.
        List<String> validFields = new LinkedList<String>();
        for (SecurityTypeG2.SecurityField securityField : securityType.getSecurityFields()) {
            validFields.add(securityField.getFieldName());
        }

        for (SecurityTypeG2.Encryption encryption : securityType.getEncryption()) {
            validFields.add(encryption.getFieldName());
        }

        // Remove fields that only belong to other security modes.
        for (SecurityTypeG2 other : SecurityTypeG2.values()) {
            // For example, if the selected mode lists key a and another mode lists a and b, only b
            // is removed; a key that no mode lists is never touched.
            if (other != securityType) {
                for (SecurityTypeG2.SecurityField securityField : other.getSecurityFields()) {
                    if (!validFields.contains(securityField.getFieldName())) {
                        wireless.remove(securityField.getFieldName());
                    }
                }
                for (SecurityTypeG2.Encryption encryption : other.getEncryption()) {
                    if (!validFields.contains(encryption.getFieldName())) {
                        wireless.remove(encryption.getFieldName());
                    }
                }
            }
        }
        // Re-serializes the pruned map; the stored wirelessSsid field keeps its full content.
        sortedWirelessSsid = ConversionUtils.toJson(wireless);

        return sortedWirelessSsid;
    }
}
