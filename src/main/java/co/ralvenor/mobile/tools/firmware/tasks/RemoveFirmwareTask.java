/*
 * Deletes one firmware from storage and reports the outcome as a single finished event that names
 * that firmware.
 */
package co.ralvenor.mobile.tools.firmware.tasks;

import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.tools.firmware.FirmwareStorage;
import co.ralvenor.mobile.tools.models.AccessFirmwareInfo;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.enums.AccessFirmwareAction;

public class RemoveFirmwareTask extends AbstractAccessFirmwareTask {

  private final Firmware firmware;

  public RemoveFirmwareTask(int id,
                            FirmwareStorage firmwareStorage,
                            Firmware firmware,
                            TaskListener taskListener) {
    super(id, firmwareStorage, AccessFirmwareAction.REMOVE, taskListener);
    this.firmware = firmware;
  }

  @Override
  protected void doTask(FirmwareStorage firmwareStorage) {

    FirmwareStorage.AccessFirmwareResult result = firmwareStorage.remove(firmware);
    // This runs before the outcome is checked, so the cache is refreshed after a failed removal
    // too.
    updateCache();

    AccessFirmwareInfo results;

    if (result.isSuccess()) {
      results = AccessFirmwareInfo.of(AccessFirmwareAction.REMOVE, firmware);
    } else {
      // The error result still carries the firmware, so listeners can tell which removal failed.
      results = AccessFirmwareInfo.of(AccessFirmwareAction.REMOVE,
          InteractionResult.error(result.getError(), firmware));
    }
    notifyFinished(results);
  }

}
