/*
 * Plugs device command execution into the handler machinery of AbstractBoundedInteractService.
 * createMessageHandler supplies a CommandsHandler whose executeCommand logs the command, forwards
 * it to the subclass's executeCommand and returns that InteractionResult unchanged.
 */
package co.ralvenor.mobile.tools.services;

import android.os.Bundle;
import android.support.annotation.NonNull;

import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.DeviceCommand;
import co.ralvenor.mobile.tools.models.InteractionResult;
import co.ralvenor.mobile.tools.services.handlers.AbstractCommandsHandler;
import co.ralvenor.mobile.tools.services.handlers.CommandsHandler;

/**
 * Service that is used for executing device commands.
 */
public abstract class BaseCommanderService extends AbstractBoundedInteractService {
    private static final Log log = LogFactory.create(BaseCommanderService.class);

    @Override
    @NonNull
    protected AbstractCommandsHandler createMessageHandler() {
        return new ServiceHandler(this);
    }

    /**
     * Actually execute command.
     * @param command which should be executed
     * @param params  extra params of the command
     * @return result of execution
     */
    protected abstract InteractionResult executeCommand(DeviceCommand command, Bundle params);

    /**
     * A static nested class holding an explicit service reference, so the handler's only link to
     * the service is the one passed to its constructor.
     */
    private static class ServiceHandler extends CommandsHandler {

        private final BaseCommanderService commandsService;

        private ServiceHandler(BaseCommanderService commandsService) {
            this.commandsService = commandsService;
        }

        @Override
        protected InteractionResult executeCommand(DeviceCommand command, Bundle params) {
            log.d("Executing command %s", command);
            // The result is whatever the concrete service returns, including null if that is what
            // it returns.
            return commandsService.executeCommand(command, params);
        }
    }
}
