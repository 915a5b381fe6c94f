package app.calmevia.com.sensepad.voice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import app.calmevia.com.sensepad.MainService;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.TestProcess;
import app.calmevia.com.sensepad.service.VoiceCommandOverlayService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The system's part in the voice tests: Robolectric only records startService/stopService, so this
 * host hands those intents to the real MainService and VoiceCommandOverlayService, and waits
 * (main looper idled, bounded) until MainService has answered a voice command.
 */
final class VoiceHost {
    final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MainService> main;
    private ServiceController<VoiceCommandOverlayService> overlay;
    private boolean commandSent;
    private boolean answered;

    VoiceHost() {
        // Each test is a new process: no singleton may keep an earlier test's application.
        try {
            TestProcess.freshProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // SensePad runs only after the user allowed drawing over other apps.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Sends a transcript to MainService as VoiceCommandActivity does. */
    void sendToMainService(String transcript) {
        app.startService(new Intent(app, MainService.class)
                .setAction(MainService.ACTION_VOICE_COMMAND)
                .putExtra(MainService.EXTRA_TRANSCRIPT, transcript));
        deliver();
    }

    /** Runs the service starts and stops the app asked for, in the order asked. */
    void deliver() {
        ShadowApplication system = shadowOf(app);
        for (Intent i; (i = system.getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            if (name.equals(MainService.class.getName())) {
                if (main == null) main = Robolectric.buildService(MainService.class, i).create();
                commandSent |= MainService.ACTION_VOICE_COMMAND.equals(i.getAction());
                main.withIntent(i).startCommand(0, 1);
            } else if (name.equals(VoiceCommandOverlayService.class.getName())) {
                if (overlay == null) overlay = Robolectric.buildService(VoiceCommandOverlayService.class, i).create();
                answered |= commandSent;
                overlay.withIntent(i).startCommand(0, 1);
            }
        }
        for (Intent i; (i = system.getNextStoppedService()) != null; ) {
            if (i.getComponent().getClassName().equals(VoiceCommandOverlayService.class.getName())) {
                answered |= commandSent;
                destroyOverlay();
            }
        }
        if (overlay != null && shadowOf(overlay.get()).isStoppedBySelf()) destroyOverlay();
    }

    private void destroyOverlay() {
        if (overlay != null) overlay.destroy();
        overlay = null;
    }

    /**
     * Waits up to 5 s for MainService's answer to the command sent; returns the text the overlay
     * then shows, or null when the overlay was hidden (a command that ran without a message).
     */
    String awaitAnswer() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            deliver();
            if (answered) {
                answered = false;
                commandSent = false;
                return overlayStatus();
            }
            Thread.sleep(10);
        }
        fail("MainService gave no answer within 5 s");
        return null;
    }

    /** The status line of the overlay window on screen, or null when no overlay window is shown. */
    String overlayStatus() {
        TextView status = overlayText(R.id.voice_status_text);
        return status == null ? null : status.getText().toString();
    }

    TextView overlayText(int id) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            View found = root.findViewById(id);
            if (found instanceof TextView) return (TextView) found;
        }
        return null;
    }

    /** Ends the services, which cancels commands still running. */
    void close() {
        destroyOverlay();
        if (main != null) main.destroy();
        main = null;
    }
}
