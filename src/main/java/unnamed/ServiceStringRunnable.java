/*
 * Runnable that hands a piece of recognized speech text to the voice command overlay service,
 * either to display as final or partial text or to run as a command.
 */
package unnamed;

import app.calmevia.com.sensepad.service.VoiceCommandOverlayService;

public final class ServiceStringRunnable implements Runnable {
    public final int kind;
    public final VoiceCommandOverlayService service;
    public final String text;

    public ServiceStringRunnable(VoiceCommandOverlayService service, String text, int i) {
        this.kind = i;
        this.service = service;
        this.text = text;
    }

    @Override
    public final void run() {
        // Any code other than 0 or 1 runs the text as a command, so an unexpected code executes
        // the text rather than just displaying it.
        switch (this.kind) {
            case 0:
                VoiceCommandOverlayService.showRecognizedText(this.service, this.text);
                return;
            case 1:
                VoiceCommandOverlayService.showPartialText(this.service, this.text);
                return;
            default:
                VoiceCommandOverlayService.runCommand(this.service, this.text);
                return;
        }
    }
}
