package co.ralvenor.mobile.tools.logging;

import android.util.Log;

import timber.log.Timber;

/**
 * Timber tree that writes every message to the Android console (logcat) under its tag; Timber has
 * already appended the stack trace of a throwable to the message.
 */
public class ConsoleTree extends Timber.Tree {

    private static final String DEFAULT_TAG = "Console";

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag != null ? tag : DEFAULT_TAG, message);
    }
}
