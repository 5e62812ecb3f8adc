/*
 * Loads the countries of one network, preferring the cloud and falling back to the session cache.
 * loadCountries packs the network id and a cache-only flag into a Bundle. doLoad either returns
 * the cached countries or fetches CountryInfo entries, wraps each as CountryData tagged with the
 * network id, writes them into the session and persists the session.
 */
package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.database.models.CountryData;
import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.rest.cloud.models.CountryInfo;
import co.ralvenor.mobile.services.SessionService;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.utils.InternetAccessManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_INTERNET_ACCESS;

public class UserCountriesLoader extends CloudLoader<List<CountryData>> {

	private final static int ID = generateId();

	/// **** ARGS ****
	private final static String ARG_NETWORK_ID = UserCountriesLoader.class.getName() + ".ARG_NETWORK_ID";
	private final static String ARG_CACHE_ONLY = UserCountriesLoader.class.getName() + ".ARG_CACHE_ONLY";

	public UserCountriesLoader(AppCompatActivity context, CloudLoadingCallback<List<CountryData>> loadingCallback) {
		super(context, ID, loadingCallback);
	}

	public <R extends AppCompatActivity & CloudLoadingCallback<List<CountryData>>> UserCountriesLoader(R
			loadingCallback) {
		this(loadingCallback, loadingCallback);
	}

	/**
	 * Network loads by default; pass true to read the cache only.
	 */
	public void loadCountries(int networkId) { loadCountries(networkId, false); }

	public void loadCountries(int networkId, boolean cacheOnly) {
		Bundle args = new Bundle();

		args.putInt(ARG_NETWORK_ID, networkId);
		args.putBoolean(ARG_CACHE_ONLY, cacheOnly);

		executeLoad(args);
	}

	@Override
	protected InteractionResult<List<CountryData>> doLoad(Bundle args) {
		boolean cacheOnly = args.getBoolean(ARG_CACHE_ONLY, false);
		int networkId = args.getInt(ARG_NETWORK_ID);

		// The session may be null, so every use below checks it.
		Session session = SessionHelper.getInstance().getSession();

		// cached countries are returned when the cloud is skipped or not reachable
		if(cacheOnly || !InternetAccessManager.isCloudAccessible(INTERNET_CHECK_TIMEOUT)) {
			// Even a requested cache-only read is reported with the no-internet error code, with
			// the cached list as payload; without a session the list is empty.
			return InteractionResult.error(ERROR_CODE_NO_INTERNET_ACCESS,
					session != null ? session.getCountries(networkId) : Collections.<CountryData>emptyList());
		}

		InteractionResult<List<CountryInfo>> result = getApi().loadCountries(networkId);
		checkResponseAuthorizedOrBroadcast(result);

		// A failed call or missing payload gives an empty list and leaves the cached countries as
		// they were.
		if (!result.isSuccessful() || result.getPayload() == null) {
			return result.changePayload(Collections.<CountryData>emptyList());
		}

		// Sized to the server list, since each entry maps to exactly one CountryData.
		List<CountryData> countries = new ArrayList<>(result.getPayload().size());

		for (CountryInfo country : result.getPayload()) { countries.add(new CountryData(networkId, country)); }

		// Only a successful load replaces the cached countries, and the session is persisted right
		// after.
		if (session != null) {
			session.updateCountries(countries);
			SessionService.updateSession(getContext(), null);
		}

		return result.changePayload(countries);
	}

	/**
	 * Adds no methods; it names the callback type for country lists.
	 */
	public interface CountriesLoadingCallback extends CloudLoadingCallback<List<CountryData>> { }

}
