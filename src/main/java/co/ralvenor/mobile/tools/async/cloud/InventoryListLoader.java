/*
 * Loads the inventory entries of a network for a given user mail from the cloud. loadInventoryList
 * stores both values in a Bundle and starts the load. doLoad reads them back and calls the API. It
 * returns the API result unchanged, after the base class has started auto-login if the reply was
 * unauthorized.
 */
package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.rest.cloud.models.InventoryEntry;
import co.ralvenor.mobile.tools.models.InteractionResult;

import java.util.List;

/**
 * Gets list of network inventory using specified user mail
 */
public class InventoryListLoader extends CloudLoader<List<InventoryEntry>> {
    /**
     * Obtained once per class from generateId and shared as the loader id by all instances.
     */
    private static final int ID = generateId();

    private static final String ARG_USER_MAIL = InventoryListLoader.class.getName() + ".ARG_USER_MAIL";
    private static final String ARG_NETWORK_ID = InventoryListLoader.class.getName() + ".ARG_NETWORK_ID";

    public InventoryListLoader(@NonNull AppCompatActivity host, @NonNull CloudLoadingCallback<List<InventoryEntry>> callback) {
        super(host, ID, callback);
    }

    public <R extends AppCompatActivity & CloudLoadingCallback<List<InventoryEntry>>> InventoryListLoader(@NonNull R host) {
        this(host, host);
    }

    /**
     * Triggers inventory list loading asynchronously
     * To handle results register {@link CloudLoadingCallback} in initializer
     *
     * @param networkId - target network id
     * @param userMail  - user mail
     */
    public void loadInventoryList(long networkId, String userMail) {
        Bundle args = new Bundle();
        args.putString(ARG_USER_MAIL, userMail);
        // Stored with putLong to match the getLong in doLoad; a key read with another type would
        // give the default 0.
        args.putLong(ARG_NETWORK_ID, networkId);
        executeLoad(args);
    }

    @Override
    protected InteractionResult<List<InventoryEntry>> doLoad(Bundle args) {
        String userMail = args.getString(ARG_USER_MAIL);
        long networkId = args.getLong(ARG_NETWORK_ID);
        // The API takes the network id first and the mail second. The order used to fill the
        // Bundle does not matter, because values are read by key.
        InteractionResult<List<InventoryEntry>> result = getApi().loadInventoryList(networkId, userMail);
        // Called only for its side effect: an unauthorized code with a live session starts
        // auto-login, and the result itself is not altered.
        checkResponseAuthorizedOrBroadcast(result);
        return result;
    }
}
