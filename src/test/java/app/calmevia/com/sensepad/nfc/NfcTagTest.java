/*
 * Checks the NFC tag features end to end: the main screen's NFC tab, the record activity that
 * pairs a scanned tag with an action and a name, and the dispatch activity that runs a saved tag's
 * action when a tag intent arrives. Tags are seeded and read back through repo(), and scans are
 * delivered as NFC intents built by tagIntent and handed to the activities. Recording follows a
 * fixed order: pick an action, then scan a tag, then name it and save. The tests check that a scan
 * before an action, a scan without a tag, a missing name, and a tag that is already saved are each
 * refused.
 */
package app.calmevia.com.sensepad.nfc;

import static app.calmevia.com.sensepad.nfc.NfcTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.nfc.NfcAdapter;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import app.calmevia.com.sensepad.MainActivity;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.NfcDispatchActivity;
import app.calmevia.com.sensepad.activity.NfcTagRecordActivity;
import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.model.NfcTag;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NfcTagTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the saved tags and settings it sets up
        // itself.
        freshApp();
    }

    // With pro, the NFC tab lists the saved tags; long-press Delete removes one.
    @Test
    public void nfcTabListsSavedTagsAndDeletesOne() {
        // Pro is turned on first, because without it the tab shows the locked panel instead of the
        // list (see withoutProTheTabShowsItsLockedPanel).
        proOn();
        repo().save(cameraTag("a", "Kitchen", TAG_HEX));
        MainActivity main = mainOnNfcTab().get();
        ListView list = main.findViewById(R.id.nfc_tags_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        // The row title joins the tag's name and its action's label with an arrow.
        assertEquals("Kitchen -> Launch camera", ((TextView) row.findViewById(R.id.item_name)).getText().toString());

        // The long-press listener is called directly. Item 1 of the popup it opens is the Delete
        // entry.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        assertTrue(repo().getAll().isEmpty());
        // Deleting the only tag swaps the list for the empty-state panel.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_nfc_state).getVisibility());
    }

    // FAB -> pick an action -> scan a tag through foreground dispatch -> name -> Save; the tab lists it.
    @Test
    public void recordingTagFromTheTabSavesItAndListsIt() {
        proOn();
        ShadowNfcAdapter.setNfcHardwareExists(true);
        ActivityController<MainActivity> mainController = mainOnNfcTab();
        MainActivity main = mainController.get();
        // With pro on and the NFC tab selected, the FAB starts the record activity rather than the
        // mapping wizard.
        main.findViewById(R.id.action_fab_button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();

        ActivityController<NfcTagRecordActivity> controller = Robolectric.buildActivity(NfcTagRecordActivity.class, started).setup();
        NfcTagRecordActivity record = controller.get();
        // Picking the action moves the pager to the scan page and registers foreground dispatch.
        pickAction(record, ActionType.LAUNCH_CAMERA);
        // The pending intent registered for foreground dispatch is read back. Its saved intent
        // then becomes the base of the scan, so the tag arrives as dispatch would deliver it.
        PendingIntent dispatch = shadowOf(NfcAdapter.getDefaultAdapter(record)).getIntent();
        controller.newIntent(tagIntent(shadowOf(dispatch).getSavedIntent(), NfcAdapter.ACTION_TAG_DISCOVERED, TAG_ID));
        // The looper is drained so the scanned tag is processed and the naming step is reached
        // before the name is typed.
        idle();
        ((EditText) record.findViewById(R.id.et_tag_name)).setText("Front door");
        record.findViewById(R.id.btn_save).performClick();

        assertTrue(record.isFinishing());
        NfcTag saved = repo().findByTagId(TAG_HEX);
        assertEquals("Front door", saved.getName());
        // The action is stored by its enum name, not by its label.
        assertEquals("LAUNCH_CAMERA", saved.getActionTypeName());
        // Pausing and resuming the main screen makes the tab reload its list, so the new tag
        // appears.
        mainController.pause().resume();
        idle();
        ListView list = main.findViewById(R.id.nfc_tags_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    // An NFC intent for a saved tag, resolved through the manifest, runs the tag's action.
    @Test
    public void scannedSavedTagRunsItsAction() {
        repo().save(cameraTag("a", "Camera", TAG_HEX));
        // The NDEF intent is limited to this app's package, and the activity that handles it is
        // found through the manifest filters rather than by naming the class.
        Intent nfc = tagIntent(new Intent().setPackage(app().getPackageName()), NfcAdapter.ACTION_NDEF_DISCOVERED, TAG_ID);
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(nfc, 0);
        nfc.setClassName(app(), found.get(0).activityInfo.name);

        // Only create is run, because the dispatch activity acts and finishes from onCreate.
        NfcDispatchActivity activity = Robolectric.buildActivity(NfcDispatchActivity.class, nfc).create().get();

        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app()).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    /**
     * Without pro, the saved tag is not listed. Instead, the FAB opens the settings screen.
     */
    @Test
    public void withoutProTheTabShowsItsLockedPanel() {
        repo().save(cameraTag("a", "Kitchen", TAG_HEX));
        MainActivity main = mainOnNfcTab().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_pro_locked).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nfc_tags_list).getVisibility());
        main.findViewById(R.id.action_fab_button).performClick();
        assertEquals("app.calmevia.com.sensepad.activity.SettingsActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNfcHardwareThereIsNoNfcTab() {
        // No NFC hardware is set in this test, and the tab layout ends up with a single tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void editingTagKeepsItsIdAndTagAndSavesTheNewName() {
        proOn();
        repo().save(cameraTag("a", "Kitchen", TAG_HEX));
        MainActivity main = mainOnNfcTab().get();
        ListView list = main.findViewById(R.id.nfc_tags_list);
        // Clicking a saved row opens the record activity to edit that tag.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        ActivityController<NfcTagRecordActivity> controller = Robolectric.buildActivity(NfcTagRecordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        NfcTagRecordActivity record = controller.get();
        pickAction(record, ActionType.LAUNCH_CAMERA);
        // Another tag held to the phone while editing does not take the edited tag's place.
        controller.newIntent(tagIntent(new Intent(record, NfcTagRecordActivity.class), NfcAdapter.ACTION_TAG_DISCOVERED, new byte[] {0x01, 0x02}));
        EditText name = record.findViewById(R.id.et_tag_name);
        // The name field is prefilled with the edited tag's name.
        assertEquals("Kitchen", name.getText().toString());
        name.setText("Pantry");
        record.findViewById(R.id.btn_save).performClick();

        // Saving replaces the tag under id "a" rather than adding a second one, and the scanned
        // tag id stays the original one.
        assertEquals(1, repo().getAll().size());
        NfcTag saved = repo().getById("a");
        assertEquals("Pantry", saved.getName());
        assertEquals(TAG_HEX, saved.getTagId());
    }

    @Test
    public void missingTagOrNameIsRefused() {
        ActivityController<NfcTagRecordActivity> controller = Robolectric.buildActivity(NfcTagRecordActivity.class).setup();
        NfcTagRecordActivity record = controller.get();
        ViewPager2 pager = record.findViewById(R.id.pager);
        Intent base = new Intent(record, NfcTagRecordActivity.class);
        // A tag held before an action is picked is not taken.
        controller.newIntent(tagIntent(base, NfcAdapter.ACTION_TAG_DISCOVERED, TAG_ID));
        // Page 0 is the action page, and a scan that arrives there is ignored.
        assertEquals(0, pager.getCurrentItem());
        pickAction(record, ActionType.LAUNCH_CAMERA);
        // An NFC intent that carries no tag leaves the scan page.
        controller.newIntent(new Intent(base).setAction(NfcAdapter.ACTION_TAG_DISCOVERED));
        // Page 1 is the scan page, and the intent without a tag does not move past it.
        assertEquals(1, pager.getCurrentItem());

        controller.newIntent(tagIntent(base, NfcAdapter.ACTION_TAG_DISCOVERED, TAG_ID));
        idle();
        record.findViewById(R.id.btn_save).performClick();
        // With a tag scanned but the name left blank, Save shows the name hint as an error on the
        // field. The activity stays open and nothing is saved.
        assertEquals(record.getString(R.string.hint_nfc_tag_name),
                ((TextInputLayout) record.findViewById(R.id.til_tag_name)).getError().toString());
        assertFalse(record.isFinishing());
        assertTrue(repo().getAll().isEmpty());
    }

    @Test
    public void tagAlreadyRegisteredIsRefused() {
        repo().save(cameraTag("a", "Desk", TAG_HEX));
        ActivityController<NfcTagRecordActivity> controller = Robolectric.buildActivity(NfcTagRecordActivity.class).setup();
        NfcTagRecordActivity record = controller.get();
        pickAction(record, ActionType.LAUNCH_CAMERA);
        // TAG_ID is the raw form of the id that the tests save as TAG_HEX, so this scan matches
        // the saved "Desk" tag.
        controller.newIntent(tagIntent(new Intent(record, NfcTagRecordActivity.class), NfcAdapter.ACTION_TAG_DISCOVERED, TAG_ID));

        // The toast names the tag that already holds this id, and the pager stays on the scan
        // page.
        assertEquals(record.getString(R.string.error_nfc_tag_already_registered, "Desk"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewPager2) record.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, repo().getAll().size());
    }

    // The pager restores the action page after recreation without setting its listener.
    @Test
    public void actionPageStillWorksAfterRecreation() {
        ActivityController<NfcTagRecordActivity> controller = Robolectric.buildActivity(NfcTagRecordActivity.class).setup();
        // The activity is recreated before any action is picked, so the page restored by the pager
        // must still answer a pick.
        controller.recreate();
        NfcTagRecordActivity record = controller.get();
        pickAction(record, ActionType.LAUNCH_CAMERA);
        assertEquals(1, ((ViewPager2) record.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void unknownTagOrUnresolvableActionOnlyShowsMessage() {
        // This saved tag has the action type name "SEND_SMS", and every other optional field is
        // null.
        repo().save(new NfcTag("b", "Old", "0102", "SEND_SMS", null, null, null, null, null));
        // Two ids are scanned in turn, and both are expected to end with only the unknown-tag
        // message and a finished activity.
        for (byte[] id : new byte[][] {TAG_ID, {0x01, 0x02}}) {
            Intent nfc = tagIntent(new Intent(app(), NfcDispatchActivity.class), NfcAdapter.ACTION_TAG_DISCOVERED, id);
            NfcDispatchActivity activity = Robolectric.buildActivity(NfcDispatchActivity.class, nfc).create().get();
            assertEquals(activity.getString(R.string.message_nfc_tag_unknown), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
        // Across both scans, no activity is started.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void legacyActionKeyStillRunsItsAction() {
        // A type name that no longer exists falls back to the legacy key.
        repo().save(new NfcTag("c", "Old", TAG_HEX, "CAMERA", "RENAMED_TYPE", null, null, null, null));
        // A TECH_DISCOVERED intent is also accepted, and the tag is found through its id in the
        // same way.
        Intent nfc = tagIntent(new Intent(app(), NfcDispatchActivity.class), NfcAdapter.ACTION_TECH_DISCOVERED, TAG_ID);
        Robolectric.buildActivity(NfcDispatchActivity.class, nfc).create();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app()).getNextStartedActivity().getAction());
    }
}
