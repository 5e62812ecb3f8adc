package co.ralvenor.mobile.tools.services.handlers;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.DeviceCommand;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.MessageBundle;

/**
 * Executes each command and answers with its InteractionResult in a MessageBundle; the result
 * code tells whether it succeeded.
 */
public abstract class CommandsHandler extends AbstractCommandsHandler {

    private static final Log log = LogFactory.create(CommandsHandler.class);

    public CommandsHandler() {
        super();
    }

    @Override
    protected void handleCommand(DeviceCommand command, Bundle params, @Nullable ResultReceiver receiver) {
        InteractionResult result;
        try {
            result = executeCommand(command, params);
        } catch (RuntimeException e) {
            log.e(e, "Command %s failed", command);
            result = InteractionResult.error(-1);
        }
        if (receiver == null) {
            return;
        }
        boolean success = result != null && result.isSuccessful();
        receiver.send(success ? RESULT_SUCCESS : RESULT_FAILURE, MessageBundle.toBundle(command, result));
    }

    protected abstract InteractionResult executeCommand(DeviceCommand command, Bundle params);
}
