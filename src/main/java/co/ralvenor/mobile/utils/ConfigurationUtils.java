/*
 * Finds the user's country code, trying the SIM first, then the network (skipped on CDMA phones),
 * and finally the country of the first configured locale.
 */
package co.ralvenor.mobile.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;

import java.util.Locale;

public class ConfigurationUtils {

	private static final Log log = LogFactory.create(ConfigurationUtils.class);

	public static String getLocaleCodeString(Context context) {
		String country = getUserCountry(context);

		if (TextUtils.isEmpty(country)) {
			// Android N and later expose a locale list, and older versions expose a single locale.
			// Locale countries are usually uppercase, unlike the lowercase telephony codes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
			} else {
				country = context.getResources().getConfiguration().locale.getCountry();
			}
		}

		return country;
	}

	public static String getUserCountry(Context context) {
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			// Only two-character codes are accepted, lowercased with Locale.US so that
			// locale-specific case rules cannot change them.
			if (simCountry != null && simCountry.length() == 2) {
				return simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				final String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) {
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing telephony service, is logged and gives null, so the
			// caller falls back to the locale.
			log.w(e, "Can not get user country: %s", e.getMessage());
		}
		return null;
	}
}
