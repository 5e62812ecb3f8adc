/*
 * Loads the networks for a user mail address from the cloud, falling back to the session's cached
 * networks when the cloud is not reachable. loadNetworks puts the address in a Bundle and starts
 * the load. doLoad converts each Network into NetworkData, replaces all networks in the session
 * and persists it.
 */
package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.database.models.NetworkData;
import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.rest.cloud.models.Network;
import co.ralvenor.mobile.services.SessionService;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.utils.InternetAccessManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_NO_INTERNET_ACCESS;

public class UserNetworksLoader extends CloudLoader<List<NetworkData>> {

	private final static int ID = generateId();

	/// **** ARGS ****
	private final static String ARG_USER_MAIL = UserNetworksLoader.class.getName() + ".ARG_USER_MAIL";

	public UserNetworksLoader(AppCompatActivity context, CloudLoadingCallback<List<NetworkData>> loadingCallback) {
		super(context, ID, loadingCallback);
	}

	public <R extends AppCompatActivity & CloudLoadingCallback<List<NetworkData>>> UserNetworksLoader(R loadingCallback) {
		this(loadingCallback, loadingCallback);
	}

	/**
	 * There is no cache-only option; the cache is used only when the reachability check fails.
	 */
	public void loadNetworks(String userMail) {
		Bundle info = new Bundle();

		info.putString(ARG_USER_MAIL, userMail);
		executeLoad(info);
	}

	@Override
	protected InteractionResult<List<NetworkData>> doLoad(Bundle args) {
		// Read before the reachability check so the offline fallback can return the cached
		// networks.
		Session session = SessionHelper.getInstance().getSession();

		// cached networks are returned when the cloud is not reachable
		if (!InternetAccessManager.isCloudAccessible(INTERNET_CHECK_TIMEOUT)) {
			// The cached networks come back under the no-internet error code, so callers can tell
			// them from fresh data; with no session the list is empty.
			return InteractionResult.error(ERROR_CODE_NO_INTERNET_ACCESS,
					session != null ? session.getAllNetworks() : Collections.<NetworkData>emptyList());
		}

		String mail = args.getString(ARG_USER_MAIL);

		InteractionResult<List<Network>> retriveNetworks = getApi().loadNetworks(mail);
		checkResponseAuthorizedOrBroadcast(retriveNetworks);

		// A failed call or null payload gives an empty list and does not touch the cached
		// networks.
		if (!retriveNetworks.isSuccessful() || retriveNetworks.getPayload() == null) {
			return retriveNetworks.changePayload(Collections.<NetworkData>emptyList());
		}

		List<NetworkData> networks = new ArrayList<>(retriveNetworks.getPayload().size());

		// Each server Network maps to one NetworkData, in the order received.
		for (Network network : retriveNetworks.getPayload()) { networks.add(new NetworkData(network)); }

		if (session != null) {
			// The whole cached list is replaced, not merged, then the session is persisted.
			session.setAllNetworks(networks);
			SessionService.updateSession(getContext(), null);
		}

		return retriveNetworks.changePayload(networks);
	}

	/**
	 * Adds no methods; it names the callback type for network lists.
	 */
	public interface NetworksLoadingCallback extends CloudLoadingCallback<List<NetworkData>> { }

}
