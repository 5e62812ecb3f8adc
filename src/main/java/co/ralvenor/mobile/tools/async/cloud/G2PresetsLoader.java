/*
 * Fetches the G2 preset configurations for a network, from the cloud when it is reachable and
 * offline mode is off, and otherwise from the current session's cache. A remote list is returned
 * unchanged. It is also wrapped in PresetG2 objects, stored in the live session, and persisted
 * through SessionService, with any failure of that save logged and ignored. Cached presets count
 * as a success only in offline mode. When the cloud is unreachable they are returned under
 * ERROR_CODE_NO_INTERNET_ACCESS, and with no session that error carries an empty list.
 */
package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.helpers.OfflineModeHelper;
import co.ralvenor.mobile.models.PresetG2;
import co.ralvenor.mobile.rest.cloud.models.DeviceG2Configuration;
import co.ralvenor.mobile.services.SessionService;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.utils.InternetAccessManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_INTERNET_ACCESS;

/**
 * Gets list of G2 presets for specified network
 */
public class G2PresetsLoader extends CloudLoader<List<DeviceG2Configuration>> {
    /**
     * Used only to report a failed session save.
     */
    private static final Log log = LogFactory.create(G2PresetsLoader.class);

    private static final int ID = generateId();

    private static final String ARG_NETWORK_ID = G2PresetsLoader.class.getName() + ".ARG_NETWORK_ID";

    public G2PresetsLoader(@NonNull AppCompatActivity host, @NonNull CloudLoadingCallback<List<DeviceG2Configuration>> callback) {
        super(host, ID, callback);
    }

    public <R extends AppCompatActivity & CloudLoadingCallback<List<DeviceG2Configuration>>> G2PresetsLoader(@NonNull R host) {
        this(host, host);
    }

    /**
     * Loads list of G2 preset configurations for network specified by id
     */
    public void loadPresets(int networkId) {
        Bundle args = new Bundle();
        args.putInt(ARG_NETWORK_ID, networkId);
        executeLoad(args);
    }

    @Override
    protected InteractionResult<List<DeviceG2Configuration>> doLoad(Bundle args) {
        int networkId = args.getInt(ARG_NETWORK_ID);
        // Captured up front for the offline branch. The remote branch fetches the session again
        // after the request.
        Session session = SessionHelper.getInstance().getSession();
        // The cloud check waits at most INTERNET_CHECK_TIMEOUT (1500). Offline mode forces the
        // cache path even when the cloud is reachable.
        if (InternetAccessManager.isCloudAccessible(INTERNET_CHECK_TIMEOUT) && !OfflineModeHelper.isEnabled()) {//REMOTE MODE
            InteractionResult<List<DeviceG2Configuration>> result = getApi().loadG2Presets(networkId);
            checkResponseAuthorizedOrBroadcast(result);
            if (result.isSuccessful()) {
                if (result.getPayload() != null) {
                    // One PresetG2 per received configuration, so the list is sized to the
                    // response.
                    List<PresetG2> updatedPresets = new ArrayList<PresetG2>(result.getPayload().size());
                    for (DeviceG2Configuration configuration : result.getPayload()) {
                        updatedPresets.add(new PresetG2(configuration));
                    }
                    // Re-read after the network call. A session that has since disappeared is
                    // skipped, leaving the returned result unaffected.
                    Session liveSession = SessionHelper.getInstance().getSession();
                    if (liveSession != null) {
                        liveSession.updateG2Presets(updatedPresets);
                    }
                    // Any Throwable from persisting the session is logged and swallowed, so the
                    // fetched presets are still delivered to the callback.
                    try {
                        SessionService.updateSession(getContext(), null);
                    } catch (Throwable t) {
                        log.e(t, "Could not update session");
                    }
                }
                // Success is returned whether or not a body arrived. Only a non-null body updates
                // the cache.
                return result;
            } else {
                return result;
            }
        } else {//OFFLINE CACHE MODE
            List<DeviceG2Configuration> result = new LinkedList<>();
            if (session == null) {
                // Without a session there is no cache, so the error result carries an empty list.
                return InteractionResult.error(ERROR_CODE_NO_INTERNET_ACCESS, result);
            } else {
                List<PresetG2> presets = session.getG2Presets();
                for (PresetG2 presetG2 : presets) {
                    result.add(presetG2.getConfiguration());
                }
                // Offline mode reports the cached presets as a success. Otherwise the cloud was
                // unreachable, and the same list comes back tagged as an error.
                if (OfflineModeHelper.isEnabled()) {
                    return InteractionResult.success(result);
                } else {
                    return InteractionResult.error(ERROR_CODE_NO_INTERNET_ACCESS, result);
                }
            }
        }
    }
}
