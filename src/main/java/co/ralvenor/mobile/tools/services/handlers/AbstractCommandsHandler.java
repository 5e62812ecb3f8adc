/*
 * Receives command Messages on the main looper and runs each one on a pooled background thread.
 * handleMessage decodes the command from what, the ResultReceiver from obj and the parameters from
 * the data Bundle, then submits handleCommand to a cached pool of daemon threads. Unknown ids and
 * commands arriving after shutdown are logged and dropped without any answer to the receiver.
 */
package co.ralvenor.mobile.tools.services.handlers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.tools.models.DeviceCommand;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Receives command messages on the main thread and handles each one on a background thread, so a
 * slow device never blocks the UI.
 */
public abstract class AbstractCommandsHandler extends Handler {

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILURE = 0;

    private static final Log log = LogFactory.create(AbstractCommandsHandler.class);

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count = 0;

        @Override
        public synchronized Thread newThread(Runnable runnable) {
            // synchronized so threads created at the same time still get distinct names:
            // device-command-1, device-command-2, and so on.
            Thread thread = new Thread(runnable, "device-command-" + (++count));
            // Daemon threads do not keep the process's JVM alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    });

    protected AbstractCommandsHandler() {
        // Bound to the main looper, so handleMessage, and anything a subclass posts, runs on the
        // main thread whichever thread built the handler.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        final DeviceCommand command = DeviceCommand.fromIdOrNull(msg.what);
        final ResultReceiver receiver = msg.obj instanceof ResultReceiver ? (ResultReceiver) msg.obj : null;
        // The data is copied because the Message is recycled once handleMessage returns, while the
        // task reads params later on another thread.
        final Bundle params = msg.peekData() == null ? new Bundle() : new Bundle(msg.peekData());
        // An unrecognised id is dropped here, so its receiver never gets an answer.
        if (command == null) {
            log.w("Unknown command id %d", msg.what);
            return;
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    handleCommand(command, params, receiver);
                }
            });
        } catch (RejectedExecutionException e) {
            // After shutdown the executor rejects new tasks; the command is ignored and no answer
            // is sent.
            log.w("Ignoring command id %d after shutdown", msg.what);
        }
    }

    /**
     * Runs on a background thread; the answer, if any, goes to receiver.
     */
    protected abstract void handleCommand(DeviceCommand command, Bundle params, @Nullable ResultReceiver receiver);

    /**
     * Takes no more commands; the ones running finish.
     */
    public void shutdown() {
        // Does not wait: commands already submitted keep running on their threads.
        executor.shutdown();
    }
}
