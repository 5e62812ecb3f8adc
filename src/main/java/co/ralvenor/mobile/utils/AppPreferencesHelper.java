/*
 * Saves unlock details through SPUtils, writing the same unlock code under both the web key and
 * the manual key, along with the serial and the network id.
 */
package co.ralvenor.mobile.utils;

public class AppPreferencesHelper {

	public static void saveUnlockInfo(String serialNumber, String unlockCode, long sessionNetworkId) {
		SPUtils.getInstance().putString("unlock_code_from_web", unlockCode);
		SPUtils.getInstance().putString("unlock_code_manual", unlockCode);
		SPUtils.getInstance().putString("serial_number", serialNumber);
		SPUtils.getInstance().putLong("session_network_id_long", sessionNetworkId);
	}
}
