package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.rest.cloud.models.response.ModifyDeviceConfigResponse;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.models.InteractionResult;

/**
 * Saves specified C5 preset configuration
 * NOTE: to handle result subscribe for {@link SavePresetLoader.SavePresetCallback}
 */
public class SaveC5PresetLoader extends SavePresetLoader<DeviceC5Configuration> {

    /**
     * The loader id is generated once for this class and shared by its instances.
     */
    private static final int ID = generateId();

    private static final String ARG_CONFIG_JSON = SaveC5PresetLoader.class.getName() + ".ARG_CONFIG_JSON";

    public SaveC5PresetLoader(@NonNull AppCompatActivity host, @NonNull SavePresetCallback<DeviceC5Configuration> callback) {
        super(host, ID, callback);
    }

    public <R extends AppCompatActivity & SavePresetCallback<DeviceC5Configuration>> SaveC5PresetLoader(@NonNull R host) {
        this(host, host);
    }

    /**
     * Saves specified preset configuration to cloud asynchronously
     * To handle results register {@link SavePresetLoader.SavePresetCallback} in initializer
     *
     * @param configuration - preset to save
     */
    @Override
    public void savePreset(DeviceC5Configuration configuration) {
        // The configuration travels as JSON in the bundle and is parsed again in doLoad.
        String configJson = ConversionUtils.toJson(configuration);
        savePreset(configJson);
    }

    /**
     * Saves specified preset configuration to cloud asynchronously
     * @param configJson - serialized preset json object, @see #savePreset(DeviceC5Configuration)
     */
    @Override
    public void savePreset(String configJson) {
        // The JSON string is stored unparsed. It is parsed only when doLoad runs.
        Bundle args = new Bundle();
        args.putString(ARG_CONFIG_JSON, configJson);
        executeLoad(args);
    }

    @Override
    protected InteractionResult<AddConfigResult<DeviceC5Configuration>> doLoad(Bundle args) {
        String configJson = args.getString(ARG_CONFIG_JSON);
        // The deserialized configuration is what gets sent to the server and handed back in the
        // result.
        DeviceC5Configuration configuration = ConversionUtils.fromJson(configJson, DeviceC5Configuration.class);
        InteractionResult<ModifyDeviceConfigResponse> result = getApi().addC5Config(configuration);
        checkResponseAuthorizedOrBroadcast(result);
        // The server response and the configuration that was sent are paired in the payload. On
        // failure the response part may be null while the configuration is still present.
        return result.changePayload(new AddConfigResult<>(result.getPayload(), configuration));
    }
}
