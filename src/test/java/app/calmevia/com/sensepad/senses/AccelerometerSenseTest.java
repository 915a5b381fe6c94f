package app.calmevia.com.sensepad.senses;

import static app.calmevia.com.sensepad.senses.SenseRig.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.enumeration.SenseType;

/**
 * The accelerometer detectors. They time gestures with System.currentTimeMillis, which
 * Robolectric's clock does not drive, so this test waits once, in real time, for 850 ms.
 */
@RunWith(RobolectricTestRunner.class)
public class AccelerometerSenseTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
        installLauncherApp("com.example.shake", "Shake");
        installLauncherApp("com.example.chop", "Chop");
        installLauncherApp("com.example.twist", "Twist");
    }

    @Test
    public void aHeldTwistAndASidewaysShakeRunTheActionsSavedForTwistAndChop() throws Exception {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        save(launch(SenseType.MOTION_SCREEN_ON, GestureType.SHAKE, "com.example.shake"),
             launch(SenseType.MOTION_SCREEN_ON, GestureType.CHOP, "com.example.chop"),
             launch(SenseType.MOTION_SCREEN_ON, GestureType.TWIST, "com.example.twist"));
        startMainService();

        // Twist pose (device on its side, pushed hard along z), held, then let go after 800 ms.
        send(sensors, accelerometer, -10f, 0f, -25f);
        Thread.sleep(850);
        send(sensors, accelerometer, 0f, 0f, 0f);
        assertEquals("com.example.twist", startedPackage());

        // Four strong sideways jerks with no vertical component: a chop. The detector was built
        // more than 600 ms ago, so the shake is accepted.
        for (float x : new float[] {35f, -35f, 35f, -35f}) send(sensors, accelerometer, x, 0f, 0f);
        assertEquals("com.example.chop", startedPackage());
    }

    private static void send(SensorManager sensors, Sensor sensor, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build());
        idle();
    }
}
