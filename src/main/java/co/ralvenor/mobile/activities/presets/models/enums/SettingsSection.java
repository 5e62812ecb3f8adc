/*
 * Five named settings sections (main, network, SNMP, wireless, management); the shown code
 * attaches no behaviour to them.
 */
package co.ralvenor.mobile.activities.presets.models.enums;

public enum SettingsSection {
	MAIN,
	NETWORK,
	SNMP,
	WIRELESS,
	MANAGEMENT,
}
