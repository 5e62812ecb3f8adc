/*
 * Syncs the C5 firmware list with the server, then queues a download for each cached C5 firmware
 * that is neither downloaded nor marked to skip auto download. Candidates come from the shared
 * cache after updateCache, not from the sync result, so cached entries are still queued when the
 * sync fails. A finished event, carrying the sync error if there was one, is sent only when
 * nothing was queued.
 */
package co.ralvenor.mobile.tools.firmware.tasks;

import co.ralvenor.mobile.MimosaApplication;
import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.tools.cache.FirmwareCache;
import co.ralvenor.mobile.tools.firmware.FirmwareStorage;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.AccessFirmwareInfo;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.enums.AccessFirmwareAction;
import co.ralvenor.mobile.tools.services.ManageFirmwareService;

import java.util.Collections;
import java.util.List;

public class DownloadLatestFirmwareTask extends AbstractAccessFirmwareTask {

  private static final Log log = LogFactory.create(DownloadLatestFirmwareTask.class);

  public DownloadLatestFirmwareTask(int id,
                                    FirmwareStorage firmwareStorage,
                                    TaskListener taskListener) {
    super(id, firmwareStorage, AccessFirmwareAction.DOWNLOAD_LATEST, taskListener);
  }

  @Override
  protected void doTask(FirmwareStorage firmwareStorage) {
    boolean hasTask = false;
    FirmwareStorage.AccessFirmwareResult result = firmwareStorage.syncWithServer(DeviceType.C5);
    updateCache();

    FirmwareCache cache = FirmwareCache.getInstance();

    // Iterates a single-element list, so C5 is the only type ever processed.
    for (DeviceType deviceType : Collections.singletonList(DeviceType.C5)) {
      List<Firmware> firmwareList = cache.getFirmwareList(deviceType.toDeviceModel());
      // A missing or empty list skips the type rather than ending the task, so with nothing queued
      // the finished event below still fires.
      if (firmwareList == null || firmwareList.isEmpty()) {
        log.d("Latest available firmware for was not found. Finishing task...", deviceType);
        continue;
      }

      for (Firmware firmware : firmwareList) {
        // Set once any firmware in the list is queued for download
        boolean needsDownload = !firmware.isDownloaded() && !firmware.isSkipAutoDownload();

        if (needsDownload) {
          hasTask = true;
          log.d("Submitting task for downloading firmware version %s for %s", firmware.getVersionCode(),
              deviceType);
          // Example: with three C5 entries, one downloaded, one flagged to skip auto download and
          // one with neither, only the third is submitted here and hasTask becomes true.
          ManageFirmwareService.download(MimosaApplication.getAppContext(), firmware, null);
        }
      }
    }

    // When any firmware was queued, this task sends no finished event of its own.
    if (!hasTask) {
      notifyFinished(
          result.isSuccess()
              ? AccessFirmwareInfo.of(AccessFirmwareAction.DOWNLOAD_LATEST)
              : AccessFirmwareInfo.of(AccessFirmwareAction.DOWNLOAD_LATEST, InteractionResult.error(result.getError())));

    }

  }

}
