/*
 * Drives the C5 device step that edits the device name, the upstream and downstream peak rates, a
 * "latitude, longitude" text field and the gain spinner. onCreate fills the controls from
 * currentConfig, and may start an automatic location lookup. validateConfigs checks the fields,
 * bindConfigs writes them back, and openNextConfigPage moves to the network step; all three
 * override base-class hooks. The location text comes from the user or from the fused location
 * provider. A denied permission loops back through onRequestPermissionsResult into getLocation.
 * userModifiedLocation records whether the location field changed after onCreate, and bindConfigs
 * uses it to skip re-parsing an untouched location.
 */
package co.ralvenor.mobile.activities.configuration;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.adapters.GainValuesAdapter;
import co.ralvenor.mobile.listeners.FlushErrorListener;
import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.ToastUtils;
import co.ralvenor.mobile.views.configure.IOChannelRateView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class C5DeviceLocationConfigurationActivity extends ConfigurationBaseActivity {

    /**
     * Both permissions are requested together, but getLocation goes ahead when either one is
     * granted.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made in
     * getLocation.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 101;

    @BindView(R.id.et_device_name)
    protected EditText deviceNameControl;
    @BindView(R.id.et_lat_long)
    protected EditText deviceLocationControl;
    @BindView(R.id.ciov_max_rate)
    protected IOChannelRateView maxRate;
    @BindView(R.id.sp_select_gain)
    protected Spinner gainSelection;
    @BindView(R.id.ll_gain_wrapper)
    protected View gainSelectionWrapper;

    /**
     * Any text change in the location field sets this to true, and so do the get-location and
     * clear clicks; onCreate resets it to false after the initial fill. While it is false, the
     * confirm-time checkAndCommitLocation(true) returns true without parsing or storing the
     * location.
     */
    private boolean userModifiedLocation;

    /**
     * Created in onCreate before the automatic getLocation call that may follow, and shared by
     * getLocation and requestLocation.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.C5;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFusedLocationClient = new FusedLocationProviderClient(this);

        deviceNameControl.setText(currentConfig.getConfiguration().getDeviceName());

        EditText outputValueControl =  maxRate.getOutputValueControl();
        EditText inputValueControl = maxRate.getInputValueControl();

        // Upstream maps to the output control and downstream to the input control;
        // commitRateLimits and checkIoRate read them back with the same mapping.
        outputValueControl.setText(String.valueOf(currentConfig.getConfiguration().getUpstreamPeakRate()));
        inputValueControl.setText(String.valueOf(currentConfig.getConfiguration().getDownstreamPeakRate()));

        inputValueControl.addTextChangedListener(new FlushErrorListener(inputValueControl));
        outputValueControl.addTextChangedListener(new FlushErrorListener(outputValueControl));

        // Seven decimals with a dot separator, so a stored 0,0 shows as "0.0000000, 0.0000000".
        deviceLocationControl.setText(formatLocation(currentConfig.getLocalLatitude(),
                currentConfig.getLocalLongitude()));

        // The setText above already fired onLatLongChanged through the bound text watcher and set
        // the flag to true, so it must be reset here or an untouched location would count as
        // edited.
        userModifiedLocation = false;

        initGain();

        // Only an exact 0,0 pair counts as "no stored location" and triggers an automatic lookup.
        if (currentConfig.getLocalLatitude() == 0f && currentConfig.getLocalLongitude() == 0f) {
            getLocation();
        }

    }

    /**
     * Initializes gain selection control
     */
    private void initGain() {
        gainSelection.setAdapter(new GainValuesAdapter());

        // The gain row is hidden for the plain C5 model and shown for every other model; the
        // adapter and selection are set either way, so bindConfigs always reads a gain.
        int gainSelectionVisibility = DeviceInfoCache.getInstance().getC5Model() != C5Model.C5
                ? View.VISIBLE : View.GONE;

        gainSelectionWrapper.setVisibility(gainSelectionVisibility);

        // Maps the stored gain value to its position in the adapter so the spinner opens on the
        // current value.
        int selectedPosition = ((GainValuesAdapter) gainSelection.getAdapter())
                .getPosition(currentConfig.getGain());

        gainSelection.setSelection(selectedPosition);
    }

    @Override
    protected boolean validateConfigs() {
        // Checks run in order and stop at the first failure, with the error shown on the offending
        // field: empty name, name pattern, location, then rates.
        if (getTrimmedDeviceName().length() == 0) {
            deviceNameControl.setError(getString(R.string.message_device_name_required));
            return false;
        }

        // Allows letters, digits, space, slash, pipe, hyphen, underscore, dot and colon, up to 64
        // characters; "Roof-AP 1" passes, "Roof#1" fails.
        if (!getTrimmedDeviceName().matches("[A-Za-z0-9 /|\\-_\\.:]{0,64}")) {
            deviceNameControl.setError(getString(R.string.message_device_name_invalid));
            return false;
        }

        // With false, even an untouched location is parsed, and an empty field is replaced by the
        // zero string here.
        if (!checkAndCommitLocation(false)) {
            return false;
        }

        if (!checkIoRate()) {
            return false;
        }

        return true;
    }

    @Override
    protected boolean bindConfigs() {
        // The adapter's items are Integers, and the chosen one is stored as the gain.
        Integer gain = (Integer) gainSelection.getSelectedItem();
        currentConfig.setGain(gain);
        // Rate limits and gain are committed before the name and location checks, so they are
        // stored even when this method returns false.
        commitRateLimits();

        // The non-short-circuit & runs both commits, so both fields can show errors and a valid
        // location is stored even if the name fails.
        return commitDeviceName() & checkAndCommitLocation(true);
    }

    @Override
    protected void openNextConfigPage() {
        // Forwards the auto-unlock flag received by this activity unchanged to the next step.
        C5NetworkConfigurationActivity.start(this,
                getIntent().getBooleanExtra(EXTRA_AUTO_UNLOCK_FLAG, false));
    }

    /**
     * Performs check and commit of latitude and longitude entered by user
     * @param isOnConfirmCall    <code>true</code> if method was called with Next button being clicked...
     *                      Latitude and longitude is considered to be set, skipping initial value check
     * @return  Check result
     */
    private boolean checkAndCommitLocation(boolean isOnConfirmCall) {
        // On confirm with an untouched location, currentConfig keeps its existing latitude and
        // longitude.
        if (!userModifiedLocation && isOnConfirmCall) {
            return true;
        }

        String locationText = deviceLocationControl.getText().toString();

        // An empty field is treated as 0,0 and written back. That setText fires onLatLongChanged,
        // which marks the location as modified.
        if (locationText.isEmpty()) {
            locationText = getZeroLocationString();
            deviceLocationControl.setText(locationText);
        }

        // Optional minus, digits, optional fraction, a comma, optional spaces after it, then the
        // same again. "51.5, -0.12" passes; "51.5 ,-0.12" and ".5,1" fail.
        if (!locationText.matches("-?\\d+(\\.\\d+)?,([ ]+)?-?\\d+(\\.\\d+)?")) {
            deviceLocationControl.setError(getString(R.string.message_incorrect_lat_long));
            return false;
        }

        // The pattern allows exactly one comma, so parts always has two entries.
        String[] parts = locationText.split(",");

        // trim drops the spaces the pattern permits after the comma.
        Float latitude = Float.parseFloat(parts[0].trim());
        Float longitude = Float.parseFloat(parts[1].trim());

        // Bounds are inclusive: 90 and -90 pass, 91 fails; longitude below uses ±180 the same way.
        if (latitude > 90f || latitude < -90f) {
            deviceLocationControl.setError(getString(R.string.message_incorrect_latitude));
            return false;
        }

        if (longitude > 180f || longitude < -180f) {
            deviceLocationControl.setError(getString(R.string.message_incorrect_longitude));
            return false;
        }

        // Reached only after both range checks pass, so currentConfig never receives an
        // out-of-range pair from here.
        currentConfig.setLocalLatitude(latitude);
        currentConfig.setLocalLongitude(longitude);

        return true;
    }

    /**
     * Performs check of IO rate from interface
     * @return  Check result
     */
    private boolean checkIoRate() {
        // The input control holds downstream and the output control holds upstream.
        String downstreamLimitStr = maxRate.getInputValueControl().getText().toString();
        String upstreamLimitStr = maxRate.getOutputValueControl().getText().toString();

        boolean isOK = true;

        // An empty field passes, and only the upper bound MAX_RATE is checked. There is no early
        // return, so both fields can show an error at once.
        if (!TextUtils.isEmpty(downstreamLimitStr) && Integer.parseInt(downstreamLimitStr) > IOChannelRateView.MAX_RATE) {
            maxRate.getInputValueControl().setError(getString(R.string.message_incorrect_rate));
            isOK = false;
        }

        if (!TextUtils.isEmpty(upstreamLimitStr) && Integer.parseInt(upstreamLimitStr) > IOChannelRateView.MAX_RATE) {
            maxRate.getOutputValueControl().setError(getString(R.string.message_incorrect_rate));
            isOK = false;
        }

        return isOK;
    }

    /**
     * Commits IO rate value from interface
     */
    private void commitRateLimits() {
        String upstreamRateLimit = maxRate.getOutputValueControl().getText().toString();
        // An empty field is committed as 0.
        int upstreamRateLimitInt = upstreamRateLimit.isEmpty() ? 0 : Integer.parseInt(upstreamRateLimit);

        String downstreamRateLimit = maxRate.getInputValueControl().getText().toString();
        int downstreamRateLimitInt = downstreamRateLimit.isEmpty() ? 0 : Integer.parseInt(downstreamRateLimit);

        currentConfig.getConfiguration().setUpstreamPeakRate(upstreamRateLimitInt);
        currentConfig.getConfiguration().setDownstreamPeakRate(downstreamRateLimitInt);
    }

    /**
     * Commits device name from interface
     * @return  Commit result
     */
    private boolean commitDeviceName() {

        // The trimmed name is written to currentConfig before it is validated, so a rejected name
        // is still stored.
        String deviceName = getTrimmedDeviceName();
        currentConfig.getConfiguration().setDeviceName(deviceName);

        // enterConfig holds the values from when this step opened; a null name becomes "" so the
        // comparisons below work.
        String deviceNameBeforeChanges = enterConfig.getConfiguration().getDeviceName();
        if (deviceNameBeforeChanges == null) {
            deviceNameBeforeChanges = "";
        }

        // An empty name is accepted only when the name on entry was also empty.
        if (deviceNameBeforeChanges.equals(deviceName) && getTrimmedDeviceName().length() == 0) {
            return true;
        }

        // With an empty name, this is reached only when the entry name was non-empty, and it
        // rejects the name.
        if (getTrimmedDeviceName().length() == 0 && !deviceNameBeforeChanges.equals(deviceName)) {
            deviceNameControl.setError(getString(R.string.message_device_name_required));
            return false;
        }

        // Same allowed characters and 64-character limit as in validateConfigs.
        if (!getTrimmedDeviceName().matches("[A-Za-z0-9 /|\\-_\\.:]{0,64}")) {
            deviceNameControl.setError(getString(R.string.message_device_name_invalid));
            return false;
        }

        return true;
    }

    @NonNull
    private String getTrimmedDeviceName() {
        // Leading and trailing whitespace is removed, so a name of only spaces counts as empty.
        return deviceNameControl.getText().toString().trim();
    }

    @OnTextChanged(R.id.et_lat_long)
    protected void onLatLongChanged() {
        // Fires on every text change, including programmatic setText calls, so filled-in lookup
        // results and zeroing also mark the location as modified.
        deviceLocationControl.setError(null);
        this.userModifiedLocation = true;
    }

    @OnTextChanged(R.id.et_rate_input_value)
    protected void onDownstreamRateChanged() {
        // Each rate field and the name field clears only its own error as soon as its text
        // changes.
        maxRate.getInputValueControl().setError(null);
    }

    @OnTextChanged(R.id.et_rate_output_value)
    protected void onUpstreamRateChanged() {
        maxRate.getOutputValueControl().setError(null);
    }

    @OnTextChanged(R.id.et_device_name)
    protected void onDeviceNameChanged() {
        deviceNameControl.setError(null);
    }

    @OnClick(R.id.tv_link_device_location)
    protected void onGetLocationClicked() {
        getLocation();
        // Set at once, before the asynchronous lookup finishes, and even when the call only
        // triggers a permission request.
        this.userModifiedLocation = true;
    }

    @OnClick(R.id.iv_clear_location)
    protected void onClearLocationClicked() {
        // Writing 0,0 fires onLatLongChanged, so the cleared value is committed on confirm.
        deviceLocationControl.setText(getZeroLocationString());
        this.userModifiedLocation = true;
    }

    private String getZeroLocationString() {
        return formatLocation(0f, 0f);
    }

    private void getLocation() {
        // Either permission is enough here. Without both, permissions are requested and
        // onRequestPermissionsResult re-enters this method.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Progress stays shown until each outcome hides it. The available path leaves hiding
            // to requestLocation.
            showProgress(R.string.progress_getting_location, false);
            mFusedLocationClient.getLocationAvailability()
                    .addOnSuccessListener(new OnSuccessListener<LocationAvailability>() {
                        @Override
                        public void onSuccess(LocationAvailability locationAvailability) {
                            // Only when the provider reports location as available is the last
                            // known fix fetched. Otherwise the user gets a toast and the field is
                            // zeroed, which marks it as modified.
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

        } else {
            ActivityCompat.requestPermissions(this,
                    LOCATION_PERMISSIONS, REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * getLastLocation returns the cached last fix rather than starting a new one.
     */
    private void requestLocation() {
        // Neither the success listener nor the failure listener is scoped to this activity.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // When isAlreadyDestroyed reports true, this returns before touching views or the
                // progress indicator.
                if (isAlreadyDestroyed()) {
                    return;
                }
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    // A null fix leaves the field unchanged, but progress is still hidden below.
                    String locationStr = formatLocation(location.getLatitude(), location.getLongitude());

                    deviceLocationControl.setText(locationStr);
                }

                hideProgress();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failed fetch is handled like the unavailable case: hide progress, toast, zero
                // the field.
                hideProgress();
                ToastUtils.show("Can not access location. Please may sure location is enabled");
                deviceLocationControl.setText(getZeroLocationString());
            }
        });

    }

    private String formatLocation(double latitude, double longitude) {
        // Locale.US forces a dot decimal separator so the text matches the pattern in
        // checkAndCommitLocation; 51.5 and -0.1276 become "51.5000000, -0.1276000".
        return String.format(Locale.US, "%.7f, %.7f", latitude, longitude);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE: {
                // The returned order need not match LOCATION_PERMISSIONS, so indexOf finds each
                // permission's slot in grantResults.
                List<String> permissionsList = Arrays.asList(permissions);

                // Starts true only if both names came back; the loop then requires both to be
                // granted. If coarse is granted and fine is denied, no retry happens, although
                // getLocation alone would accept either.
                boolean allPermissionsClaimed = permissionsList.containsAll(Arrays.asList(LOCATION_PERMISSIONS));

                for (int i = 0; i < LOCATION_PERMISSIONS.length; i++) {
                    int permIndex = permissionsList.indexOf(LOCATION_PERMISSIONS[i]);
                    allPermissionsClaimed &= permIndex != -1 && grantResults[permIndex] == PackageManager.PERMISSION_GRANTED;
                }

                if (allPermissionsClaimed) {
                    getLocation();
                }
            }
        }
    }

    /**
     * Starts this activity with an Intent
     * @param context       caller context
     * @param extraAutoUnlockFlag  Flag, passed to next activity in route
     */
    public static void start(Context context, boolean extraAutoUnlockFlag) {
        // The flag is read back in openNextConfigPage and passed on to the network step.
        Intent starter = new Intent(context, C5DeviceLocationConfigurationActivity.class);
        starter.putExtra(EXTRA_AUTO_UNLOCK_FLAG, extraAutoUnlockFlag);
        context.startActivity(starter);
    }

    @Override
    protected boolean validateOnBackPressed() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_device_location_config;
    }

    @Override
    protected int getTitleResId() {
        return R.string.toolbar_caption_configure_c5;
    }

}
