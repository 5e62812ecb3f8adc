/*
 * Installs firmware on a G2 device in stages: it checks that the local file exists, uploads it
 * through the G2 driver while passing progress to the callback, then waits a fixed reboot time and
 * confirms that the device is back. The device is confirmed either by the WiFi reconnector or,
 * when there is none, by repeated pings. Each stage reports to the UpgradeProgressCallback, and
 * the first failing stage ends the install with false.
 */
package co.ralvenor.mobile.tools.upgrade.g2;

import android.support.annotation.NonNull;

import co.ralvenor.mobile.Constants;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.rest.ProgressMultipartBody;
import co.ralvenor.mobile.rest.g2.G2PlainRestApi;
import co.ralvenor.mobile.tools.drivers.G2Driver;
import co.ralvenor.mobile.tools.drivers.G2DriverImpl;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.Provider;
import co.ralvenor.mobile.tools.upgrade.AbstractDriverBasedFirmwareInstaller;
import co.ralvenor.mobile.tools.upgrade.WiFiReconnector;
import co.ralvenor.mobile.tools.upgrade.c5.DriverBasedC5FirmwareInstaller;

import java.io.File;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;
import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UPLOAD_FAILED;

public class DriverBasedG2FirmwareInstaller extends AbstractDriverBasedFirmwareInstaller {

	private static final Log log = LogFactory.create(DriverBasedC5FirmwareInstaller.class);

	private static final long REBOOT_TIMEOUT = Constants.G2.G2_FIRMWARE_REBOOT_MILLIS;

	private G2Driver g2Driver;
	private WiFiReconnector reconnector;

	public DriverBasedG2FirmwareInstaller(Provider<G2PlainRestApi> plainRestApiProvider
			, WiFiReconnector reconnector) {
		this.g2Driver = new G2DriverImpl(plainRestApiProvider);
		this.reconnector = reconnector;
	}

	@Override
	public boolean installFirmware(Firmware firmware
			, String login
			, @NonNull UpgradeProgressCallback callback) {

		callback.onStarted(firmware);
		// The && short-circuits, so the reboot wait and the reachability check run only after a
		// successful upload.
		return uploadFile(firmware, callback)
				&& checkAfterReboot(firmware, callback);
	}

	private boolean uploadFile(Firmware firmware, @NonNull UpgradeProgressCallback callback) {
		String filePath = firmware.getLocalStorageUri();
		// A null path, an empty path and a file that does not exist are all reported as not found,
		// and no upload is attempted.
		if (filePath == null || filePath.isEmpty() || !new File(filePath).exists()) {
			log.e("Can not find firmware file by path: %s", filePath);
			callback.onFileNotFound(firmware, filePath);
			return false;
		}

		// Passes events from the multipart body to the callback as they happen: progress as a
		// percent, upload errors under a generic upload-failed code, and completion.
		ProgressMultipartBody.UploadCallbacks uploadCallbacks = new ProgressMultipartBody.UploadCallbacks() {
			@Override
			public void onProgressUpdate(int percent) {
				callback.onFirmwareUploaded(firmware, percent);
			}

			@Override
			public void onError() {
				callback.onUploadFailed(firmware, InteractionResult.error(ERROR_CODE_UPLOAD_FAILED));
			}

			@Override
			public void onFinish() {
				callback.onFirmwareUploadFinished(firmware);
			}
		};

		InteractionResult<Boolean> uploadResult = g2Driver.uploadFirmware(new File(filePath), uploadCallbacks);
		if (!uploadResult.isSuccessful()) {
			callback.onUploadFailed(firmware, uploadResult);
			return false;
		}
		// Reported with the current time once the upload succeeds, before the reboot wait starts.
		callback.onRebooted(firmware, System.currentTimeMillis());
		return true;
	}

	private boolean checkAfterReboot(Firmware firmware
			, @NonNull UpgradeProgressCallback callback) {
		// Blocks the calling thread for the whole reboot period before any reachability check.
		sleepSafely(REBOOT_TIMEOUT);

		// When a reconnector is given it is used instead of pinging, and only a FAILED result
		// counts as a failure.
		if (reconnector != null) {
			log.d("Using reconnection task to connect back to G2 network");
			final WiFiReconnector.ReconnectionResult reconnectionResult = reconnector.reconnect();
			if (reconnectionResult == WiFiReconnector.ReconnectionResult.FAILED) {
				callback.onPingFailed(firmware, InteractionResult.error(ERROR_CODE_UNREACHABLE));
				return false;
			}
		} else {
			final InteractionResult<Boolean> pingResult = tryPingWithAttempts();
			if (!pingResult.isSuccessful()) {
				callback.onPingFailed(firmware, pingResult);
				return false;
			}
		}

		callback.onUpgradeFinished(firmware);
		return true;
	}

	/**
	 * Pings once, then retries while unreachable, up to 10 retries with a 1000 ms sleep after
	 * each. For example, a device that answers on the third ping gives two retries and about 2 s
	 * of sleep. At worst there are 11 pings and about 10 s of sleep, and the last result is
	 * returned.
	 */
	private InteractionResult<Boolean> tryPingWithAttempts() {
		InteractionResult<Boolean> pingResult = g2Driver.isReachable();
		int pingAttempts = 0;
		while (pingAttempts < 10 && !pingResult.isSuccessful()) {
			log.d("Ping G2 attempt %d", ++pingAttempts);
			pingResult = g2Driver.isReachable();
			sleepSafely(1000);
		}
		return pingResult;
	}
}
