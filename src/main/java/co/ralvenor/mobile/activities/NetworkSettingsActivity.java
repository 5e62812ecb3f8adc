/*
 * Lets the user pick a cloud network and then a country, and stores both in the shared session.
 * onCreate starts the networks load with the saved cloud username. The networks callback fills the
 * network spinner and preselects an entry; picking a non-placeholder network then starts the
 * countries load for that network. The countries callback fills and enables the country spinner.
 * The cacheMode flag is set by both load callbacks, read by the network listener and cleared by
 * the Wi-Fi receiver before it reloads networks. The receiver is registered only between onStart
 * and onStop.
 */
package co.ralvenor.mobile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.adapters.CountriesSpinnerAdapter;
import co.ralvenor.mobile.adapters.MimosaPlaceholderAdapter;
import co.ralvenor.mobile.adapters.NetworksSpinnerAdapter;
import co.ralvenor.mobile.base.ui.ActionBarBaseActivity;
import co.ralvenor.mobile.database.models.CountryData;
import co.ralvenor.mobile.database.models.NetworkData;
import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.models.ConnectionInfo;
import co.ralvenor.mobile.services.SessionService;
import co.ralvenor.mobile.tools.async.UniversalLoader;
import co.ralvenor.mobile.tools.async.cloud.UserCountriesLoader;
import co.ralvenor.mobile.tools.async.cloud.UserNetworksLoader;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.utils.ConfigurationUtils;
import co.ralvenor.mobile.utils.DialogUtils;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_INTERNET_ACCESS;

public class NetworkSettingsActivity extends ActionBarBaseActivity {

	@BindView(R.id.container_country)
	protected View containerCountry;
	@BindView(R.id.sp_country_select)
	protected Spinner selectCountrySpinner;
	@BindView(R.id.sp_network_select)
	protected Spinner selectNetworkSpinner;
	@BindView(R.id.btn_next_step)
	protected Button saveBtn;

	/**
	 * Both loaders are built once in initLoaders, before any load starts, and report back through
	 * the callbacks created further down.
	 */
	private UserCountriesLoader countriesLoader;
	private UserNetworksLoader networksLoader;

	/**
	 * True when the last finished load returned ERROR_CODE_NO_INTERNET_ACCESS, meaning its data
	 * came from the local cache. It hides the progress for the next countries load and is passed
	 * on to that loader.
	 */
	private boolean cacheMode;

	/**
	 * Built at field initialisation, so the same receiver instance is registered in onStart and
	 * unregistered in onStop.
	 */
	private BroadcastReceiver wifiStateReceiver = createWifiStateChangedReceiver();
	/**
	 * Kept so that both load callbacks can check whether the cache warning is already on screen
	 * and not open a second one.
	 */
	private AlertDialog warningDialog = null;

	/**
	 * Set and cleared by the spinner listeners. After a reload, the networks callback uses it to
	 * select the same network again.
	 */
	private NetworkData selectedNetwork;
	private CountryData selectedCountry;

	/**
	 * Remembers the last seen connection type and SSID, so the receiver can tell a real change
	 * from a repeated broadcast.
	 */
	private ConnectionInfo connectionInfo = new ConnectionInfo();

	public static void start(Context context) {
		context.startActivity(new Intent(context, NetworkSettingsActivity.class));
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_network);

		saveBtn.setText(R.string.save);
		saveBtn.setAllCaps(true);

		initTermsOfUseLink();
		// The progress shown here is hidden in the networks callback, whether the load succeeds,
		// fails or is cancelled.
		showProgress(R.string.progress_loading_data, false);
		initLoaders();
		//load networks and after that load countries
		networksLoader.loadNetworks(SPUtils.getInstance().getSecureString("cloud_username"));
		initSpinners();
	}


	@Override
	protected String getScreenTitle() {
		return getString(R.string.toolbar_caption_settings);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver gets Wi-Fi state changes only while the activity is started. onStop
		// unregisters it again.
		this.registerReceiver(wifiStateReceiver, new IntentFilter("android.net.wifi.STATE_CHANGE"));
	}

	@Override
	protected void onStop() {
		unregisterReceiver(wifiStateReceiver);
		super.onStop();
	}

	private void initSpinners() {
		//Networks
		selectNetworkSpinner.setAdapter(new NetworksSpinnerAdapter(R.string.placeholder_select_network));
		selectNetworkSpinner.setOnItemSelectedListener(new MimosaPlaceholderAdapter.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				NetworkData networkData;
				// Position 0 is the placeholder entry. Any other position is a real network, so
				// the red error background from a failed save is cleared and the countries for
				// that network are loaded.
				if (position != 0) {
					updateBackground(selectNetworkSpinner, false);
					networkData = ((NetworksSpinnerAdapter) parent.getAdapter()).getItem(position);
					selectedNetwork = networkData;
					if (!cacheMode) {
						//no progress is shown in cache mode
						showProgress(R.string.progress_loading_data, false);
					}
					// The network id is narrowed to an int for the loader. In cache mode no
					// progress is shown, so no progress is left waiting for hideProgress.
					countriesLoader.loadCountries(Long.valueOf(networkData.getNetworkId()).intValue(), cacheMode);
				}else{
					// Returning to the placeholder disables the country spinner, because its
					// countries belong to a network that is no longer selected.
					selectCountrySpinner.setEnabled(false);
					selectedNetwork = null;
				}
			}
		});
		// The country spinner is set up only when its container is visible at this point. It stays
		// disabled until a countries load succeeds.
		if (containerCountry.getVisibility() == View.VISIBLE){
			//Countries
			selectCountrySpinner.setAdapter(new CountriesSpinnerAdapter(R.string.placeholder_select_country));
			selectCountrySpinner.setEnabled(false);
			selectCountrySpinner.setOnItemSelectedListener(new MimosaPlaceholderAdapter.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (position != 0) {
						updateBackground(selectCountrySpinner, false);
						// Unlike the network listener, this reads the item through the spinner's
						// current selection instead of the adapter and position.
						selectedCountry = (CountryData) selectCountrySpinner.getSelectedItem();
					} else {
						selectedCountry = null;
					}
				}
			});
		}

	}

	private void initLoaders() {
		String login = SPUtils.getInstance().getSecureString("cloud_username");
		String password = SPUtils.getInstance().getSecureString("cloud_password");

		// Missing credentials show a toast and open the login screen. The method then goes on and
		// creates both loaders.
		if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
			ToastUtils.show("No credential information found. Need to re-login");
			Timber.w("No credential information for cloud was found");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}

		networksLoader = new UserNetworksLoader(this, createNetworksLoadingCallback());
		countriesLoader = new UserCountriesLoader(this, createCountriesLoadingCallback());
	}

	private void initTermsOfUseLink() {
		final TextView linkTextView = (TextView) findViewById(R.id.tv_terms_and_conditions);
		final Pattern pattern = Pattern.compile(getString(R.string.terms_and_conditions_link_part));
		final String url = getString(R.string.terms_and_conditions_link);
		// Every match of the pattern in the text view becomes a link. The transform filter ignores
		// the matched text, so each link points to the same fixed URL.
		Linkify.addLinks(linkTextView, pattern, url, null, new Linkify.TransformFilter() {
			@Override
			public String transformUrl (Matcher matcher, String s) {
				return url;
			}
		});
	}

	@OnClick(R.id.btn_next_step)
	protected void onNextButtonClicked() {
		// The network is checked first. Only one error is shown per tap, so a missing country is
		// reported only once a network is selected.
		NetworkData networkData = ((NetworkData) selectNetworkSpinner.getSelectedItem());
		CountryData countryData = ((CountryData) selectCountrySpinner.getSelectedItem());

		if (networkData == null) {
			updateBackground(selectNetworkSpinner, true);
			ToastUtils.show(R.string.message_network_not_selected);
			return;
		}

		if (countryData == null) {
			updateBackground(selectCountrySpinner, true);
			ToastUtils.show(R.string.message_country_not_selected);
			return;
		}
		// The network id is also saved to shared preferences, apart from the session object.
		SPUtils.getInstance().putLong("session_network_id_long", networkData.getNetworkId());

		// This writes into the session held by SessionHelper, then asks SessionService to save the
		// updated session before the activity finishes with RESULT_OK.
		Session session = SessionHelper.getInstance().getSession();
		session.setNetwork(networkData);
		session.setCountryData(countryData);
		SessionService.updateSession(getApplicationContext(), null);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * set=true shows the error background and false restores the normal one. setBackground exists
	 * only from API 16, so older devices use setBackgroundDrawable.
	 */
	private void updateBackground(Spinner spinner, boolean set) {
		int id;
		if (set) {
			id = R.drawable.bg_dropdown_error;
		} else {
			id = R.drawable.bg_dropdown;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			spinner.setBackground(ContextCompat.getDrawable(NetworkSettingsActivity.this, id));
		} else {
			spinner.setBackgroundDrawable(ContextCompat.getDrawable(NetworkSettingsActivity.this, id));
		}
		spinner.invalidate();
	}


	private UserNetworksLoader.NetworksLoadingCallback createNetworksLoadingCallback() {
		return new UserNetworksLoader.NetworksLoadingCallback() {
			@Override
			public void onLoadFinished(UniversalLoader<InteractionResult<List<NetworkData>>> loader, InteractionResult<List<NetworkData>> data) {
				hideProgress();
				// error code 16: data was loaded from the cache
				cacheMode = data.getErrorCode() == ERROR_CODE_NO_INTERNET_ACCESS;
				// A failed load that did not come from the cache leaves the spinner and the
				// current selection as they were.
				if (!data.isSuccessful() && !cacheMode) {
					ToastUtils.show(R.string.message_auth_web_server_failed_network_error);
					return;
				}

				NetworksSpinnerAdapter adapter = new NetworksSpinnerAdapter(data.getPayload(), R.string.placeholder_select_network);
				selectNetworkSpinner.setAdapter(adapter);

				// The network chosen before a reload is kept if it is still in the new list.
				// Otherwise the session's network is used, or the adapter's default index when the
				// session has no network. Math.max turns any negative result into 0, the
				// placeholder. For example, if the session network id is not in the list, indexOf
				// returns a negative value and the placeholder is selected.
				int index = -1;
				if (selectedNetwork != null) {
					index = adapter.indexOf(selectedNetwork);
				}

				if (index == -1) {
					Session session = SessionHelper.getInstance().getSession();
					// Without a session there is nothing to preselect from, so an automatic login
					// is started and the spinner is left without a selection.
					if (session == null) {
						LoginActivity.startAutoLogin(NetworkSettingsActivity.this);
						return;
					}
					NetworkData network = session.getNetwork();
					int defaultIndex = adapter.getDefaultIndex();
					index = Math.max(0, network != null ? adapter.indexOf(network.getNetworkId()) : defaultIndex);
				}
				// When this selects a real network, the spinner listener runs and starts the
				// countries load.
				selectNetworkSpinner.setSelection(index);

				//show warning if data is loaded from internal cache
				if (cacheMode) {
					// The cache warning is opened only if no earlier warning dialog is still
					// showing.
					if (warningDialog == null || !warningDialog.isShowing()) {
						warningDialog = DialogUtils.showInfoDialog(NetworkSettingsActivity.this,
								R.string.dialog_title_warning, R.string.message_no_internet_access, R.string.dialog_positive_ok, null);
					}
				}
			}

			@Override
			public void onCancelled(UniversalLoader<InteractionResult<List<NetworkData>>> loader) {
				onLoadingCancelled();
			}
		};
	}

	private UserCountriesLoader.CountriesLoadingCallback createCountriesLoadingCallback() {
		return new UserCountriesLoader.CountriesLoadingCallback() {
			@Override
			public void onLoadFinished(UniversalLoader<InteractionResult<List<CountryData>>> loader, InteractionResult<List<CountryData>> data) {
				hideProgress();

				// error code 16: data was loaded from the cache
				cacheMode = data.getErrorCode() == ERROR_CODE_NO_INTERNET_ACCESS;
				// On failure the spinner is reset and disabled, so onNextButtonClicked gets no
				// country for the new network.
				if (!data.isSuccessful() && !cacheMode) {
					ToastUtils.show(R.string.message_auth_web_server_failed_network_error);
					// The countries shown belong to the previous network, so none of them may be saved.
					selectCountrySpinner.setSelection(0);
					selectCountrySpinner.setEnabled(false);
					return;
				}

				// The countries list is always replaced before the session check below. If the
				// session is missing, the new list stays disabled and an automatic login is
				// started.
				CountriesSpinnerAdapter adapter = new CountriesSpinnerAdapter(data.getPayload(), R.string.placeholder_select_country);
				selectCountrySpinner.setAdapter(adapter);
				String countryCode = null;
				Session session = SessionHelper.getInstance().getSession();
				if (session == null) {
					LoginActivity.startAutoLogin(NetworkSettingsActivity.this);
					return;
				}
				if (session.getCountryData() != null){
					countryCode = session.getCountryData().getCountryCode();
				}
				// Preselection order is the session's country code first, then the country picked
				// earlier, then the device locale. Each lookup falls back to 0, the placeholder,
				// when nothing matches.
				selectCountrySpinner.setEnabled(true);
				//We already selected the country. Set corresponding position
				if (countryCode != null) {
					int index = Math.max(0, adapter.indexOf(countryCode));
					selectCountrySpinner.setSelection(index);
					//otherwise keep the country picked before
				} else if (selectedCountry != null) {
					int index = Math.max(0, adapter.indexOf(selectedCountry));
					selectCountrySpinner.setSelection(index);
					//try to get default country from configuration
				} else {
					String defaultCountryCode = ConfigurationUtils.getLocaleCodeString(NetworkSettingsActivity.this);
					int index = Math.max(0, adapter.indexByCode(defaultCountryCode));

					//select the only available country
					if (data.getPayload().size() == 1) {
						// With one country, the list is the placeholder at 0 and that country at
						// 1, so index 1 selects it even when the locale lookup found nothing.
						index = 1;
					}
					selectCountrySpinner.setSelection(index);
				}

				//show warning if data is loaded from internal cache
				if (cacheMode) {
					// Same single-dialog check as in the networks callback, since both callbacks
					// can run after one cached load.
					if (warningDialog == null || !warningDialog.isShowing()) {
						warningDialog = DialogUtils.showInfoDialog(NetworkSettingsActivity.this,
								R.string.dialog_title_warning, R.string.message_no_internet_access, R.string.dialog_positive_ok, null);
					}
				}
			}

			@Override
			public void onCancelled(UniversalLoader<InteractionResult<List<CountryData>>> loader) {
				onLoadingCancelled();
			}
		};
	}

	/**
	 * A cancelled load of either kind only hides the progress. The spinners keep what they had.
	 */
	private void onLoadingCancelled() {
		hideProgress();
	}


	@NonNull
	private BroadcastReceiver createWifiStateChangedReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The extras are read by their key strings from the Wi-Fi state-change broadcast.
				NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
				WifiInfo wifiInfo = intent.getParcelableExtra("wifiInfo");

				String ssid = null;
				// An SSID is recorded only while the network is connected. Otherwise the
				// connection is stored with a null SSID.
				if (wifiInfo != null && networkInfo.isConnected()) {
					ssid = wifiInfo.getSSID();
				}

				// The first broadcast only records the current connection, so registering the
				// receiver does not start a reload.
				if (!connectionInfo.isInitialized()) {
					connectionInfo.update(networkInfo.getType(), ssid);
					return;
				}

				boolean updated = connectionInfo.update(networkInfo.getType(), ssid);

				// A reload happens only when the new state is CONNECTED and update reported a
				// change to the type or SSID. A disconnect alone changes nothing on screen.
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED && updated) {
					showProgress(R.string.progress_loading_data, false);
					// The task runs on the main looper 3000 ms later. It clears cacheMode first,
					// so the next countries load shows its progress again.
					Runnable task = new Runnable() {
						@Override
						public void run() {
							cacheMode = false;
							networksLoader.loadNetworks(SPUtils.getInstance().getSecureString("cloud_username"));
						}
					};
					//reload networks after a short delay
					(new Handler(Looper.getMainLooper())).postDelayed(task, 3000);
				}     // else skip if nothing changed
			}
		};
	}
}
