/*
 * IntentService that runs session commands one at a time on its worker thread. The static helpers
 * pack a SessionCommand, an optional email and an optional AccessSessionReceiver into an intent.
 * onHandleIntent dispatches to init, update or clear and sends the boolean outcome back through
 * the receiver together with the command. INIT migrates legacy user data into Session rows before
 * loading the row for the email into SessionHelper. UPDATE stores SessionHelper's current session,
 * and CLEAR deletes one session or all of them. Errors are logged and reported as false instead of
 * being thrown.
 */
package co.ralvenor.mobile.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.database.DatabaseManager;
import co.ralvenor.mobile.database.DatabaseManagerImpl;
import co.ralvenor.mobile.database.models.Session;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.UserDataHelperCompat;

import java.util.List;

public class SessionService extends IntentService {

    private static final Log log = LogFactory.create(SessionService.class);

    /**
     * Keys are prefixed with the class name so they stay distinct from other extras on the same
     * intent.
     */
    private static final String EXTRA_EMAIL = SessionService.class.getName() + ".EXTRA_EMAIL";
    private static final String EXTRA_COMMAND = SessionService.class.getName() + ".EXTRA_COMMAND";
    private static final String EXTRA_RECEIVER = SessionService.class.getName() + ".EXTRA_RECEIVER";

    public enum SessionCommand {
        INIT, UPDATE, CLEAR
    }

    /**
     * Created in onCreate, which runs before any onHandleIntent call, so the handlers use it
     * without a null check.
     */
    private DatabaseManager databaseManager;

    public SessionService() {
        super(SessionService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        databaseManager = new DatabaseManagerImpl(this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            log.w("Intent is null, skipping it");
            return;
        }
        // The receiver is read only after this point, so a missing intent or command means the
        // caller never gets a callback.
        SessionCommand command = (SessionCommand) intent.getSerializableExtra(EXTRA_COMMAND);
        if (command == null) {
            log.w("Command is null, skipping it");
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        boolean result;
        switch (command) {
            case INIT:
                result = initSession(intent);
                break;
            case CLEAR:
                result = removeSession(intent);
                break;
            case UPDATE:
                result = updateSession();
                break;
            // All three commands have cases; the default exists so that result is definitely
            // assigned.
            default:
                result = false;
        }
        if (receiver != null) {
            // Every reply uses result code 0 and a bundle built by buildResult that holds the
            // command and the success flag.
            receiver.send(AccessSessionReceiver.RESULT_CODE_SESSION, AccessSessionReceiver.buildResult(command, result));
        }
    }

    private boolean initSession(Intent intent) {
        try {
            String email = intent.getStringExtra(EXTRA_EMAIL);
            if (email == null) {
                log.d("Illegal argument: mull email to load session");
                return false;
            }
            // Legacy data is migrated and cleared before the lookup, so a user whose data existed
            // only in the old store gets a row saved here, and loadSession then finds it.
            List<Session> migrated = UserDataHelperCompat.migrateAllToSession();
            UserDataHelperCompat.clearAll();
            for (Session session : migrated) {
                databaseManager.saveOrUpdate(session);
            }
            Session session = databaseManager.loadSession(email);
            if (session != null) {
                SessionHelper.getInstance().updateSession(session);
            }
            // True only when a session exists for the email; if none exists, SessionHelper is left
            // unchanged.
            return session != null;
        } catch (Throwable e) {
            log.d(e, "Unexpected error %s", e.getMessage());
        }
        return false;
    }

    private boolean updateSession() {
        try {
            Session session = SessionHelper.getInstance().getSession();
            if (session == null) {
                log.d("Attempt to update non-existing session");
                return false;
            }
            // Saves SessionHelper's in-memory session and then hands the same object back to
            // SessionHelper.updateSession.
            databaseManager.saveOrUpdate(session);
            SessionHelper.getInstance().updateSession(session);
            return true;
        } catch (Throwable e) {
            log.d(e, "Unexpected error %s", e.getMessage());
        }
        return false;
    }

    private boolean removeSession(Intent intent) {
        try {
            String email = intent.getStringExtra(EXTRA_EMAIL);
            // A null email means every session is cleared; removeAllSessions relies on this by
            // passing null.
            if (email == null) {
                databaseManager.removeAllSessions();
            } else {
                databaseManager.removeSession(email);
            }
            // Success here means only that the database call did not throw.
            return true;
        } catch (Throwable e) {
            log.d(e, "Unexpected error %s", e.getMessage());
        }
        return false;
    }

    /**
     * Unlike updateSession, startService is not wrapped in a try block, so a failure to start the
     * service reaches the caller.
     */
    public static void initSession(Context context, @NonNull String email, @Nullable AccessSessionReceiver receiver) {
        Intent intent = new Intent(context, SessionService.class);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_COMMAND, SessionCommand.INIT);
        intent.putExtra(EXTRA_RECEIVER, receiver);
        context.startService(intent);
    }

    public static void updateSession(Context context, @Nullable AccessSessionReceiver receiver) {
        Intent intent = new Intent(context, SessionService.class);
        intent.putExtra(EXTRA_COMMAND, SessionCommand.UPDATE);
        intent.putExtra(EXTRA_RECEIVER, receiver);
        try {
            context.startService(intent);
        } catch (Throwable e) {
            log.e("Could not update session", e);
        }
    }

    /**
     * The public entry point takes a non-null email; clearing every session goes through
     * removeAllSessions instead.
     */
    public static void removeSession(Context context, @NonNull String email, @Nullable AccessSessionReceiver receiver) {
        sendRemoveSession(context, email, receiver);
    }

    private static void sendRemoveSession(Context context, String email, @Nullable AccessSessionReceiver receiver) {
        Intent intent = new Intent(context, SessionService.class);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_COMMAND, SessionCommand.CLEAR);
        intent.putExtra(EXTRA_RECEIVER, receiver);
        context.startService(intent);
    }

    public static void removeAllSessions(Context context, @Nullable AccessSessionReceiver receiver) {
        sendRemoveSession(context, null, receiver);
    }

    /**
     * Callers subclass this and implement onResult. The Handler passed to the constructor chooses
     * the thread that runs onReceiveResult.
     */
    public abstract static class AccessSessionReceiver extends ResultReceiver {

        private static final String EXTRA_COMMAND = AccessSessionReceiver.class.getName() + ".EXTRA_COMMAND";
        private static final String EXTRA_SUCCESS_FLAG = AccessSessionReceiver.class.getName() + ".EXTRA_SUCCESS_FLAG";
        /**
         * The same constant is used by the sender and the receiver, and onReceiveResult does not
         * check resultCode.
         */
        private static final int RESULT_CODE_SESSION = 0;

        public AccessSessionReceiver(Handler handler) {
            super(handler);
        }


        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // resultData is read without a null check, because replies from onHandleIntent always
            // carry the bundle from buildResult. A missing flag reads as false.
            boolean resultFlag = resultData.getBoolean(EXTRA_SUCCESS_FLAG, false);
            onResult((SessionCommand) resultData.getSerializable(EXTRA_COMMAND), resultFlag);
        }

        /**
         * Private, but the enclosing service can call it because this class is nested inside it.
         */
        private static Bundle buildResult(SessionCommand command, boolean success) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_COMMAND, command);
            bundle.putBoolean(EXTRA_SUCCESS_FLAG, success);
            return bundle;
        }

        protected abstract void onResult(SessionCommand command, boolean success);
    }
}
