/*
 * Edits the auto-unlock part of the current PresetC5 held by the SettingsActivity: the SSID, the
 * enterprise username and password, the device latitude and longitude, and the gain. updateUi
 * copies the preset into the views. The survey scan result and the use-defaults checkbox rewrite
 * the credentials. validateAndBind checks the fields in order and writes them back to the preset.
 * Handlers are attached through ButterKnife, so a setText from code on the location field also
 * runs onLatLongChanged; the userModifiedLocation, disableCheckBoxListener and locationRequested
 * flags tell those echoes apart from real user input. The location comes from the fused location
 * client after a permission check and an availability check.
 */
package co.ralvenor.mobile.fragments.autounlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.autounlock.SettingsActivity;
import co.ralvenor.mobile.activities.configuration.SurveyScanActivity;
import co.ralvenor.mobile.adapters.GainValuesAdapter;
import co.ralvenor.mobile.base.ui.view.PasswordWithHintView;
import co.ralvenor.mobile.fragments.BaseFragment;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.models.enums.SecurityType;
import co.ralvenor.mobile.models.enums.SsidType;
import co.ralvenor.mobile.models.enums.WifiMode;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.utils.C5PresetsHelper;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.ToastUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Locale;

/**
 * Every preset read or write here is guarded by getActivity() instanceof SettingsActivity, so in
 * any other host activity the views change but no preset is touched.
 */
public class BaseAutoUnlockConfigurationFragment extends BaseFragment {

    /**
     * Both permissions are requested together, and getLocation goes ahead when either one of them
     * is granted.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static final int REQUEST_PERMISSIONS_CODE = 101;
    /**
     * Tags the survey scan that onScanSurvey starts; onActivityResult ignores results that carry
     * any other request code.
     */
    public static final int REQUEST_SSID_CODE = 1001;

    @BindView(R.id.cv_password_with_hint)
    protected PasswordWithHintView passwordControl;

    @BindView(R.id.et_ssid_username)
    protected PasswordWithHintView usernameControl;

    @BindView(R.id.et_auto_ssid)
    protected EditText ssidNameControl;

    @BindView(R.id.et_lat_long)
    protected EditText deviceLocationControl;

    @BindView(R.id.cb_fill_default)
    protected CheckBox useDefaultCheckBox;

    @BindView(R.id.sp_select_gain)
    protected Spinner gainSelection;

    @BindView(R.id.ll_gain_wrapper)
    protected View gainSelectionWrapper;

    /**
     * Set once updateViews has started a location request, so later updateUi calls stop asking for
     * a location.
     */
    private boolean locationRequested = false;
    private FusedLocationProviderClient mFusedLocationClient;
    private TextWatcher credentialsWatcher;

    /**
     * Set just before the fragment unticks the box itself, so onUseDefaultCheckChanged skips
     * clearing the credentials for that one change and then resets the flag.
     */
    private boolean disableCheckBoxListener = false;
    /**
     * True when the location text changed after updateViews loaded it; validateAndBind re-parses
     * and commits the field only in that case.
     */
    private boolean userModifiedLocation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once and shared by getLocation and requestLocation.
        mFusedLocationClient = new FusedLocationProviderClient(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_autounlock_configs_basic, container, true);
        // Fills the @BindView fields and attaches the annotated handlers; every control is null
        // until this runs.
        ButterKnife.bind(this, view);

        // The watcher must exist before enableCredentialsWatcher runs, because that method hands
        // this field to both controls.
        credentialsWatcher = createCredentialsFieldsTextWatcher();
        enableCredentialsWatcher(true);

        // updateViews casts the adapter back to GainValuesAdapter to find the preset's gain, so
        // the adapter must keep this type.
        gainSelection.setAdapter(new GainValuesAdapter());
        gainSelection.setOnItemSelectedListener(createGainSelectionListener());
        return view;
    }

    /**
     * Attaches or detaches the one shared watcher on both credential controls; callers turn it off
     * around setText from code so a fill is not taken as typing, which would untick the
     * use-defaults box.
     */
    public void enableCredentialsWatcher(boolean isEnable) {
        if (isEnable) {
            usernameControl.setTextWatcher(credentialsWatcher);
            passwordControl.setTextWatcher(credentialsWatcher);
        } else {
            usernameControl.removeTextWatcher();
            passwordControl.removeTextWatcher();
        }
    }

    @NonNull
    private AdapterView.OnItemSelectedListener createGainSelectionListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection writes the gain into the preset and selects it through
                // C5PresetsHelper at once, not only when validateAndBind runs.
                if (getActivity() instanceof SettingsActivity) {
                    PresetC5 preset = ((SettingsActivity) getActivity()).getCurrentPreset();
                    preset.setGain((Integer) gainSelection.getSelectedItem());
                    C5PresetsHelper.getInstance().selectPreset(preset);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        int visible = View.VISIBLE;
        // The gain row is hidden for the C5 model and shown for any other model, and this is
        // checked again on every start.
        if (DeviceInfoCache.getInstance().getC5Model() == C5Model.C5) {
            visible = View.GONE;
        }
        gainSelectionWrapper.setVisibility(visible);
    }

    /**
     * Refreshes the views; the device location is requested only once
     */
    public void updateUi() {
        // The first call passes true because locationRequested is false; once a request has been
        // made it passes false.
        updateViews(!locationRequested);
    }

    private void updateViews(boolean refreshLocation) {
        if (getActivity() instanceof SettingsActivity) {
            PresetC5 preset = ((SettingsActivity) getActivity()).getCurrentPreset();

            // For non-802.1x security the username row is hidden, but the preset gets the default
            // credentials as username; updateCredentialsFields then puts them in the hidden field,
            // so validateAndBind's username check has a value.
            if (preset.getSecurityType() != SecurityType.TYPE_802_1_x) {
                usernameControl.setVisibility(View.GONE);
                preset.setSsidUserName(DeviceInfoCache.getInstance().buildDefaultEnterpriseCredentials());
            }

            ssidNameControl.setText(preset.getConfiguration().getSsid());
            // This setText fires onLatLongChanged, which sets userModifiedLocation and commits the
            // text through checkLocation.
            deviceLocationControl.setText(formatLocation(preset.getLocalLatitude(), preset.getLocalLongitude()));
            int position = ((GainValuesAdapter) gainSelection.getAdapter()).getPosition(preset.getGain());
            gainSelection.setSelection(position);

            // Must stay after the location setText above, so that loading the preset is not
            // counted as a user edit.
            userModifiedLocation = false;

            updateCredentialsFields(preset);

            // An exact 0,0 means no location yet: 0.0/0.0 triggers the request, while 0.0/12.5
            // does not. locationRequested is set only when a request is actually made.
            if (refreshLocation && preset.getLocalLatitude() == 0.0f && preset.getLocalLongitude() == 0.0f) {
                getLocation();
                locationRequested = true;
            }
        }
    }

    /**
     * The watcher is off during the fill so setText cannot untick the box. The checkbox shows, and
     * the password is filled, only for 802.1x; for other types the password field keeps its old
     * text.
     */
    private void updateCredentialsFields(PresetC5 preset) {
        enableCredentialsWatcher(false);

        usernameControl.setText(preset.getSsidUserName());
        useDefaultCheckBox.setVisibility(View.INVISIBLE);

        if (preset.getSecurityType() == SecurityType.TYPE_802_1_x) {
            passwordControl.setText(preset.getSsidPassword());
            useDefaultCheckBox.setVisibility(View.VISIBLE);
        }
        enableCredentialsWatcher(true);

    }

    @OnTextChanged(R.id.et_lat_long)
    protected void onLatLongChanged() {
        deviceLocationControl.setError(null);
        userModifiedLocation = true;
        checkLocation(true);
    }

    @OnTextChanged(R.id.et_auto_ssid)
    protected void onAutoUnlockSsidChanged() {
        ssidNameControl.setError(null);
    }

    @OnClick(R.id.tv_link_device_location)
    protected void onGetLocationClicked() {
        // getLocation is asynchronous, so this flag is already true when requestLocation's
        // callback runs, and that callback then keeps it true.
        getLocation();
        userModifiedLocation = true;
    }

    @OnClick(R.id.iv_clear_location)
    protected void onClearLocationClicked() {
        // The zero text also passes through onLatLongChanged, which commits 0,0 to the preset.
        deviceLocationControl.setText(getZeroLocationString());
        userModifiedLocation = true;
    }

    @OnClick(R.id.iv_survey_scan)
    protected void onScanSurvey() {
        startActivityForResult(SurveyScanActivity.getIntentForAutoUnlock(getActivity()), REQUEST_SSID_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that is not cancelled and that carries REQUEST_SSID_CODE is handled.
        if (resultCode == Activity.RESULT_CANCELED || requestCode != REQUEST_SSID_CODE) {
            return;
        }

        String selectedSsid = data.getStringExtra("extra_selected_ssid");
        SsidType selectedSsidType = (SsidType) data.getSerializableExtra("extra_selected_ssid_type");
        // The Wi-Fi mode goes into the session even when the host is not a SettingsActivity.
        SessionHelper.getInstance().setA5WiFiMode((WifiMode) data.getSerializableExtra("extra_selected_a5_mode"));

        ssidNameControl.setText(selectedSsid);
        if (getActivity() instanceof SettingsActivity) {
            PresetC5 preset = ((SettingsActivity) getActivity()).getCurrentPreset();
            // Enterprise SSIDs switch the preset to 802.1x and show the username row; the defaults
            // are copied into both credentials only when the box is already ticked.
            if (selectedSsidType == SsidType.MIMOSA_ENTERPRISE) {
                preset.setSecurityType(SecurityType.TYPE_802_1_x);
                boolean useDefault = useDefaultCheckBox.isChecked();
                usernameControl.setVisibility(View.VISIBLE);
                if (useDefault) {
                    String credentials = DeviceInfoCache.getInstance().buildDefaultEnterpriseCredentials();
                    preset.getConfiguration().setSsidUsername(credentials);
                    preset.getConfiguration().setSsidPassword(credentials);
                }
            } else {
                // Any other SSID becomes WPA_PSK1, with the default credentials as the hidden
                // username.
                preset.setSecurityType(SecurityType.WPA_PSK1);
                String credentials = DeviceInfoCache.getInstance().buildDefaultEnterpriseCredentials();
                preset.getConfiguration().setSsidUsername(credentials);

                // If the box was ticked, this fires onUseDefaultCheckChanged(false), and
                // switchDefaultsControl then clears the preset password only, since the type is no
                // longer 802.1x.
                useDefaultCheckBox.setChecked(false);
                usernameControl.setVisibility(View.GONE);
            }

            updateCredentialsFields(preset);

            // With an empty SSID the security changes stay on the preset object, but selectPreset
            // is not called.
            if (!selectedSsid.isEmpty()) {
                preset.getConfiguration().setSsid(selectedSsid);
                C5PresetsHelper.getInstance().selectPreset(preset);
            }
        }
    }

    @OnCheckedChanged(R.id.cb_fill_default)
    protected void onUseDefaultCheckChanged(boolean isChecked) {
        // A user toggle applies or clears the defaults. A toggle made by
        // switchDefaultsControl(checked, false) is skipped once, and the flag is reset on every
        // call.
        if (!disableCheckBoxListener) {
            switchDefaultsControl(isChecked, true);
        }
        disableCheckBoxListener = false;
    }

    /**
     * With updatePreset false it only flips the box. With true, ticking applies the default
     * credentials and unticking applies an empty string: on an 802.1x preset this empties both
     * username and password, and on other types only the password.
     */
    private void switchDefaultsControl(boolean checked, boolean updatePreset) {
        if (!updatePreset) {
            disableCheckBoxListener = true;
            useDefaultCheckBox.setChecked(checked);
            return;
        }

        String credentials = "";

        if (checked) {
            credentials = DeviceInfoCache.getInstance().buildDefaultEnterpriseCredentials();
        }

        if (getActivity() instanceof SettingsActivity) {
            enableCredentialsWatcher(false);
            PresetC5 preset = ((SettingsActivity) getActivity()).getCurrentPreset();
            if (preset.getSecurityType() == SecurityType.TYPE_802_1_x) {
                preset.getConfiguration().setSsidUsername(credentials);
            }
            preset.getConfiguration().setSsidPassword(credentials);

            updateCredentialsFields(preset);
            enableCredentialsWatcher(true);
        }
    }

    private String getZeroLocationString() {
        return formatLocation(0.0d, 0.0d);
    }

    private void getLocation() {
        // If neither permission is granted, it requests both and reads no location on this call.
        // Otherwise it checks availability first; when location is unavailable or the check fails,
        // the field gets the zero text, which onLatLongChanged commits as 0,0.
        FragmentActivity context = getActivity();
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, LOCATION_PERMISSIONS, REQUEST_PERMISSIONS_CODE);
        } else {
            mFusedLocationClient.getLocationAvailability().addOnSuccessListener(new OnSuccessListener<LocationAvailability>() {
                @Override
                public void onSuccess(LocationAvailability locationAvailability) {
                    if (locationAvailability.isLocationAvailable()) {
                        requestLocation();
                    } else {
                        hideProgress();
                        ToastUtils.show("Can not access location. Please may sure location is enabled");
                        deviceLocationControl.setText(getZeroLocationString());
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideProgress();
                    ToastUtils.show("Can not access location. Please may sure location is enabled");
                    deviceLocationControl.setText(getZeroLocationString());
                }
            });
        }
    }

    /**
     * Validate input fields
     *
     * @return {@code true} only if all fields have valid values
     */
    public boolean validateAndBind() {

        // Checks run in field order and stop at the first failure, which puts an error on that
        // control only.
        if (ssidNameControl.getText().toString().trim().isEmpty()) {
            ssidNameControl.setError(getString(R.string.ssid_is_required));
            return false;
        }

        String username = usernameControl.getText();
        if (username == null || username.isEmpty()) {
            usernameControl.setError(getString(R.string.message_username_required));
            return false;
        }

        String password = passwordControl.getText();

        // The pattern must match the whole string, so any 8 to 63 characters pass, while 7 or 64
        // fail.
        if (!password.matches(".{8,63}")) {
            passwordControl.setError(getString(R.string.message_invalid_wpa_pass));
            return false;
        }

        // Untouched location text is not re-parsed. The preset is written only after every check
        // has passed.
        if (checkAndCommitLocation(true)) {
            // all is ok
            String ssid = ssidNameControl.getText().toString().trim();
            if (getActivity() instanceof SettingsActivity) {
                PresetC5 preset = ((SettingsActivity) getActivity()).getCurrentPreset();
                preset.getConfiguration().setSsid(ssid);
                preset.setGain((Integer) gainSelection.getSelectedItem());

                preset.setSsidUserName(username);
                preset.setSsidPassword(password);
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * With commit true and no user change it returns true at once. Otherwise empty text becomes
     * the zero string, and the pattern wants an optional minus, digits, an optional fraction, a
     * comma, optional spaces, then the second number. For example, "37.5, -122.25" stores 37.5 and
     * -122.25, "91, 0" gives the latitude error, and "+1,2" gives the format error. The bounds are
     * inclusive. It stores the values but does not call selectPreset.
     */
    private boolean checkAndCommitLocation(boolean commit) {
        if (!userModifiedLocation && commit) {
            return true;
        }

        String latLongInput = deviceLocationControl.getText().toString();
        if (latLongInput.isEmpty()) {
            latLongInput = getZeroLocationString();
            deviceLocationControl.setText(latLongInput);
        }

        if (latLongInput.matches("(-)?\\d+(\\.\\d+)?,([ ]+)?(-)?\\d+(\\.\\d+)?")) {
            String[] latLong = latLongInput.split(",");
            Float latBinding = Float.parseFloat(latLong[0].trim());
            Float longBinding = Float.parseFloat(latLong[1].trim());

            if (latBinding > 90 || latBinding < -90) {
                deviceLocationControl.setError(getString(R.string.message_incorrect_latitude));
                return false;
            } else if (longBinding > 180 || longBinding < -180) {
                deviceLocationControl.setError(getString(R.string.message_incorrect_longitude));
                return false;
            } else {
                if (getActivity() instanceof SettingsActivity) {
                    PresetC5 preset = ((SettingsActivity) getActivity()).getCurrentPreset();
                    preset.setLocalLatitude(latBinding);
                    preset.setLocalLongitude(longBinding);
                }
                return true;
            }
        } else {
            deviceLocationControl.setError(getString(R.string.message_incorrect_lat_long));
            return false;
        }
    }

    /**
     * A silent variant used while typing: it sets no errors and returns false for empty text, a
     * bad format or an out-of-range value; with commit it also selects the preset.
     */
    private boolean checkLocation(boolean commit) {
        String latLongInput = deviceLocationControl.getText().toString();
        if (latLongInput.isEmpty()) {
            return false;
        }

        if (latLongInput.matches("(-)?\\d+(\\.\\d+)?,([ ]+)?(-)?\\d+(\\.\\d+)?")) {
            String[] latLong = latLongInput.split(",");
            Float latBinding = Float.parseFloat(latLong[0].trim());
            Float longBinding = Float.parseFloat(latLong[1].trim());

            if (latBinding > 90 || latBinding < -90) {
                return false;
            } else if (longBinding > 180 || longBinding < -180) {
                return false;
            } else {
                if (commit && getActivity() instanceof SettingsActivity) {
                    PresetC5 preset = ((SettingsActivity) getActivity()).getCurrentPreset();
                    preset.setLocalLatitude(latBinding);
                    preset.setLocalLongitude(longBinding);
                    C5PresetsHelper.getInstance().selectPreset(preset);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Use {@link #getLocation()} method instead
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        // The last known location may be null; the field is then left unchanged and only the
        // progress is hidden.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    String locationString = formatLocation(location.getLatitude(), location.getLongitude());
                    // Captured before setText because onLatLongChanged sets the flag; restoring
                    // false keeps an automatic fill from counting as user input, while a fill that
                    // follows a click keeps it true.
                    boolean modified = userModifiedLocation;
                    // setting the text marks the location as modified through the text listener
                    deviceLocationControl.setText(locationString);
                    if (!modified) {
                        userModifiedLocation = false;
                    }
                }
                hideProgress();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgress();
                ToastUtils.show("Can not access location. Please may sure location is enabled");
                deviceLocationControl.setText(getZeroLocationString());
            }
        });
    }

    private String formatLocation(double latitude, double longitude) {
        // Locale.US always gives '.' decimals, so the output fits the parsing pattern and the
        // comma split; for example, (12.5, -3.0) gives "12.5000000, -3.0000000".
        String format = "%.7f, %.7f";
        return String.format(Locale.US, format, latitude, longitude);
    }

    @NonNull
    public TextWatcher createCredentialsFieldsTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Acts only while the box is ticked, so setChecked(false) really fires the
                // listener that consumes disableCheckBoxListener. Typing credentials therefore
                // unticks the box without wiping the preset's credentials.
                if (useDefaultCheckBox.isChecked()) {
                    switchDefaultsControl(false, false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

}
