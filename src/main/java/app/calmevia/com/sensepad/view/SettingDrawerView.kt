/*
 * Shows a quick-settings panel as a system overlay window that slides up from the bottom of the
 * screen. From the panel the user can set brightness and media volume, switch Wi-Fi, Bluetooth,
 * auto-rotation and the flashlight, and open system settings screens. getInstance creates the one
 * shared instance. Construction inflates the layout, adds the view to the WindowManager, wires
 * every control, registers Wi-Fi, Bluetooth and battery receivers, and then reads the current
 * system values into the controls. openDrawer and closeDrawer keep the mIsOpen flag, window focus,
 * visibility and the slide and fade animations in step, and a downward drag on the panel can also
 * close it. destroy is the only path that unregisters the receivers and detaches the window.
 */
package app.calmevia.com.sensepad.view

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PixelFormat
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.provider.Settings
import android.provider.Settings.SettingNotFoundException
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.KeyEvent.KEYCODE_BACK
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
import android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.util.ActionUtil
import app.calmevia.com.sensepad.util.HandlerUtil
import app.calmevia.com.sensepad.util.Logger
import app.calmevia.com.sensepad.util.PermissionUtil

/**
 * The constructor is private, so getInstance is the only way to build this view; the stored
 * context is used for system services, settings writes, receiver registration and starting
 * activities.
 */
class SettingDrawerView @SuppressLint("ClickableViewAccessibility") private constructor(
    private val mContext: Context
) : FrameLayout(mContext) {

    /**
     * Dimming scrim behind the panel; its alpha follows the drag distance and the open and close
     * animations.
     */
    private lateinit var mBackgroundView: View
    /**
     * The inflated panel, taken as the second child after the scrim; touch handling and slide
     * animations move it through translationY.
     */
    private lateinit var mContentView: View
    private var mBatteryLevelReceiver: BroadcastReceiver? = null
    private var mBluetoothStateReceiver: BroadcastReceiver? = null
    private lateinit var mBrightnessSeekBar: SeekBar
    /**
     * Raw screen Y of the ACTION_DOWN that began a drag; move and up deltas are measured from it.
     */
    private var mInitialTouchY = 0f
    private var mInitialY = 0f
    private var mIsAutoRotationEnabled = false
    private var mIsBTEnabled = false
    /**
     * Guards openDrawer and closeDrawer so a repeated call in the same state returns at once.
     */
    private var mIsOpen = false
    private var mIsTorchEnabled = false
    private var mIsWIFIEnabled = false
    private lateinit var mToggleBTButton: AppCompatImageButton
    private lateinit var mToggleBrightnessModeButton: AppCompatImageButton
    private lateinit var mToggleFlashlightButton: AppCompatImageButton
    private lateinit var mToggleRotationButton: AppCompatImageButton
    private lateinit var mToggleVolumeModeButton: AppCompatImageButton
    private lateinit var mToggleWIFIButton: AppCompatImageButton
    private lateinit var mVolumeSeekBar: SeekBar
    private var mWifiStateReceiver: BroadcastReceiver? = null
    /**
     * Stays null if the service lookup fails, and every window call then does nothing.
     */
    private var mWindowManager: WindowManager? = null

    /**
     * Maps each settings target to the Intent action that openSettings starts; BATTERY uses an
     * Intent constant rather than a Settings one.
     */
    enum class SettingType(val settingConstant: String) {
        WIFI(Settings.ACTION_WIFI_SETTINGS),
        BT(Settings.ACTION_BLUETOOTH_SETTINGS),
        DISPLAY(Settings.ACTION_DISPLAY_SETTINGS),
        BATTERY(Intent.ACTION_POWER_USAGE_SUMMARY),
        ALL(Settings.ACTION_SETTINGS)
    }

    /**
     * initView has to run first because every later init step calls findViewById on the inflated
     * layout, and checkCurrentSettings runs last because it uses the lateinit buttons and seek
     * bars those steps assign.
     */
    init {
        initView(mContext)
        initOpenAllSettingsButton()
        initToggleBrightnessModeButton()
        initToggleVolumeModeButton()
        initToggleWIFIButton()
        initToggleBTButton()
        initToggleRotationButton()
        initToggleFlashlightButton()
        initOpenBatterySettingButton()
        initBroadcastReceivers()
        checkCurrentSettings()
    }

    /**
     * Hit test that takes x and y relative to the parent, converts them to screen coordinates and
     * returns the deepest visible view containing the point. For example, with the parent at
     * screen (0,1000), a touch at (50,20) becomes (50,1020); a 100x60 child at (0,1000) contains
     * it, and the search recurses with (50,20). A miss returns the parent itself, so the result is
     * never null.
     */
    private fun findViewAt(parent: View, x: Int, y: Int): View? {
        // A view that is not a group is its own hit.
        if (parent !is ViewGroup) return parent
        // Walks children from last to first so that where siblings overlap, the one drawn on top
        // wins.
        for (i in parent.childCount - 1 downTo 0) {
            val child = parent.getChildAt(i)
            if (child.visibility != View.VISIBLE) continue
            val loc = IntArray(2)
            child.getLocationOnScreen(loc)
            val cLeft = loc[0]
            val cTop = loc[1]

            val pLoc = IntArray(2)
            parent.getLocationOnScreen(pLoc)
            val xAbs = pLoc[0] + x
            val yAbs = pLoc[1] + y

            // The bounds are half-open, so a point exactly on the right or bottom edge is outside
            // this child.
            if (xAbs >= cLeft && xAbs < cLeft + child.width && yAbs >= cTop && yAbs < cTop + child.height) {
                if (child is ViewGroup) {
                    val found = findViewAt(child, xAbs - cLeft, yAbs - cTop)
                    if (found != null) return found
                }
                return child
            }
        }
        return parent
    }

    /**
     * If the setting has never been written this falls back to manual, so the first tap of the
     * mode button switches to automatic.
     */
    private fun getBrightnessMode() = try {
        Settings.System.getInt(
            mContext.contentResolver,
            Settings.System.SCREEN_BRIGHTNESS_MODE
        )
    } catch (_: SettingNotFoundException) {
        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
    }

    /**
     * Converts the stored 0–255 brightness to a percent for the seek bar; for example 128 gives
     * 128/255*100 = 50.2, rounded to 50. If the value cannot be read it logs and returns 0.
     */
    private fun getCurrentBrightnessLevel(): Int {
        val resolver = mContext.contentResolver
        return try {
            val currentBrightness =
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS)
            Math.round((currentBrightness.toFloat() / 255) * 100)
        } catch (_: SettingNotFoundException) {
            Logger.e(TAG, "Cannot access system brightness")
            0
        }
    }

    /**
     * Media-stream volume as a rounded percent of the stream maximum; for example 7 of 15 gives
     * 46.7, rounded to 47. It returns 0 when the audio service is missing.
     */
    private val currentVolumeLevel: Int
        get() {
            val audioManager = mContext.getSystemService(
                Context.AUDIO_SERVICE
            ) as? AudioManager ?: return 0
            val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            return Math.round((current * 1.0f / max) * 100)
        }

    /**
     * Drag handler for the panel. On DOWN over a button or seek bar it returns false, leaving the
     * event to that control instead of starting a drag. Otherwise it records the start point and
     * claims the gesture so that MOVE and UP arrive here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun handleTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                val target = findViewAt(mContentView, ev.x.toInt(), ev.y.toInt())
                if (target is AppCompatImageButton ||
                    target is ImageButton ||
                    target is SeekBar
                ) {
                    return false
                }
                mInitialY = mContentView.translationY
                mInitialTouchY = ev.rawY
                return true
            }

            // Only downward travel moves the panel, and the scrim fades in step with it: on an 800
            // px panel a 200 px drag gives alpha 1 - 0.25 = 0.75. Upward movement leaves both
            // unchanged.
            MotionEvent.ACTION_MOVE -> {
                val deltaY = ev.rawY - mInitialTouchY
                if (deltaY > 0) {
                    mContentView.translationY = deltaY
                    val alpha = 1f - (deltaY / mContentView.height).coerceIn(0f, 1f)
                    mBackgroundView.alpha = alpha
                }
                return true
            }

            // A release past 30% of the panel height (240 px on an 800 px panel) closes the
            // drawer; a shorter drag springs the panel and scrim back over 200 ms.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val deltaY = ev.rawY - mInitialTouchY
                if (deltaY > mContentView.height * 0.3f) closeDrawer()
                else {
                    mContentView.animate().translationY(0f).setDuration(200).start()
                    mBackgroundView.animate().alpha(1f).setDuration(200).start()
                }
                return true
            }
        }
        return false
    }

    /**
     * Wi-Fi and Bluetooth state broadcasts only trigger a re-read of the current state, deferred
     * through HandlerUtil.post. Each receiver is kept in a field so removeView can unregister it.
     * On API 33 and above registration passes RECEIVER_NOT_EXPORTED; older releases use the
     * overload that has no flag.
     */
    private fun initBroadcastReceivers() {
        mWifiStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                HandlerUtil.post { updateWifiState() }
            }
        }
        val wifiFilter = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
        if (SDK_INT >= TIRAMISU)
            mContext.registerReceiver(mWifiStateReceiver, wifiFilter, Context.RECEIVER_NOT_EXPORTED)
        else mContext.registerReceiver(mWifiStateReceiver, wifiFilter)
        mBluetoothStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                HandlerUtil.post { updateBluetoothState() }
            }
        }
        val bluetoothFilter = IntentFilter(ACTION_STATE_CHANGED)
        if (SDK_INT >= TIRAMISU) mContext.registerReceiver(
            mBluetoothStateReceiver,
            bluetoothFilter,
            Context.RECEIVER_NOT_EXPORTED
        )
        else mContext.registerReceiver(mBluetoothStateReceiver, bluetoothFilter)
    }

    private fun initOpenAllSettingsButton() {
        findViewById<View>(R.id.open_all_settings).setOnClickListener {
            openSettings(SettingType.ALL)
        }
    }

    /**
     * Tapping the battery icon opens battery usage, and a receiver keeps the icon and text
     * current. ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
     * state immediately.
     */
    private fun initOpenBatterySettingButton() {
        val batteryLevelButton: ImageButton = findViewById(R.id.open_battery_setting)
        batteryLevelButton.setOnClickListener {
            openSettings(SettingType.BATTERY)
        }
        val batteryLevelText: TextView = findViewById(R.id.battery_level)

        mBatteryLevelReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)

                val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL

                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

                // Missing level or scale extras, or a scale of zero, give -1, which falls through
                // to the alert icon; otherwise level 42 on scale 100 gives 42.
                val percentage = if (level < 0 || scale <= 0) -1
                else level * 100 / scale

                HandlerUtil.post {
                    val text: String
                    // Charging or full status wins over the level. Otherwise the first threshold
                    // met picks the icon: 88 shows ic_battery_90 with "88", 96 shows the full icon
                    // with no text, and 10 shows the alert icon with no text.
                    val resId: Int = when {
                        isCharging -> {
                            text = ""
                            R.drawable.ic_battery_charging
                        }

                        percentage >= 95 -> {
                            text = ""
                            R.drawable.ic_battery_full
                        }

                        percentage >= 85 -> {
                            text = percentage.toString()
                            R.drawable.ic_battery_90
                        }

                        percentage >= 75 -> {
                            text = percentage.toString()
                            R.drawable.ic_battery_80
                        }

                        percentage >= 65 -> {
                            text = percentage.toString()
                            R.drawable.ic_battery_60
                        }

                        percentage >= 45 -> {
                            text = percentage.toString()
                            R.drawable.ic_battery_50
                        }

                        percentage >= 25 -> {
                            text = percentage.toString()
                            R.drawable.ic_battery_30
                        }

                        percentage >= 15 -> {
                            text = percentage.toString()
                            R.drawable.ic_battery_20
                        }

                        else -> {
                            text = ""
                            R.drawable.ic_battery_alert
                        }
                    }
                    batteryLevelButton.setImageDrawable(ContextCompat.getDrawable(context, resId))
                    batteryLevelText.text = text
                }
            }
        }
        val batteryFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        if (SDK_INT >= TIRAMISU)
            mContext.registerReceiver(
                mBatteryLevelReceiver,
                batteryFilter, Context.RECEIVER_NOT_EXPORTED
            )
        else mContext.registerReceiver(mBatteryLevelReceiver, batteryFilter)
    }

    /**
     * Tap toggles Bluetooth; a long press opens Bluetooth settings, and returning true consumes it
     * so no click follows.
     */
    private fun initToggleBTButton() {
        mToggleBTButton = findViewById(R.id.toggle_bt)
        mToggleBTButton.setOnClickListener {
            toggleBT()
        }
        mToggleBTButton.setOnLongClickListener {
            openSettings(SettingType.BT)
            true
        }
    }

    /**
     * The mode button flips between automatic and manual and then reloads the seek bar from the
     * stored level. The seek bar writes brightness on every progress change, whether or not
     * fromUser is set, so programmatic progress updates also write the setting.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initToggleBrightnessModeButton() {
        mBrightnessSeekBar = findViewById(R.id.brightness_level)
        mToggleBrightnessModeButton = findViewById(R.id.toggle_brightness_mode)
        mToggleBrightnessModeButton.setOnClickListener {
            if (getBrightnessMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
            } else {
                setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
            }
            mBrightnessSeekBar.progress = getCurrentBrightnessLevel()
        }
        mBrightnessSeekBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                setBrightness(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun initToggleFlashlightButton() {
        mToggleFlashlightButton = findViewById(R.id.toggle_flashlight)
        mToggleFlashlightButton.setOnClickListener {
            toggleFlashlight()
        }
    }

    private fun initToggleRotationButton() {
        mToggleRotationButton = findViewById(R.id.toggle_rotation)
        mToggleRotationButton.setOnClickListener {
            toggleRotation()
        }
        mToggleRotationButton.setOnLongClickListener {
            openSettings(SettingType.DISPLAY)
            true
        }
    }

    /**
     * Because setting progress fires the seek bar listener, a tap applies the new volume once
     * directly and again through onProgressChanged.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initToggleVolumeModeButton() {
        mVolumeSeekBar = findViewById(R.id.volume_level)
        mToggleVolumeModeButton = findViewById(R.id.toggle_volume_mode)
        mToggleVolumeModeButton.setOnClickListener {
            // Mute when there is any volume, otherwise restore to full volume
            val volume = if (currentVolumeLevel > 0) 0 else 100
            setVolume(volume)
            mVolumeSeekBar.progress = volume
        }
        mVolumeSeekBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                setVolume(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * Tap toggles Wi-Fi; a long press opens Wi-Fi settings and is consumed.
     */
    private fun initToggleWIFIButton() {
        mToggleWIFIButton = findViewById(R.id.toggle_wifi)
        mToggleWIFIButton.setOnClickListener { toggleWIFI() }
        mToggleWIFIButton.setOnLongClickListener {
            openSettings(SettingType.WIFI)
            true
        }
    }

    /**
     * Builds the overlay. The scrim is added first as child 0, and inflate appends the layout root
     * as child 1, which is why getChildAt(1) is the panel. BLACK masked with 0x80000000 is black
     * at alpha 0x80, about half opacity. The scrim starts at alpha 0 and the view starts GONE, so
     * the window is attached but shows nothing until openDrawer. Any failure of addView, for
     * example a missing draw-over-apps permission, is swallowed and leaves the view unattached.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView(context: Context) {
        mBackgroundView = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.BLACK and 0x80000000.toInt())
            alpha = 0f
            setOnClickListener { closeDrawer() }
        }
        addView(mBackgroundView)

        inflate(
            ContextThemeWrapper(context, R.style.ActivityTheme),
            R.layout.template_setting_drawer, this
        )
        mContentView = getChildAt(1)
        mContentView.setOnTouchListener { _, event -> handleTouchEvent(event) }
        mContentView.isClickable = true

        setBackgroundColor(Color.TRANSPARENT)
        visibility = GONE

        // A full-screen overlay window that takes input focus only while the drawer is open. It is
        // laid out against the whole screen and anchored bottom-start so the panel rises from the
        // bottom edge.
        val params = WindowManager.LayoutParams().apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            flags = FLAG_WATCH_OUTSIDE_TOUCH or
                    FLAG_NOT_TOUCH_MODAL or
                    FLAG_NOT_FOCUSABLE or
                    FLAG_LAYOUT_IN_SCREEN
            format = PixelFormat.TRANSLUCENT
            gravity = Gravity.START or Gravity.BOTTOM
        }

        mWindowManager = context.getSystemService(
            Context.WINDOW_SERVICE
        ) as? WindowManager
        try {
            mWindowManager?.addView(this, params)
        } catch (_: Exception) { }
    }

    /**
     * Auto-rotation counts as on only when the stored value is 1; an unset value reads as off.
     */
    private val isAutoRotationEnabled: Boolean
        get() {
            return try {
                val value = Settings.System.getInt(
                    mContext.contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION
                )
                value == 1
            } catch (_: SettingNotFoundException) {
                false
            }
        }

    /**
     * Returns false when the service or adapter is missing or a SecurityException is thrown.
     */
    private val isBTEnabled: Boolean
        get() {
            try {
                val bluetoothManager = mContext.getSystemService(
                    Context.BLUETOOTH_SERVICE
                ) as? BluetoothManager
                bluetoothManager?.adapter?.let {
                    return it.isEnabled
                }
            } catch (_: SecurityException) {
            }
            return false
        }

    /**
     * Returns false when the Wi-Fi service is missing or a SecurityException is thrown.
     */
    private val isWIFIEnabled: Boolean
        get() {
            try {
                val wifiManager = mContext.getSystemService(
                    Context.WIFI_SERVICE
                ) as? WifiManager
                wifiManager?.let {
                    return it.isWifiEnabled
                }
            } catch (_: SecurityException) {
            }
            return false
        }

    /**
     * The drawer is closed before the settings screen opens. FLAG_ACTIVITY_NEW_TASK is needed
     * because the stored context may not be an Activity.
     */
    private fun openSettings(type: SettingType) {
        closeDrawer()
        mContext.startActivity(Intent(type.settingConstant).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * Clears or sets FLAG_NOT_FOCUSABLE on the window's current params; focus is what lets
     * dispatchKeyEvent receive Back while the drawer is open. The window is updated only while
     * attached, and failures are ignored.
     */
    private fun setWindowFocusable(focusable: Boolean) {
        val params = layoutParams as? WindowManager.LayoutParams ?: return
        params.flags = if (focusable) params.flags and FLAG_NOT_FOCUSABLE.inv()
        else params.flags or FLAG_NOT_FOCUSABLE
        if (parent != null) {
            try {
                mWindowManager?.updateViewLayout(this, params)
            } catch (_: Exception) { }
        }
    }

    /**
     * Unregisters the three receivers and then removes the window if it is still attached; the
     * errors from both steps are swallowed.
     */
    private fun removeView() {
        try {
            mWifiStateReceiver?.let { mContext.unregisterReceiver(it) }
            mBluetoothStateReceiver?.let { mContext.unregisterReceiver(it) }
            mBatteryLevelReceiver?.let { mContext.unregisterReceiver(it) }
        } catch (_: Exception) { }
        if (parent != null && mWindowManager != null) {
            try {
                mWindowManager?.removeView(this)
            } catch (_: Exception) { }
        }
    }

    /**
     * Writes the mode, swaps the button icon, and disables the seek bar in automatic mode so the
     * user cannot drag a level the system controls.
     */
    private fun setBrightnessMode(brightnessMode: Int) {
        Settings.System.putInt(
            mContext.contentResolver,
            Settings.System.SCREEN_BRIGHTNESS_MODE,
            brightnessMode
        )
        val resource = if (brightnessMode ==
            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
        ) R.drawable.ic_action_brightness_increase
        else R.drawable.ic_brightness_auto
        mToggleBrightnessModeButton.setImageDrawable(
            ContextCompat.getDrawable(context, resource)
        )
        mBrightnessSeekBar.isEnabled = brightnessMode !=
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
    }

    /**
     * Toggle Bluetooth state.
     */
    private fun toggleBT() {
        ActionUtil.toggleBluetooth(mContext)
        HandlerUtil.postDelayed({ updateBluetoothState() }, 100)
        if (!PermissionUtil.hasBluetoothConnectPermission(mContext, false)) closeDrawer()
    }

    /**
     * Keeps whatever state ActionUtil.toggleFlashlight returns.
     */
    private fun toggleFlashlight() {
        mIsTorchEnabled = ActionUtil.toggleFlashlight(context)
        mToggleFlashlightButton.setColorFilter(
            ContextCompat.getColor(
                context, R.color.colorAccent
            )
        )
    }

    /**
     * Flips the cached flag rather than re-reading the setting, writes 1 or 0, and swaps the icon;
     * checkCurrentSettings reloads the flag from the system.
     */
    private fun toggleRotation() {
        mIsAutoRotationEnabled = !mIsAutoRotationEnabled
        Settings.System.putInt(
            mContext.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION,
            if (mIsAutoRotationEnabled) 1 else 0
        )
        mToggleRotationButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent))
        mToggleRotationButton.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (mIsAutoRotationEnabled) R.drawable.ic_rotation_auto
                else R.drawable.ic_rotation_locked
            )
        )
    }

    /**
     * Toggle Wi-Fi state.
     */
    private fun toggleWIFI() {
        ActionUtil.toggleWIFI(mContext)
        HandlerUtil.postDelayed({ updateWifiState() }, 100)
        closeDrawer()
    }

    /**
     * Loads every control from the system values; it runs at construction and again when the open
     * animation ends. Setting progress and then calling setBrightness and setVolume writes the
     * values back, so a stored brightness of 128 reads as 50 percent and is written as 50*255/100
     * = 127.
     */
    internal fun checkCurrentSettings() {
        setBrightnessMode(getBrightnessMode())
        val brightnessLevel = getCurrentBrightnessLevel()
        mBrightnessSeekBar.progress = brightnessLevel
        setBrightness(brightnessLevel)
        val volumeLevel = currentVolumeLevel
        mVolumeSeekBar.progress = volumeLevel
        setVolume(volumeLevel)
        updateWifiState()
        updateBluetoothState()
        mIsAutoRotationEnabled = isAutoRotationEnabled
        mToggleRotationButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent))
        mToggleRotationButton.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (mIsAutoRotationEnabled) R.drawable.ic_rotation_auto
                else R.drawable.ic_rotation_locked
            )
        )
        mToggleFlashlightButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent))
    }

    /**
     * Drops window focus at once so keys stop arriving here, fades the scrim over 200 ms, and
     * slides the panel down by its own height over 250 ms; the view is set to GONE only when the
     * slide ends.
     */
    internal fun closeDrawer() {
        if (!mIsOpen) return
        mIsOpen = false
        setWindowFocusable(false)
        mBackgroundView.animate().alpha(0f).setDuration(200).start()
        mContentView.animate().translationY(mContentView.height.toFloat()).setDuration(250)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = GONE
                }
            }).start()
    }

    /**
     * Back is consumed for both its down and up events; the second closeDrawer call returns early
     * because mIsOpen is already false.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KEYCODE_BACK) {
            closeDrawer()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Wi-Fi and Bluetooth icons are refreshed before the animation starts, and the full settings
     * sync runs only when the slide-in ends.
     */
    fun openDrawer() {
        if (mIsOpen) return
        mIsOpen = true
        visibility = VISIBLE
        setWindowFocusable(true)
        updateWifiState()
        updateBluetoothState()
        // Slide the content in from below once it has been laid out
        mContentView.post {
            mContentView.translationY = mContentView.height.toFloat()
            mBackgroundView.animate().alpha(1f).setDuration(250).start()
            mContentView.animate().translationY(0f).setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        checkCurrentSettings()
                    }
                }).start()
        }
    }

    /**
     * Converts a percent to the 0–255 system range with integer division: 50 becomes 127 and 100
     * becomes 255.
     */
    internal fun setBrightness(brightness: Int) {
        Settings.System.putInt(
            mContext.contentResolver, Settings.System.SCREEN_BRIGHTNESS,
            brightness * 255 / 100
        )
    }

    /**
     * Scales the percent to the stream's step range with integer division, so 47 percent of a
     * 15-step maximum gives 705/100 = 7. The icon shows increase at 50 or above, decrease from 6
     * to 49, and muted at 5 or below. Nothing happens when the audio service is missing.
     */
    internal fun setVolume(volume: Int) {
        val audioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (audioManager != null) {
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val realVolume = maxVolume * volume / 100
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, realVolume, 0)
            val resourceId = when {
                volume >= 50 -> R.drawable.ic_action_volume_increase
                volume > 5 -> R.drawable.ic_action_volume_decrease
                else -> R.drawable.ic_volume_muted
            }
            mToggleVolumeModeButton.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    resourceId
                )
            )
        }
    }

    /**
     * Reads the live adapter state and picks the on or off icon.
     */
    internal fun updateBluetoothState() {
        mIsBTEnabled = isBTEnabled
        mToggleBTButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent))
        mToggleBTButton.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (mIsBTEnabled) R.drawable.ic_bt_on else R.drawable.ic_bt_off
            )
        )
    }

    /**
     * Reads the live Wi-Fi state and picks the on or off icon.
     */
    internal fun updateWifiState() {
        mIsWIFIEnabled = isWIFIEnabled
        mToggleWIFIButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent))
        mToggleWIFIButton.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (mIsWIFIEnabled) R.drawable.ic_wifi_on else R.drawable.ic_wifi_off
            )
        )
    }

    companion object {
        private const val TAG = "SettingDrawerView"

        /**
         * Volatile so that the unsynchronized first read in getInstance sees an instance published
         * by another thread.
         */
        @Volatile
        private var sSettingDrawerView: SettingDrawerView? = null

        /**
         * Releases the receivers and window and clears the reference, so the next getInstance
         * builds a fresh view.
         */
        fun destroy() {
            sSettingDrawerView?.removeView()
            sSettingDrawerView = null
        }

        @Synchronized
        fun getInstance(context: Context): SettingDrawerView {
            return sSettingDrawerView ?: synchronized(SettingDrawerView::class.java) {
                sSettingDrawerView ?: SettingDrawerView(context).also { sSettingDrawerView = it }
            }
        }
    }
}
