/*
 * Turns speech into a voice command for MainService. A non-blank EXTRA_TEXT is used directly.
 * Otherwise the activity checks for the microphone permission or requests it, then runs
 * SpeechRecognitionHelper. Each transcript is shown on VoiceCommandOverlayService as recognized,
 * then after 800 ms as processing, and at that point it is sent to MainService and the activity
 * finishes.
 */
package app.calmevia.com.sensepad.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.activity.result.contract.ActivityResultContracts

import app.calmevia.com.sensepad.MainService
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.service.VoiceCommandOverlayService
import app.calmevia.com.sensepad.util.PermissionUtil
import app.calmevia.com.sensepad.util.SpeechRecognitionHelper

class VoiceCommandActivity : AppCompatActivity() {

  private var speechRecognitionHelper: SpeechRecognitionHelper? = null

  /**
   * Registered as a field initializer because the Activity Result API requires registration before
   * the activity starts. On denial, the check is repeated with true before finishing.
   */
  private val microphonePermissionLauncher =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
      if (granted) {
        startCustomSpeechRecognizer()
      } else {
        PermissionUtil.hasRecordAudioPermission(this, true)
        finish()
      }
    }

  private fun processTranscript(transcript: String) {
    VoiceCommandOverlayService.showRecognized(this, transcript)
    // The 800 ms delay keeps the recognized text on screen before the overlay switches to
    // processing. The service start and finish wait for the delay, so the activity stays open
    // until then.
    Handler(Looper.getMainLooper()).postDelayed({
      VoiceCommandOverlayService.showProcessing(this, transcript)
      // The action string and the "transcript" extra key are what MainService receives for a voice
      // command.
      startService(Intent(this, MainService::class.java).apply {
        action = "app.calmevia.com.sensepad.action.VOICE_COMMAND"
        putExtra("transcript", transcript)
      })
      finish()
    }, 800)
  }

  private fun startCustomSpeechRecognizer() {
    speechRecognitionHelper = SpeechRecognitionHelper(
      context = this,
      onResult = { transcript -> processTranscript(transcript) },
      onError = {
        // The listening overlay is left up by the helper after an error; take it down.
        VoiceCommandOverlayService.hide(this)
        Toast.makeText(this, R.string.message_voice_command_not_understood, Toast.LENGTH_SHORT).show()
        finish()
      },
    )
    speechRecognitionHelper?.startListening()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Use a transcript passed in with the intent, if any
    val intentTranscript = intent.getStringExtra(Intent.EXTRA_TEXT)
    // A missing or blank extra falls through to live recognition.
    if (!intentTranscript.isNullOrBlank()) {
      processTranscript(intentTranscript)
      return // Stop execution here; don't start the recognizer
    }

    if (PermissionUtil.hasRecordAudioPermission(this, false)) {
      startCustomSpeechRecognizer()
    } else {
      microphonePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Stops any recognition still running. The helper is null unless recognition was started, so
    // the safe call skips the transcript path.
    speechRecognitionHelper?.cancel()
    speechRecognitionHelper = null
  }
}
