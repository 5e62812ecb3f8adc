package co.ralvenor.mobile.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part of Android that Robolectric leaves to its caller: it creates the activities
 * and services the app starts, keeps the back stack, hands results back, answers for the speech
 * engine, and lets the clock run with real time. Every screen that comes to the top is printed and remembered.
 */
public class AppHost {

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Entry parent;
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Entry parent) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.parent = parent;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The services of this "process", whose worker threads end with it. */
    private static final List<Service> createdServices = new ArrayList<>();
    private final List<String> screens = new ArrayList<>();
    private final PrintStream out;
    private Activity anyActivity;
    private TextToSpeech initialisedSpeech;
    private long lastTick = System.nanoTime();
    private int startId;
    private boolean clearing;

    public AppHost(PrintStream out) {
        this.out = out;
        offerBoundServices();
    }

    /**
     * Robolectric hands no binder to bindService: every bindable service the manifest declares
     * gets one that creates the service when it is first used (BIND_AUTO_CREATE), sharing the
     * instance with startService.
     */
    private void offerBoundServices() {
        try {
            ServiceInfo[] declared = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : declared == null ? new ServiceInfo[0] : declared) {
                Class<?> serviceClass = loadClass(info.name);
                if (IntentService.class.isAssignableFrom(serviceClass) || JobService.class.isAssignableFrom(serviceClass)) {
                    continue;
                }
                Intent intent = new Intent(app, serviceClass);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(app, serviceClass), new LazyBinder(intent));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private final class LazyBinder extends Binder {
        private final Intent intent;
        private IBinder service;

        LazyBinder(Intent intent) {
            this.intent = intent;
        }

        private IBinder service() {
            if (service == null) {
                service = serviceFor(intent).get().onBind(intent);
            }
            return service;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return service() == null ? null : service().queryLocalInterface(descriptor);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return service().transact(code, data, reply, flags);
        }
    }

    public Application app() {
        return app;
    }

    public List<String> screens() {
        return screens;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /**
     * Starts the activity the manifest declares as the launcher (MAIN / LAUNCHER).
     */
    public Activity launchLauncher() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("The manifest declares no launcher activity");
        }
        open(intent, -1);
        return top();
    }

    public Activity launch(Class<? extends Activity> activityClass) {
        open(new Intent(app, activityClass), -1);
        return top();
    }

    /**
     * Runs the app until nothing has happened for quietMillis, or maxMillis have passed.
     */
    public void run(long quietMillis, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        long lastBusy = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastBusy < quietMillis) {
            if (step()) {
                lastBusy = System.currentTimeMillis();
            }
        }
    }

    /**
     * Runs the app until an activity of this class is on top; fails after maxMillis.
     */
    public <T extends Activity> T waitFor(Class<T> activityClass, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            step();
            Activity top = top();
            if (activityClass.isInstance(top)) {
                run(300, 2000);
                return activityClass.cast(top());
            }
        }
        throw new AssertionError("No " + activityClass.getSimpleName() + " on top; screens: " + screens
                + ", top: " + (top() == null ? null : top().getClass().getSimpleName()));
    }

    /**
     * Runs the app until the condition holds; fails after maxMillis.
     */
    public void waitUntil(String what, java.util.function.BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("Timed out waiting for " + what + "; screens: " + screens);
    }

    /** Types into the text field with this id on the top screen. */
    public void type(int viewId, String text) {
        ((TextView) top().findViewById(viewId)).setText(text);
    }

    /** Taps the view with this id on the top screen, then lets the app run a little. */
    public void click(int viewId) {
        View view = top().findViewById(viewId);
        if (view == null) {
            throw new AssertionError("No view " + app.getResources().getResourceEntryName(viewId) + " on " + top());
        }
        view.performClick();
        run(200, 1000);
    }

    /** Runs the app until an intent with this action is started (e.g. a chooser); returns it. */
    public Intent waitForStartedIntent(String action, long maxMillis) {
        Intent[] found = new Intent[1];
        waitUntil("an intent " + action, () -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }, maxMillis);
        return found[0];
    }

    /** The user's back key on the top screen. */
    public void pressBack() {
        top().onBackPressed();
        run(200, 1000);
    }

    /** Text of the latest toast, or null. */
    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast says this string resource. */
    public void waitForToast(int stringId, long maxMillis) {
        final String expected = app.getString(stringId);
        waitUntil("toast '" + expected + "'", () -> expected.equals(lastToast()), maxMillis);
    }

    public Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the latest dialog. */
    public void clickDialogButton(int which) {
        Dialog dialog = latestDialog();
        View button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        run(200, 1000);
    }

    /**
     * One turn: the clock moves on by the real time passed, the main looper runs what is due,
     * then started services and activities are created and finished activities are closed.
     */
    public boolean step() {
        boolean busy = false;
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        long now = System.nanoTime();
        long elapsed = Math.max(1, (now - lastTick) / 1_000_000);
        lastTick = now;
        if (!mainLooper.isIdle()) {
            busy = true;
        }
        mainLooper.idleFor(Duration.ofMillis(elapsed));
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
            busy = true;
        }
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (speech != null && speech != initialisedSpeech) {
            // the system's speech engine is ready
            initialisedSpeech = speech;
            shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            busy = true;
        }
        if (anyActivity != null) {
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(anyActivity).getNextStartedActivityForResult()) != null) {
                open(started.intent, started.requestCode);
                busy = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && stack.get(i).activity().isFinishing()) {
                close(stack.get(i));
                busy = true;
            }
        }
        if (!busy) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return busy;
    }

    private void open(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            return; // an implicit intent (browser, mail...): Robolectric records it, nothing to run here
        }
        Class<? extends Activity> activityClass = loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // as Android does: the activities cleared away are not shown again on the way
        clearing = true;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.get(stack.size() - 1));
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int index = -1;
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).activity().getClass() == activityClass) {
                    index = i;
                }
            }
            while (index >= 0 && stack.size() > index) {
                close(stack.get(stack.size() - 1));
            }
        }
        clearing = false;
        Entry parent = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (parent != null && parent.resumed) {
            parent.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
        Entry entry = new Entry(controller, intent, requestCode, parent);
        stack.add(entry);
        anyActivity = controller.get();
        screens.add(activityClass.getSimpleName());
        if (out != null) {
            out.println("Screen: " + activityClass.getSimpleName());
        }
        controller.setup();
        // as Android does: the one below stops once the new one is shown
        if (parent != null && parent.resumed && stack.contains(parent)) {
            parent.controller.stop();
            parent.resumed = false;
        }
    }

    private void close(Entry entry) {
        boolean wasTop = stack.indexOf(entry) == stack.size() - 1;
        stack.remove(entry);
        Activity activity = entry.activity();
        ShadowActivity shadow = shadowOf(activity);
        if (entry.resumed) {
            entry.controller.pause();
        }
        if (entry.requestCode >= 0 && entry.parent != null && stack.contains(entry.parent)) {
            shadowOf(entry.parent.activity()).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        // as Android does: the one below comes back before the closing one stops
        if (wasTop && !clearing && !stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (!top.resumed && !top.activity().isFinishing()) {
                top.controller.restart().resume();
                top.resumed = true;
                if (out != null) {
                    out.println("Screen: " + top.activity().getClass().getSimpleName());
                }
                screens.add(top.activity().getClass().getSimpleName());
            }
        }
        if (entry.resumed || !activity.isDestroyed()) {
            try {
                entry.controller.stop();
            } catch (RuntimeException ignored) {
                // already stopped
            }
        }
        if (!activity.isDestroyed()) {
            entry.controller.destroy();
        }
        entry.resumed = false;
    }

    private void startService(Intent intent) {
        serviceFor(intent).withIntent(intent).startCommand(0, ++startId);
    }

    private ServiceController<? extends Service> serviceFor(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
            controller = Robolectric.buildService(loadClass(name).asSubclass(Service.class), intent).create();
            services.put(name, controller);
            createdServices.add(controller.get());
        }
        return controller;
    }

    /**
     * Ends the app's "process": Robolectric keeps static state between tests, so the app's
     * singletons and static caches are dropped here, as a new process would start without them.
     */
    public static void endProcess() {
        String[] singletons = {"utils.SPUtils", "utils.SecurePreferences", "utils.IconsCache", "utils.TextToSpeechController",
                "utils.DeviceInfoCache", "utils.FileUtils", "tools.cache.SessionHelper", "tools.cache.FirmwareCache",
                "tools.pools.ApiManager", "tools.logging.LogFactory", "helpers.WeatherHelper"};
        String[] caches = {"rest.c5.AbstractC5WebCookieJar", "tools.firmware.FirmwareStorageImpl", "tools.pools.RestApiPool"};
        try {
            // the services' worker threads end first, so none reaches the next process's state
            for (Service service : createdServices) {
                for (java.lang.reflect.Field field : service.getClass().getDeclaredFields()) {
                    if (java.util.concurrent.ExecutorService.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        java.util.concurrent.ExecutorService executor = (java.util.concurrent.ExecutorService) field.get(service);
                        if (executor != null) {
                            executor.shutdownNow();
                            executor.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS);
                        }
                    }
                }
            }
            createdServices.clear();
            for (String name : singletons) {
                for (java.lang.reflect.Field field : loadClass("co.ralvenor.mobile." + name).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)
                            && field.getType().getName().startsWith("co.ralvenor.mobile.")) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            for (String name : caches) {
                for (java.lang.reflect.Field field : loadClass("co.ralvenor.mobile." + name).getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(field.getModifiers())
                            && (java.util.Map.class.isAssignableFrom(field.getType()) || java.util.Set.class.isAssignableFrom(field.getType()))) {
                        field.setAccessible(true);
                        Object value = field.get(null);
                        if (value instanceof java.util.Map) {
                            ((java.util.Map<?, ?>) value).clear();
                        } else if (value != null) {
                            ((java.util.Set<?>) value).clear();
                        }
                    }
                }
            }
            // the libraries' own process state: ButterKnife's click debouncing (re-enabled by a
            // post that a finished test may never run) and FileProvider's cached roots
            java.lang.reflect.Field debouncing = loadClass("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            debouncing.setAccessible(true);
            debouncing.setBoolean(null, true);
            java.lang.reflect.Field roots = loadClass("android.support.v4.content.FileProvider").getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (IllegalAccessException | NoSuchFieldException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        timber.log.Timber.uprootAll();
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
