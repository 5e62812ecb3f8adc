/*
 * Fits the generic PresetsHelper to C5 presets. It supplies the preference keys and the PresetC5
 * constructors, decides when two presets count as equal, and builds a merged preset that keeps
 * only the fields that changed. One instance is created lazily and shared through getInstance with
 * double-checked locking.
 */
package co.ralvenor.mobile.utils;

import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.enums.LanMode;
import co.ralvenor.mobile.models.enums.SecurityType;
import co.ralvenor.mobile.models.enums.WifiMode;
import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.rest.utils.EncryptionUtils;

public class C5PresetsHelper extends PresetsHelper<PresetC5, DeviceC5Configuration> {

	// Prefs key for list of all C5 presets
	private static final String PREFS_ALL_PRESETS_JSON = "prefs_all_presets_json";
	// Prefs key for currently selected presets
	private static final String PREFS_CURRENT_PRESETS_JSON = "prefs_current_preset_json";
	// Prefs key for preset index
	private static final String PREFS_INDEX_ID = "pref_preset_index";

	/**
	 * Monitor object for the double-checked creation in getInstance.
	 */
	private static final Object lock = new Object();

	/**
	 * volatile makes sure a thread that sees a non-null instance also sees it fully constructed.
	 */
	private static volatile C5PresetsHelper instance = null;

	private C5PresetsHelper(Class<PresetC5> typeClass) {
		super(typeClass);
	}

	/**
	 * Overridden hooks that give the generic base PresetC5 objects made from an id, a copy of a
	 * preset or a device configuration.
	 */
	@Override
	protected PresetC5 newPresetInstance(String id) {
		return new PresetC5(id);
	}

	@Override
	protected PresetC5 newPresetInstance(PresetC5 source) {
		return new PresetC5(source);
	}

	@Override
	protected PresetC5 newPresetInstance(DeviceC5Configuration configuration) {
		return new PresetC5(configuration);
	}

	@Override
	protected boolean shouldFlushName(PresetC5 preset) {
		PresetC5 selectedPreset = getSelectedPreset();
		return !isSamePresets(selectedPreset, preset)
				&& selectedPreset != null
				&& !selectedPreset.isActualConfigFlag();
	}

	/**
	 * Falls back to WifiMode.AUTO when the device cache holds no actual WiFi mode.
	 */
	public WifiMode getLastKnownActualOrDefaultMacProtocol() {
		WifiMode lastKnownActualOrDefault = DeviceInfoCache.getInstance().getActualWiFiMode();
		return (lastKnownActualOrDefault == null) ? WifiMode.AUTO : lastKnownActualOrDefault;
	}

	public static C5PresetsHelper getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new C5PresetsHelper(PresetC5.class);
				}
			}
		}
		return instance;
	}

	/**
	 * Builds the preset from the configuration overload, then copies the secondary DNS,
	 * coordinates, gain and VLAN flag from the given preset onto the result.
	 */
	public PresetC5 addSavedConfig(PresetC5 preset) {
		PresetC5 newPreset = addSavedConfig(preset.getConfiguration());
		newPreset.setSecondaryDns(preset.getSecondaryDns());
		newPreset.setLocalLatitude(preset.getLocalLatitude());
		newPreset.setLocalLongitude(preset.getLocalLongitude());
		newPreset.setGain(preset.getGain());
		newPreset.setEnableVlan(preset.isEnableVlan());
		return newPreset;
	}

	@Override
	public boolean isSamePresets(PresetC5 preset1, PresetC5 preset2) {
		// Two nulls count as the same, and a single null counts as different.
		if (preset1 == null && preset2 == null) {
			return true;
		} else if (preset1 == null || preset2 == null) {
			return false;
		}
		// Compares field by field and returns true only if no compared field differs. Strings use
		// equalsNullAsEmpty, so null and "" match; primitives and flags use !=. The device name is
		// not among the compared fields.
		return !(preset1.getConfiguration().getUpstreamPeakRate() != preset2.getConfiguration().getUpstreamPeakRate()
				|| preset1.getConfiguration().getDownstreamPeakRate() != preset2.getConfiguration().getDownstreamPeakRate()
				|| preset1.getLocalLatitude() != preset2.getLocalLatitude()
				|| preset1.getLocalLongitude() != preset2.getLocalLongitude()
				|| preset1.getGain() != preset2.getGain()
				|| !Objects.equals(preset1.getConfiguration().getLanMode(), preset2.getConfiguration().getLanMode())
				|| !Objects.equalsNullAsEmpty(preset1.getIpAddress(), preset2.getIpAddress())
				|| !Objects.equalsNullAsEmpty(preset1.getConfiguration().getGateway(), preset2.getConfiguration().getGateway())
				|| !Objects.equalsNullAsEmpty(preset1.getConfiguration().getSubnet(), preset2.getConfiguration().getSubnet())
				|| !Objects.equalsNullAsEmpty(preset1.getConfiguration().getDns(), preset2.getConfiguration().getDns())
				|| !Objects.equalsNullAsEmpty(preset1.getSecondaryDns(), preset2.getSecondaryDns())
				|| !Objects.equals(preset1.getConfiguration().getSecurityTypeAsType(),
				preset2.getConfiguration().getSecurityTypeAsType())
				|| !Objects.equalsNullAsEmpty(preset1.getConfiguration().getSsid(), preset2.getConfiguration().getSsid())
				|| !Objects.equalsNullAsEmpty(preset1.getConfiguration().getSsidUsername(), preset2.getConfiguration().getSsidUsername())
				|| !Objects.equalsNullAsEmpty(preset1.getConfiguration().getSsidPassword(), preset2.getConfiguration().getSsidPassword())
				|| !Objects.equalsNullAsEmpty(preset1.getConfiguration().getMgmtPassword(), preset2.getConfiguration().getMgmtPassword())
				|| !Objects.equalsNullAsEmpty(preset1.getConfiguration().getVlanId(), preset2.getConfiguration().getVlanId())
				|| (preset1.isEnableVlan() != preset2.isEnableVlan())
				|| (preset1.isSnmpEnabled() != preset2.isSnmpEnabled())
				|| !Objects.equalsNullAsEmpty(preset1.getConfiguration().getSnmpCommunityString(), preset2.getConfiguration().getSnmpCommunityString())
				|| !Objects.equalsNullAsEmpty(preset1.getConfiguration().getSnmpContact(), preset2.getConfiguration().getSnmpContact())
				|| !Objects.equalsNullAsEmpty(preset1.getConfiguration().getSnmpLocation(), preset2.getConfiguration().getSnmpLocation())
				|| !Objects.equalsNullAsEmpty(preset1.getConfiguration().getSnmpTrapServer(), preset2.getConfiguration().getSnmpTrapServer())
				|| (preset1.getConfiguration().getWifiMode() != preset2.getConfiguration().getWifiMode())
				|| !Objects.equalsNullAsEmpty(preset1.getConfiguration().getConfigName(), preset2.getConfiguration().getConfigName()));
	}

	/**
	 * Returns a preset with null in most fields that are unchanged and the edited value in fields
	 * that changed, so that only differences are carried. For example, old SSID "net" and edited
	 * "net" give null, while edited "net2" gives "net2". Coordinates, gain and SNMP settings are
	 * always copied from the edited preset.
	 */
	public static PresetC5 mergePresets(PresetC5 oldPreset, PresetC5 edited) {
		PresetC5 mergedPreset = new PresetC5("merged");
		String deviceName = StringUtils.isEqualIfNullMeansEmpty(oldPreset.getDeviceName(), edited.getDeviceName())
				? null : edited.getDeviceName();
		// Enum fields are compared by alias, so both presets must have a non-null LanMode,
		// WifiMode and SecurityType, or getAlias throws.
		LanMode lanType = StringUtils.isEqualIfNullMeansEmpty(oldPreset.getLanMode().getAlias(), edited.getLanMode().getAlias())
				? null : edited.getLanMode();
		String ipAddress = StringUtils.isEqualIfNullMeansEmpty(oldPreset.getIpAddress(), edited.getIpAddress())
				? null : edited.getIpAddress();

		String gateway = StringUtils.isEqualIfNullMeansEmpty(oldPreset.getGateway(), edited.getGateway())
				? null : edited.getGateway();
		String subnet = StringUtils.isEqualIfNullMeansEmpty(oldPreset.getSubnet(), edited.getSubnet())
				? null : edited.getSubnet();
		String dns = StringUtils.isEqualIfNullMeansEmpty(oldPreset.getDns(), edited.getDns())
				? null : edited.getDns();
		String secondaryDns = StringUtils.isEqualIfNullMeansEmpty(oldPreset.getSecondaryDns(), edited.getSecondaryDns())
				? null : edited.getSecondaryDns();
		WifiMode wifiMode = StringUtils.isEqualIfNullMeansEmpty(oldPreset.getWifiMode().getAlias(), edited.getWifiMode().getAlias())
				? null : edited.getWifiMode();

		String ssid = StringUtils.isEqualIfNullMeansEmpty(oldPreset.getSsid(), edited.getSsid())
				? null : edited.getSsid();
		String ssidUsername = StringUtils.isEqualIfNullMeansEmpty(oldPreset.getSsidUserName(), edited.getSsidUserName())
				? null : edited.getSsidUserName();
		String ssidPassword = StringUtils.isEqualIfNullMeansEmpty(oldPreset.getSsidPassword(), edited.getSsidPassword())
				? null : edited.getSsidPassword();
		SecurityType securityType = StringUtils.isEqualIfNullMeansEmpty(oldPreset.getSecurityType().getAlias(), edited.getSecurityType().getAlias())
				? null : edited.getSecurityType();

		// The management password is always hashed from the edited value, even when it did not
		// change.
		String securedPassword = EncryptionUtils.getPasswordMd5("mimosa", edited.getMgmtPassword());
		// Boxed Boolean so that null can mean no VLAN change. The flag and the id are sent
		// together whenever either one changed.
		Boolean shouldUpdateVlan = (edited.isEnableVlan() != oldPreset.isEnableVlan())
				|| !StringUtils.isEqualIfNullMeansEmpty(oldPreset.getVlanId(), edited.getVlanId());
		Boolean enableVlan = shouldUpdateVlan ? edited.isEnableVlan() : null;
		String vlanId = shouldUpdateVlan ? edited.getVlanId() : null;
		int gain = edited.getGain();
		mergedPreset.setDeviceName(deviceName);
		mergedPreset.setLocalLatitude(edited.getLocalLatitude());
		mergedPreset.setLocalLongitude(edited.getLocalLongitude());
		mergedPreset.setLocalLatitude(edited.getLocalLatitude());

		mergedPreset.setLanMode(lanType);
		mergedPreset.setIpAddress(ipAddress);

		mergedPreset.setGateway(gateway);
		mergedPreset.setSubnet(subnet);
		mergedPreset.setDns(dns);
		mergedPreset.setSecondaryDns(secondaryDns);

		mergedPreset.setWifiMode(wifiMode);
		mergedPreset.setSsid(ssid);
		mergedPreset.setSsidUserName(ssidUsername);
		mergedPreset.setSsidPassword(ssidPassword);
		mergedPreset.setSecurityType(securityType);

		mergedPreset.setMgmtPassword(securedPassword);
		mergedPreset.setEnableVlan(enableVlan);
		mergedPreset.setVlanId(vlanId);

		mergedPreset.setWifiMode(edited.getWifiMode());
		mergedPreset.setGain(gain);

		mergedPreset.setSnmpCommunityString(edited.getSnmpCommunityString());
		mergedPreset.setSnmpContact(edited.getSnmpContact());
		mergedPreset.setSnmpLocation(edited.getSnmpLocation());
		mergedPreset.setSnmpTrapServer(edited.getSnmpTrapServer());
		mergedPreset.setSnmpEnabled(edited.isSnmpEnabled());

		return mergedPreset;
	}

	@Override
	protected String getKeyPrefsAllPresetsJson() {
		return PREFS_ALL_PRESETS_JSON;
	}

	@Override
	protected String getKeyPrefsCurrentPresetsJson() {
		return PREFS_CURRENT_PRESETS_JSON;
	}

	@Override
	protected String getKeyPrefsIndexId() {
		return PREFS_INDEX_ID;
	}


}
