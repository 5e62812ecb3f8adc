/*
 * Asks the cloud API whether a device, given by serial number and model, is activated, and hands
 * back a Boolean through the loader callback. checkActivated packs both values into a Bundle and
 * starts the load. doLoad then reads them back, calls the API, lets the base class start
 * auto-login on an unauthorized reply, and reduces the response to its activation flag.
 */
package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.rest.cloud.models.response.DeviceActivationStatusResponse;
import co.ralvenor.mobile.tools.models.InteractionResult;

/**
 * Loads remote activation status for specified device identified by its serial number and type
 */
public class ActivationStatusLoader extends CloudLoader<Boolean> {
    /**
     * Obtained once for the class from generateId and passed as the loader id by every instance.
     */
    private static final int ID = generateId();

    /**
     * Keys are prefixed with the fully qualified class name, so they differ from the keys of the
     * other loaders.
     */
    private static final String ARG_SERIAL_NUMBER = ActivationStatusLoader.class.getName() + ".ARG_SERIAL_NUMBER";
    private static final String ARG_TYPE = ActivationStatusLoader.class.getName() + ".ARG_TYPE";

    public ActivationStatusLoader(@NonNull AppCompatActivity host, @NonNull CloudLoadingCallback<Boolean> callback) {
        super(host, ID, callback);
    }

    public <R extends AppCompatActivity & CloudLoadingCallback<Boolean>> ActivationStatusLoader(@NonNull R host) {
        this(host, host);
    }

    /**
     * Launches activation status loading asynchronously
     * To handle results register {@link CloudLoadingCallback} in initializer
     *
     * @param serialNumber - device serial number
     * @param deviceType   - device type
     */
    public void checkActivated(String serialNumber, C5Model deviceType) {
        Bundle args = new Bundle();
        args.putString(ARG_SERIAL_NUMBER, serialNumber);
        // The model is stored by its name string, because doLoad passes a type string to the API
        // rather than the enum.
        args.putString(ARG_TYPE, deviceType.getName());
        executeLoad(args);
    }

    @Override
    protected InteractionResult<Boolean> doLoad(Bundle args) {
        String serialNumber = args.getString(ARG_SERIAL_NUMBER);
        String type = args.getString(ARG_TYPE);
        InteractionResult<DeviceActivationStatusResponse> result = getApi().loadActivationStatus(serialNumber, type);
        // Runs before the failure check, so an unauthorized code with a live session still starts
        // auto-login.
        checkResponseAuthorizedOrBroadcast(result);
        if (!result.isSuccessful()) {
            // On failure the result keeps its outcome but the payload becomes null, so callbacks
            // should check success before reading the Boolean.
            return result.changePayload(null);
        }
        return result.changePayload(result.getPayload().isActivated());
    }
}
