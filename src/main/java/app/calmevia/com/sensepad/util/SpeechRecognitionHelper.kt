/*
 * Wraps Android's SpeechRecognizer for one voice command at a time. startListening shows the
 * listening overlay, builds a fresh recognizer and starts it with a free-form intent. The listener
 * sends partial text to the overlay and passes the trimmed best final match to onResult. Any
 * recognizer error, an empty final result or a missing recognizer ends in onError. The isListening
 * flag is shared by the listener and the public methods: it blocks a second start while a session
 * runs, and results, errors, stopListening and cancel all clear it.
 */
package app.calmevia.com.sensepad.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.service.VoiceCommandOverlayService
import java.util.ArrayList
import java.util.Locale

class SpeechRecognitionHelper(
    private val context: Context,
    private val onResult: (String) -> Unit,
    private val onError: () -> Unit
) {
    /**
     * Recreated on every startListening and released by cancel; null before the first start, after
     * cancel, or when the device offers no recognizer.
     */
    private var speechRecognizer: SpeechRecognizer? = null
    /**
     * True from the moment a recognizer is created and started until a final result, an error,
     * stopListening or cancel; while true, startListening returns at once.
     */
    private var isListening = false

    private val recognitionListener = object : RecognitionListener {
        override fun onBeginningOfSpeech() {
            Logger.d("SpeechRecognition", "Speech started")
        }

        override fun onBufferReceived(buffer: ByteArray?) {
            // Not used
        }

        override fun onEndOfSpeech() {
            Logger.d("SpeechRecognition", "Speech ended")
        }

        // Every error code ends the session and goes to the helper's onError; the network and
        // no-match groups reach the same callback as all other codes.
        override fun onError(error: Int) {
            Logger.e("SpeechRecognition", "Error: $error")
            isListening = false
            when (error) {
                SpeechRecognizer.ERROR_NETWORK_TIMEOUT,
                SpeechRecognizer.ERROR_NETWORK -> {
                    this@SpeechRecognitionHelper.onError()
                }

                SpeechRecognizer.ERROR_SPEECH_TIMEOUT,
                SpeechRecognizer.ERROR_NO_MATCH -> {
                    this@SpeechRecognitionHelper.onError()
                }

                else -> this@SpeechRecognitionHelper.onError()
            }
        }

        override fun onEvent(eventType: Int, params: Bundle?) {
            // Not used
        }

        // Only the first hypothesis is shown, and blank or whitespace-only partials are skipped,
        // so the overlay keeps its last text; isListening is not touched here.
        override fun onPartialResults(partialResults: Bundle?) {
            val spoken = partialResults
                ?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                ?.firstOrNull()
                ?.trim()

            if (!spoken.isNullOrEmpty()) {
                Logger.d("SpeechRecognition", "Partial result: $spoken")
                VoiceCommandOverlayService.updatePartialResult(context, spoken)
            }
        }

        override fun onReadyForSpeech(params: Bundle?) {
            Logger.d("SpeechRecognition", "Ready for speech")
        }

        // Clears isListening before any callback, so onResult or onError can start a new session
        // at once; text such as "  " trims to empty and is reported as an error.
        override fun onResults(results: Bundle?) {
            isListening = false
            val spoken = results
                ?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                ?.firstOrNull()
                ?.trim()

            if (spoken.isNullOrEmpty()) {
                Logger.w("SpeechRecognition", "Empty result")
                this@SpeechRecognitionHelper.onError()
            } else {
                Logger.d("SpeechRecognition", "Final result: $spoken")
                onResult(spoken)
            }
        }

        override fun onRmsChanged(rmsdB: Float) {
            // Not used
        }
    }

    /**
     * Any previous recognizer is destroyed first, so each session uses a new instance bound to
     * recognitionListener.
     */
    fun startListening() {
        if (isListening) return

        VoiceCommandOverlayService.showListening(context)

        speechRecognizer?.destroy()
        speechRecognizer = null
        val recognizer = SpeechRecognizer.createSpeechRecognizer(context)
        // On this path the overlay that was just shown is hidden again, and isListening stays
        // false so a later call can retry.
        if (recognizer == null) {
            Logger.e("SpeechRecognition", "SpeechRecognizer not available on this device")
            VoiceCommandOverlayService.hide(context)
            onError()
            return
        }
        recognizer.setRecognitionListener(recognitionListener)
        speechRecognizer = recognizer

        val defaultLanguageTag = Locale.getDefault().toLanguageTag()

        // Device language first, followed by the languages the app supports
        val supportedLanguages = linkedSetOf<String>().apply {
            // The LinkedHashSet keeps insertion order and drops duplicates, so if the device tag,
            // e.g. en-US, also appears in the array, it appears only once, in first place.
            add(defaultLanguageTag)
            addAll(context.resources.getStringArray(R.array.voice_supported_languages))
        }.toCollection(ArrayList<String>())

        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            // Only the top hypothesis is requested, which matches the firstOrNull reads in the
            // listener.
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, defaultLanguageTag)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, defaultLanguageTag)
            putStringArrayListExtra(
                "android.speech.extra.EXTRA_LANGUAGE_SWITCH_ALLOWED_LANGUAGES",
                supportedLanguages
            )
        }

        isListening = true
        speechRecognizer?.startListening(intent)
    }

    /**
     * Asks the recognizer to finish with the audio it already has; isListening is cleared at once
     * and the overlay is left as it is.
     */
    fun stopListening() {
        speechRecognizer?.stopListening()
        isListening = false
    }

    fun cancel() {
        // The flag is captured before it is cleared, so the overlay is hidden only if a session
        // was running; the next startListening builds a new recognizer.
        val wasListening = isListening
        speechRecognizer?.cancel()
        speechRecognizer?.destroy()
        speechRecognizer = null
        isListening = false

        if (wasListening) {
            VoiceCommandOverlayService.hide(context)
        }
    }
}
