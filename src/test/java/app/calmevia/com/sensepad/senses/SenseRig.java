package app.calmevia.com.sensepad.senses;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.calmevia.com.sensepad.MainService;
import app.calmevia.com.sensepad.TestProcess;
import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.enumeration.SenseType;
import app.calmevia.com.sensepad.model.GestureAction;
import app.calmevia.com.sensepad.model.LaunchApplicationInfo;
import app.calmevia.com.sensepad.service.GestureActionService;
import app.calmevia.com.sensepad.service.SettingService;

/** Shared setup of the sense tests: a fresh process, saved actions, launchable apps, touches. */
final class SenseRig {
    private SenseRig() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Robolectric keeps static fields between tests, so the app's process-wide singletons would
     * keep the previous test's application. Clear them as a new process would start, and grant the
     * overlay permission the user gives in the system's screen.
     */
    static void freshProcess() throws Exception {
        TestProcess.freshProcess();
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Saves the actions as the app's own picker does. */
    static void save(GestureAction... actions) {
        Context app = app();
        new GestureActionService(app, SettingService.Companion.getInstance(app)).saveGestureActions(Arrays.asList(actions));
    }

    static GestureAction action(SenseType sense, GestureType gesture, ActionType type) {
        GestureAction action = new GestureAction(sense, gesture);
        action.setActionType(type);
        return action;
    }

    /** A LAUNCH_APP action for the package, as the app picker saves it. */
    static GestureAction launch(SenseType sense, GestureType gesture, String packageName) {
        GestureAction action = action(sense, gesture, ActionType.LAUNCH_APP);
        action.setApplicationInfo(new LaunchApplicationInfo(packageName, packageName));
        return action;
    }

    /** Installs a package with one MAIN/LAUNCHER activity. */
    static void installLauncherApp(String packageName, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.enabled = true;
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Starts MainService as the activation switch does; its onCreate builds the senses. */
    static void startMainService() {
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        idle();
    }

    static List<View> overlays() {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        return new ArrayList<>(shadow.getViews());
    }

    @SuppressWarnings("unchecked")
    static <T extends View> List<T> overlays(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (View view : overlays()) {
            if (type.isInstance(view)) found.add((T) view);
        }
        return found;
    }

    /** The package of the next activity the app started, or null. */
    static String startedPackage() {
        Intent started = shadowOf(app()).getNextStartedActivity();
        if (started == null) return null;
        return started.getPackage() != null ? started.getPackage() : started.getComponent().getPackageName();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Dispatches one touch event to the view at (x, y), view and screen coordinates alike. */
    static void touch(View view, long downTime, long eventTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void doubleTap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, t + 30, MotionEvent.ACTION_UP, x, y);
        touch(view, t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t + 100, t + 130, MotionEvent.ACTION_UP, x, y);
        idle();
    }
}
