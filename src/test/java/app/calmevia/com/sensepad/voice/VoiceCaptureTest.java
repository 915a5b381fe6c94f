/*
 * Runs VoiceCommandActivity against Robolectric's speech recogniser, camera, audio and app-ops
 * shadows, with VoiceHost playing the system that runs started services. A transcript reaches the
 * activity either as an intent extra or through triggered recogniser callbacks. host.deliver()
 * then passes the recorded service starts to the overlay and MainService, so overlay status is
 * read only after a deliver. The success tests advance the main clock 800 ms to see the activity
 * finishing, then wait for MainService's answer. The failure tests check a toast, a finished
 * activity and no service work.
 */
package app.calmevia.com.sensepad.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import app.calmevia.com.sensepad.MainService;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.VoiceCommandActivity;
import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.model.GestureAction;
import app.calmevia.com.sensepad.util.ActionUtil;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/** Capturing a spoken command, and the VOICE_COMMAND action that starts it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCaptureTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a new host, and with it a
     * fresh process state and the overlay permission.
     */
    private final VoiceHost host = new VoiceHost();

    @After
    public void tearDown() {
        // Destroys the services the host built, so a command still running cannot act in the next
        // test.
        host.close();
    }

    /**
     * Puts the text as the only entry of RESULTS_RECOGNITION, the bundle the recogniser callbacks
     * carry.
     */
    private static Bundle heard(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return results;
    }

    /** With Intent.EXTRA_TEXT: the transcript skips recognition, goes to MainService and runs. */
    @Test
    public void transcriptInTheIntentTurnsOnTheFlashlight() throws Exception {
        CameraManager camera = (CameraManager) host.app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Intent intent = new Intent(host.app, VoiceCommandActivity.class).putExtra(Intent.EXTRA_TEXT, "Turn on the flashlight");
        VoiceCommandActivity activity = Robolectric.buildActivity(VoiceCommandActivity.class, intent).setup().get();
        // The overlay shows a status only after this hands the overlay service its start intent.
        host.deliver();
        assertEquals(host.app.getString(R.string.voice_status_recognized), host.overlayStatus());
        assertEquals("Turn on the flashlight", host.overlayText(R.id.voice_transcript_text).getText().toString());

        // Advances the main clock 800 ms, after which the activity is expected to be finishing.
        // The following deliver passes on the starts issued in that time, and the overlay then
        // shows the processing status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(activity.isFinishing());
        host.deliver();
        assertEquals(host.app.getString(R.string.voice_status_processing), host.overlayStatus());

        // awaitAnswer gives null when the overlay was hidden, which means the command ran without
        // a message.
        assertNull("done without a message: the overlay goes", host.awaitAnswer());
        assertTrue(shadowOf(camera).getTorchMode("0"));
    }

    /** Through the speech recogniser: listening, partial text, result, then the command runs. */
    @Test
    public void spokenCommandFromTheRecognizerRaisesTheVolume() throws Exception {
        // With the microphone granted, the activity listens instead of asking for the permission,
        // as it does in refusedMicrophoneWarnsAndFinishes.
        shadowOf(host.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The user allowed "modify system settings", which the volume commands ask for.
        ShadowAppOpsManager appOps = shadowOf((AppOpsManager) host.app.getSystemService(Context.APP_OPS_SERVICE));
        // Under MODE_DEFAULT the volume command answers with the write-settings warning instead,
        // as missingPermissionIsShownOnTheOverlay in VoiceCommandTest shows.
        appOps.setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), host.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // The volume is read first, so the check at the end is one step above whatever the start
        // volume is.
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        VoiceCommandActivity activity = Robolectric.buildActivity(VoiceCommandActivity.class).setup().get();
        // Runs the activity's posted work, so the recogniser exists and was asked to listen before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        host.deliver();
        assertEquals(host.app.getString(R.string.voice_status_listening), host.overlayStatus());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Intent asked = shadowOf(recognizer).getLastRecognizerIntent();
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));

        // A partial result is shown on the overlay as it is heard, before any final result.
        shadowOf(recognizer).triggerOnPartialResults(heard("volume"));
        host.deliver();
        assertEquals("volume", host.overlayText(R.id.voice_transcript_text).getText().toString());
        // The final result has spaces around it, and the volume command still runs.
        shadowOf(recognizer).triggerOnResults(heard(" volume up "));
        host.deliver();
        assertEquals(host.app.getString(R.string.voice_status_recognized), host.overlayStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(activity.isFinishing());

        assertNull(host.awaitAnswer());
        // Exactly one step up, so the command ran once.
        assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** The VOICE_COMMAND action opens VoiceCommandActivity, which starts listening. */
    @Test
    public void voiceCommandActionOpensTheListeningActivity() {
        shadowOf(host.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        GestureAction action = new GestureAction();
        action.setActionType(ActionType.VOICE_COMMAND);
        ActionUtil.performAction(host.app, action, false);

        // performAction only records the start, so the activity is built by hand from the recorded
        // intent.
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(VoiceCommandActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(VoiceCommandActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        host.deliver();
        assertEquals(host.app.getString(R.string.voice_status_listening), host.overlayStatus());
        // A recorded recogniser intent shows that listening was started, not just that the
        // activity opened.
        assertNotNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
    }

    /** A recogniser error and an empty result both end in the not-understood toast, nothing sent. */
    @Test
    public void recognitionErrorOrSilenceEndsWithNotUnderstood() {
        shadowOf(host.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String notUnderstood = host.app.getString(R.string.message_voice_command_not_understood);
        // Two rounds with the same expected ending. null stands for an ERROR_NO_MATCH callback,
        // and "   " for a final result with only spaces.
        for (Bundle result : new Bundle[] {null, heard("   ")}) {
            // Clears earlier toasts, so the latest toast belongs to this round.
            ShadowToast.reset();
            VoiceCommandActivity activity = Robolectric.buildActivity(VoiceCommandActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            host.deliver();
            SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
            if (result == null) shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
            else shadowOf(recognizer).triggerOnResults(result);
            // One second of main-looper time lets any delayed toast or finish run before the
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            host.deliver();

            assertEquals(notUnderstood, ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            assertNull("overlay hidden", host.overlayStatus());
            assertNull("nothing sent to MainService", shadowOf(host.app).peekNextStartedService());
        }
    }

    /** Without the microphone the activity asks for it; a refusal warns and ends without listening. */
    @Test
    public void refusedMicrophoneWarnsAndFinishes() {
        // RECORD_AUDIO is not granted here, so setup ends in a permission request, which the
        // shadow records.
        ActivityController<VoiceCommandActivity> controller = Robolectric.buildActivity(VoiceCommandActivity.class).setup();
        VoiceCommandActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));

        // Feeds the refusal back with the recorded request code, as the system's permission dialog
        // would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(host.app.getString(R.string.warning_microphone_permission_not_granted), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Searches all recorded service starts, because no deliver ran here to take them off the
        // queue.
        assertFalse(shadowOf(host.app).getAllStartedServices().stream()
                .anyMatch(i -> MainService.class.getName().equals(i.getComponent().getClassName())));
    }
}
