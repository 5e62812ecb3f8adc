package co.ralvenor.mobile.activities.unlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.database.models.UnlockData;
import co.ralvenor.mobile.helpers.OfflineModeHelper;
import co.ralvenor.mobile.listeners.SerialFieldInputListener;
import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.rest.cloud.models.UnlockInfo;
import co.ralvenor.mobile.rest.cloud.models.response.AddInventoryResponse;
import co.ralvenor.mobile.tools.async.UniversalLoader;
import co.ralvenor.mobile.tools.async.cloud.AddInventoryLoader;
import co.ralvenor.mobile.tools.async.cloud.CloudLoader;
import co.ralvenor.mobile.tools.async.cloud.UnlockCodeLoader;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.utils.AppPreferencesHelper;
import co.ralvenor.mobile.utils.C5SerialUtils;
import co.ralvenor.mobile.utils.CachedUnlockKeyHelper;
import co.ralvenor.mobile.utils.DeviceInfoCache;
import co.ralvenor.mobile.utils.DialogUtils;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Entry of the C5 unlock flow: takes the serial (typed, scanned from the QR code or known from the
 * connected C5) and asks the cloud for its unlock code, or adds the device to the inventory.
 */
public class RequestUnlockCodeActivity extends UnlockBaseActivity {
    private static final Log log = LogFactory.create(RequestUnlockCodeActivity.class);

    @BindView(R.id.tv_network_name)
    protected TextView networkNameView;
    @BindView(R.id.tv_country_name)
    protected TextView countryNameView;
    @BindView(R.id.et_manual_serial_input)
    protected EditText serialInputView;

    private UnlockCodeLoader unlockCodeLoader;
    private AddInventoryLoader addInventoryLoader;
    /**
     * Set while a request of this screen is out, so a loader's repeated delivery (when the screen
     * starts again) is not acted on twice.
     */
    private boolean unlockCodeRequested;
    private boolean inventoryRequested;

    public static void start(Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, RequestUnlockCodeActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_request_unlock_code;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        unlockCodeLoader = new UnlockCodeLoader(this, createUnlockCodeCallback());
        addInventoryLoader = new AddInventoryLoader(this, createAddInventoryCallback());

        serialInputView.addTextChangedListener(new SerialFieldInputListener(serialInputView));
        // The serial of the C5 just read (a locked C5 found on its home screen) is offered first.
        String knownSerial = DeviceInfoCache.getInstance().getC5Serial();
        if (savedInstanceState == null && C5SerialUtils.isValidSerial(knownSerial)) {
            serialInputView.setText(C5SerialUtils.buildSerialString(C5SerialUtils.extractDigits(knownSerial)));
        }
        updateSessionViews();
    }

    @Override
    protected boolean isWatchingEnabled() {
        // No device network has been chosen yet in this flow.
        return false;
    }

    private void updateSessionViews() {
        Session session = SessionHelper.getInstance().getSession();
        networkNameView.setText(session != null && session.getNetwork() != null
                ? session.getNetwork().getNetworkName() : getString(R.string.placeholder_select_network));
        countryNameView.setText(session != null && session.getCountryData() != null
                ? session.getCountryData().getCountryName() : getString(R.string.placeholder_select_country));
    }

    @OnClick({R.id.tv_network_name, R.id.tv_country_name})
    protected void onChangeSettings() {
        requestNetworkSettings();
    }

    @Override
    protected void onNetworkSettingsChanged(boolean changed) {
        updateSessionViews();
    }

    @OnClick(R.id.btn_scan_qr_code)
    protected void onScanQrCode() {
        new IntentIntegrator(this)
                .setCaptureActivity(CaptureQrCodeActivity.class)
                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                .setBeepEnabled(false)
                .setOrientationLocked(false)
                .initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult == null || scanResult.getContents() == null) {
            return;
        }
        String contents = scanResult.getContents();
        log.d("Scanned QR data: %s", contents);
        // The code holds a link whose last part is the serial.
        String serial = contents.substring(contents.lastIndexOf('/') + 1);
        if (C5SerialUtils.isValidSerial(serial)) {
            serialInputView.setText(C5SerialUtils.buildSerialString(C5SerialUtils.extractDigits(serial)));
            serialInputView.setError(null);
        } else {
            serialInputView.setText(serial);
            serialInputView.setError(getString(R.string.invalid_serial));
        }
    }

    @OnClick(R.id.btn_request_unlock_code)
    protected void onRequestUnlockCode() {
        String serial = readValidSerial();
        if (serial == null || !checkNetworkAndCountry()) {
            return;
        }
        long networkId = SessionHelper.getInstance().getNetworkId();
        String countryCode = SessionHelper.getInstance().getSession().getCountryData().getCountryCode();
        if (OfflineModeHelper.isEnabled()) {
            if (!useCachedUnlockCode(serial, countryCode)) {
                OfflineModeHelper.showNotAllowedInOfflineModeToast();
            }
            return;
        }
        showProgress(R.string.progress_loading_data, false);
        unlockCodeRequested = true;
        unlockCodeLoader.requestUnlockCode((int) networkId, countryCode, serial);
    }

    @OnClick(R.id.btn_add_to_inventory)
    protected void onAddToInventory() {
        String serial = readValidSerial();
        if (serial == null || !checkNetworkAndCountry()) {
            return;
        }
        if (OfflineModeHelper.isEnabled()) {
            OfflineModeHelper.showNotAllowedInOfflineModeToast();
            return;
        }
        showProgress(R.string.progress_loading_data, false);
        inventoryRequested = true;
        addInventoryLoader.addToInventoryList(SessionHelper.getInstance().getNetworkId(), serial);
    }

    /**
     * The serial's digits, or null (with the field marked) when its format is wrong.
     */
    @Nullable
    private String readValidSerial() {
        String serial = serialInputView.getText().toString().trim();
        if (!C5SerialUtils.isValidSerial(serial)) {
            serialInputView.setError(getString(R.string.invalid_serial));
            serialInputView.requestFocus();
            return null;
        }
        serialInputView.setError(null);
        return C5SerialUtils.extractDigits(serial);
    }

    /**
     * Codes are issued per network and country, so both must be chosen first.
     */
    private boolean checkNetworkAndCountry() {
        Session session = SessionHelper.getInstance().getSession();
        if (SessionHelper.getInstance().getNetworkId() <= 0) {
            ToastUtils.show(R.string.message_network_not_selected);
            requestNetworkSettings();
            return false;
        }
        if (session.getCountryData() == null || TextUtils.isEmpty(session.getCountryData().getCountryCode())) {
            ToastUtils.show(R.string.message_country_not_selected);
            requestNetworkSettings();
            return false;
        }
        return true;
    }

    /**
     * A code the cloud issued earlier for this serial and country, kept by CachedUnlockKeyHelper.
     */
    private boolean useCachedUnlockCode(String serial, String countryCode) {
        UnlockData cached = CachedUnlockKeyHelper.getInstance().getUnlockKey(serial, countryCode);
        if (cached == null || TextUtils.isEmpty(cached.getUnlockCode())) {
            return false;
        }
        ToastUtils.show(R.string.message_no_internet_access_using_cache);
        SPUtils.getInstance().putBoolean("c5_ex_mode_unlock", false);
        AppPreferencesHelper.saveUnlockInfo(serial, cached.getUnlockCode(), SessionHelper.getInstance().getNetworkId());
        startActivity(StartUnlockActivity.createIntent(this));
        return true;
    }

    private void onUnlockCodeReceived(UnlockInfo info) {
        long networkId = SessionHelper.getInstance().getNetworkId();
        // An activated C5x gets its code from the feature-key endpoint.
        SPUtils.getInstance().putBoolean("c5_ex_mode_unlock", info.getType() == C5Model.C5X && info.isActivated());
        AppPreferencesHelper.saveUnlockInfo(info.getSerialCode(), info.getUnlockCode(), networkId);
        CachedUnlockKeyHelper.getInstance().addUnlockKey(networkId, info.getSerialCode(), info.getUnlockCode(), info.getCountryCode());
        startActivity(StartUnlockActivity.createIntent(this));
    }

    private void showServerError(String message) {
        DialogUtils.showInfoDialog(this, getString(R.string.dialog_title_server_error), message,
                R.string.dialog_positive_ok, null);
    }

    @NonNull
    private CloudLoader.CloudLoadingCallback<UnlockInfo> createUnlockCodeCallback() {
        return new CloudLoader.CloudLoadingCallback<UnlockInfo>() {
            @Override
            public void onLoadFinished(UniversalLoader<InteractionResult<UnlockInfo>> loader, InteractionResult<UnlockInfo> result) {
                if (!unlockCodeRequested) {
                    return;
                }
                unlockCodeRequested = false;
                hideProgress();
                UnlockInfo info = result.getPayload();
                if (result.isSuccessful() && info != null && !TextUtils.isEmpty(info.getUnlockCode())) {
                    onUnlockCodeReceived(info);
                    return;
                }
                // A C5x that is not activated yet, with licence keys in the wallet: the user
                // chooses whether to spend one.
                if (result.isSuccessful() && info != null && info.getKeysLeft() > 0) {
                    startActivity(PromptUseLicenseKeyActivity.createIntent(RequestUnlockCodeActivity.this, info));
                    return;
                }
                log.i("Unlock code refused, error code %d", result.getErrorCode());
                // 1: the cloud is unreachable, 16: no Internet access
                boolean noInternet = result.getErrorCode() == 1 || result.getErrorCode() == 16;
                if (noInternet && info != null && useCachedUnlockCode(info.getSerialCode(), info.getCountryCode())) {
                    return;
                }
                if (result.getErrorCode() == 8) {
                    showServerError(getString(R.string.dialog_message_device_unlocked_other_network));
                } else if (noInternet) {
                    showServerError(getString(R.string.message_no_internet_access));
                } else if (info != null && !TextUtils.isEmpty(info.getErrorMessage())) {
                    // The server's reason for refusing the code.
                    showServerError(info.getErrorMessage());
                } else {
                    showServerError("Could not load unlock code. Please check serial and try again");
                }
            }

            @Override
            public void onCancelled(UniversalLoader<InteractionResult<UnlockInfo>> loader) {
                hideProgress();
            }
        };
    }

    @NonNull
    private CloudLoader.CloudLoadingCallback<AddInventoryResponse> createAddInventoryCallback() {
        return new CloudLoader.CloudLoadingCallback<AddInventoryResponse>() {
            @Override
            public void onLoadFinished(UniversalLoader<InteractionResult<AddInventoryResponse>> loader, InteractionResult<AddInventoryResponse> result) {
                if (!inventoryRequested) {
                    return;
                }
                inventoryRequested = false;
                hideProgress();
                AddInventoryResponse response = result.getPayload();
                if (!result.isSuccessful() || response == null) {
                    log.i("Can not add device to inventory, error code %d", result.getErrorCode());
                    showServerError(getString(result.getErrorCode() == 1 ? R.string.message_no_internet_access : R.string.error_unknown));
                    return;
                }
                SPUtils.getInstance().putString("serial_number", response.getSerial());
                SPUtils.getInstance().putString("mac_address_from_web", response.getWirelessMAC());
                startActivity(InventoryResultActivity.createIntent(RequestUnlockCodeActivity.this));
                finish();
            }

            @Override
            public void onCancelled(UniversalLoader<InteractionResult<AddInventoryResponse>> loader) {
                hideProgress();
            }
        };
    }
}
