/*
 * Binds to the service named by getServiceClass and talks to it through a Messenger. sendMessage
 * forwards each Message, or queues it while no Messenger exists, and the queue is flushed when the
 * connection arrives. Answers come back through one ResultReceiver, and onResultReceived reads the
 * command from each bundle before calling dispatchResult. The bound flag and the service field
 * track two different states: a bind request that succeeded, and a live connection. connectService
 * must run before queued commands can leave, and disconnect drops both the binding and the queue.
 */
package co.ralvenor.mobile.tools.commander;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.DeviceCommand;
import co.ralvenor.mobile.tools.models.MessageBundle;
import co.ralvenor.mobile.tools.services.handlers.AbstractCommandsHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends device commands to a bound service and hands its answers, on the UI thread, to the
 * callback through dispatchResult. Commands sent before the service is connected wait for it.
 */
public abstract class BaseCommander<C> {

    private static final Log log = LogFactory.create(BaseCommander.class);

    private final Context context;
    private final C callback;
    @Nullable
    private final CommandConnectionListener listener;

    private Messenger service;
    private boolean bound;
    /**
     * Messages sent while no Messenger exists, kept in sending order until onServiceConnected or
     * disconnect empties the list.
     */
    private final List<Message> pendingMessages = new ArrayList<>();

    /**
     * Because the handler uses the main looper, every answer arrives on the UI thread, whichever
     * thread the service sends it from.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            onResultReceived(resultCode, resultData);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder == null) {
                log.w("Service %s gave no binder", name);
                return;
            }
            service = new Messenger(binder);
            // The queue is copied and cleared before sending, so each waiting message goes out
            // once. service is already set at this point, so sendMessage sends each message
            // instead of queueing it again.
            List<Message> waiting = new ArrayList<>(pendingMessages);
            pendingMessages.clear();
            for (Message message : waiting) {
                sendMessage(message);
            }
            if (listener != null) {
                listener.onCommanderConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            if (listener != null) {
                listener.onCommanderDisconnected();
            }
        }
    };

    protected BaseCommander(Context context, C callback, @Nullable CommandConnectionListener listener) {
        this.context = context;
        this.callback = callback;
        this.listener = listener;
    }

    public void connectService() {
        // A second call while a bind is held does nothing. If bindService returned false, the flag
        // stays false and a later call tries again.
        if (bound) {
            return;
        }
        bound = context.bindService(new Intent(context, getServiceClass()), connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            log.w("Could not bind to %s", getServiceClass().getSimpleName());
        }
    }

    /**
     * Unbinds; answers still on their way are dropped.
     */
    public void disconnect() {
        // This is read before service is cleared, so the listener hears of a disconnect only when
        // a connection was actually up.
        boolean wasConnected = service != null;
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        service = null;
        pendingMessages.clear();
        if (wasConnected && listener != null) {
            listener.onCommanderDisconnected();
        }
    }

    public boolean isConnected() {
        return service != null;
    }

    protected void sendMessage(Message message) {
        if (service == null) {
            pendingMessages.add(message);
            return;
        }
        try {
            service.send(message);
        } catch (RemoteException e) {
            log.e(e, "Could not send command %d", message.what);
        }
    }

    protected ResultReceiver getResultReceiver() {
        return resultReceiver;
    }

    private void onResultReceived(int resultCode, Bundle resultData) {
        DeviceCommand command = MessageBundle.readCommand(resultData);
        // After disconnect, bound is false, so late answers are logged and ignored. A bundle that
        // holds no command is dropped as well.
        if (!bound || command == null) {
            log.d("Dropping the answer to %s", command);
            return;
        }
        dispatchResult(resultCode == AbstractCommandsHandler.RESULT_SUCCESS, command, resultData, callback);
    }

    @NonNull
    protected abstract Class<? extends Service> getServiceClass();

    /**
     * Hands one answer to the callback; success tells whether the command succeeded.
     */
    protected abstract boolean dispatchResult(boolean success, DeviceCommand command, Bundle data, C callback);

    /**
     * Told when the service connection is made and lost.
     */
    public interface CommandConnectionListener {
        void onCommanderConnected();

        void onCommanderDisconnected();
    }
}
