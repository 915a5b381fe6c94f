/*
 * Tests how MainService's overlays dispatch saved actions and how their windows live and die with
 * the service. The first test saves two DOUBLE_TAP launch actions on the icon, one global and one
 * tied to a foreground package. A window-state event passed by hand to MainAccessibilityService
 * sets that foreground package, after which the package rule wins and a 10 ms vibration is
 * recorded. The second test checks which windows and sensor listeners exist after start, and that
 * destroying the service removes them all.
 */
package app.calmevia.com.sensepad.senses;

import static app.calmevia.com.sensepad.senses.SenseRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

import app.calmevia.com.sensepad.MainAccessibilityService;
import app.calmevia.com.sensepad.MainService;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.enumeration.SenseType;
import app.calmevia.com.sensepad.model.GestureAction;
import app.calmevia.com.sensepad.view.IconSenseView;
import app.calmevia.com.sensepad.view.PadSenseView;

/** The common action dispatch, and the overlays' life with MainService. */
@RunWith(RobolectricTestRunner.class)
public class ViewServiceTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
        // Both launch targets are installed; the foreground package "com.example.reader" is never
        // installed, only named in an event.
        installLauncherApp("com.example.any", "Any");
        installLauncherApp("com.example.dictionary", "Dictionary");
    }

    @Test
    public void aGestureRunsTheRuleSavedForTheForegroundAppBeforeTheGlobalOneAndVibrates() {
        GestureAction forReader = launch(SenseType.ICON, GestureType.DOUBLE_TAP, "com.example.dictionary");
        // Ties this rule to a foreground package; the other action has no package name and serves
        // as the global rule.
        forReader.setPackageName("com.example.reader");
        save(launch(SenseType.ICON, GestureType.DOUBLE_TAP, "com.example.any"), forReader);
        startMainService();
        View icon = overlays(IconSenseView.class).get(0);

        // No window event has been seen yet, so the global rule runs.
        doubleTap(icon, 10, 10);
        assertEquals("com.example.any", startedPackage());

        // The service is built and its event handler called directly, standing in for the system's
        // delivery.
        MainAccessibilityService accessibility = Robolectric.buildService(MainAccessibilityService.class).create().get();
        AccessibilityEvent windowChanged = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        windowChanged.setPackageName("com.example.reader");
        accessibility.onAccessibilityEvent(windowChanged);
        doubleTap(icon, 10, 10);
        assertEquals("com.example.dictionary", startedPackage());
        // The shadow vibrator records the length of the last vibration.
        assertEquals(10, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void onlySensesWithSavedActionsGetAWindowAndStoppingTheServiceRemovesThemAndFreesTheSensors() {
        // A proximity sensor is registered so the MOTION_SCREEN_OFF wave sense has something to
        // listen to.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(proximity);
        save(launch(SenseType.ICON, GestureType.TAP, "com.example.any"),
             launch(SenseType.MOTION_SCREEN_OFF, GestureType.WAVE, "com.example.any"));
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        idle();

        List<Class<?>> windows = new ArrayList<>();
        for (View view : overlays()) windows.add(view.getClass());
        // The windows are compared as an ordered list of classes: the pad first, then the icon;
        // the motion sense adds no window.
        assertEquals(List.of(PadSenseView.class, IconSenseView.class), windows);
        // The single listener is the motion sense's one on the proximity sensor.
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // destroy runs the service's onDestroy, which must remove the windows and unregister the
        // listener.
        service.destroy();
        assertEquals(List.of(), overlays());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
