/*
 * Abstract base holding the fields all device configurations share: configuration name, management
 * password, device name and network id. The name is kept non-null by falling back to "UNNAMED",
 * and the name alone decides equality and hashing.
 */
package co.ralvenor.mobile.rest.cloud.models;

import java.io.Serializable;

/**
 * Device configuration base class.
 */
public abstract class DeviceConfiguration implements Serializable {
	private String configName = "UNNAMED";
	private String mgmtPassword;
	private String deviceName;
	private Integer networkId;
	
	/**
	 * Constructor.
	 */
	public DeviceConfiguration() {

	}
	
	/**
	 * Constructor.
	 * 
	 * @param configuration the configuration to copy data from.
	 */
	public DeviceConfiguration(DeviceConfiguration configuration) {
		// Reads the other object's private fields directly, so a null configName there is copied
		// as null and only replaced on the next getConfigName call.
		this.configName = configuration.configName;
		this.mgmtPassword = configuration.mgmtPassword;
		this.deviceName = configuration.deviceName;
		this.networkId = configuration.networkId;
	}

	/**
	 * Getter.
	 */
	public String getConfigName() {
		// Replaces a null left by any path that skips the setter, and writes the fallback back
		// into the field.
		if (this.configName == null) {
			this.configName = "UNNAMED";
		}
		return configName;
	}

	/**
	 * Setter.
	 */
	public void setConfigName(String configName) {
		this.configName = (configName == null) ? "UNNAMED" : configName;
	}

	/**
	 * Getter.
	 */
	public String getMgmtPassword() {
		return mgmtPassword;
	}

	/**
	 * Setter.
	 */
	public void setMgmtPassword(String mgmtPassword) {
		this.mgmtPassword = mgmtPassword;
	}

	/**
	 * Getter.
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * Setter.
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * Getter.
	 */
	public Integer getNetworkId() {
		return networkId;
	}

	/**
	 * Setter.
	 */
	public void setNetworkId(Integer networkId) {
		this.networkId = networkId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DeviceConfiguration that = (DeviceConfiguration) o;

		// Because getConfigName never returns null, only the names are compared; two
		// configurations of the same class and name are equal even if every other field differs.
		return getConfigName() == null ? that.getConfigName() == null : getConfigName().equals(that.getConfigName());

	}

	@Override
	public int hashCode() {
		return getConfigName() == null ? 0 : getConfigName().hashCode();
	}
}
