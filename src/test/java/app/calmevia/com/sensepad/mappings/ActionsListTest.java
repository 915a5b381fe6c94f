/*
 * Robolectric tests for the list of saved mappings. Each test seeds mappings through Wizard and
 * uses a row's context menu. It then checks both the row text and what Wizard.saved() returns from
 * storage. Row text reads "sense - gesture -> action | extra". In the rows checked here, extra is
 * empty for a mapping that holds in every app and reads "Only in" plus the app's label once the
 * mapping is limited to one app.
 */
package app.calmevia.com.sensepad.mappings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.AppPickerActivity;
import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.enumeration.SenseType;
import app.calmevia.com.sensepad.model.GestureAction;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The saved mappings on the main screen's first tab: delete and limit to an app. */
@RunWith(RobolectricTestRunner.class)
public class ActionsListTest {

    /** The list shows the saved mappings; Delete in the row's menu removes one from list and storage. */
    @Test
    public void deleteRemovesMappingFromListAndStorage() {
        Wizard w = new Wizard(
                Wizard.mapping(SenseType.ICON, GestureType.TAP, ActionType.MUTE_VOLUME),
                Wizard.mapping(SenseType.NAV, GestureType.TAP, ActionType.VOLUME_UP));
        // Row 0 is the icon mapping: after its deletion only the navigation-bar mapping remains,
        // in the list and in storage.
        assertEquals(2, w.rows().size());

        w.contextMenu(0, "Delete");

        assertEquals(Collections.singletonList("Navigation bar - Tap -> Volume up | "), w.rows());
        List<GestureAction> saved = Wizard.saved().getSavedGestureActions();
        assertEquals(1, saved.size());
        assertEquals(SenseType.NAV, saved.get(0).getSenseType());
    }

    /** "Limit to an app" picks an app; the mapping then holds only in that app. */
    @Test
    public void limitToAppTiesMappingToPickedApp() {
        Wizard.installApp("org.example.notes", "Notes", null, null);
        Wizard w = new Wizard(Wizard.mapping(SenseType.ICON, GestureType.TAP, ActionType.MUTE_VOLUME));

        w.contextMenu(0, "Limit to an app");
        // The menu item starts the app picker for a result. The test builds the picker from that
        // same intent, clicks its first row and hands the result back to the main screen.
        Intent started = Wizard.startedForResult(w.main, AppPickerActivity.class);
        AppPickerActivity apps = Robolectric.buildActivity(AppPickerActivity.class, started).setup().get();
        Wizard.idle();
        ListView list = apps.findViewById(R.id.app_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Wizard.returnResult(w.main, started, apps);

        assertEquals(Collections.singletonList("Floating icon - Tap -> Mute volume | Only in Notes"), w.rows());
        assertEquals(ActionType.MUTE_VOLUME,
                Wizard.saved().getSavedGestureAction(SenseType.ICON, GestureType.TAP, "org.example.notes").getActionType());
        // Another package finds no mapping for the same sense and gesture, so the mapping no
        // longer applies in every app.
        assertNull(Wizard.saved().getSavedGestureAction(SenseType.ICON, GestureType.TAP, "org.example.other"));
    }
}
