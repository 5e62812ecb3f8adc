/*
 * Holds the settings for a C5 device on top of the shared base fields. LAN mode, security type and
 * Wi-Fi mode are stored as alias strings, and the LanMode, SecurityType and WifiMode methods
 * convert to and from those strings on each call. Fields that are never set keep fixed defaults:
 * static LAN mode, WPA_PSK1 security, AUTO Wi-Fi mode, an empty SSID username and SNMP disabled.
 * The copy constructor duplicates every field, base fields included.
 */
package co.ralvenor.mobile.rest.cloud.models;

import co.ralvenor.mobile.models.enums.LanMode;
import co.ralvenor.mobile.models.enums.SecurityType;
import co.ralvenor.mobile.models.enums.WifiMode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Contains the configuration settings for a C5 device.
 */
public class DeviceC5Configuration extends DeviceConfiguration implements Serializable {
	private String id;
	/**
	 * Holds a LanMode alias, read and written through getLanMode and setLanMode; it starts as the
	 * STATIC alias.
	 */
	private String staticDhcp = LanMode.STATIC.getAlias();
	private String subnet;
	private String gateway;
	private String ipAddress;
	private String dns;
	private String ssid;
	private String ssidPassword;

	private String vlanId;
	private int upstreamPeakRate;
	private int downstreamPeakRate;

	/**
	 * The JSON key spells this isdefaultConfig, with a lowercase d.
	 */
	@SerializedName("isdefaultConfig")
	private boolean isDefaultConfig;

	private String securityType = SecurityType.WPA_PSK1.getAlias();

	@SerializedName("ssidUserName")
	private String ssidUsername = "";

	/**
	 * Stores the WifiMode alias under the JSON key macProtocol; getWifiMode parses it back.
	 */
	@SerializedName("macProtocol")
	private String macProtocol = WifiMode.AUTO.getAlias();

	/**
	 * SNMP starts disabled, and all four SNMP strings start null.
	 */
	@SerializedName("snmpEnabled")
    private boolean snmpEnabled = false;

    @SerializedName("snmpCommunityString")
    private String snmpCommunityString = null;

    @SerializedName("snmpContact")
    private String snmpContact = null;

    @SerializedName("snmpLocation")
    private String snmpLocation = null;

    @SerializedName("snmpTrapServer")
    private String snmpTrapServer = null;

	/**
	 * Constructor.
	 */
	public DeviceC5Configuration() {

	}

	/**
	 * Constructor.
	 *
	 * @param configuration
	 *            the configuration to copy data from.
	 */
	public DeviceC5Configuration(DeviceC5Configuration configuration) {
		// The base copy runs first and takes the name, password, device name and network id; the
		// lines after it cover only this class's fields, so a field added to this class must also
		// be copied here.
		super(configuration);
		id = configuration.getId();
		staticDhcp = configuration.getStaticDhcp();
		subnet = configuration.getSubnet();
		gateway = configuration.getGateway();
		ipAddress = configuration.getIpAddress();
		dns = configuration.getDns();
		ssid = configuration.getSsid();
		ssidPassword = configuration.getSsidPassword();
        ssidUsername = configuration.getSsidUsername();
		vlanId = configuration.getVlanId();
		upstreamPeakRate = configuration.getUpstreamPeakRate();
		downstreamPeakRate = configuration.getDownstreamPeakRate();

		securityType = configuration.getSecurityType();
        // The default flag is copied too, so a copy of the default configuration is also marked as
        // default.
        isDefaultConfig = configuration.isDefaultConfig();

        macProtocol = configuration.getMacProtocol();

        snmpEnabled = configuration.isSnmpEnabled();
        snmpCommunityString = configuration.getSnmpCommunityString();
        snmpContact = configuration.getSnmpContact();
        snmpLocation = configuration.getSnmpLocation();
        snmpTrapServer = configuration.getSnmpTrapServer();
	}


	/**
	 * Getter.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Setter.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Getter.
	 */
	public String getStaticDhcp() {
		return staticDhcp;
	}

	/**
	 * Setter.
	 */
	public void setStaticDhcp(String staticDhcp) {
		this.staticDhcp = staticDhcp;
	}

	/**
	 * Getter.
	 */
	public String getSubnet() {
		return subnet;
	}

	/**
	 * Setter.
	 */
	public void setSubnet(String subnet) {
		this.subnet = subnet;
	}

	/**
	 * Getter.
	 */
	public String getGateway() {
		return gateway;
	}

	/**
	 * Setter.
	 */
	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	/**
	 * Getter.
	 */
	public String getDns() {
		return dns;
	}

	/**
	 * Setter.
	 */
	public void setDns(String dns) {
		this.dns = dns;
	}

	/**
	 * Getter.
	 */
	public String getSsid() {
		return ssid;
	}

	/**
	 * Setter.
	 */
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	/**
	 * Getter.
	 */
	public String getSsidPassword() {
		return ssidPassword;
	}

	/**
	 * Setter.
	 */
	public void setSsidPassword(String ssidPassword) {
		this.ssidPassword = ssidPassword;
	}

	/**
	 * Getter.
	 */
	public String getVlanId() {
		return vlanId;
	}

	/**
	 * Setter.
	 */
	public void setVlanId(String vlanId) {
		this.vlanId = vlanId;
	}
	
	/**
	 * Is the configuration the default configuration.
	 */
	public boolean isDefaultConfig() {
		return isDefaultConfig;
	}

	/**
	 * Set whether this is the default configuration.
	 */
	public void setDefaultConfig(boolean isDefaultConfig) {
		this.isDefaultConfig = isDefaultConfig;
	}

	/**
	 * Gets the upstream peak rate.
	 */
	public int getUpstreamPeakRate() {
		return upstreamPeakRate;
	}

	/**
	 * Sets the upstream peak rate.
	 */
	public void setUpstreamPeakRate(int upstreamPeakRate) {
		this.upstreamPeakRate = upstreamPeakRate;
	}

	/**
	 * Gets the downstream peak rate.
	 */
	public int getDownstreamPeakRate() {
		return downstreamPeakRate;
	}

	/**
	 * Sets the downstream peak rate.
	 */
	public void setDownstreamPeakRate(int downstreamPeakRate) {
		this.downstreamPeakRate = downstreamPeakRate;
	}
	
	/**
	 * Getter.
	 */
	public String getSecurityType() {
		return securityType;
	}

	/**
	 * Setter.
	 */
	public void setSecurityType(String securityType) {
		this.securityType = securityType;
	}

	/**
	 * Getter.
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Setter.
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * Getter.
	 */
	public LanMode getLanMode() {
		// Converts on every call, so the result reflects whatever alias is stored, including one
		// set directly through setStaticDhcp.
		return LanMode.fromAlias(staticDhcp);
	}

	/**
	 * Setter.
	 */
	public void setLanMode(LanMode lanMode) {
		// Null clears the field instead of restoring the STATIC default.
		this.staticDhcp = (lanMode == null) ? null : lanMode.getAlias();
	}

	/**
	 * Getter.
	 */
	public SecurityType getSecurityTypeAsType() {
		// WPA_PSK1 is passed as the second argument to fromAlias, the same value the field starts
		// with.
		return SecurityType.fromAlias(securityType, SecurityType.WPA_PSK1);
	}

	/**
	 * Setter.
	 */
	public void setSecurityType(SecurityType securityType) {
		// This overloads setSecurityType(String), so a call with a bare null literal does not
		// compile; cast the null to choose an overload.
		this.securityType = (securityType == null) ? null : securityType.getAlias();
	}

    /**
     * Getter
     * @return The ssid username
     */
    public String getSsidUsername() {
        return ssidUsername;
    }

    /**
     * Setter
     * @param ssidUsername The new ssid username
     */
    public void setSsidUsername(String ssidUsername) {
        this.ssidUsername = ssidUsername;
    }

    public String getMacProtocol() {
        return macProtocol;
    }

    public void setMacProtocol(String macProtocol) {
        this.macProtocol = macProtocol;
    }

    /**
     * Getter.
     */
    public WifiMode getWifiMode() {
        // A null alias returns null without calling parseCompat.
        return macProtocol == null ? null : WifiMode.parseCompat(macProtocol);
    }

    /**
     * Setter.
     */
    public void setWifiMode(WifiMode wifiMode) {
        // Stores the enum's alias, so getMacProtocol afterwards returns that string.
        this.macProtocol = (wifiMode == null) ? null : wifiMode.getAlias();
    }

	public boolean isSnmpEnabled() {
		return snmpEnabled;
	}

	public String getSnmpCommunityString() {
		return snmpCommunityString;
	}

	public String getSnmpContact() {
		return snmpContact;
	}

	public String getSnmpLocation() {
		return snmpLocation;
	}

	public String getSnmpTrapServer() {
		return snmpTrapServer;
	}

	public void setSnmpEnabled(boolean snmpEnabled) {
		this.snmpEnabled = snmpEnabled;
	}

	public void setSnmpCommunityString(String snmpCommunityString) {
		this.snmpCommunityString = snmpCommunityString;
	}

    public void setSnmpContact(String snmpContact) {
        this.snmpContact = snmpContact;
    }

	public void setSnmpLocation(String snmpLocation) {
		this.snmpLocation = snmpLocation;
	}

	public void setSnmpTrapServer(String snmpTrapServer) {
		this.snmpTrapServer = snmpTrapServer;
	}
}
