/*
 * Fetches the C5 preset configurations for a network, either from the cloud or from the presets
 * cached in the current session. When the cloud answers within INTERNET_CHECK_TIMEOUT and offline
 * mode is off, the remote list is returned as is. That list is also converted to PresetC5 objects,
 * written into the live session and persisted through SessionService. Otherwise the cached presets
 * are returned. In offline mode they count as a success; without cloud access they come back as an
 * error carrying the cached list. Without a session the result is an error with an empty list.
 */
package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.helpers.OfflineModeHelper;
import co.ralvenor.mobile.models.PresetC5;
import co.ralvenor.mobile.rest.cloud.models.DeviceC5Configuration;
import co.ralvenor.mobile.services.SessionService;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.utils.InternetAccessManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_INTERNET_ACCESS;

/**
 * Gets list of C5 presets for specified network
 */
public class C5PresetsLoader extends CloudLoader<List<DeviceC5Configuration>> {
    private static final int ID = generateId();

    private static final String ARG_NETWORK_ID = C5PresetsLoader.class.getName() + ".ARG_NETWORK_ID";

    public C5PresetsLoader(@NonNull AppCompatActivity host, @NonNull CloudLoadingCallback<List<DeviceC5Configuration>> callback) {
        super(host, ID, callback);
    }

    public <R extends AppCompatActivity & CloudLoadingCallback<List<DeviceC5Configuration>>> C5PresetsLoader(@NonNull R host) {
        this(host, host);
    }

    /**
     * Loads list of C5 preset configurations for network specified by id
     */
    public void loadPresets(int networkId) {
        Bundle args = new Bundle();
        args.putInt(ARG_NETWORK_ID, networkId);
        executeLoad(args);
    }

    @Override
    protected InteractionResult<List<DeviceC5Configuration>> doLoad(Bundle args) {
        int networkId = args.getInt(ARG_NETWORK_ID);
        // Read before the mode check but used only by the offline branch. The remote branch reads
        // the session again after the network call.
        Session session = SessionHelper.getInstance().getSession();
        // Both conditions are required for the remote path: a reachable cloud is ignored while
        // offline mode is on.
        if (InternetAccessManager.isCloudAccessible(INTERNET_CHECK_TIMEOUT) && !OfflineModeHelper.isEnabled()) {//REMOTE MODE
            InteractionResult<List<DeviceC5Configuration>> result = getApi().loadC5Presets(networkId);
            checkResponseAuthorizedOrBroadcast(result);
            if (result.isSuccessful()) {
                if (result.getPayload() != null) {
                    // Capacity equals the response size, since each configuration yields exactly
                    // one PresetC5.
                    List<PresetC5> updatedPresets = new ArrayList<>(result.getPayload().size());
                    for (DeviceC5Configuration configuration : result.getPayload()) {
                        updatedPresets.add(new PresetC5(configuration));
                    }
                    // Read again here so the presets go to whichever session exists once the
                    // request has finished. If there is none, the cache write is skipped but the
                    // result is still returned.
                    Session liveSession = SessionHelper.getInstance().getSession();
                    if (liveSession != null) {
                        liveSession.updateC5Presets(updatedPresets);
                    }
                    // An exception thrown here is not caught and propagates out of doLoad.
                    SessionService.updateSession(getContext(), /*todo make something better*/null);
                }
                // Any successful result, including one with a null body, goes back unchanged. The
                // cache is touched only when a body is present.
                return result;
            } else {
                return result;
            }
        } else {//OFFLINE CACHE MODE
            List<DeviceC5Configuration> result = new LinkedList<>();
            if (session == null) {
                // With no session there is nothing cached, so an empty list is returned with the
                // no-internet code.
                return InteractionResult.error(ERROR_CODE_NO_INTERNET_ACCESS, result);
            } else {
                List<PresetC5> presets = session.getC5Presets();
                for (PresetC5 presetG2 : presets) {
                    result.add(presetG2.getConfiguration());
                }
                // Reaching this point with offline mode off means the cloud check failed. The
                // callback then receives the cached list together with
                // ERROR_CODE_NO_INTERNET_ACCESS.
                if (OfflineModeHelper.isEnabled()) {
                    return InteractionResult.success(result);
                } else {
                    return InteractionResult.error(ERROR_CODE_NO_INTERNET_ACCESS, result);
                }
            }
        }
    }
}
