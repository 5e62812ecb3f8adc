/*
 * Asks whether to spend a license key on a device whose UnlockInfo arrives as JSON in the intent,
 * and shows the network name and a keys-left line whose first word is bold. Both buttons record
 * the choice under c5_ex_mode_unlock and request an unlock code; they differ only in the last
 * argument, 2 or 3. After a successful request, the unlock info is saved. A pending preset is
 * uploaded if one exists, then presets are loaded and StartUnlockActivity opens. The progress
 * indicator shown on the button press stays up through this chain and is hidden on error, on
 * cancel or when the preset load finishes.
 */
package co.ralvenor.mobile.activities.unlock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.helpers.OfflineModeHelper;
import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.rest.cloud.models.UnlockInfo;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.async.UniversalLoader;
import co.ralvenor.mobile.tools.async.cloud.C5PresetsLoader;
import co.ralvenor.mobile.tools.async.cloud.CloudLoader;
import co.ralvenor.mobile.tools.async.cloud.SaveC5PresetLoader;
import co.ralvenor.mobile.tools.async.cloud.SavePresetLoader;
import co.ralvenor.mobile.tools.async.cloud.UnlockCodeLoader;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.utils.AppPreferencesHelper;
import co.ralvenor.mobile.utils.C5PresetsHelper;
import co.ralvenor.mobile.utils.DialogUtils;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.ToastUtils;

import java.util.List;

public class PromptUseLicenseKeyActivity extends UnlockBaseActivity {
    private static final Log log = LogFactory.create(PromptUseLicenseKeyActivity.class);
    private static final String EXTRA_KEYS_LEFT = PromptUseLicenseKeyActivity.class.getName() + ".EXTRA_KEYS_LEFT";
    /**
     * Holds UnlockInfo serialized with ConversionUtils.toJson; extractAndCheckIntentData turns it
     * back into an object.
     */
    private static final String EXTRA_UNLOCK_INFO_JSON = PromptUseLicenseKeyActivity.class.getName() + ".EXTRA_UNLOCK_INFO_JSON";
    @BindView(R.id.tv_network_name)
    protected TextView networkNameView;
    @BindView(R.id.tv_keys_available)
    protected TextView unlockCodeView;

    private String networkName;
    private UnlockCodeLoader unlockCodeLoader;
    private C5PresetsLoader presetsLoader;
    private SaveC5PresetLoader savePresetsLoader;
    private UnlockInfo unlockInfo;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three loaders are created up front because each callback continues the chain through
        // another loader: unlock code, then an optional preset save, then the preset load.
        unlockCodeLoader = new UnlockCodeLoader(this, createUnlockCodeLoader());
        presetsLoader = new C5PresetsLoader(this, createPresetsLoaderCallback());
        savePresetsLoader = new SaveC5PresetLoader(this, createSavePresetsLoaderCallback());

        extractAndCheckIntentData();
        networkNameView.setText(networkName);
        unlockCodeView.setText(getFormattedTextForLeftKeys());
    }

    /**
     * Bolds the text from index 0 up to the first space; for a result such as "3 keys left", the
     * span covers 0..1, so only "3" is bold.
     */
    private SpannableString getFormattedTextForLeftKeys() {
        String fullText = getString(R.string.speed_keys_available_template, unlockInfo.getKeysLeft());

        int firstSpaceIndex = fullText.indexOf(' ');
        SpannableString spannableString = new SpannableString(fullText);

        spannableString.setSpan(
                new StyleSpan(Typeface.BOLD), 0, firstSpaceIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }


    /**
     * The network name comes from the cached session, not the intent; unlockInfo is rebuilt from
     * the JSON extra and is dereferenced later by the display and both buttons.
     */
    private void extractAndCheckIntentData() {
        networkName = SessionHelper.getInstance().getSession().getNetwork().getNetworkName();

        Intent intent = getIntent();
        String unlockInfoJson = intent.getStringExtra(EXTRA_UNLOCK_INFO_JSON);
        unlockInfo = ConversionUtils.fromJson(unlockInfoJson, UnlockInfo.class);

    }

    @OnClick(R.id.btn_skip)
    protected void onSkipPressed() {
        // Records the skip choice as false before the request starts.
        SPUtils.getInstance().putBoolean("c5_ex_mode_unlock", false);

        long networkId = SessionHelper.getInstance().getNetworkId();
        String countryCode = SessionHelper.getInstance().getSession().getCountryData().getCountryCode();

        showProgress(R.string.progress_loading_data);
        // The network id is narrowed from long to int, and the final argument 2 is the only
        // difference from onUseKey's request.
        unlockCodeLoader.requestUnlockCode((int) networkId,
                countryCode,
                unlockInfo.getSerialCode(),
                2);
    }

    @OnClick(R.id.btn_use_key)
    protected void onUseKey() {
        // Same request as onSkipPressed, but the flag is true and the final argument is 3.
        SPUtils.getInstance().putBoolean("c5_ex_mode_unlock", true);

        long networkId = SessionHelper.getInstance().getNetworkId();
        String countryCode = SessionHelper.getInstance().getSession().getCountryData().getCountryCode();

        showProgress(R.string.progress_loading_data);
        unlockCodeLoader.requestUnlockCode((int) networkId,
                countryCode,
                unlockInfo.getSerialCode(),
                3);
    }

    /**
     * On success, stores the serial, unlock code and network id through AppPreferencesHelper
     * before any preset work; on failure, hides progress and shows an error dialog.
     */
    private CloudLoader.CloudLoadingCallback<UnlockInfo> createUnlockCodeLoader() {
        return new CloudLoader.CloudLoadingCallback<UnlockInfo>() {
            @Override
            public void onLoadFinished(UniversalLoader<InteractionResult<UnlockInfo>> loader, InteractionResult<UnlockInfo> result) {

                if (result.isSuccessful()) {
                    UnlockInfo unlockInfo = result.getPayload();
                    String serialCode = unlockInfo.getSerialCode();
                    String unlockCode = unlockInfo.getUnlockCode();

                    long networkId = SessionHelper.getInstance().getNetworkId();
                    AppPreferencesHelper.saveUnlockInfo(serialCode, unlockCode, networkId);

                    String lastUnsavedPreset = SPUtils.getInstance().getString("last_unsaved_c5_preset", null);
                    // An upload happens only when a preset is stored under last_unsaved_c5_preset
                    // and offline mode is disabled; otherwise the code goes straight to loading
                    // presets.
                    boolean foundUnsavedPreset = !TextUtils.isEmpty(lastUnsavedPreset) && OfflineModeHelper.isDisabled();

                    if (foundUnsavedPreset) {
                        log.i("Saving unsaved preset");
                        // Progress stays visible, since the save callback moves on to loadPresets.
                        savePresetsLoader.savePreset(lastUnsavedPreset);
                    } else {
                        presetsLoader.loadPresets((int) networkId);
                    }
                } else {
                    hideProgress();
                    // Error code 1 selects the firmware-operation message and 8 selects the
                    // other-network message; any other code keeps this default, shows it as a
                    // toast as well, and the dialog follows in every case.
                    final String defaultErrorMessage = "Could not load unlock code. Please check serial and try again";
                    String dialogErrorMessage = defaultErrorMessage;
                    if (result.getErrorCode() == 1) {
                        dialogErrorMessage = getString(R.string.message_could_not_perform_firmware_operation);
                    } else if (result.getErrorCode() == 8) {
                        dialogErrorMessage = getString(R.string.dialog_message_device_unlocked_other_network);
                    } else {
                        ToastUtils.show(defaultErrorMessage);
                    }

                    DialogUtils.showInfoDialog(PromptUseLicenseKeyActivity.this, getString(R.string.dialog_title_server_error),
                            dialogErrorMessage, R.string.dialog_positive_ok, null);
                }
            }

            @Override
            public void onCancelled(UniversalLoader<InteractionResult<UnlockInfo>> loader) {
                hideProgress();
            }
        };
    }

    /**
     * Replaces the saved server configs only on success, but in either case hides progress and
     * opens StartUnlockActivity, so a failed preset load does not stop the unlock flow; this
     * activity is not finished and stays on the back stack.
     */
    private CloudLoader.CloudLoadingCallback<List<DeviceC5Configuration>> createPresetsLoaderCallback() {

        return new CloudLoader.CloudLoadingCallback<List<DeviceC5Configuration>>() {
            @Override
            public void onLoadFinished(UniversalLoader<InteractionResult<List<DeviceC5Configuration>>> loader, InteractionResult<List<DeviceC5Configuration>> result) {
                if (result.isSuccessful()) {
                    List<DeviceC5Configuration> presets = result.getPayload();
                    C5PresetsHelper.getInstance().replaceSavedOnServerConfigs(presets);
                }
                hideProgress();
                Intent intent = StartUnlockActivity.createIntent(PromptUseLicenseKeyActivity.this);
                startActivity(intent);
            }

            @Override
            public void onCancelled(UniversalLoader<InteractionResult<List<DeviceC5Configuration>>> loader) {
                hideProgress();
            }
        };
    }

    /**
     * Clears the stored preset only after a successful upload, so a failed save keeps it; either
     * way, loading presets follows and ends the chain.
     */
    private SavePresetLoader.SavePresetCallback<DeviceC5Configuration> createSavePresetsLoaderCallback() {

        return new SavePresetLoader.SavePresetCallback<DeviceC5Configuration>() {
            @Override
            public void onLoadFinished(UniversalLoader<InteractionResult<SavePresetLoader.AddConfigResult<DeviceC5Configuration>>> loader, InteractionResult<SavePresetLoader.AddConfigResult<DeviceC5Configuration>> result) {
                if (result.isSuccessful()) {
                    SPUtils.getInstance().clearValue("last_unsaved_c5_preset");
                    log.i("Unsaved preset saved successful");
                } else {
                    log.i("Unsaved preset saving failed");
                }

                long networkId = SessionHelper.getInstance().getNetworkId();
                presetsLoader.loadPresets((int) networkId);
            }

            @Override
            public void onCancelled(UniversalLoader<InteractionResult<SavePresetLoader.AddConfigResult<DeviceC5Configuration>>> loader) {
                hideProgress();
            }
        };
    }


    /**
     * The private overload puts only the count; the public one below adds the JSON that this
     * screen actually reads.
     */
    private static Intent createIntent(Context context, int keysLeft) {
        Intent intent = new Intent(context, PromptUseLicenseKeyActivity.class);
        intent.putExtra(EXTRA_KEYS_LEFT, keysLeft);
        return intent;
    }

    /**
     * The caller passes the whole UnlockInfo; its keys-left count goes into one extra and the full
     * object, serialized as JSON, into another.
     */
    public static Intent createIntent(Context context, UnlockInfo unlockInfo) {
        Intent intent = createIntent(context, unlockInfo.getKeysLeft());
        intent.putExtra(EXTRA_UNLOCK_INFO_JSON, ConversionUtils.toJson(unlockInfo));
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_prompt_use_key;
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {
    }
}
