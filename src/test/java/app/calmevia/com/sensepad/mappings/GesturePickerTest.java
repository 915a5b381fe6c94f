/*
 * Robolectric tests for the wizard's gesture page. Each test starts a new Wizard, chooses
 * MUTE_VOLUME and then works one part of the page. One test checks that a gated sense opens a
 * dialog and saves nothing. One follows the info button into the info activity. One draws a
 * gesture, saves it, and matches a new drawing of the same points against what was stored.
 */
package app.calmevia.com.sensepad.mappings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.gesture.Prediction;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.GestureInfoActivity;
import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.enumeration.SenseType;
import app.calmevia.com.sensepad.model.GestureAction;
import app.calmevia.com.sensepad.service.GestureService;
import com.airbnb.lottie.LottieAnimationView;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The wizard's gesture page: the pro gate, the gesture info, drawing a custom gesture. */
@RunWith(RobolectricTestRunner.class)
public class GesturePickerTest {

    /** A pro sense without pro opens the buy/trial dialog and saves nothing. */
    @Test
    public void proSenseWithoutProOpensTrialDialog() {
        Wizard w = new Wizard();
        w.openWizard();
        w.clickAction(ActionType.MUTE_VOLUME);
        w.clickGesture(SenseType.LEFT_EDGE, GestureType.DOUBLE_TAP);

        // The message is read from the latest dialog shown. The picker must stay open and storage
        // stay empty.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals("Left edge is a Pro feature. Try Sense Pad Pro free for 7 days.", message.getText().toString());
        assertFalse(w.picker.isFinishing());
        assertTrue(Wizard.saved().getSavedGestureActions().isEmpty());
    }

    /** The info button opens the gesture's animation and summary. */
    @Test
    public void infoButtonOpensAnimationAndSummary() throws InterruptedException {
        Wizard w = new Wizard();
        w.openWizard();
        w.clickAction(ActionType.MUTE_VOLUME);
        w.gestureRow(SenseType.ICON, GestureType.TAP).findViewById(R.id.item_info).performClick();
        Intent started = shadowOf(w.picker).getNextStartedActivity();
        GestureInfoActivity info = Robolectric.buildActivity(GestureInfoActivity.class, started).setup().get();

        assertEquals("Tap the floating icon once.", ((TextView) info.findViewById(R.id.summary)).getText().toString());
        LottieAnimationView animation = info.findViewById(R.id.animation);
        // The composition may not be set at once. The loop waits up to 100 rounds of 20 ms, about
        // two seconds, and idles the main looper each round so a result posted there is delivered.
        for (int i = 0; i < 100 && animation.getComposition() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(animation.getComposition());
    }

    /** A drawn custom gesture is saved with its mapping and recognised when drawn again. */
    @Test
    public void drawnGestureIsSavedAndMatched() {
        Wizard w = new Wizard();
        w.openWizard();
        w.clickAction(ActionType.MUTE_VOLUME);
        w.clickGesture(SenseType.PAD, GestureType.CUSTOM_GESTURE);
        View done = w.picker.findViewById(R.id.done);
        // Done stays hidden until a gesture has been drawn, so a custom gesture cannot be saved
        // empty.
        assertEquals(View.GONE, done.getVisibility());
        w.draw(Wizard.ZIGZAG);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        w.returnToMain();

        // The same ZIGZAG points are matched against the stored gestures. The prediction's name is
        // the key under which the mapping was saved.
        Prediction match = new GestureService(w.app).getPredictedGesture(Wizard.gesture(Wizard.ZIGZAG), 3);
        GestureAction mapped = Wizard.saved().getSavedGestureAction(match.name);
        assertEquals(ActionType.MUTE_VOLUME, mapped.getActionType());
        assertEquals(GestureType.CUSTOM_GESTURE, mapped.getGestureType());
        assertEquals(Collections.singletonList("Gesture pad - Custom gesture -> Mute volume | "), w.rows());
    }
}
