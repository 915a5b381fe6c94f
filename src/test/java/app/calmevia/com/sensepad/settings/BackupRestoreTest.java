/*
 * Drives the settings screen's backup dialog end to end. A dialog button opens a document picker,
 * the test hands a chosen file back as the activity result, and then checks what was written or
 * restored. A restore ends the process through Runtime.exit, so while the result is delivered a
 * temporary SecurityManager turns the exit into a ProcessExit error. pickInDialog catches that
 * error and returns it. Each test starts from a known preference value and gestures file, with the
 * app's singletons cleared before and after.
 */
package app.calmevia.com.sensepad.settings;

import static app.calmevia.com.sensepad.settings.SettingsHost.clickRow;
import static app.calmevia.com.sensepad.settings.SettingsHost.latestDialog;
import static app.calmevia.com.sensepad.settings.SettingsHost.openSettings;
import static app.calmevia.com.sensepad.settings.SettingsHost.shown;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import app.calmevia.com.sensepad.MainActivity;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.SettingsActivity;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import net.lingala.zip4j.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * The gestures file's contents; the restore and failure checks compare bytes against these.
     */
    private static final byte[] GESTURES = "saved gestures".getBytes(UTF_8);

    /** Thrown where a restore ends the process (Runtime.exit), so the test JVM lives on. */
    private static final class ProcessExit extends Error {
        /**
         * The status passed to the exit call; a restore is expected to pass 0.
         */
        final int status;

        ProcessExit(int status) {
            this.status = status;
        }
    }

    private Application app;
    private SharedPreferences prefs;
    private File gestures;

    @Before
    public void savedSettingsAndGestures() throws Exception {
        // Clears the singletons so they bind to this test's application instead of an earlier one.
        SettingsHost.forgetSingletons();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so the baseline HIGH is on disk before any backup reads it.
        prefs.edit().putString("PadSenseSensitivity", "HIGH").commit();
        // The gestures file a backup must carry and a restore must put back.
        gestures = new File(app.getFilesDir(), "gestures");
        Files.write(gestures.toPath(), GESTURES);
    }

    @After
    public void forgetSingletons() throws Exception {
        SettingsHost.forgetSingletons();
    }

    /** Backup dialog button -> the document picker it opens -> the picked file delivered back. */
    private static ProcessExit pickInDialog(SettingsActivity settings, int button, String pickerAction, File picked) {
        // In these tests the negative button backs up and the positive one restores.
        clickRow(shown(settings), "BackupDialog");
        ((AlertDialog) latestDialog()).getButton(button).performClick();
        SettingsHost.idle();
        ShadowActivity activity = shadowOf(settings);
        // The button starts the picker for a result; that same intent is used to deliver the
        // picked file. The action is ACTION_CREATE_DOCUMENT for backup and ACTION_GET_CONTENT for
        // restore.
        Intent picker = activity.getNextStartedActivityForResult().intent;
        assertEquals(pickerAction, picker.getAction());

        SecurityManager previous = System.getSecurityManager();
        // checkPermission does nothing, so every other check passes, including putting the
        // previous manager back; only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ProcessExit(status);
            }
        });
        try {
            // receiveResult runs the activity's result handling at once; reaching the return means
            // no exit happened.
            activity.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            return null;
        } catch (ProcessExit exit) {
            return exit;
        } finally {
            // Restoring the previous manager in finally keeps later code able to exit normally
            // even if delivery throws.
            System.setSecurityManager(previous);
        }
    }

    /**
     * "Back up" writes an encrypted file through the document picker and says so; after the
     * settings and gestures change, "Restore" reads it back, puts both files back and restarts the app.
     */
    @Test
    public void backupWritesAnEncryptedFileThatRestoreReadsBack() throws Exception {
        File backup = new File(app.getCacheDir(), "picked.backup");
        SettingsActivity settings = openSettings();
        // A backup is expected to finish without ending the process.
        assertNull(pickInDialog(settings, DialogInterface.BUTTON_NEGATIVE, Intent.ACTION_CREATE_DOCUMENT, backup));
        assertEquals(app.getString(R.string.message_backup_file_created),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // zip4j reads the archive's header to report whether it is encrypted.
        assertTrue(new ZipFile(backup).isEncrypted());

        // Both the preference and the gestures file change after the backup, so the restore has to
        // bring back both.
        prefs.edit().putString("PadSenseSensitivity", "LOW").commit();
        assertTrue(gestures.delete());
        ProcessExit exit = pickInDialog(settings, DialogInterface.BUTTON_POSITIVE, Intent.ACTION_GET_CONTENT, backup);

        assertEquals(0, exit.status);
        assertArrayEquals(GESTURES, Files.readAllBytes(gestures.toPath()));
        // The default SharedPreferences file is named after the package with "_preferences.xml",
        // under shared_prefs in the data directory.
        File prefsFile = new File(app.getDataDir(), "shared_prefs/app.calmevia.com.sensepad_preferences.xml");
        // The restored value is checked in the XML file itself: it holds HIGH again.
        assertTrue(new String(Files.readAllBytes(prefsFile.toPath()), UTF_8).contains("\"PadSenseSensitivity\">HIGH<"));
        // The restart shows up as a started MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A picked file that is not a backup is refused with the error dialog, and no data changes. */
    @Test
    public void restoreOfAFileThatIsNotABackupFails() throws Exception {
        File notBackup = new File(app.getCacheDir(), "notes.txt");
        Files.write(notBackup.toPath(), "just some text".getBytes(UTF_8));
        SettingsActivity settings = openSettings();

        // A non-backup file ends no process and returns null.
        assertNull(pickInDialog(settings, DialogInterface.BUTTON_POSITIVE, Intent.ACTION_GET_CONTENT, notBackup));
        assertEquals(app.getString(R.string.error_backup_file_cannot_be_restored),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The gestures file keeps its original bytes.
        assertArrayEquals(GESTURES, Files.readAllBytes(gestures.toPath()));
    }
}
