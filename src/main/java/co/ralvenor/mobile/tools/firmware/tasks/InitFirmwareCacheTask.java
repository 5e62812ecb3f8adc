/*
 * Loads stored firmware metadata, then extracts the latest version using the given context,
 * publishes storage to the shared cache, and reports a finished event with no error.
 */
package co.ralvenor.mobile.tools.firmware.tasks;

import android.content.Context;

import co.ralvenor.mobile.tools.firmware.FirmwareStorage;
import co.ralvenor.mobile.tools.models.AccessFirmwareInfo;
import co.ralvenor.mobile.tools.models.enums.AccessFirmwareAction;

public class InitFirmwareCacheTask extends AbstractAccessFirmwareTask {

  private final Context context;

  public InitFirmwareCacheTask(int id,
                               Context context,
                               FirmwareStorage firmwareStorage,
                               TaskListener taskListener) {
    super(id, firmwareStorage, AccessFirmwareAction.INIT_CACHE, taskListener);
    this.context = context;
  }

  @Override
  protected void doTask(FirmwareStorage firmwareStorage) {
    firmwareStorage.loadMeta();
    firmwareStorage.extractLatestVersion(context);
    updateCache();
    // A failure in the steps above shows up only through the exception path in run, because this
    // line always reports success.
    notifyFinished(AccessFirmwareInfo.of(AccessFirmwareAction.INIT_CACHE));
  }
}
