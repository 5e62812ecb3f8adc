/*
 * Asks the cloud how many license keys are free for a network and device model, and delivers the
 * count as an Integer. requestKeysCount packs the network id and the model name into a Bundle and
 * starts the load. doLoad calls the API, lets the base class react to an unauthorized reply, and
 * reduces the response to its available-keys number.
 */
package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.rest.cloud.models.response.AvailableKeysResponse;
import co.ralvenor.mobile.tools.models.InteractionResult;

/**
 * Loads available license keys count for specified network and device type
 */
public class LicenseKeysLoader extends CloudLoader<Integer> {
    /**
     * Loader id fetched once for the class from generateId.
     */
    private static final int ID = generateId();

    private static final String ARG_NETWORK_ID = LicenseKeysLoader.class.getName() + ".ARG_NETWORK_ID";
    private static final String ARG_TYPE = LicenseKeysLoader.class.getName() + ".ARG_TYPE";

    public LicenseKeysLoader(@NonNull AppCompatActivity host, @NonNull CloudLoadingCallback<Integer> callback) {
        super(host, ID, callback);
    }

    public <R extends AppCompatActivity & CloudLoadingCallback<Integer>> LicenseKeysLoader(@NonNull R host) {
        this(host, host);
    }

    /**
     * Launches license keys count loading asynchronously
     * To handle results register {@link CloudLoadingCallback} in initializer
     *
     * @param networkId  - target network id
     * @param deviceType - target device type
     */
    public void requestKeysCount(int networkId, C5Model deviceType) {
        Bundle args = new Bundle();
        args.putInt(ARG_NETWORK_ID, networkId);
        // The model goes to the API as its name string, not as the enum.
        args.putString(ARG_TYPE, deviceType.getName());
        executeLoad(args);
    }

    @Override
    protected InteractionResult<Integer> doLoad(Bundle args) {
        int networkId = args.getInt(ARG_NETWORK_ID);
        String type = args.getString(ARG_TYPE);
        InteractionResult<AvailableKeysResponse> result = getApi().loadLicenseKeysCount(networkId, type);
        // Runs before the success check, so auto-login is also triggered for failed results.
        checkResponseAuthorizedOrBroadcast(result);
        if (!result.isSuccessful()) {
            // A failed call keeps its outcome but gets a null payload. A null Integer therefore
            // signals failure, not zero keys.
            return result.changePayload(null);
        }
        return result.changePayload(result.getPayload().getAvailableKeys());
    }
}
