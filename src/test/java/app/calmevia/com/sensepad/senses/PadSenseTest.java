/*
 * Tests the gesture pad overlay end to end. Each test saves a custom "Z" gesture tied to launching
 * a package and starts MainService. It then opens the pad through ActionUtil, feeds it synthetic
 * touch events and advances the main looper clock so the pad's delayed steps run. One test checks
 * that a matching drawing launches the package and hides the pad, and that two toggles open and
 * then close it. The other checks that an unmatched loop shows a warning toast, launches nothing
 * and hides the pad.
 */
package app.calmevia.com.sensepad.senses;

import static app.calmevia.com.sensepad.senses.SenseRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.enumeration.SenseType;
import app.calmevia.com.sensepad.model.GestureAction;
import app.calmevia.com.sensepad.service.GestureService;
import app.calmevia.com.sensepad.util.ActionUtil;
import app.calmevia.com.sensepad.view.PadSenseView;

/** The gesture pad. */
@RunWith(RobolectricTestRunner.class)
public class PadSenseTest {

    /** A "Z" drawn across the pad, longer than the pad's 500 px stroke threshold. */
    private static final float[][] Z = {{20, 40}, {160, 40}, {300, 40}, {200, 150}, {100, 260}, {20, 350}, {160, 350}, {300, 350}};

    /** A closed loop, nothing like the "Z". */
    private static final float[][] O = {{160, 40}, {300, 120}, {300, 300}, {160, 400}, {20, 300}, {20, 120}, {150, 45}};

    @Before
    public void setUp() throws Exception {
        // This must run before anything else: it clears the singletons left by the previous test
        // and grants the overlay permission.
        freshProcess();
        // Installs the package the saved action launches, with a MAIN/LAUNCHER activity, so a
        // launch of it can resolve.
        installLauncherApp("com.example.notes", "Notes");
    }

    @Test
    public void thePadOpensAndClosesByToggleAndADrawnGestureLaunchesItsApp() {
        PadSenseView pad = startWithTheZSaved();
        // Starting the service adds the pad window, but it stays GONE until toggled.
        assertEquals(View.GONE, pad.getVisibility());

        ActionUtil.toggleGesturePad(app());
        // Gives the pad 600 ms of looper time to show before its visibility is checked.
        idleFor(600);
        assertEquals(View.VISIBLE, pad.getVisibility());
        draw(pad, Z);
        // 1500 ms of looper time lets recognition, the launch and the hiding all run before the
        // checks.
        idleFor(1500);
        assertEquals("com.example.notes", startedPackage());
        // After a launch the pad hides itself without a second toggle.
        assertEquals(View.GONE, pad.getVisibility());

        ActionUtil.toggleGesturePad(app());
        idleFor(600);
        assertEquals(View.VISIBLE, pad.getVisibility());
        ActionUtil.toggleGesturePad(app());
        idleFor(600);
        assertEquals(View.GONE, pad.getVisibility());
    }

    @Test
    public void aDrawingThatMatchesNoSavedGestureWarnsAndClosesThePad() {
        PadSenseView pad = startWithTheZSaved();

        ActionUtil.toggleGesturePad(app());
        idleFor(600);
        draw(pad, O);
        idleFor(1500);

        // The loop matches no saved gesture, so the warning string is the latest toast.
        assertEquals(app().getString(R.string.warning_no_custom_gesture), ShadowToast.getTextOfLatestToast());
        assertNull(startedPackage());
        assertEquals(View.GONE, pad.getVisibility());
    }

    /** Saves the "Z" as the app's gesture recorder does, for a launch action, and starts the service. */
    private static PadSenseView startWithTheZSaved() {
        // A CUSTOM_GESTURE action on the PAD sense whose target is the installed notes package.
        GestureAction drawn = launch(SenseType.PAD, GestureType.CUSTOM_GESTURE, "com.example.notes");
        drawn.setGestureName("zed");
        drawn.setGesture(gestureOf(Z));
        // The drawing goes into the gesture store under its name before the action is saved and
        // the service starts, so both exist when the service builds its senses.
        new GestureService(app()).saveGesture(drawn);
        save(drawn);
        startMainService();
        // Takes the first PadSenseView among the window manager's views; get(0) fails if the
        // service added none.
        return overlays(PadSenseView.class).get(0);
    }

    /**
     * Builds a single-stroke Gesture whose points are 20 ms apart; the eight points of Z get times
     * 20, 40, … 160.
     */
    private static Gesture gestureOf(float[][] points) {
        ArrayList<GesturePoint> stroke = new ArrayList<>();
        long t = 0;
        // The pre-added t gives the first point time 20, not 0.
        for (float[] p : points) stroke.add(new GesturePoint(p[0], p[1], t += 20));
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(stroke));
        return gesture;
    }

    /**
     * Sends one DOWN at the first point, one MOVE per later point and an UP 20 ms after the last,
     * all sharing the same down time. For Z's eight points: DOWN at t, MOVEs at t+20 … t+140, UP
     * at t+160.
     */
    private static void draw(View pad, float[][] points) {
        long t = SystemClock.uptimeMillis();
        long at = t;
        touch(pad, t, at, MotionEvent.ACTION_DOWN, points[0][0], points[0][1]);
        for (int i = 1; i < points.length; i++) touch(pad, t, at += 20, MotionEvent.ACTION_MOVE, points[i][0], points[i][1]);
        float[] last = points[points.length - 1];
        touch(pad, t, at + 20, MotionEvent.ACTION_UP, last[0], last[1]);
    }
}
