/*
 * Base for loaders that save a device configuration preset to the cloud. savePreset serialises the
 * configuration to JSON in a Bundle and hands it to executeLoad. Subclasses supply doLoad and
 * report an AddConfigResult. That result copies status, config id and message out of the server
 * response and keeps the configuration that was saved, so one callback receives both.
 */
package co.ralvenor.mobile.tools.async.cloud;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import co.ralvenor.mobile.rest.cloud.models.DeviceConfiguration;
import co.ralvenor.mobile.rest.cloud.models.response.ModifyDeviceConfigResponse;
import co.ralvenor.mobile.rest.utils.ConversionUtils;

public abstract class SavePresetLoader<T extends DeviceConfiguration> extends
		CloudLoader<SavePresetLoader.AddConfigResult<T>> {

	/**
	 * Bundle key qualified by the class name, so it cannot clash with keys of other loaders.
	 */
	private final static String ARG_CONFIG_JSON = SavePresetLoader.class.getName() + ".ARG_CONFIG_JSON";

	public SavePresetLoader(AppCompatActivity context, int loaderId, CloudLoadingCallback<AddConfigResult<T>>
			loadingCallback) {
		super(context, loaderId, loadingCallback);
	}

	/**
	 * Lets an activity act as both context and callback; the loader id comes second here, unlike
	 * the first constructor.
	 */
	public <R extends AppCompatActivity & CloudLoadingCallback<AddConfigResult<T>>>
	SavePresetLoader(R loadingCallback, int loaderId) {
		this(loadingCallback, loaderId, loadingCallback);
	}

	public void savePreset(T config) { savePreset(ConversionUtils.toJson(config)); }

	public void savePreset(String config) {
		Bundle args = new Bundle();

		args.putString(ARG_CONFIG_JSON, config);

		executeLoad(args);
	}

	/**
	 * Adds no methods; it gives a shorter name to the callback type that receives an
	 * AddConfigResult.
	 */
	public interface SavePresetCallback<T> extends CloudLoadingCallback<AddConfigResult<T>> { }

	/**
	 * Plain holder handed to the callback, mutable through its setters.
	 */
	public static class AddConfigResult<T> {
		private String  status;
		/**
		 * Boxed, so it stays null when no response was received.
		 */
		private Integer configId;
		private String  message;

		private T deviceConfiguration;

		public AddConfigResult(ModifyDeviceConfigResponse response, T deviceConfiguration) {
			// A null response leaves status, configId and message null; the configuration is
			// stored either way.
			if (response != null) {
				this.status = response.getStatus();
				this.configId = response.getConfigId();
				this.message = response.getMessage();
			}
			this.deviceConfiguration = deviceConfiguration;
		}

		public String getStatus() { return status; }
		public void setStatus(String status) { this.status = status; }

		public Integer getConfigId() { return configId; }
		public void setConfigId(Integer configId) { this.configId = configId; }

		public String getMessage() { return message; }
		public void setMessage(String message) { this.message = message; }

		public T getDeviceConfiguration() { return deviceConfiguration; }
		public void setDeviceConfiguration(T deviceConfiguration) { this.deviceConfiguration = deviceConfiguration; }
	}
}
