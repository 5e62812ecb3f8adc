/*
 * Supplies the generic presets code with everything specific to G2 presets: the three preference
 * keys, the three ways to build a preset, and a field-by-field equality test. One shared instance
 * is created lazily under a lock. mergePresets turns an edited preset and the device's current one
 * into the set of changes to write: each text field only when it really differs, with null and
 * empty counted as equal, while the two rate limits and the two SSIDs are each written as a pair
 * or not at all.
 */
package co.ralvenor.mobile.utils;

import co.ralvenor.mobile.models.PresetG2;
import co.ralvenor.mobile.rest.cloud.models.DeviceG2Configuration;

/**
 * Presets of the G2: the list and the selected one, kept under their own preference keys, and the
 * merge of an edited preset with what the device holds.
 */
public class G2PresetsHelper extends PresetsHelper<PresetG2, DeviceG2Configuration> {

	// Prefs key for list of all G2 presets
	private static final String PREFS_ALL_PRESETS_JSON = "prefs_all_g2_presets_json";
	// Prefs key for currently selected G2 preset
	private static final String PREFS_CURRENT_PRESETS_JSON = "prefs_current_g2_preset_json";
	// Prefs key for G2 preset index
	private static final String PREFS_INDEX_ID = "pref_g2_preset_index";

	/**
	 * Guards the one-time creation in getInstance.
	 */
	private static final Object lock = new Object();

	/**
	 * volatile so a thread that sees a non-null instance outside the lock also sees it fully
	 * constructed.
	 */
	private static volatile G2PresetsHelper instance = null;

	private G2PresetsHelper(Class<PresetG2> typeClass) {
		super(typeClass);
	}

	public static G2PresetsHelper getInstance() {
		if (instance == null) {
			synchronized (lock) {
				// Checked again inside the lock, so two threads racing past the first check still
				// create only one instance.
				if (instance == null) {
					instance = new G2PresetsHelper(PresetG2.class);
				}
			}
		}
		return instance;
	}

	@Override
	protected PresetG2 newPresetInstance(String id) {
		return new PresetG2(id);
	}

	@Override
	protected PresetG2 newPresetInstance(PresetG2 source) {
		return new PresetG2(source);
	}

	@Override
	protected PresetG2 newPresetInstance(DeviceG2Configuration configuration) {
		return new PresetG2(configuration);
	}

	@Override
	public boolean isSamePresets(PresetG2 preset1, PresetG2 preset2) {
		// Two missing presets count as the same; exactly one missing counts as different.
		if (preset1 == null && preset2 == null) {
			return true;
		} else if (preset1 == null || preset2 == null) {
			return false;
		}
		DeviceG2Configuration first = preset1.getConfiguration();
		DeviceG2Configuration second = preset2.getConfiguration();
		// Limits and SSID maps use plain equals, so null and a value differ; text fields use
		// equalsNullAsEmpty, so null and "" match.
		return Objects.equals(first.getUpstreamLimit(), second.getUpstreamLimit())
				&& Objects.equals(first.getDownstreamLimit(), second.getDownstreamLimit())
				&& Objects.equalsNullAsEmpty(first.getDeviceName(), second.getDeviceName())
				&& Objects.equalsNullAsEmpty(first.getMgmtPassword(), second.getMgmtPassword())
				&& Objects.equalsNullAsEmpty(first.getLanIpMode(), second.getLanIpMode())
				&& Objects.equalsNullAsEmpty(first.getLanIpAddress(), second.getLanIpAddress())
				&& Objects.equalsNullAsEmpty(first.getLanSubnet(), second.getLanSubnet())
				&& Objects.equalsNullAsEmpty(first.getWanIpMode(), second.getWanIpMode())
				&& Objects.equalsNullAsEmpty(first.getWanIpAddress(), second.getWanIpAddress())
				&& Objects.equalsNullAsEmpty(first.getWanSubnet(), second.getWanSubnet())
				&& Objects.equalsNullAsEmpty(first.getWanGateway(), second.getWanGateway())
				&& Objects.equalsNullAsEmpty(first.getWanDns(), second.getWanDns())
				&& Objects.equalsNullAsEmpty(first.getWanSecondaryDns(), second.getWanSecondaryDns())
				&& Objects.equals(first.getWirelessSsidAsMap(), second.getWirelessSsidAsMap())
				&& Objects.equals(first.getWirelessSsidGuestAsMap(), second.getWirelessSsidGuestAsMap())
				&& Objects.equalsNullAsEmpty(first.getConfigName(), second.getConfigName());
	}

	/**
	 * What the driver must write: each value of the edited preset that differs from the device's
	 * current one, null where they agree. The rate limits and the two SSIDs go as pairs, missing
	 * halves taken from the device, since the device sets each pair at once.
	 */
	public static PresetG2 mergePresets(PresetG2 edited, PresetG2 current) {
		DeviceG2Configuration editedConfig = edited.getConfiguration();
		DeviceG2Configuration currentConfig = current.getConfiguration();
		// A fresh preset whose configuration receives only the fields to write; the id "merged"
		// just names this temporary result.
		PresetG2 mergedPreset = new PresetG2("merged");
		DeviceG2Configuration merged = mergedPreset.getConfiguration();

		// Each text field goes through changedOrNull, so an untouched or equal value leaves null
		// in the merge and is not written.
		merged.setDeviceName(changedOrNull(currentConfig.getDeviceName(), editedConfig.getDeviceName()));
		merged.setMgmtPassword(changedOrNull(currentConfig.getMgmtPassword(), editedConfig.getMgmtPassword()));

		merged.setLanIpMode(changedOrNull(currentConfig.getLanIpMode(), editedConfig.getLanIpMode()));
		merged.setLanIpAddress(changedOrNull(currentConfig.getLanIpAddress(), editedConfig.getLanIpAddress()));
		merged.setLanSubnet(changedOrNull(currentConfig.getLanSubnet(), editedConfig.getLanSubnet()));

		merged.setWanIpMode(changedOrNull(currentConfig.getWanIpMode(), editedConfig.getWanIpMode()));
		merged.setWanIpAddress(changedOrNull(currentConfig.getWanIpAddress(), editedConfig.getWanIpAddress()));
		merged.setWanSubnet(changedOrNull(currentConfig.getWanSubnet(), editedConfig.getWanSubnet()));
		merged.setWanGateway(changedOrNull(currentConfig.getWanGateway(), editedConfig.getWanGateway()));
		merged.setWanDns(changedOrNull(currentConfig.getWanDns(), editedConfig.getWanDns()));
		merged.setWanSecondaryDns(changedOrNull(currentConfig.getWanSecondaryDns(), editedConfig.getWanSecondaryDns()));

		// Example: device limits 10 and 20, edited upstream 15 with no downstream; downstream is
		// taken from the device, so 15 and 20 are both written. Edited limits equal to the
		// device's give null for both.
		Integer upstream = Objects.selectNotNullIfPossible(editedConfig.getUpstreamLimit(), currentConfig.getUpstreamLimit());
		Integer downstream = Objects.selectNotNullIfPossible(editedConfig.getDownstreamLimit(), currentConfig.getDownstreamLimit());
		boolean limitsChanged = !Objects.equals(upstream, currentConfig.getUpstreamLimit())
				|| !Objects.equals(downstream, currentConfig.getDownstreamLimit());
		merged.setUpstreamLimit(limitsChanged ? upstream : null);
		merged.setDownstreamLimit(limitsChanged ? downstream : null);

		String wirelessSsid = Objects.selectNotNullIfPossible(editedConfig.getWirelessSsid(), currentConfig.getWirelessSsid());
		String guestSsid = Objects.selectNotNullIfPossible(editedConfig.getGuestSsid(), currentConfig.getGuestSsid());
		// && binds tighter than ||: each side counts only when its SSID map differs and the edited
		// SSID is set, and a change on either side sends both SSIDs.
		boolean ssidsChanged = !Objects.equals(editedConfig.getWirelessSsidAsMap(), currentConfig.getWirelessSsidAsMap())
				&& editedConfig.getWirelessSsid() != null
				|| !Objects.equals(editedConfig.getWirelessSsidGuestAsMap(), currentConfig.getWirelessSsidGuestAsMap())
				&& editedConfig.getGuestSsid() != null;
		merged.setWirelessSsid(ssidsChanged ? wirelessSsid : null);
		merged.setGuestSsid(ssidsChanged ? guestSsid : null);

		return mergedPreset;
	}

	private static String changedOrNull(String current, String edited) {
		// A null edit means the field was not touched. Examples: current null with edited "" gives
		// null, as null counts as empty; current "a" with edited "b" gives "b".
		return edited == null || StringUtils.isEqualIfNullMeansEmpty(current, edited) ? null : edited;
	}

	@Override
	protected String getKeyPrefsAllPresetsJson() {
		// Keys under which the generic presets code stores the G2 list, the selected preset and
		// the index.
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
