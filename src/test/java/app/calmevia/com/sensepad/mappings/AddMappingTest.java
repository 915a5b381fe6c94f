/*
 * Robolectric tests that run the add-mapping wizard from start to end. Each test opens the wizard,
 * picks an action and supplies any value the action needs through a dialog, a picker activity or a
 * result from another app. It then picks a sense and gesture and returns to the main screen. Each
 * picker is built from the intent the wizard started, and its result is passed back with
 * Wizard.returnResult. Each test then reads the mapping back by sense and gesture and checks the
 * list row text.
 */
package app.calmevia.com.sensepad.mappings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.ActivityPickerActivity;
import app.calmevia.com.sensepad.activity.AppPickerActivity;
import app.calmevia.com.sensepad.activity.ShortcutActivityPickerActivity;
import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.enumeration.SenseType;
import app.calmevia.com.sensepad.model.GestureAction;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The add wizard from the main screen's FAB, one test per way of picking the action. */
@RunWith(RobolectricTestRunner.class)
public class AddMappingTest {

    /** FAB, an action, a gesture of a sense: the mapping is saved and listed with its label. */
    @Test
    public void wizardSavesMappingAndListShowsIt() {
        Wizard w = new Wizard();
        w.openWizard();
        w.clickAction(ActionType.MUTE_VOLUME);
        w.clickGesture(SenseType.ICON, GestureType.TAP);
        // Choosing the gesture finishes the picker, so the mapping is complete by this point.
        assertTrue(w.picker.isFinishing());
        w.returnToMain();

        GestureAction saved = Wizard.saved().getSavedGestureAction(SenseType.ICON, GestureType.TAP);
        assertEquals(ActionType.MUTE_VOLUME, saved.getActionType());
        assertEquals(Collections.singletonList("Floating icon - Tap -> Mute volume | "), w.rows());
    }

    /** An action that needs a parameter asks for it and saves what was typed. */
    @Test
    public void typedUrlIsSavedWithTheMapping() {
        Wizard w = new Wizard();
        w.openWizard();
        w.clickAction(ActionType.OPEN_URL);
        // The spaces around the typed URL are gone in the saved value, showing the text is trimmed
        // before saving.
        Wizard.answerDialog(" https://example.org ");
        w.clickGesture(SenseType.NAV, GestureType.DOUBLE_TAP);
        w.returnToMain();

        GestureAction saved = Wizard.saved().getSavedGestureAction(SenseType.NAV, GestureType.DOUBLE_TAP);
        assertEquals(ActionType.OPEN_URL, saved.getActionType());
        assertEquals("https://example.org", saved.getActionParam());
    }

    /** "Launch app" opens the app picker; the picked app is saved and named in the list. */
    @Test
    public void appPickedInAppPickerIsSavedAndNamed() {
        Wizard.installApp("org.example.notes", "Notes", null, null);
        Wizard w = new Wizard();
        w.openWizard();
        w.clickAction(ActionType.LAUNCH_APP);
        AppPickerActivity apps = w.openPicker(AppPickerActivity.class);
        ListView list = apps.findViewById(R.id.app_list);
        // The one installed app is the only row, so item 0 is that app.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Wizard.returnResult(w.picker, w.pickerIntent, apps);
        w.clickGesture(SenseType.ICON, GestureType.LONG_TOUCH);
        w.returnToMain();

        GestureAction saved = Wizard.saved().getSavedGestureAction(SenseType.ICON, GestureType.LONG_TOUCH);
        assertEquals("org.example.notes", saved.getApplicationInfo().getPackageName());
        assertEquals(Collections.singletonList("Floating icon - Long touch -> Launch app | Notes"), w.rows());
    }

    /** "Launch shortcut" lists other apps' shortcut creators and keeps the shortcut they return. */
    @Test
    public void shortcutCreatedByOtherAppIsSavedAndNamed() {
        // The mail app declares an activity with an ACTION_CREATE_SHORTCUT filter. That
        // declaration is what puts it in the shortcut picker.
        Wizard.installApp("org.example.mail", "Mail", "org.example.mail.CreateShortcut",
                new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
        Wizard w = new Wizard();
        w.openWizard();
        w.clickAction(ActionType.LAUNCH_SHORTCUT);
        ShortcutActivityPickerActivity shortcuts = w.openPicker(ShortcutActivityPickerActivity.class);
        Wizard.clickFirstChild(shortcuts.findViewById(R.id.activity_list));
        // Clicking the creator starts it for a result. The test then returns a name and an inner
        // intent in its place, as a shortcut creator would.
        Intent create = Wizard.startedForResult(shortcuts, Intent.ACTION_CREATE_SHORTCUT);
        assertEquals("org.example.mail.CreateShortcut", create.getComponent().getClassName());
        Intent made = new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent("org.example.mail.INBOX"));
        shadowOf(shortcuts).receiveResult(create, Activity.RESULT_OK, made);
        Wizard.idle();
        Wizard.returnResult(w.picker, w.pickerIntent, shortcuts);
        w.clickGesture(SenseType.NAV, GestureType.TAP);
        w.returnToMain();

        // The mapping keeps the creator's package. The intent it launches is the one the creator
        // returned, and the row shows the returned name.
        GestureAction saved = Wizard.saved().getSavedGestureAction(SenseType.NAV, GestureType.TAP);
        assertEquals("org.example.mail", saved.getActivityInfo().getPackageName());
        assertEquals("org.example.mail.INBOX", launchIntent(saved).getAction());
        assertEquals(Collections.singletonList("Navigation bar - Tap -> Launch shortcut | Inbox"), w.rows());
    }

    /** "Launch activity" opens the activity picker; the named activity is saved and listed. */
    @Test
    public void activityPickedInActivityPickerIsSavedAndNamed() {
        // An activity with an ACTION_VIEW filter gives the activity picker a child row under the
        // maps app.
        Wizard.installApp("org.example.maps", "Maps", "org.example.maps.Navigate",
                new IntentFilter(Intent.ACTION_VIEW));
        Wizard w = new Wizard();
        w.openWizard();
        w.clickAction(ActionType.LAUNCH_ACTIVITY);
        ActivityPickerActivity activities = w.openPicker(ActivityPickerActivity.class);
        ExpandableListView list = activities.findViewById(R.id.activity_list);
        // A long press on an app's row, which holds no activity, launches nothing and is left to the list.
        View app = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, app, 0, 0));
        Wizard.clickFirstChild(list);
        // The typed label, not the class name, becomes the row's extra text.
        Wizard.answerDialog("Navigate home");
        Wizard.returnResult(w.picker, w.pickerIntent, activities);
        w.clickGesture(SenseType.ICON, GestureType.DOUBLE_TAP);
        w.returnToMain();

        GestureAction saved = Wizard.saved().getSavedGestureAction(SenseType.ICON, GestureType.DOUBLE_TAP);
        assertEquals(ActionType.LAUNCH_ACTIVITY, saved.getActionType());
        assertEquals("org.example.maps.Navigate", launchIntent(saved).getComponent().getClassName());
        assertEquals(Collections.singletonList("Floating icon - Double tap -> Launch activity | Navigate home"), w.rows());
    }

    /** "Show contact" opens the system contact picker; the picked contact is saved and named. */
    @Test
    public void contactPickedInContactsIsSavedAndNamed() {
        // The Contacts provider below serves the contacts authority. READ_CONTACTS is granted so
        // the wizard can read the picked contact.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Wizard w = new Wizard();
        shadowOf(w.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        w.openWizard();
        w.clickAction(ActionType.SHOW_CONTACT);
        Intent pick = Wizard.startedForResult(w.picker, Intent.ACTION_PICK);
        // The picked data URI ends in 7, which matches the contact id the provider returns.
        shadowOf(w.picker).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        Wizard.idle();
        w.clickGesture(SenseType.NAV, GestureType.LONG_TOUCH);
        w.returnToMain();

        GestureAction saved = Wizard.saved().getSavedGestureAction(SenseType.NAV, GestureType.LONG_TOUCH);
        assertEquals("+15550100", saved.getContactInfo().getPhoneNumber());
        assertEquals(Collections.singletonList("Navigation bar - Long touch -> Show contact | Ada"), w.rows());
    }

    /**
     * The saved mapping keeps its launch intent as a URI string, and parsing it back lets tests
     * check the action or component. A parse failure is rethrown as an AssertionError, which fails
     * the test without each caller declaring the checked exception.
     */
    private static Intent launchIntent(GestureAction saved) {
        try {
            return Intent.parseUri(saved.getActivityInfo().getUri(), Intent.URI_ALLOW_UNSAFE);
        } catch (java.net.URISyntaxException e) {
            throw new AssertionError(e);
        }
    }

    /** Stands in for the system's contacts provider: one phone row. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Each query returns the same single row of id, name and number, whatever URI, projection
         * or selection is passed.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"7", "Ada", "+15550100"});
            return cursor;
        }
        /**
         * Every write is a no-op, returning null or a count of zero rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
