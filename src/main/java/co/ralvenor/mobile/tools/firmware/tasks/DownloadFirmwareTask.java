/*
 * Downloads one firmware through storage, turning each downloaded part into a progress event and
 * the storage result into a single finished event. The download callbacks refresh the shared cache
 * after every part. The cache is refreshed once more after download returns, before the finished
 * event is sent.
 */
package co.ralvenor.mobile.tools.firmware.tasks;

import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.tools.firmware.FirmwareStorage;
import co.ralvenor.mobile.tools.models.AccessFirmwareInfo;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.enums.AccessFirmwareAction;
import co.ralvenor.mobile.utils.FileUtils;

import java.io.File;

public class DownloadFirmwareTask extends AbstractAccessFirmwareTask {

  private final Firmware firmware;

  public DownloadFirmwareTask(int id,
                              FirmwareStorage firmwareStorage,
                              Firmware firmware,
                              TaskListener taskListener) {
    super(id, firmwareStorage, AccessFirmwareAction.DOWNLOAD, taskListener);
    this.firmware = firmware;
  }

  @Override
  protected void doTask(FirmwareStorage firmwareStorage) {

    FirmwareStorage.AccessFirmwareResult result =
        firmwareStorage.download(firmware, new FileUtils.DownloadCallback() {
      // downloadPart becomes the success value of the progress result, and the cache is refreshed
      // again for each part.
      @Override public void onPartDownloaded(int downloadPart) {
        AccessFirmwareInfo results = AccessFirmwareInfo.of(AccessFirmwareAction.DOWNLOAD,
            InteractionResult.success(downloadPart));
        results = results.withFirmware(firmware)
            .withDeviceType(firmware.getDeviceType());

        notifyProgress(results);
        updateCache();
      }

      // Completion and failure are both read from the returned result below, so these callbacks do
      // nothing.
      @Override public void onFinished(String filePath, File file) {
      }

      @Override public void onFailed(String info, Throwable error) {
      }
    });
    updateCache();

    AccessFirmwareInfo results;

    if (result.isSuccess()) {
      results = AccessFirmwareInfo.of(AccessFirmwareAction.DOWNLOAD, firmware)
          .withDeviceType(firmware.getDeviceType());
    } else {
      results = AccessFirmwareInfo.of(AccessFirmwareAction.DOWNLOAD,
          InteractionResult.error(result.getError(), firmware));
    }
    // This applies on both branches, so error results also carry the firmware; only the success
    // result gets the device type.
    results = results.withFirmware(firmware);
    notifyFinished(results);
  }

}
