/*
 * Saves a G2 device configuration to the cloud in the background. savePreset turns the
 * configuration into JSON, puts it in a Bundle and starts the load. doLoad is run through the
 * CloudLoader base; it parses the JSON back, sends it with addG2Config and pairs the server reply
 * with the configuration that was sent.
 */
package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.rest.cloud.models.DeviceG2Configuration;
import co.ralvenor.mobile.rest.cloud.models.response.ModifyDeviceConfigResponse;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.models.InteractionResult;

public class SaveG2PresetLoader extends SavePresetLoader<DeviceG2Configuration> {

	/**
	 * One loader id for the class, set once at class initialisation and passed to the base by
	 * every instance.
	 */
	private final static int ID = generateId();

	private final static String ARG_CONFIG_JSON = SaveG2PresetLoader.class.getName() + ".ARG_CONFIG_JSON";

	public SaveG2PresetLoader(AppCompatActivity context, SavePresetCallback<DeviceG2Configuration> loadingCallback) {
		super(context, ID, loadingCallback);
	}

	/**
	 * For an activity that is also the callback, so the same object serves as context and
	 * listener.
	 */
	public <R extends AppCompatActivity & SavePresetCallback<DeviceG2Configuration>>
	SaveG2PresetLoader(R loadingCallback) {
		this(loadingCallback, loadingCallback);
	}

	/**
	 * Overrides the base overloads, so the JSON is stored under this class's own key, which is the
	 * key doLoad reads.
	 */
	public void savePreset(DeviceG2Configuration config) { savePreset(ConversionUtils.toJson(config)); }

	public void savePreset(String config) {
		Bundle args = new Bundle();

		args.putString(ARG_CONFIG_JSON, config);

		executeLoad(args);
	}

	@Override
	protected InteractionResult<AddConfigResult<DeviceG2Configuration>> doLoad(Bundle args) {
		// The configuration is rebuilt from the Bundle rather than held in a field, so doLoad only
		// needs its arguments.
		DeviceG2Configuration cachedG2Config = ConversionUtils.fromJson(args.getString(ARG_CONFIG_JSON), DeviceG2Configuration.class);
		InteractionResult<ModifyDeviceConfigResponse> result = getApi().addG2Config(cachedG2Config);

		checkResponseAuthorizedOrBroadcast(result);

		// The call's outcome is kept and the payload becomes an AddConfigResult; when the server
		// payload is null, status, id and message stay null but the sent configuration is still
		// there.
		return result.changePayload(new AddConfigResult<>(result.getPayload(), cachedG2Config));
	}
}
