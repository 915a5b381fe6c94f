/*
 * Sends transcripts straight to MainService through VoiceHost, without the activity or recogniser,
 * and checks what each command did. A result is either the activity intent the shadow application
 * recorded, a changed volume or brightness, a pad window added, or the overlay text returned by
 * awaitAnswer. say() gives null for a command that ran without a message, and the overlay text
 * otherwise, which the warning tests compare with string resources. Contacts come from
 * TestContactsProvider, registered before each test. Permissions and the write-settings app op are
 * set in each test that needs them.
 */
package app.calmevia.com.sensepad.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.view.PadSenseView;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** MainService interprets a transcript (VoiceCommandService, SensePadToolSet) and runs it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {
    /**
     * Built anew for each test instance, so each test starts from a fresh process state with
     * overlays allowed.
     */
    private final VoiceHost host = new VoiceHost();

    @Before
    public void contacts() {
        // Registered before each test because each test gets a new application. Contact lookups
        // then resolve to the two fixed people.
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private String say(String transcript) throws InterruptedException {
        // sendToMainService also delivers the start, so MainService begins work before the wait.
        host.sendToMainService(transcript);
        // Waits up to 5 s and fails the test if MainService gives no answer in that time.
        return host.awaitAnswer();
    }

    private Intent startedActivity() {
        // Consumes the recorded intent, so repeated calls within one test step through the starts
        // in order.
        return shadowOf(host.app).getNextStartedActivity();
    }

    @Test
    public void openAnInstalledAppByItsName() throws Exception {
        PackageInfo recipes = new PackageInfo();
        recipes.packageName = "org.example.recipes";
        recipes.applicationInfo = new ApplicationInfo();
        recipes.applicationInfo.packageName = recipes.packageName;
        // The app is found by this label: "Open Recipe Box" must resolve to it.
        recipes.applicationInfo.nonLocalizedLabel = "Recipe Box";
        ShadowPackageManager packages = shadowOf(host.app.getPackageManager());
        packages.installPackage(recipes);
        ComponentName main = new ComponentName(recipes.packageName, "org.example.recipes.MainActivity");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        assertNull(say("Open Recipe Box"));
        assertEquals(main, startedActivity().getComponent());
    }

    @Test
    public void searchForWordsStartsAWebSearch() throws Exception {
        assertNull(say("search for hiking boots"));
        Intent search = startedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        // The words after "search for" become the query: "search for hiking boots" gives "hiking
        // boots".
        assertEquals("hiking boots", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void callAContactDialsTheirNumber() throws Exception {
        // Without READ_CONTACTS the command answers with the contacts warning instead, as in
        // missingPermissionIsShownOnTheOverlay.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertNull(say("call tom"));
        Intent dial = startedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        // The lower-case "tom" reaches Tom Weber, and the dialled number is his Phone.NUMBER
        // value.
        assertEquals("+43 1 5559876", dial.getData().getSchemeSpecificPart());
    }

    /** A longer phrasing reaches its own command: brightness is not volume, "llamar a" names the contact. */
    @Test
    public void phrasingsWithMoreWordsReachTheirCommand() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf((AppOpsManager) host.app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), host.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        Settings.System.putInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);

        assertNull(say("turn up the brightness"));
        // The volume is unchanged, so "turn up" with "brightness" was not taken as a volume
        // command.
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(125, Settings.System.getInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // The Spanish phrasing "llamar a" followed by the name dials the same contact as "call
        // tom".
        assertNull(say("llamar a tom"));
        assertEquals("+43 1 5559876", startedActivity().getData().getSchemeSpecificPart());
        assertNull(say("take photo"));
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, startedActivity().getAction());
    }

    @Test
    public void sendAMessageToAContactDraftsTheText() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertNull(say("send a message to anna see you at eight"));
        Intent sms = startedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        assertEquals("+43 1 5551234", sms.getData().getSchemeSpecificPart());
        assertEquals("see you at eight", sms.getStringExtra("sms_body"));
    }

    /** Overlay views are made on the main thread, though commands run on a worker thread. */
    @Test
    public void showGesturePadOpensThePadOverlay() throws Exception {
        // say returns only after MainService answered, so the pad window must already be added by
        // then.
        assertNull(say("show gesture pad"));
        WindowManager wm = (WindowManager) host.app.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The window must be a visible PadSenseView; having been added is not enough.
        assertTrue(windows.stream().anyMatch(v -> v instanceof PadSenseView && v.getVisibility() == View.VISIBLE));
    }

    @Test
    public void unknownCommandShowsNotUnderstood() throws Exception {
        assertEquals(host.app.getString(R.string.message_voice_command_not_understood), say("xyzzy plugh"));
        // An unknown command starts no activity.
        assertNull(startedActivity());
    }

    /** Missing permissions are reported on the overlay, and the command does nothing. */
    @Test
    public void missingPermissionIsShownOnTheOverlay() throws Exception {
        // Not yet allowed in the "modify system settings" screen: the app op stays at its default.
        shadowOf((AppOpsManager) host.app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), host.app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // READ_CONTACTS is not granted in this test, so "call anna" gives the contacts warning.
        assertEquals(host.app.getString(R.string.warning_read_contacts_permission_not_granted), say("call anna"));
        // The app op is left at MODE_DEFAULT, so "volume up" gives the write-settings warning.
        assertEquals(host.app.getString(R.string.warning_write_settings_permission_not_granted), say("volume up"));
        // Neither refused command recorded an activity start.
        assertNull(startedActivity());
    }

    @Test
    public void unknownContactIsNamedOnTheOverlay() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The overlay names the contact as it was spoken, in lower case.
        assertEquals(host.app.getString(R.string.warning_voice_contact_not_found, "zelda"), say("call zelda"));
        // A name in another script keeps no letter to match on, so no one is called.
        assertEquals(host.app.getString(R.string.warning_voice_contact_not_found, "борис"), say("call борис"));
        assertNull(startedActivity());
    }

    /** With no app for the intent, web search warns; a failing tool shows the command-failed text. */
    @Test
    public void noAppForTheIntentIsReported() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // With activity checking on, a start that no installed activity resolves fails. Web search
        // answers that with its own warning, and calling a contact answers with the general
        // command-failed text.
        shadowOf(host.app).checkActivities(true);
        assertEquals(host.app.getString(R.string.warning_could_not_perform_web_search), say("search for hiking boots"));
        assertEquals(host.app.getString(R.string.warning_voice_command_failed), say("call anna"));
    }
}
