package co.ralvenor.mobile.tools.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;

import co.ralvenor.mobile.tools.models.DeviceCommand;
import co.ralvenor.mobile.tools.services.handlers.AbstractCommandsHandler;

/**
 * A bound service that takes commands as Messages through a Messenger and answers each one
 * through the ResultReceiver the message carries.
 */
public abstract class AbstractBoundedInteractService extends Service {

    private AbstractCommandsHandler handler;
    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = createMessageHandler();
        messenger = new Messenger(handler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        handler.shutdown();
        super.onDestroy();
    }

    @NonNull
    protected abstract AbstractCommandsHandler createMessageHandler();

    /**
     * A message for command whose answer goes to receiver; extras go in its data.
     */
    public static Message messageForCommand(DeviceCommand command, ResultReceiver receiver) {
        Message message = Message.obtain();
        message.what = command.getCommandId();
        message.obj = receiver;
        return message;
    }
}
