/*
 * Each test saves actions for a gesture, fires that gesture through ActionRig, then reads the
 * result from Robolectric shadows, Settings.System and the feedback toast's text. Steps run in
 * order within a test, so each assertion depends on the state the previous steps left, such as the
 * music volume of 7 set at the start of the sound test.
 */
package app.calmevia.com.sensepad.actions

import android.Manifest
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Vibrator
import android.provider.Settings
import android.view.KeyEvent
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.actions.ActionRig.action
import app.calmevia.com.sensepad.actions.ActionRig.app
import app.calmevia.com.sensepad.actions.ActionRig.feedback
import app.calmevia.com.sensepad.actions.ActionRig.freshProcess
import app.calmevia.com.sensepad.actions.ActionRig.gesture
import app.calmevia.com.sensepad.actions.ActionRig.perform
import app.calmevia.com.sensepad.actions.ActionRig.save
import app.calmevia.com.sensepad.enumeration.ActionType
import app.calmevia.com.sensepad.enumeration.GestureDirection
import app.calmevia.com.sensepad.enumeration.GestureType
import app.calmevia.com.sensepad.enumeration.SenseType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/** Actions that change the device's media, sound, display and radios. */
@RunWith(RobolectricTestRunner::class)
class DeviceActionTest {

  /**
   * Fetched anew on each access from the current Application.
   */
  private val audio get() = app.getSystemService(AudioManager::class.java)
  private val system get() = app.contentResolver

  @Before
  fun setUp() = freshProcess()

  @After
  fun tearDown() = freshProcess()

  @Test
  fun mediaActionsPressTheirKeysThroughTheAudioManager() {
    // perform saves each type for a tap on the icon sense and taps it, one type after another.
    listOf(ActionType.PLAY_PAUSE_MEDIA, ActionType.NEXT_MEDIA, ActionType.PREVIOUS_MEDIA).forEach { perform(it) }
    val pressed = shadowOf(audio).dispatchedMediaKeyEvents.map { it.keyCode to it.action }
    val keys = listOf(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS)
    // Each key must be pressed as DOWN then UP, in play/pause, next, previous order: six events in
    // all.
    assertEquals(keys.flatMap { listOf(it to KeyEvent.ACTION_DOWN, it to KeyEvent.ACTION_UP) }, pressed)
  }

  @Test
  fun soundActionsChangeVolumeRingerAndDoNotDisturb() {
    // Starting at 7: up gives 8, down returns to 7, a slide up gives 8 again, then mute.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
    perform(ActionType.VOLUME_UP)
    assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    assertEquals(app.getString(R.string.VOLUME_UP) + " 53%", feedback())
    perform(ActionType.VOLUME_DOWN)
    assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    save(action(ActionType.CHANGE_VOLUME, SenseType.LEFT_EDGE, GestureType.SLIDE_VERTICAL))
    gesture(SenseType.LEFT_EDGE, GestureType.SLIDE_VERTICAL, GestureDirection.UP)
    assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    perform(ActionType.MUTE_VOLUME)
    assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC))

    audio.ringerMode = AudioManager.RINGER_MODE_NORMAL
    // Three toggles from normal must cycle vibrate, silent, normal, each with its own feedback
    // text.
    val modes = List(3) { perform(ActionType.TOGGLE_RINGER_MODE); audio.ringerMode to feedback() }
    assertEquals(listOf(AudioManager.RINGER_MODE_VIBRATE to app.getString(R.string.feedback_ringer_vibrate),
        AudioManager.RINGER_MODE_SILENT to app.getString(R.string.feedback_ringer_silent),
        AudioManager.RINGER_MODE_NORMAL to app.getString(R.string.feedback_ringer_normal)), modes)

    val notifications = app.getSystemService(NotificationManager::class.java)
    // Policy access is granted so the app may change the interruption filter; one toggle from the
    // default switches it to priority.
    shadowOf(notifications).setNotificationPolicyAccessGranted(true)
    perform(ActionType.TOGGLE_DO_NOT_DISTURB)
    assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.currentInterruptionFilter)
    assertEquals(app.getString(R.string.feedback_dnd_on), feedback())
  }

  @Test
  fun displayActionsChangeBrightnessAndRotation() {
    // Starting in automatic mode checks that a manual step switches the mode to manual.
    Settings.System.putInt(system, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
    Settings.System.putInt(system, Settings.System.SCREEN_BRIGHTNESS, 100)
    Settings.System.putInt(system, Settings.System.ACCELEROMETER_ROTATION, 0)

    perform(ActionType.BRIGHTNESS_UP)
    assertEquals(125, Settings.System.getInt(system, Settings.System.SCREEN_BRIGHTNESS))
    assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(system, Settings.System.SCREEN_BRIGHTNESS_MODE))
    // A tap step is 25: 100 becomes 125, and 125 × 100 / 255 = 49.0 gives the 49% feedback.
    assertEquals(app.getString(R.string.BRIGHTNESS_UP) + " 49%", feedback())
    perform(ActionType.BRIGHTNESS_DOWN)
    assertEquals(100, Settings.System.getInt(system, Settings.System.SCREEN_BRIGHTNESS))
    save(action(ActionType.CHANGE_BRIGHTNESS, SenseType.BOTTOM_EDGE, GestureType.SLIDE_HORIZONTAL))
    gesture(SenseType.BOTTOM_EDGE, GestureType.SLIDE_HORIZONTAL, GestureDirection.RIGHT)
    // A slide step is smaller: 100 becomes 105.
    assertEquals(105, Settings.System.getInt(system, Settings.System.SCREEN_BRIGHTNESS))

    perform(ActionType.TOGGLE_AUTO_ROTATION)
    assertEquals(1, Settings.System.getInt(system, Settings.System.ACCELEROMETER_ROTATION))
    assertEquals(app.getString(R.string.feedback_auto_rotation_on), feedback())
  }

  @Test
  fun brightnessAndVolumeStepsStopAtTheirLimits() {
    // 250 + 25 is clamped to the 255 maximum.
    Settings.System.putInt(system, Settings.System.SCREEN_BRIGHTNESS, 250)
    perform(ActionType.BRIGHTNESS_UP)
    assertEquals(255, Settings.System.getInt(system, Settings.System.SCREEN_BRIGHTNESS))
    Settings.System.putInt(system, Settings.System.SCREEN_BRIGHTNESS, 10)
    perform(ActionType.BRIGHTNESS_DOWN) // below the darkest step: the system takes over
    assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(system, Settings.System.SCREEN_BRIGHTNESS_MODE))
    // The value stays at 10; only the mode changes.
    assertEquals(10, Settings.System.getInt(system, Settings.System.SCREEN_BRIGHTNESS))

    // Already at the maximum, a slide up keeps the volume there and the feedback reads 100%.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0)
    save(action(ActionType.CHANGE_VOLUME, SenseType.LEFT_EDGE, GestureType.SLIDE_VERTICAL))
    gesture(SenseType.LEFT_EDGE, GestureType.SLIDE_VERTICAL, GestureDirection.UP)
    assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    assertEquals(app.getString(R.string.CHANGE_VOLUME) + " 100%", feedback())
  }

  @Test
  fun flashlightWifiAndBluetoothTogglesReportTheirNewState() {
    val camera = app.getSystemService(CameraManager::class.java)
    shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
    save(action(ActionType.TOGGLE_FLASHLIGHT))
    // vibrate = true must produce the 10 ms vibration checked below.
    gesture(vibrate = true)
    assertTrue(shadowOf(camera).getTorchMode("0"))
    assertEquals(app.getString(R.string.feedback_flashlight_on), feedback())
    assertEquals(10L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)

    val wifi = app.getSystemService(WifiManager::class.java)
    // Wi-Fi starts on, so the toggle must switch it off.
    wifi.isWifiEnabled = true
    perform(ActionType.TOGGLE_WIFI)
    assertFalse(wifi.isWifiEnabled)
    assertEquals(app.getString(R.string.feedback_wifi_off), feedback())

    // With BLUETOOTH_CONNECT granted and the adapter disabled first, the toggle must turn it on.
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
    val bluetooth = BluetoothAdapter.getDefaultAdapter()
    bluetooth.disable()
    perform(ActionType.TOGGLE_BLUETOOTH)
    assertTrue(bluetooth.isEnabled)
  }
}
