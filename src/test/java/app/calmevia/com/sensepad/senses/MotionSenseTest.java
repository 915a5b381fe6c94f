/*
 * Tests the proximity wave. A proximity sensor with a 5 cm maximum range is registered, and a
 * near, far, near sequence is sent to its listeners; the launched package shows which saved action
 * ran. The default display's state decides whether the MOTION_SCREEN_ON or the MOTION_SCREEN_OFF
 * action is expected.
 */
package app.calmevia.com.sensepad.senses;

import static app.calmevia.com.sensepad.senses.SenseRig.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.view.Display;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.enumeration.SenseType;

/** Motion senses. */
@RunWith(RobolectricTestRunner.class)
public class MotionSenseTest {

    /**
     * Set again in setUp for every test and read by wave().
     */
    private SensorManager sensors;
    private Sensor proximity;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        installLauncherApp("com.example.camera", "Camera");
        installLauncherApp("com.example.torch", "Torch");
        sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // The far reading wave() sends equals this maximum range, and its near reading is 0, the
        // lowest possible.
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
    }

    @Test
    public void aWaveOverTheProximitySensorLaunchesTheAppSavedForMotionScreenOn() {
        save(launch(SenseType.MOTION_SCREEN_ON, GestureType.WAVE, "com.example.camera"));
        startMainService();

        wave();

        assertEquals("com.example.camera", startedPackage());
    }

    @Test
    public void withTheScreenOffAWaveRunsTheScreenOffActionInstead() {
        save(launch(SenseType.MOTION_SCREEN_ON, GestureType.WAVE, "com.example.camera"),
             launch(SenseType.MOTION_SCREEN_OFF, GestureType.WAVE, "com.example.torch"));
        startMainService();
        DisplayManager displays = (DisplayManager) app().getSystemService(Context.DISPLAY_SERVICE);
        // The display is turned off after the service has started, so the expected torch launch
        // depends on the screen state at the time of the wave, not only at start.
        shadowOf(displays.getDisplay(Display.DEFAULT_DISPLAY)).setState(Display.STATE_OFF);

        wave();

        assertEquals("com.example.torch", startedPackage());
    }

    /** Near, far, near: three changes of the proximity reading in quick succession. */
    private void wave() {
        // All three readings go out before any idle(), so no looper time passes between them.
        for (float distance : new float[] {0f, 5f, 0f}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] {distance}).build());
        }
        // Runs whatever the readings posted before the caller checks the launch.
        idle();
    }
}
