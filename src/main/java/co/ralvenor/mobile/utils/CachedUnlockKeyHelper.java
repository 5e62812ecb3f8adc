/*
 * Keeps unlock data in memory, keyed by serial digits and country code as "digits:country". The
 * map is loaded once from a JSON preference when the eager singleton is built, and the JSON is
 * rewritten after every add, remove or clear. Adds, removals and lookups first strip the serial
 * with C5SerialUtils.extractDigits, which throws IllegalArgumentException for a serial it rejects.
 */
package co.ralvenor.mobile.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.database.models.UnlockData;
import co.ralvenor.mobile.rest.utils.ConversionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedUnlockKeyHelper {

	private static final CachedUnlockKeyHelper instance = new CachedUnlockKeyHelper();
	private Map<String, UnlockData> savedUnlockKeys = new HashMap<>();

	private CachedUnlockKeyHelper() {
		String jsonUnlockKeys = SPUtils.getInstance().getString("cached_unlock_keys_json");
		List<UnlockData> unlockDataList = ConversionUtils.fromJsonToList(jsonUnlockKeys
				, UnlockData.class);
		// If the conversion yields null, the cache starts empty.
		if (unlockDataList == null) {
			return;
		}
		for (UnlockData unlockDataItem : unlockDataList) {
			savedUnlockKeys.put(buildKey(unlockDataItem.getSerial(), unlockDataItem.getCountryCode())
					, unlockDataItem);
		}
	}

	public void addUnlockKey(long networkId, String serial, String unlockCode, String countryCode) {
		String serialNumbersOnly = C5SerialUtils.extractDigits(serial);
		UnlockData unlockData = UnlockData.createUnlockedNow(networkId, serial, unlockCode, countryCode);
		// A second entry with the same digits and country replaces the first. For example,
		// "12-3456-7890" and "us" give the key "1234567890:us".
		savedUnlockKeys.put(buildKey(serialNumbersOnly
				, unlockData.getCountryCode()), unlockData);
		saveJson();
	}

	public void removeUnlockKey(@NonNull UnlockData unlockData) {
		String serialNumbersOnly = C5SerialUtils.extractDigits(unlockData.getSerial());
		savedUnlockKeys.remove(buildKey(serialNumbersOnly, unlockData.getCountryCode()));
		saveJson();
	}

	private void saveJson() {
		// Only the values are saved; the keys are rebuilt from each entry when the map is loaded.
		String json = ConversionUtils.toJson(savedUnlockKeys.values());
		SPUtils.getInstance().putString("cached_unlock_keys_json", json);
	}

	@Nullable
	public UnlockData getUnlockKey(String serial, String countryCode) {
		String serialNumbersOnly = C5SerialUtils.extractDigits(serial);
		return savedUnlockKeys.get(buildKey(serialNumbersOnly, countryCode));
	}

	public void clear() {
		savedUnlockKeys.clear();
		saveJson();
	}

	public List<UnlockData> getAll() {
		// Returns a copy, so changes the caller makes do not reach the cache.
		return new ArrayList<>(savedUnlockKeys.values());
	}

	public static CachedUnlockKeyHelper getInstance() {
		return instance;
	}

	private static String buildKey(String serialNumbersOnly, String countryCode) {
		return String.format("%s:%s", serialNumbersOnly, countryCode);
	}
}
