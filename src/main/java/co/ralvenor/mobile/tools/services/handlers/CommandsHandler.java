package co.ralvenor.mobile.tools.services.handlers;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.DeviceCommand;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.models.MessageBundle;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNKNOWN;

/**
 * Executes each command and answers, from the main thread, with its InteractionResult in a
 * MessageBundle; the result code tells whether it succeeded.
 */
public abstract class CommandsHandler extends AbstractCommandsHandler {

    private static final Log log = LogFactory.create(CommandsHandler.class);

    public CommandsHandler() {
        super();
    }

    @Override
    protected void handleCommand(DeviceCommand command, Bundle params, @Nullable final ResultReceiver receiver) {
        InteractionResult result;
        try {
            result = executeCommand(command, params);
        } catch (RuntimeException e) {
            log.e(e, "Command %s failed", command);
            result = InteractionResult.error(ERROR_CODE_UNKNOWN);
        }
        if (receiver == null) {
            return;
        }
        final int resultCode = result != null && result.isSuccessful() ? RESULT_SUCCESS : RESULT_FAILURE;
        final Bundle answer = MessageBundle.toBundle(command, result);
        // sent from the main thread, so the answer reaches the commander there whatever the receiver does
        post(new Runnable() {
            @Override
            public void run() {
                receiver.send(resultCode, answer);
            }
        });
    }

    protected abstract InteractionResult executeCommand(DeviceCommand command, Bundle params);
}
