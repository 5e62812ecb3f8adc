/*
 * Lists nearby Wi-Fi scan results, asks the user to confirm the switch, connects to the chosen
 * network and finishes with RESULT_OK once that network is reported connected. loadNetworksList
 * checks location permission and then enables Wi-Fi or starts a scan, and the scan receiver fills
 * the adapter. A selection leads through a confirmation dialog to proceedAndReconnect, which
 * connects directly or first asks for a password. connectToWifi marks reconnectionState
 * IN_PROGRESS. The network-state receiver watches that state to finish or retry, while a
 * supplicant error or a failed loader result resets it. All three receivers are registered in
 * onStart and unregistered in onStop.
 */
package co.ralvenor.mobile.activities.unlock;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.adapters.unlock.AvailableNetworksAdapter;
import co.ralvenor.mobile.tools.async.ConnectToWiFiLoader;
import co.ralvenor.mobile.tools.async.UniversalLoader;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.DialogUtils;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.utils.WiFiNetworkStateStorage;
import co.ralvenor.mobile.utils.WifiUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A screen which shows list of available nearby Wi-Fi networks for the user to connect.
 */
public class WifiNetworksListActivity extends UnlockBaseActivity implements UniversalLoader.LoadingCallback<Boolean> {
	/**
	 * Shared by the receivers: NOT_STARTED lets scan results hide the progress, IN_PROGRESS is set
	 * by connectToWifi, and FINISHED is set once pendingSSID connects so later broadcasts neither
	 * restart nor reset the attempt.
	 */
	private enum ReconnectionState {
		NOT_STARTED,
		IN_PROGRESS,
		FINISHED
	}

	/**
	 * Optional int extra holding a string resource id; it sets the screen title and, through
	 * getMessageText, chooses which confirmation message is shown.
	 */
	public static final String EXTRA_TITLE_ID = "EXTRA_TITLE_ID";
	/**
	 * Milliseconds between seeing the pending network connected and calling onConnected.
	 */
	public static final int DELAY_MILLIS = 7000;
	private static final int REQUEST_PERMISSIONS_CODE = 101;
	/**
	 * Excluded in the state receiver so this SSID value is not treated as a different network that
	 * triggers a restart.
	 */
	private static final String STUB_SSID = "<unknown ssid>";
	private static final Log log = LogFactory.create(WifiNetworksListActivity.class);
	/**
	 * loadNetworksList proceeds if either one is granted, but onRequestPermissionsResult counts
	 * success only when both are granted.
	 */
	private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	/**
	 * The key is prefixed with the class's string form ("class co.ralvenor...") so it does not clash
	 * with other keys in the saved state bundle.
	 */
	public static final String KEY_WARN_SHOWING = String.valueOf(WifiNetworksListActivity.class) + "KEY_WARN_SHOWING";

	@BindView(R.id.rv_wireless_networks_list)
	protected RecyclerView wirelessNetworksListView;

	private AvailableNetworksAdapter networksAdapter;
	private AvailableNetworksAdapter.ItemSelectedListener networkSelectedListener;
	private BroadcastReceiver wifiScanResultReceiver;
	private BroadcastReceiver wifiStateReceiver;
	private BroadcastReceiver supplicantReceiver;
	private ConnectToWiFiLoader wifiConnectionLoader;
	private ReconnectionState reconnectionState = ReconnectionState.NOT_STARTED;
	/**
	 * Holds the raw ScanResult SSID after proceedAndReconnect, but the quoted form when the
	 * selected network is already current; it is compared in the state receiver, stored in
	 * preferences and removed on a supplicant error.
	 */
	private String pendingSSID = null;
	/**
	 * Kept so the state receiver can restart proceedAndReconnect for the same network.
	 */
	private ScanResult pendingNet = null;
	/**
	 * Saved under KEY_WARN_SHOWING so onCreate can show the location warning again after
	 * recreation.
	 */
	private boolean warningShowing = false;
	private AlertDialog warnDialog;
	private WifiManager wifiManager;
	/**
	 * The scan receiver shows the enable-location message only while this is true.
	 */
	private boolean hasPermission = false;
	/**
	 * Blocks a second requestPermissions call while one is outstanding, for instance when the
	 * retry runnable or the rescan button calls loadNetworksList before the user answers.
	 */
	private boolean permissionRequestPending = false;

	/**
	 * These instances exist before onCreate, and the same receiver objects are registered in
	 * onStart and unregistered in onStop.
	 */
	public WifiNetworksListActivity() {
		this.networkSelectedListener = createItemSelectedListener();
		this.wifiScanResultReceiver = createWifiScanReceiver();
		this.wifiStateReceiver = createWifiStateChangedReceiver();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts empty; the scan receiver replaces the data.
		networksAdapter = new AvailableNetworksAdapter(this, Collections.emptyList());
		networksAdapter.setListener(networkSelectedListener);

		wirelessNetworksListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		wirelessNetworksListView.setAdapter(networksAdapter);

		// The activity implements the loader's LoadingCallback; a failed connect arrives in
		// onLoadFinished.
		wifiConnectionLoader = new ConnectToWiFiLoader(this);
		wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		loadNetworksList();
		// After recreation warnDialog is null, so showWarningDialog creates the dialog even though
		// the flag is already true.
		warningShowing = savedInstanceState != null && savedInstanceState.getBoolean(KEY_WARN_SHOWING);
		if (warningShowing) {
			showWarningDialog();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_WARN_SHOWING, warningShowing);
	}

	@Override
	protected String getScreenTitle() {
		// The default id is never used, because hasExtra is checked first.
		if (getIntent() != null) {
			if (getIntent().hasExtra(EXTRA_TITLE_ID)) {
				int titleId = getIntent().getIntExtra(EXTRA_TITLE_ID, R.string.toolbar_caption_unlock);
				return getString(titleId);
			}
		}
		return super.getScreenTitle();
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(wifiScanResultReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		// A new instance is created on each start, and onStop unregisters that instance.
		supplicantReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A nonzero supplicant error during an attempt ends it: the state returns to
				// NOT_STARTED, the progress hides and WifiUtils removes the network for
				// pendingSSID.
				int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
				if (supl_error != 0) {
					if (reconnectionState == ReconnectionState.IN_PROGRESS) {
						reconnectionState = ReconnectionState.NOT_STARTED;
						ToastUtils.show(R.string.message_could_not_connect_password);
						hideProgress();
						WifiUtils.removeNetwork(pendingSSID, wifiManager);
					}
				}
			}
		};
		registerReceiver(supplicantReceiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		// When Wi-Fi is off it is only switched on here; loadNetworksList returns early in the
		// same case.
		if (WifiUtils.isWiFiEnabled(wifiManager)) {
			loadNetworksList();
		} else {
			WifiUtils.setWiFiEnabled(wifiManager, true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(wifiScanResultReceiver);
		unregisterReceiver(wifiStateReceiver);
		unregisterReceiver(supplicantReceiver);
		// Cancels a pending scan retry so it cannot run while the activity is stopped.
		uiHandler.removeCallbacks(retriggerAction);
	}

	@Override
	protected void onDestroy() {
		dismissWarnDialog();
		super.onDestroy();
	}

	@NonNull
	private AvailableNetworksAdapter.ItemSelectedListener createItemSelectedListener() {
		return new AvailableNetworksAdapter.ItemSelectedListener() {
			@Override
			public void onItemSelected(final ScanResult selectedNetwork) {
				WifiInfo currentWifi = wifiManager.getConnectionInfo();
				// getConnectionInfo reports a UTF-8 SSID in double quotes, so Home becomes
				// "\"Home\"" before comparing; an already current network skips the dialog and
				// goes straight to onConnected.
				String newWifiSSID = String.format("\"%s\"", selectedNetwork.SSID);
				if (currentWifi != null && WifiUtils.equals(currentWifi.getSSID(), newWifiSSID)) {
					pendingSSID = newWifiSSID;
					onConnected();
					return;
				}
				DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						proceedAndReconnect(selectedNetwork);
					}
				};
				int messageText = getMessageText();
				int fontFlags = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
				String dialogMessageStr = getString(messageText, selectedNetwork.SSID);
				SpannableString dialogMessage = new SpannableString(dialogMessageStr);
				StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
				// Bolds the first occurrence of the SSID in the formatted message; for SSID Cafe
				// at index 10 the span covers 10 to 14, and the guard skips the span when the SSID
				// is not found (-1) or empty.
				int indexStart = dialogMessageStr.indexOf(selectedNetwork.SSID);
				int indexEnd = indexStart + selectedNetwork.SSID.length();
				if(indexStart >=0 && indexEnd>indexStart)
					dialogMessage.setSpan(boldSpan, indexStart, indexEnd, fontFlags);
				DialogUtils.showInfoDialog(WifiNetworksListActivity.this, getString(R.string.dialog_title_warning), dialogMessage,
						true, R.string.dialog_negative_cancel, null, true, R.string.dialog_positive_confirm, callback);
			}
		};
	}

	private int getMessageText() {
		// A missing extra matches the unlock caption default, so it yields the unlock message.
		if (getIntent().getIntExtra(EXTRA_TITLE_ID, R.string.toolbar_caption_unlock) == R.string.toolbar_caption_unlock) {
			return R.string.message_lost_internet_access;
		} else {
			return R.string.message_lost_internet_access_config;
		}
	}

	private void proceedAndReconnect(final ScanResult selectedNetwork) {
		pendingSSID = String.valueOf(selectedNetwork.SSID);
		pendingNet = selectedNetwork;
		boolean isConfiguredNetwork = WifiUtils.isConfiguredNetwork(wifiManager, selectedNetwork);
		// Open or already configured networks connect with an empty password; any other network
		// asks for a password first.
		if (WifiUtils.isOpenNetwork(selectedNetwork) || isConfiguredNetwork) {
			connectToWifi(selectedNetwork, "");
		} else {
			showEnterPassDialog(selectedNetwork);
		}
	}

	private void connectToWifi(ScanResult selectedNetwork, String password) {
		showProgress(getString(R.string.progress_connecting_wifi, pendingSSID),false);
		SPUtils.getInstance().putString("extra_unlock_network_ssid", pendingSSID);
		// Set before connect so the receivers already see the attempt as running when broadcasts
		// arrive.
		reconnectionState = ReconnectionState.IN_PROGRESS;
		wifiConnectionLoader.connect(selectedNetwork, password);
	}

	@NonNull
	private BroadcastReceiver createWifiScanReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				List<ScanResult> scanResults = Collections.emptyList();
				// Results have arrived, so the pending 10-second retry is cancelled.
				uiHandler.removeCallbacks(retriggerAction);
				try {
					scanResults = wifiManager.getScanResults();
				} catch (SecurityException ex) {
					ToastUtils.show(R.string.message_grant_permissions_location);
					networksAdapter.updateDataList(scanResults);
					return;
				}
				networksAdapter.updateDataList(scanResults);
				// While a connection attempt runs or ends, the progress indicator belongs to that attempt
				// and stays visible.
				if (reconnectionState == ReconnectionState.NOT_STARTED) {
					hideProgress();
					// Shown only on API 23 and later, with permission held and an empty result
					// list, because then the missing results are not explained by permissions.
					if (networksAdapter.getItemCount() == 0 && Build.VERSION.SDK_INT >= 23
							&& hasPermission) {
						new AlertDialog.Builder(WifiNetworksListActivity.this).setCancelable(true)
								.setMessage(R.string.message_enable_location).show();
					}
				}
			}
		};
	}

	@NonNull
	private BroadcastReceiver createWifiStateChangedReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

				String realtimeSSID = WiFiNetworkStateStorage.getInstance().getRealtimeSSID();
				// A null SSID becomes the string "null", so the equals call below cannot throw.
				realtimeSSID = String.valueOf(realtimeSSID);

				// Relies on EXTRA_NETWORK_INFO being present in every NETWORK_STATE_CHANGED
				// broadcast.
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					networksAdapter.setConnectedNetworkSSID(realtimeSSID);
				} else {
					networksAdapter.setConnectedNetworkSSID("");
				}
				networksAdapter.notifyDataSetChanged();

				boolean isConnected = networkInfo.getState() == NetworkInfo.State.CONNECTED && networkInfo.isConnected();

				log.i("State = %s, connected = %s, SSID = %s", networkInfo.getState(), networkInfo.isConnected(), realtimeSSID);
				// Setting FINISHED first keeps later connect broadcasts from starting a restart
				// during the 7-second delay.
				if (isConnected && pendingSSID != null && reconnectionState == ReconnectionState.IN_PROGRESS && realtimeSSID.equals(pendingSSID)) {
					reconnectionState = ReconnectionState.FINISHED;
					finishWithDelay();
				} else if (isConnected && pendingSSID != null && reconnectionState == ReconnectionState.IN_PROGRESS
						&& !WifiUtils.equals(realtimeSSID, pendingSSID) && !WifiUtils.equals(realtimeSSID, STUB_SSID)) {
					// Connected to some other network while waiting for the selected one
					log.i("Restarting reconnection to %s ", pendingSSID);
					// This may show the password dialog again for a secured, unconfigured network.
					proceedAndReconnect(pendingNet);
				}
			}
		};
	}

	/** Reloads the WiFi networks list again. */
	@OnClick(R.id.btn_network_rescan)
	protected void onScanButtonClick() {
		loadNetworksList();
	}

	/** Restarts the scan when no results arrive in time. */
	private Runnable retriggerAction = new Runnable() {
		@Override
		public void run() {
			loadNetworksList();
		}
	};

	@SuppressWarnings("ConstantConditions")
	private void loadNetworksList() {
		showProgress(R.string.progress_loading_networks_list);
		// Posted before the checks, so it also runs while permission is being requested or Wi-Fi
		// is being enabled.
		uiHandler.postDelayed(retriggerAction, 10000);
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			log.i("The app has no location permissions. Requesting");
			hasPermission = false;
			if (!permissionRequestPending) {
				permissionRequestPending = true;
				ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, REQUEST_PERMISSIONS_CODE);
			}
		} else {
			hasPermission = true;
			if (!WifiUtils.isWiFiEnabled(wifiManager)) {
				WifiUtils.setWiFiEnabled(wifiManager, true);
				return;
			}
			boolean scanResult = wifiManager.startScan();
			// A false return means no results broadcast will come, so the progress and the retry
			// are stopped here.
			if (!scanResult) {
				hideProgress();
				uiHandler.removeCallbacks(retriggerAction);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case REQUEST_PERMISSIONS_CODE:
			permissionRequestPending = false;
			List<String> permissionList = Arrays.asList(permissions);
			// Starts from whether both permissions were asked at all; an empty array from a
			// cancelled request gives false. Each permission's index then picks its slot in
			// grantResults, so fine granted with coarse denied fails.
			boolean accessGranted = permissionList.containsAll(Arrays.asList(LOCATION_PERMISSIONS));
			for (String permission : LOCATION_PERMISSIONS) {
				int res = permissionList.indexOf(permission);
				accessGranted &= res != -1 && grantResults[res] == PackageManager.PERMISSION_GRANTED;
			}

			if (accessGranted) {
				dismissWarnDialog();
				log.i("The app was granted to access location.");
				// Sets hasPermission true again; loadNetworksList has already set it.
				loadNetworksList();
				this.hasPermission = true;
			} else {
				this.hasPermission = false;
				hideProgress();
				log.i("The app was not granted to access location. Showing warning");
				if (!warningShowing) {
					warningShowing = true;
					showWarningDialog();
				}
			}
		}
	}

	public void showWarningDialog() {
		// Skips only when a dialog exists and is flagged as showing. OK clears the flag but keeps
		// warnDialog, so a later call creates a new dialog.
		if (warnDialog != null && warningShowing) {
			return;
		}
		warnDialog = DialogUtils.showInfoDialog(this, R.string.dialog_title_warning, R.string.message_location_access_required,
				R.string.dialog_positive_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						warningShowing = false;
					}
				});
	}

	private void dismissWarnDialog() {
		// A dialog already closed with OK has the flag cleared and is left as is.
		if (warnDialog != null && warningShowing) {
			warnDialog.dismiss();
			warnDialog = null;
			warningShowing = false;
		}
	}

	private void showEnterPassDialog(final ScanResult selectedNetwork) {
		View view = getLayoutInflater().inflate(R.layout.layout_enter_wifi_password_dialog, null);
		final EditText passwordControl = view.findViewById(R.id.et_password);

		DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The password is read only when Connect is pressed; Cancel starts no attempt.
				String password = passwordControl.getText().toString();
				connectToWifi(selectedNetwork, password);
			}
		};
		new AlertDialog.Builder(this).setTitle(R.string.title_password).setMessage(R.string.message_enter_password)
				.setView(view).setPositiveButton(R.string.caption_connect, callback)
				.setNegativeButton(R.string.dialog_negative_cancel, null).show();
	}

	private void finishWithDelay() {
		Runnable connectedRunnable = new Runnable() {
			@Override
			public void run() {
				onConnected();
			}
		};
		// Main-looper handler, so onConnected runs on the UI thread after DELAY_MILLIS.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(connectedRunnable, DELAY_MILLIS);
	}

	private void onConnected() {
		hideProgress();
		// Stores pendingSSID again, which also covers the already-connected path that never
		// reached connectToWifi.
		SPUtils.getInstance().putString("extra_unlock_network_ssid", pendingSSID);
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onLoadFinished(UniversalLoader<Boolean> loader, Boolean result) {
		// Only a failure is handled; on success the state receiver decides when to finish.
		if (!result) {
			reconnectionState = ReconnectionState.NOT_STARTED;
			pendingSSID = null;
			pendingNet = null;
			hideProgress();
			ToastUtils.show("Could not connect to the selected network");
		}
	}

	@Override
	public void onCancelled(UniversalLoader<Boolean> loader) { }

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_select_wireless_network;
	}

	@Override
	protected boolean isWatchingEnabled() {
		return false;
	}
}
