/*
 * Fills an Intent for the voice overlay service. invoke casts its argument to Intent and passes
 * the captured text and that Intent to the Companion method that puts a processing transcript, a
 * recognized transcript or partial text, then returns that method's result.
 */
package unnamed;

import android.content.Intent;

import app.calmevia.com.sensepad.service.VoiceCommandOverlayService;

import kotlin.jvm.functions.Function1;

// Function1 taking an Intent; passes the captured String and the Intent to the
// VoiceCommandOverlayService.Companion method selected by kind.
public final class VoiceCommandFunction implements Function1 {
    public final int kind;
    public final String text;

    public VoiceCommandFunction(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public Object invoke(Object object) {
        Intent intent = (Intent) object;
        // Kind 0 puts the processing transcript and kind 1 the recognized transcript; every other
        // value puts partial text.
        switch (kind) {
            case 0: return ((VoiceCommandOverlayService.Companion) null).putProcessingTranscript$service_installedRelease(text, intent);
            case 1: return ((VoiceCommandOverlayService.Companion) null).putRecognizedTranscript$service_installedRelease(text, intent);
            default: return ((VoiceCommandOverlayService.Companion) null).putPartialText$service_installedRelease(text, intent);
        }
    }
}
