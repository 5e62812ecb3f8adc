package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import co.ralvenor.mobile.rest.cloud.models.response.AddInventoryResponse;
import co.ralvenor.mobile.tools.models.InteractionResult;

/**
 * Adds device to specified user inventory by its serial number
 *
 * @see #addToInventoryList(long, String)
 */
public class AddInventoryLoader extends CloudLoader<AddInventoryResponse> {
    private static final int ID = generateId();

    /**
     * Argument keys are prefixed with the class name so each loader's bundle keys stay distinct.
     */
    private static final String ARG_NETWORK_ID = AddInventoryLoader.class.getName() + ".ARG_NETWORK_ID";
    private static final String ARG_SERIAL = AddInventoryLoader.class.getName() + ".ARG_SERIAL";
    private static final String ARG_LATITUDE = AddInventoryLoader.class.getName() + ".ARG_LATITUDE";
    private static final String ARG_LONGITUDE = AddInventoryLoader.class.getName() + ".ARG_LONGITUDE";

    public AddInventoryLoader(@NonNull FragmentActivity host, @NonNull CloudLoadingCallback<AddInventoryResponse> callback) {
        super(host, ID, callback);
    }

    public <R extends FragmentActivity & CloudLoadingCallback<AddInventoryResponse>> AddInventoryLoader(@NonNull R host) {
        this(host, host);
    }

    /**
     * Adds specified device to specified network (identified by its serial number)
     *
     * @param networkId - target network id
     * @param serial    - device serial number
     * @param latitude  - latitude coordinate
     * @param longitude - longitude coordinate
     * @see #addToInventoryList(long, String)
     */
    public void addToInventoryList(long networkId, final String serial, double latitude, double longitude) {
        Bundle args = new Bundle();
        args.putLong(ARG_NETWORK_ID, networkId);
        args.putString(ARG_SERIAL, serial);
        args.putDouble(ARG_LATITUDE, latitude);
        args.putDouble(ARG_LONGITUDE, longitude);
        // All four values go through the bundle. doLoad reads them back with the same keys.
        executeLoad(args);
    }

    /**
     * Adds specified device to specified network (identified by its serial number)
     * Params latitude and longitude 0.0 by default
     *
     * @param networkId - target network id
     * @param serial    - device serial number
     * @see #addToInventoryList(long, String, double, double)
     */
    public void addToInventoryList(long networkId, final String serial) {
        // With no coordinates given, 0.0 is sent for both latitude and longitude.
        addToInventoryList(networkId, serial, 0.0, 0.0);
    }

    @Override
    protected InteractionResult<AddInventoryResponse> doLoad(Bundle args) {
        long networkId = args.getLong(ARG_NETWORK_ID);
        String serial = args.getString(ARG_SERIAL);
        double latitude = args.getDouble(ARG_LATITUDE);
        double longitude = args.getDouble(ARG_LONGITUDE);
        // Absent keys would read back as 0 and 0.0, but the public overloads always put every key.
        InteractionResult<AddInventoryResponse> result = getApi().addToInventory(networkId, serial, latitude, longitude);
        checkResponseAuthorizedOrBroadcast(result);
        // A successful call can still come back without a payload, so this is guarded before the
        // payload is touched.
        if (result.isSuccessful() && result.getPayload() != null) {
            // The requested serial is copied into the response, so the callback knows which device
            // was added without tracking it separately.
            result.getPayload().setSerial(serial);
        }
        // The result is returned unchanged on failure, with its error code and whatever payload
        // came back.
        return result;
    }
}
