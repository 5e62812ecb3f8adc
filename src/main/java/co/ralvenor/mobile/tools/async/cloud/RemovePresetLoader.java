/*
 * Deletes a C5 preset configuration on the cloud and reports a Boolean outcome. The public
 * removePreset serializes the configuration to JSON. The private overload stores that string in a
 * Bundle and starts the load. doLoad turns the string back into a DeviceC5Configuration, logs it
 * and sends the removal request. The Boolean payload is simply whether the call succeeded.
 */
package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.rest.cloud.models.response.ModifyDeviceConfigResponse;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.InteractionResult;

/**
 * Removes preset from server
 */
public class RemovePresetLoader extends CloudLoader<Boolean> {
    private static final Log log = LogFactory.create(RemovePresetLoader.class);

    private static final int ID = generateId();

    private static final String ARG_CONFIG_JSON = RemovePresetLoader.class.getName() + ".ARG_CONFIG_JSON";

    public RemovePresetLoader(@NonNull AppCompatActivity host, @NonNull CloudLoadingCallback<Boolean> callback) {
        super(host, ID, callback);
    }

    public <R extends AppCompatActivity & CloudLoadingCallback<Boolean>> RemovePresetLoader(@NonNull R host) {
        this(host, host);
    }

    /**
     * Launches removing for specified preset asynchronously
     * To handle results register {@link CloudLoadingCallback} in initializer
     *
     * @param configuration - preset to remove
     */
    public void removePreset(DeviceC5Configuration configuration) {
        // The configuration passes through the Bundle as a JSON string. Only fields that survive
        // the toJson and fromJson round trip reach the server.
        String configJson = ConversionUtils.toJson(configuration);
        removePreset(configJson);
    }

    //TODO any generics
    private void removePreset(String configJson) {
        Bundle args = new Bundle();
        args.putString(ARG_CONFIG_JSON, configJson);
        executeLoad(args);
    }

    @Override
    protected InteractionResult<Boolean> doLoad(Bundle args) {
        String configJson = args.getString(ARG_CONFIG_JSON);
        // Logs the complete JSON at debug level before it is converted back.
        log.d("Removing preset: %s", configJson);
        DeviceC5Configuration configuration = ConversionUtils.fromJson(configJson, DeviceC5Configuration.class);
        InteractionResult<ModifyDeviceConfigResponse> result = getApi().removeConfig(configuration);
        checkResponseAuthorizedOrBroadcast(result);
        // The response body is discarded, and only the success flag becomes the payload. The base
        // class has already handled an unauthorized code at this point.
        return result.changePayload(result.isSuccessful());
    }
}
