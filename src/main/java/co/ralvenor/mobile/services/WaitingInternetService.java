/*
 * Retries pending device configuration changes stored in SPUtils under three keys: an unsaved C5
 * preset, an unsaved G2 preset, and a JSON list of C5 configs to remove. checkAndStartService
 * starts the service only if one of these keys holds data. onCreate schedules
 * TrySavePresetsTimerTask to run at once and then every 30 seconds. On each run, if isNMSAlive
 * reports true, the pending items are sent through a WebApiDriver. Each preset key is cleared once
 * its request succeeds or its JSON cannot be parsed, and a toast is posted for each saved preset.
 * When all three keys are empty, the timer is cancelled and the service stops itself.
 */
package co.ralvenor.mobile.services;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import co.ralvenor.mobile.MimosaApplication;
import co.ralvenor.mobile.R;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.rest.cloud.models.DeviceG2Configuration;
import co.ralvenor.mobile.rest.cloud.models.response.ModifyDeviceConfigResponse;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.drivers.WebApiDriver;
import co.ralvenor.mobile.tools.drivers.WebApiDriverImpl;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.pools.ApiManager;
import co.ralvenor.mobile.utils.InternetAccessManager;
import co.ralvenor.mobile.utils.SPUtils;
import co.ralvenor.mobile.utils.StringUtils;
import co.ralvenor.mobile.utils.UiUtil;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class WaitingInternetService extends Service {

    public static final long REPEAT_INTERVAL = 30 * 1000; // 30 seconds

    /**
     * The Timer runs the task on its own thread, not the main thread; the field is set to null
     * once the work is done.
     */
    private Timer mTimer = null;
    /**
     * Created as the service is constructed on the main thread, so posted runnables run there,
     * which the toasts need.
     */
    private Handler mHandler = new Handler();

    public static void checkAndStartService() {
        // Reads the same three keys as the timer task. Because the method is static and uses the
        // application context, it can be called from anywhere.
        final String lastUnsavedC5Preset = SPUtils.getInstance().getString("last_unsaved_c5_preset", null);
        final String lastUnsavedG2Preset = SPUtils.getInstance().getString("last_unsaved_g2_preset", null);
        final String c5PresetsToRemove = SPUtils.getInstance().getString("c5_presets_to_remove", null);
        if (!TextUtils.isEmpty(lastUnsavedC5Preset) || !TextUtils.isEmpty(lastUnsavedG2Preset)
                || StringUtils.isNotEmpty(c5PresetsToRemove)) {
            Application context = MimosaApplication.getAppContext();
            context.startService(new Intent(context, WaitingInternetService.class));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Timber.i("onCreate: for repeat interval %s ms", REPEAT_INTERVAL);
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mTimer = new Timer();
        }
        // A delay of 0 makes the first attempt run immediately. Later runs follow every
        // REPEAT_INTERVAL (30000 ms) on the timer thread.
        mTimer.scheduleAtFixedRate(new TrySavePresetsTimerTask(), 0, REPEAT_INTERVAL);
    }

    private class TrySavePresetsTimerTask extends TimerTask {

        @Override
        public void run() {
            // Kept as non-final locals so the success and parse-failure branches can set them to
            // null, and the stop check at the end sees the updated state.
            String lastUnsavedC5Preset = SPUtils.getInstance().getString("last_unsaved_c5_preset", null);
            String lastUnsavedG2Preset = SPUtils.getInstance().getString("last_unsaved_g2_preset", null);
            final String c5PresetsToRemove = SPUtils.getInstance().getString("c5_presets_to_remove", null);
            // If this check fails, nothing is sent, but the stop check below still runs with the
            // values read above.
            if (InternetAccessManager.isNMSAlive()) {
                final WebApiDriver driver = new WebApiDriverImpl(ApiManager.getInstance().getWebApiProvider());

                if (!TextUtils.isEmpty(lastUnsavedC5Preset)) {
                    Timber.i("Saving unsaved C5 preset");
                    InteractionResult<ModifyDeviceConfigResponse> result = null;
                    try {
                        result = driver.addC5Config(
                                ConversionUtils.fromJson(lastUnsavedC5Preset, DeviceC5Configuration.class));
                    } catch (JsonSyntaxException ex) {
                        // The stored config can not be parsed. Just clear stored preset.
                        Timber.i(ex, "Can not parse config");
                        SPUtils.getInstance().clearValue("last_unsaved_c5_preset");
                        lastUnsavedC5Preset = null;
                    }
                    // The C5 save counts as done only when the status is "SUCCESS" (case ignored).
                    // isRequestSucceeded, used for G2 and for removals, accepts any status except
                    // "FAIL". A "PENDING" status would therefore keep the C5 preset but clear the
                    // G2 one.
                    if (result != null && result.isSuccessful() && result.getPayload() != null
                            && result.getPayload().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Timber.i("Saved successful");
                        SPUtils.getInstance().clearValue("last_unsaved_c5_preset");
                        lastUnsavedC5Preset = null;
                        // Toasts must be shown on the main thread, so the message is posted
                        // through mHandler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String message = UiUtil.deviceString(R.string.pending_preset_saved, DeviceType.C5);
                                Toast.makeText(WaitingInternetService.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                if (!TextUtils.isEmpty(lastUnsavedG2Preset)) {
                    Timber.i("Saving unsaved G2 preset");
                    InteractionResult<ModifyDeviceConfigResponse> result = null;
                    try {
                        result = driver.addG2Config(
                                ConversionUtils.fromJson(lastUnsavedG2Preset, DeviceG2Configuration.class));
                    } catch (JsonSyntaxException ex) {
                        // The stored config can not be parsed. Just clear stored preset.
                        Timber.i(ex, "Can not parse config");
                        SPUtils.getInstance().clearValue("last_unsaved_g2_preset");
                        lastUnsavedG2Preset = null;
                    }
                    if (isRequestSucceeded(result)) {
                        Timber.i("Saved successful");
                        SPUtils.getInstance().clearValue("last_unsaved_g2_preset");
                        lastUnsavedG2Preset = null;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String message = UiUtil.deviceString(R.string.pending_preset_saved, DeviceType.G2);
                                Toast.makeText(WaitingInternetService.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                if (StringUtils.isNotEmpty(c5PresetsToRemove)) {
                    removeConfigs(c5PresetsToRemove, driver);
                }
            }
            // The removal key is read again instead of reusing c5PresetsToRemove, because
            // removeConfigs may have just shortened or cleared it. A Timer may be cancelled from
            // inside its own task; the current run finishes and no further runs follow.
            if (TextUtils.isEmpty(lastUnsavedC5Preset) && TextUtils.isEmpty(lastUnsavedG2Preset)
                    && StringUtils.isEmpty(SPUtils.getInstance().getString("c5_presets_to_remove", null))) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
                stopSelf();
            }
        }

        private void removeConfigs(String c5PresetsToRemove, WebApiDriver driver) {
            Timber.i("Removing configs");
            try {
                // fromJsonToList returns a fixed-size list, so a mutable copy tracks the configs
                // that are still pending.
                List<DeviceC5Configuration> configsToRemove = ConversionUtils.fromJsonToList(c5PresetsToRemove, DeviceC5Configuration.class);
                List<DeviceC5Configuration> leftConfigs = new ArrayList<>(configsToRemove);
                for (DeviceC5Configuration config : configsToRemove) {
                    InteractionResult<ModifyDeviceConfigResponse> response = driver.removeConfig(config);
                    if (isRequestSucceeded(response)) {
                        Timber.i("Removed successfully: " + config.getConfigName());
                        // leftConfigs holds the same objects as configsToRemove, so remove finds
                        // the entry even when equality is by identity.
                        leftConfigs.remove(config);
                    }
                }
                String newConfigsToRemove = ConversionUtils.toJson(leftConfigs);
                // With three configs and two removed, the JSON of the one left is stored. When all
                // are removed, null is written instead of "[]", which StringUtils.isEmpty would
                // not treat as empty.
                if (leftConfigs.isEmpty()) {
                    newConfigsToRemove = null;
                }
                SPUtils.getInstance().putString("c5_presets_to_remove", newConfigsToRemove);
            } catch (JsonSyntaxException ex) {
                // Unlike the preset keys, the stored list is kept as it is when it cannot be
                // parsed.
                Timber.i(ex, "Can not parse configs to remove");
            }
        }

        private boolean isRequestSucceeded(InteractionResult<ModifyDeviceConfigResponse> response) {
            // A null response, an unsuccessful result, a missing payload or a "FAIL" status (case
            // ignored) each count as failure.
            return response != null && response.isSuccessful() && response.getPayload() != null && !response.getPayload().getStatus().equalsIgnoreCase("FAIL");
        }
    }
}
