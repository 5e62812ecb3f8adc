/*
 * Fetches an unlock code for a device serial from the cloud and reports it as an UnlockInfo. The
 * request methods put network id, country code, serial, the model derived from the serial and a
 * mode into a Bundle. doLoad fills UnlockInfo with serial, country and model, then picks a path by
 * mode: the two direct modes call one unlock endpoint each. The check mode first asks for
 * activation status, then loads the code if the device is active or the licence key count if not.
 * Every API result passes through checkResponseAuthorizedOrBroadcast before it is used.
 */
package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.models.enums.C5Model;
import co.ralvenor.mobile.rest.cloud.models.UnlockInfo;
import co.ralvenor.mobile.rest.cloud.models.response.AvailableKeysResponse;
import co.ralvenor.mobile.rest.cloud.models.response.DeviceActivationStatusResponse;
import co.ralvenor.mobile.rest.cloud.models.response.GetUnlockCodeResponse;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.utils.C5SerialUtils;

public class UnlockCodeLoader extends CloudLoader<UnlockInfo> {

	/**
	 * Mode 1 is also the value doLoad falls back to when the Bundle holds no mode.
	 */
	public final static int LOAD_MODE_CHECK_AND_LOAD = 1;
	public final static int LOAD_UNLOCK_BASIC        = 2;
	public final static int LOAD_UNLOCK_C5X          = 3;

	private final static int ID = generateId();

	/// **** ARGS ****
	private final static String ARG_NETWORK_ID   = UnlockCodeLoader.class.getName() + ".ARG_NETWORK_ID";
	private final static String ARG_COUNTRY_CODE = UnlockCodeLoader.class.getName() + ".ARG_COUNTRY_CODE";
	private final static String ARG_SERIAL       = UnlockCodeLoader.class.getName() + ".ARG_SERIAL";
	private final static String ARG_MODEL        = UnlockCodeLoader.class.getName() + ".ARG_MODEL";
	private final static String ARG_MODE         = UnlockCodeLoader.class.getName() + ".MODE";

	public UnlockCodeLoader(AppCompatActivity context, CloudLoadingCallback<UnlockInfo> loadingCallback) {
		super(context, ID, loadingCallback);
	}

	public <R extends AppCompatActivity & CloudLoadingCallback<UnlockInfo>> UnlockCodeLoader(R loadingCallBack) {
		this(loadingCallBack, loadingCallBack);
	}

	/**
	 * Picks the mode from the serial: a serial whose model is C5X gets check-and-load, any other
	 * gets the basic unlock request.
	 */
	public void requestUnlockCode(int networkId, String countryCode, String serial) {
		requestUnlockCode(networkId, countryCode, serial, C5SerialUtils.getC5Type(serial) == C5Model.C5X ?
				LOAD_MODE_CHECK_AND_LOAD : LOAD_UNLOCK_BASIC);
	}

	public void requestUnlockCode(int networkId, String countryCode, String serial, int mode) {
		Bundle args = new Bundle();

		args.putInt(ARG_NETWORK_ID, networkId);
		args.putString(ARG_COUNTRY_CODE, countryCode);
		args.putString(ARG_SERIAL, serial);
		// The model is computed here and stored, so doLoad does not derive it again from the
		// serial.
		args.putSerializable(ARG_MODEL, C5SerialUtils.getC5Type(serial));
		args.putInt(ARG_MODE, mode);

		executeLoad(args);
	}

	@Override
	protected InteractionResult<UnlockInfo> doLoad(Bundle args) {
		int networkId = args.getInt(ARG_NETWORK_ID);
		String countryCode = args.getString(ARG_COUNTRY_CODE);
		String serial = args.getString(ARG_SERIAL);
		C5Model model = (C5Model) args.getSerializable(ARG_MODEL);
		int mode = args.getInt(ARG_MODE, LOAD_MODE_CHECK_AND_LOAD);

		UnlockInfo info = new UnlockInfo();

		info.setSerialCode(serial);
		info.setCountryCode(countryCode);
		info.setType(model);

		// Modes 2 and 3 skip the activation check; mode 1 and any other value go to the default
		// branch.
		switch (mode) {
			case LOAD_UNLOCK_BASIC:
				// Direct requests never load the key count or status, so both are set to fixed
				// values.
				info.setKeysLeft(0);
				info.setActivated(false);
				return getBasicUnlockKey(networkId, countryCode, serial, info);
			case LOAD_UNLOCK_C5X:
				info.setKeysLeft(0);
				info.setActivated(false);
				return getC5XUnlockKey(networkId, countryCode, serial, info);
			// This branch calls model.getName(), so it relies on the serial mapping to a model.
			default: {
				//check activation status
				InteractionResult<DeviceActivationStatusResponse> statusLoadResult =
						getApi().loadActivationStatus(serial, model.getName());
				checkResponseAuthorizedOrBroadcast(statusLoadResult);
				// On failure the info carries only serial, country and model; activation is left
				// unset.
				if (!statusLoadResult.isSuccessful())
					return statusLoadResult.changePayload(info);
				info.setActivated(statusLoadResult.getPayload().isActivated());
				// An active device already has a code, so only the extended unlock endpoint is
				// asked.
				if (statusLoadResult.getPayload().isActivated()) {
					//if active, try load unlock code
					InteractionResult<GetUnlockCodeResponse> unloadCodeLoadResult = getApi()
							.loadUnlockCodeEx(networkId, countryCode, serial);
					checkResponseAuthorizedOrBroadcast(unloadCodeLoadResult);
					if (!unloadCodeLoadResult.isSuccessful()) {
						// The failure reason is not read from the response here; a fixed message
						// is used instead.
						info.setErrorMessage("Failed to load unlock code");
						return unloadCodeLoadResult.changePayload(info);
					}
					info.setUnlockCode(unloadCodeLoadResult.getPayload().getUnlockCode());
					return unloadCodeLoadResult.changePayload(info);
				} else {
					//if not active, try load license keys
					InteractionResult<AvailableKeysResponse> availableKeysResult = getApi()
							.loadLicenseKeysCount(networkId, model.getName());
					checkResponseAuthorizedOrBroadcast(availableKeysResult);
					if (!availableKeysResult.isSuccessful())
						return availableKeysResult.changePayload(info);
					// The count is stored before deciding, so the caller sees it on every path
					// that follows.
					int keysCount = availableKeysResult.getPayload().getAvailableKeys();
					info.setKeysLeft(keysCount);

					// In mode 1 with 3 keys left, the result returns keysLeft 3 and no code,
					// leaving the choice to the caller; with 0 keys, or from an unknown mode, a
					// basic unlock code is requested.
					if (keysCount <= 0 || mode != LOAD_MODE_CHECK_AND_LOAD) {
						return getBasicUnlockKey(networkId, countryCode, serial, info);
					} else {
						return availableKeysResult.changePayload(info);
					}
				}
			}
		}
	}

	/**
	 * Basic path through loadUnlockCode; the C5X variant below differs only by calling
	 * loadUnlockCodeEx.
	 */
	private InteractionResult<UnlockInfo> getBasicUnlockKey(int networkId, String countryCode, String serial,
	                                                        UnlockInfo info) {
		InteractionResult<GetUnlockCodeResponse> unloadCodeLoadResult = getApi()
				.loadUnlockCode(networkId, countryCode, serial);
		return prepareResult(info, unloadCodeLoadResult);
	}

	private InteractionResult<UnlockInfo> getC5XUnlockKey(int networkId, String countryCode, String serial,
	                                                      UnlockInfo info) {
		InteractionResult<GetUnlockCodeResponse> unloadCodeLoadResult = getApi()
				.loadUnlockCodeEx(networkId, countryCode, serial);
		return prepareResult(info, unloadCodeLoadResult);
	}

	/**
	 * Shared finishing step for both unlock requests: sets the code on success or an error message
	 * on failure.
	 */
	private InteractionResult<UnlockInfo> prepareResult(UnlockInfo info, InteractionResult<GetUnlockCodeResponse>
			resultToCheck) {
		checkResponseAuthorizedOrBroadcast(resultToCheck);
		if (!resultToCheck.isSuccessful()) {
			GetUnlockCodeResponse payload = resultToCheck.getPayload();
			// Uses the server's fail reason when a payload came back, otherwise a fixed message.
			info.setErrorMessage(payload == null ? "Can not get unlock code" : payload.getFailReason());

			return resultToCheck.changePayload(info);
		}
		info.setUnlockCode(resultToCheck.getPayload().getUnlockCode());
		return resultToCheck.changePayload(info);
	}
}
