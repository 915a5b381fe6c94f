/*
 * Checks the rules behind adding and managing gesture mappings by driving the real screens through
 * the Wizard helper, which builds each test on a new process with the given saved mappings. Each
 * test follows a user path from the main screen's FAB through the action page, the gesture page
 * and, for custom gestures, the drawing page. It then checks the result in three places: the
 * screens' views and toasts, the mappings read back through Wizard.saved(), and the gesture
 * recogniser. Where a test needs the main list refreshed after the wizard, it calls returnToMain
 * to hand the wizard's result back first.
 */
package app.calmevia.com.sensepad.mappings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ListView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import app.calmevia.com.sensepad.activity.AppPickerActivity;
import android.widget.TextView;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.enumeration.SenseType;
import app.calmevia.com.sensepad.model.GestureAction;
import app.calmevia.com.sensepad.service.GestureService;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the mapping jobs rest on: what the wizard and the list refuse, hide or clean up. */
@RunWith(RobolectricTestRunner.class)
public class MappingRulesTest {

    /** A stroke shorter than 500 px is rejected; a drawing close to a saved one is refused at Done. */
    @Test
    public void shortOrAlreadySavedDrawingsAreRefused() {
        // No mappings are passed, so the main list starts empty and every sense and gesture pair
        // is free.
        Wizard w = new Wizard();
        w.openWizard();
        w.clickAction(ActionType.MUTE_VOLUME);
        w.clickGesture(SenseType.PAD, GestureType.CUSTOM_GESTURE);
        // A single straight stroke of 200 px is drawn, split into 20 moves of 10 px, which is well
        // under the 500 px floor.
        w.draw(40, 40, 240, 40);
        TextView status = w.picker.findViewById(R.id.draw_status_text);
        assertEquals("That gesture is too short. Draw a longer one.", status.getText().toString());
        // The Done button stays hidden while the only drawing is too short, so the rejected stroke
        // cannot be saved.
        assertEquals(View.GONE, w.picker.findViewById(R.id.done).getVisibility());
        // The Z stroke is about 260 + 368 + 260 = 888 px long, so it passes the length check and
        // replaces the short one.
        w.draw(Wizard.ZIGZAG);
        w.picker.findViewById(R.id.done).performClick();
        // The first mapping has to reach the main screen before the wizard opens again, so that
        // the second drawing is compared against it.
        w.returnToMain();

        w.openWizard();
        w.clickAction(ActionType.VOLUME_UP);
        w.clickGesture(SenseType.PAD, GestureType.CUSTOM_GESTURE);
        // This is the same Z stroke as before, drawn for a different action, so only the
        // similarity check can stop it.
        w.draw(Wizard.ZIGZAG);
        w.picker.findViewById(R.id.done).performClick();
        assertEquals("A similar gesture already exists. Draw a different one.", ShadowToast.getTextOfLatestToast());
        // The wizard stays open after the refusal, so the user can redraw instead of losing the
        // action that was already picked.
        assertFalse(w.picker.isFinishing());
        assertEquals(1, Wizard.saved().getSavedGestureActions().size());
    }

    /** The gesture page hides pairs that already have a global rule and senses the action excludes. */
    @Test
    public void gesturePageOffersOnlyFreePairsTheActionSupports() {
        // Setting a package name limits this ICON/DOUBLE_TAP rule to one app, so it is not a
        // global rule.
        GestureAction scoped = Wizard.mapping(SenseType.ICON, GestureType.DOUBLE_TAP, ActionType.VOLUME_UP);
        scoped.setPackageName("org.example.notes");
        // The ICON/TAP rule has no package name, which makes it the global rule for that pair.
        Wizard w = new Wizard(Wizard.mapping(SenseType.ICON, GestureType.TAP, ActionType.MUTE_VOLUME), scoped);
        w.openWizard();
        w.clickAction(ActionType.TOGGLE_GESTURE_PAD);

        // ICON/TAP is hidden because it has a global rule, while ICON/DOUBLE_TAP is still offered
        // because its only rule is app-scoped. NAV/TAP has no rule at all. The PAD row is expected
        // to be absent for this action.
        assertNull(w.gestureRow(SenseType.ICON, GestureType.TAP));
        assertNotNull(w.gestureRow(SenseType.ICON, GestureType.DOUBLE_TAP));
        assertNotNull(w.gestureRow(SenseType.NAV, GestureType.TAP));
        assertNull(w.gestureRow(SenseType.PAD, GestureType.DOUBLE_TAP));
    }

    /** Once the trial is started from the pro dialog, the pro sense can be picked and is saved. */
    @Test
    public void proSenseCanBePickedAfterStartingTrial() {
        Wizard w = new Wizard();
        w.openWizard();
        w.clickAction(ActionType.MUTE_VOLUME);
        // LEFT_EDGE is a pro sense, so this first click opens the pro dialog instead of saving the
        // mapping.
        w.clickGesture(SenseType.LEFT_EDGE, GestureType.DOUBLE_TAP);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        // The looper is drained so the trial started by the positive button takes effect before
        // the row is tapped again.
        Wizard.idle();
        // The same row is clicked again, and this time it saves the mapping and closes the wizard.
        w.clickGesture(SenseType.LEFT_EDGE, GestureType.DOUBLE_TAP);

        assertTrue(w.picker.isFinishing());
        assertNotNull(Wizard.saved().getSavedGestureAction(SenseType.LEFT_EDGE, GestureType.DOUBLE_TAP));
    }

    /** An empty search term is saved as typed, and the run-time check refuses it: a warning, no search. */
    @Test
    public void emptySearchTermIsRefusedWhenTheMappingRuns() {
        Wizard w = new Wizard();
        w.openWizard();
        w.clickAction(ActionType.WEB_SEARCH);
        // A term of only spaces is typed, and the dialog accepts it, so the mapping is saved with
        // a blank term.
        Wizard.answerDialog("   ");
        w.clickGesture(SenseType.ICON, GestureType.TAP);
        GestureAction saved = Wizard.saved().getSavedGestureAction(SenseType.ICON, GestureType.TAP);

        // Activities started earlier are cleared, so the null check at the end sees only what
        // performAction starts.
        shadowOf(w.app).clearNextStartedActivities();
        // The action is run directly, the way a triggered mapping would run it, with the stored
        // mapping as its input.
        saved.getActionType().performAction(w.app, saved);
        Wizard.idle();
        assertEquals("Enter something to search for.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(w.app).getNextStartedActivity());
    }

    /** The app picker's search keeps only apps whose label holds the typed text, in any case. */
    @Test
    public void appPickerSearchNarrowsByLabel() throws InterruptedException {
        Wizard.installApp("org.example.notes", "Notes", null, null);
        Wizard.installApp("org.example.maps", "Maps", null, null);
        Wizard w = new Wizard();
        w.openWizard();
        w.clickAction(ActionType.LAUNCH_APP);
        AppPickerActivity apps = w.openPicker(AppPickerActivity.class);
        ListView list = apps.findViewById(R.id.app_list);
        // The two installed apps are all the picker lists before any search is typed.
        assertEquals(2, list.getAdapter().getCount());

        Toolbar toolbar = apps.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("NOT", false);
        // This polls for at most 100 × 20 ms = 2 s of wall time, draining the main looper each
        // round. The assertions then wait for the filtered list to arrive instead of racing it.
        for (int i = 0; i < 100 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            Wizard.idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("org.example.notes", ((ApplicationInfo) list.getAdapter().getItem(0)).packageName);
    }

    /** A scope change that would give a sense and gesture two rules in one scope is refused. */
    @Test
    public void scopeChangeThatWouldDuplicateARuleIsRefused() {
        // The app is installed so that the scoped row can show its label, "Notes", in the
        // subtitle.
        Wizard.installApp("org.example.notes", "Notes", null, null);
        GestureAction scoped = Wizard.mapping(SenseType.ICON, GestureType.TAP, ActionType.VOLUME_UP);
        scoped.setPackageName("org.example.notes");
        Wizard w = new Wizard(Wizard.mapping(SenseType.ICON, GestureType.TAP, ActionType.MUTE_VOLUME), scoped);

        // Row 1 is the scoped rule. Removing its limit would give ICON/TAP a second global rule
        // next to row 0.
        w.contextMenu(1, "Remove app limit");
        assertEquals("This gesture already has an action.", ShadowToast.getTextOfLatestToast());
        // The lookup by package name shows that the refused change left the rule scoped.
        assertEquals("org.example.notes",
                Wizard.saved().getSavedGestureAction(SenseType.ICON, GestureType.TAP, "org.example.notes").getPackageName());
        List<String> rows = w.rows();
        assertEquals("Floating icon - Tap -> Volume up | Only in Notes", rows.get(1));
    }

    /** Deleting a custom-gesture mapping also forgets its drawing, and the empty list shows its hint. */
    @Test
    public void deletingCustomMappingForgetsTheDrawing() {
        Wizard w = new Wizard();
        w.openWizard();
        w.clickAction(ActionType.MUTE_VOLUME);
        w.clickGesture(SenseType.PAD, GestureType.CUSTOM_GESTURE);
        w.draw(Wizard.ZIGZAG);
        w.picker.findViewById(R.id.done).performClick();
        w.returnToMain();

        w.contextMenu(0, "Delete");

        // Once the mapping is deleted, the same Z stroke predicts nothing, which means its drawing
        // was removed from the recogniser as well.
        assertNull(new GestureService(w.app).getPredictedGesture(Wizard.gesture(Wizard.ZIGZAG), 3));
        assertTrue(Wizard.saved().getSavedGestureActions().isEmpty());
        assertEquals(View.VISIBLE, w.main.findViewById(R.id.empty_actions_state).getVisibility());
    }
}
