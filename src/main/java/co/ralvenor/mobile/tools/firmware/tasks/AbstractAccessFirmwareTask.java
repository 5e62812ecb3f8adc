/*
 * Runs one firmware storage operation on whatever thread executes it, and reports progress and
 * completion to an optional listener keyed by the task id. Subclasses put their work in doTask,
 * call updateCache after changing storage so the shared FirmwareCache singleton matches it, and
 * call notifyFinished themselves. run wraps doTask so that any Throwable is logged and turned into
 * a finished event carrying ERROR_CODE_UNKNOWN for this task's action.
 */
package co.ralvenor.mobile.tools.firmware.tasks;

import co.ralvenor.mobile.tools.cache.FirmwareCache;
import co.ralvenor.mobile.tools.firmware.FirmwareStorage;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.AccessFirmwareInfo;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.enums.AccessFirmwareAction;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNKNOWN;

public abstract class AbstractAccessFirmwareTask implements Runnable {

  private static final Log log = LogFactory.create(AbstractAccessFirmwareTask.class);

  /**
   * Passed back as taskId in every listener call, so callers can match events to the task they
   * submitted.
   */
  private final int id;
  private final FirmwareStorage firmwareStorage;
  /**
   * Used only to label the error result that run sends when doTask throws.
   */
  private final AccessFirmwareAction action;
  private final TaskListener taskListener;

  protected AbstractAccessFirmwareTask(int id,
                                       FirmwareStorage firmwareStorage,
                                       AccessFirmwareAction action,
                                       TaskListener taskListener) {
    this.id = id;
    this.firmwareStorage = firmwareStorage;
    this.taskListener = taskListener;
    this.action = action;
  }

  /**
   * Hands everything storage currently holds to the shared cache, so callers that read the cache
   * see the storage's present state.
   */
  protected void updateCache() {
    FirmwareCache.getInstance().update(firmwareStorage.getAll());
  }

  @Override
  public void run() {
    try {
      doTask(firmwareStorage);
    } catch (Throwable error) {
      log.e(error, "An error occurred during executing firmware task");
      notifyFinished(AccessFirmwareInfo.of(action, InteractionResult.error(ERROR_CODE_UNKNOWN)));
    }
  }

  public int getId() {
    return id;
  }

  /**
   * With a null listener, events are dropped without notice.
   */
  protected void notifyFinished(AccessFirmwareInfo results) {
    if (taskListener != null) {
      taskListener.onFinished(id, results);
    }
  }

  protected void notifyProgress(AccessFirmwareInfo results) {
    if (taskListener != null) {
      taskListener.onProgress(id, results);
    }
  }

  protected abstract void doTask(FirmwareStorage firmwareStorage);

  public interface TaskListener {
    void onProgress(int taskId, AccessFirmwareInfo results);
    void onFinished(int taskId, AccessFirmwareInfo results);
  }

  /**
   * Leaves onFinished abstract, so a listener that only cares about completion has to implement
   * just that one method.
   */
  public static abstract class BaseTaskListener implements TaskListener {
    @Override public void onProgress(int taskId, AccessFirmwareInfo results) {
    }
  }

}
