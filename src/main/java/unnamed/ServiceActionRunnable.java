/*
 * Runnable that performs one step on the voice command overlay service: start or stop listening,
 * or show or hide the overlay, chosen by a code fixed at construction.
 */
package unnamed;

import app.calmevia.com.sensepad.service.VoiceCommandOverlayService;

public final class ServiceActionRunnable implements Runnable {
    public final int kind;
    public final VoiceCommandOverlayService service;

    public ServiceActionRunnable(VoiceCommandOverlayService service, int i) {
        this.kind = i;
        this.service = service;
    }

    @Override
    public final void run() {
        // Codes 0 to 2 start listening, stop listening and show the overlay, and any other code,
        // including negatives, hides the overlay.
        switch (this.kind) {
            case 0:
                VoiceCommandOverlayService.startListening(this.service);
                return;
            case 1:
                VoiceCommandOverlayService.stopListening(this.service);
                return;
            case 2:
                VoiceCommandOverlayService.showOverlay(this.service);
                return;
            default:
                VoiceCommandOverlayService.hideOverlay(this.service);
                return;
        }
    }
}
