/*
 * Syncs the firmware list with the server, either for one device type or for all types when none
 * is given. It then refreshes the shared cache and reports success, or the sync error, as one
 * finished event.
 */
package co.ralvenor.mobile.tools.firmware.tasks;

import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.tools.firmware.FirmwareStorage;
import co.ralvenor.mobile.tools.models.AccessFirmwareInfo;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.enums.AccessFirmwareAction;

public class SyncFirmwareTask extends AbstractAccessFirmwareTask {

  private final DeviceType deviceType;

  public SyncFirmwareTask(int id,
                          FirmwareStorage firmwareStorage,
                          DeviceType deviceType,
                          TaskListener taskListener) {
    super(id, firmwareStorage, AccessFirmwareAction.SYNC_LIST, taskListener);
    this.deviceType = deviceType;
  }

  @Override
  protected void doTask(FirmwareStorage firmwareStorage) {
    FirmwareStorage.AccessFirmwareResult result = null;

    // A null deviceType selects the no-argument overload, which syncs everything; any other value
    // limits the sync to that type.
    if (deviceType == null) {
      result = firmwareStorage.syncWithServer();
    } else {
      result = firmwareStorage.syncWithServer(deviceType);
    }
    // This runs before the result is checked, so the cache is refreshed even after a failed sync.
    updateCache();

    notifyFinished(result.isSuccess()
        ? AccessFirmwareInfo.of(AccessFirmwareAction.SYNC_LIST)
        : AccessFirmwareInfo.of(AccessFirmwareAction.SYNC_LIST, InteractionResult.error(result.getError()))
    );
  }

}
