/*
 * Builds, tears down and toggles the gesture overlays and motion detectors, taking their look and
 * behavior from SettingService and creating each one only when GestureActionService reports a
 * saved action for its sense type. initAll starts the pad, icon, nav, edge and motion senses in
 * that order and marks the service running. destroyAll releases every view and detector listener
 * and clears that flag, and restartAll chains the two only while running. Edge, icon, nav and
 * motion callbacks all pass detected gestures to performAction, which looks up the saved action
 * for the sense, gesture and foreground app and hands it to ActionUtil.
 */
package app.calmevia.com.sensepad.service

import android.content.Context
import android.graphics.Color

import app.calmevia.com.sensepad.MainAccessibilityService
import app.calmevia.com.sensepad.detector.MotionSenseManager
import app.calmevia.com.sensepad.detector.ShakeDetector
import app.calmevia.com.sensepad.detector.TwistDetector
import app.calmevia.com.sensepad.detector.WaveDetector
import app.calmevia.com.sensepad.enumeration.EdgeSenseCornerType
import app.calmevia.com.sensepad.enumeration.EdgeSenseFillingType
import app.calmevia.com.sensepad.enumeration.EdgeSenseLength
import app.calmevia.com.sensepad.enumeration.EdgeSenseLocation
import app.calmevia.com.sensepad.enumeration.EdgeSensePlacement
import app.calmevia.com.sensepad.enumeration.EdgeSenseWidth
import app.calmevia.com.sensepad.enumeration.GestureDirection
import app.calmevia.com.sensepad.enumeration.GestureType
import app.calmevia.com.sensepad.enumeration.MotionDetectorSensitivity
import app.calmevia.com.sensepad.enumeration.SenseType
import app.calmevia.com.sensepad.model.GestureAction
import app.calmevia.com.sensepad.util.ActionUtil
import app.calmevia.com.sensepad.view.AppDrawerView
import app.calmevia.com.sensepad.view.EdgeSenseView
import app.calmevia.com.sensepad.view.IconSenseView
import app.calmevia.com.sensepad.view.NavSenseView
import app.calmevia.com.sensepad.view.PadSenseView
import app.calmevia.com.sensepad.view.SettingDrawerView

/**
 * The private constructor means instances come only from getInstance, so one set of overlays and
 * detectors is shared by all callers.
 */
class ViewService private constructor(context: Context) {

    /**
     * The application context is kept because the overlays and detectors built here outlive
     * whatever component first asked for the instance.
     */
    private val context: Context = context.applicationContext
    private val settingService: SettingService = SettingService.getInstance(context)
    private val gestureActionService: GestureActionService = GestureActionService(context)

    /**
     * Each view field stays null when its sense has no saved action or has been destroyed. The
     * toggle methods treat null as "off".
     */
    private var bottomEdgeSenseView: EdgeSenseView? = null
    private var iconSenseView: IconSenseView? = null
    private var leftEdgeSenseView: EdgeSenseView? = null
    /**
     * Set true only by initAll and false only by destroyAll. restartAll reads it to decide whether
     * to rebuild anything.
     */
    private var mIsRunning: Boolean = false
    private var motionSenseManager: MotionSenseManager? = null
    private var navSenseView: NavSenseView? = null
    private var rightEdgeSenseView: EdgeSenseView? = null
    /**
     * The listener instances are kept so the exact object registered with the manager can be
     * passed to the matching stop call later.
     */
    private var shakeListener: ShakeDetector.ShakeListener? = null
    private var twistListener: TwistDetector.TwistListener? = null
    private var waveListener: WaveDetector.WaveListener? = null

    /**
     * Shared styling comes from initEdgeSense. Length and placement are read per edge, defaulting
     * to LONG and CENTER_HORIZONTAL for the bottom edge.
     */
    private fun initBottomEdgeSense(edgeSenseWidth: EdgeSenseWidth, edgeSenseCornerType: EdgeSenseCornerType, edgeSenseFillingType: EdgeSenseFillingType, edgeSenseColor: Int, shouldVibrateOnAction: Boolean) {
        if (gestureActionService.hasAny(SenseType.BOTTOM_EDGE)) {
            val edgeSenseLength: EdgeSenseLength = settingService.getEnum(EdgeSenseLength::class.java, "BottomEdgeSenseLength", EdgeSenseLength.LONG)
            val edgeSensePlacement: EdgeSensePlacement = settingService.getEnum(EdgeSensePlacement::class.java, "BottomEdgeSensePlacement", EdgeSensePlacement.CENTER_HORIZONTAL)
            bottomEdgeSenseView = EdgeSenseView(context, EdgeSenseLocation.BOTTOM, edgeSenseWidth, edgeSenseLength, edgeSensePlacement, edgeSenseFillingType, edgeSenseCornerType, edgeSenseColor, object : EdgeSenseView.EdgeSenseGestureListener {
                override fun onGestureDetected(gestureType: GestureType) {
                    performAction(SenseType.BOTTOM_EDGE, gestureType, GestureDirection.NONE, shouldVibrateOnAction)
                }

                // Only left and right slides count on the bottom edge, and they map to
                // SLIDE_HORIZONTAL. Up or down slides are dropped, and slides never vibrate
                // whatever the setting says.
                override fun onGestureDetected(gestureDirection: GestureDirection) {
                    if (gestureDirection == GestureDirection.LEFT || gestureDirection == GestureDirection.RIGHT) {
                        performAction(SenseType.BOTTOM_EDGE, GestureType.SLIDE_HORIZONTAL, gestureDirection, false)
                    }
                }
            })
        }
    }

    /**
     * Settings shared by all three edges are read once and passed down. Each edge then decides for
     * itself whether to exist, so any mix of left, bottom and right can appear. The default color
     * is parsed from an ARGB hex string.
     */
    private fun initEdgeSense() {
        val edgeSenseWidth: EdgeSenseWidth = settingService.getEnum(EdgeSenseWidth::class.java, "EdgeSenseWidth", EdgeSenseWidth.NARROW)
        val edgeSenseCornerType: EdgeSenseCornerType = settingService.getEnum(EdgeSenseCornerType::class.java, "EdgeSenseCornerType", EdgeSenseCornerType.ROUND)
        val edgeSenseFillingType: EdgeSenseFillingType = settingService.getEnum(EdgeSenseFillingType::class.java, "EdgeSenseFillingType", EdgeSenseFillingType.FLAT)
        val edgeSenseColor: Int = settingService.getInt("EdgeSenseColor", Color.parseColor("#66D32F2F"))
        val shouldVibrateOnAction: Boolean = settingService.getBoolean("EdgeSenseVibrateOnAction", true)
        initLeftEdgeSense(edgeSenseWidth, edgeSenseCornerType, edgeSenseFillingType, edgeSenseColor, shouldVibrateOnAction)
        initBottomEdgeSense(edgeSenseWidth, edgeSenseCornerType, edgeSenseFillingType, edgeSenseColor, shouldVibrateOnAction)
        initRightEdgeSense(edgeSenseWidth, edgeSenseCornerType, edgeSenseFillingType, edgeSenseColor, shouldVibrateOnAction)
    }

    /**
     * The icon overlay is created only when some ICON action is saved. Its callback reports every
     * gesture with no direction.
     */
    private fun initIconSense() {
        if (gestureActionService.hasAny(SenseType.ICON)) {
            val isVibrateOnAction: Boolean = settingService.getBoolean("IconSenseVibrateOnAction", true)
            iconSenseView = IconSenseView(context, { gestureType: GestureType -> performAction(SenseType.ICON, gestureType, GestureDirection.NONE, isVibrateOnAction) })
        }
    }

    private fun initLeftEdgeSense(edgeSenseWidth: EdgeSenseWidth, edgeSenseCornerType: EdgeSenseCornerType, edgeSenseFillingType: EdgeSenseFillingType, edgeSenseColor: Int, shouldVibrateOnAction: Boolean) {
        if (gestureActionService.hasAny(SenseType.LEFT_EDGE)) {
            val edgeSenseLength: EdgeSenseLength = settingService.getEnum(EdgeSenseLength::class.java, "LeftEdgeSenseLength", EdgeSenseLength.LONG)
            val edgeSensePlacement: EdgeSensePlacement = settingService.getEnum(EdgeSensePlacement::class.java, "LeftEdgeSensePlacement", EdgeSensePlacement.CENTER_VERTICAL)
            leftEdgeSenseView = EdgeSenseView(context, EdgeSenseLocation.LEFT, edgeSenseWidth, edgeSenseLength, edgeSensePlacement, edgeSenseFillingType, edgeSenseCornerType, edgeSenseColor, object : EdgeSenseView.EdgeSenseGestureListener {
                override fun onGestureDetected(gestureType: GestureType) {
                    performAction(SenseType.LEFT_EDGE, gestureType, GestureDirection.NONE, shouldVibrateOnAction)
                }

                override fun onGestureDetected(gestureDirection: GestureDirection) {
                    if (gestureDirection == GestureDirection.UP || gestureDirection == GestureDirection.DOWN) {
                        performAction(SenseType.LEFT_EDGE, GestureType.SLIDE_VERTICAL, gestureDirection, false)
                    }
                }
            })
        }
    }

    /**
     * Sensitivity and vibration are read before the branch because both branches pass them on. If
     * either screen-on or screen-off motion actions exist, a manager is built and all three
     * detectors start. Otherwise a leftover manager has its listeners unregistered and is stopped.
     */
    private fun initMotionSense() {
        val motionSenseSensitivity: MotionDetectorSensitivity = settingService.getEnum(MotionDetectorSensitivity::class.java, "MotionSenseSensitivity", MotionDetectorSensitivity.MEDIUM)
        val shouldVibrateOnAction: Boolean = settingService.getBoolean("MotionSenseVibrateOnAction", false)
        if (gestureActionService.hasAny(SenseType.MOTION_SCREEN_ON) || gestureActionService.hasAny(SenseType.MOTION_SCREEN_OFF)) {
            // apply runs init on the new manager before it is stored, so it is ready when the
            // start calls below reach it.
            motionSenseManager = MotionSenseManager().apply {
                init(context)
            }
            initMotionShake(motionSenseSensitivity, shouldVibrateOnAction, true)
            initMotionTwist(motionSenseSensitivity, shouldVibrateOnAction, true)
            initMotionWave(motionSenseSensitivity, shouldVibrateOnAction, true)
        } else if (motionSenseManager != null) {
            initMotionShake(motionSenseSensitivity, shouldVibrateOnAction, false)
            initMotionTwist(motionSenseSensitivity, shouldVibrateOnAction, false)
            initMotionWave(motionSenseSensitivity, shouldVibrateOnAction, false)
            motionSenseManager!!.stop()
        }
    }

    /**
     * With isEnabled true, a fresh listener replaces the stored one and is registered. With false,
     * the stored listener is unregistered only if both it and the manager exist. The safe call on
     * start registers nothing when the manager is null.
     */
    private fun initMotionShake(motionDetectorSensitivity: MotionDetectorSensitivity, isVibrateOnAction: Boolean, isEnabled: Boolean) {
        if (isEnabled) {
            shakeListener = object : ShakeDetector.ShakeListener {
                override fun onShakeHorizontally(isScreenOn: Boolean) {
                    // Screen state selects the sense type, so one physical motion can trigger
                    // different saved actions. For example, a horizontal shake with the screen off
                    // looks up MOTION_SCREEN_OFF with CHOP.
                    val senseType: SenseType = if (isScreenOn) SenseType.MOTION_SCREEN_ON else SenseType.MOTION_SCREEN_OFF
                    performAction(senseType, GestureType.CHOP, GestureDirection.NONE, isVibrateOnAction)
                }

                override fun onShakeVertically(isScreenOn: Boolean) {
                    val senseType: SenseType = if (isScreenOn) SenseType.MOTION_SCREEN_ON else SenseType.MOTION_SCREEN_OFF
                    performAction(senseType, GestureType.SHAKE, GestureDirection.NONE, isVibrateOnAction)
                }
            }
            motionSenseManager?.startShakeDetection(motionDetectorSensitivity, shakeListener!!)
        } else if (shakeListener != null && motionSenseManager != null) {
            motionSenseManager!!.stopShakeDetection(shakeListener!!)
        }
    }

    /**
     * Same pattern as initMotionShake for the single twist callback, which maps to TWIST under the
     * screen-on or screen-off sense type.
     */
    private fun initMotionTwist(motionDetectorSensitivity: MotionDetectorSensitivity, isVibrateOnAction: Boolean, isEnabled: Boolean) {
        if (isEnabled) {
            twistListener = object : TwistDetector.TwistListener {
                override fun onTwist(isScreenOn: Boolean) {
                    val senseType: SenseType = if (isScreenOn) SenseType.MOTION_SCREEN_ON else SenseType.MOTION_SCREEN_OFF
                    performAction(senseType, GestureType.TWIST, GestureDirection.NONE, isVibrateOnAction)
                }
            }
            motionSenseManager?.startTwistDetection(motionDetectorSensitivity, twistListener!!)
        } else if (twistListener != null && motionSenseManager != null) {
            motionSenseManager!!.stopTwistDetection(twistListener!!)
        }
    }

    /**
     * Same pattern for wave detection, which maps to WAVE under the screen-on or screen-off sense
     * type.
     */
    private fun initMotionWave(motionDetectorSensitivity: MotionDetectorSensitivity, isVibrateOnAction: Boolean, isEnabled: Boolean) {
        if (isEnabled) {
            waveListener = object : WaveDetector.WaveListener {
                override fun onWave(isScreenOn: Boolean) {
                    val senseType: SenseType = if (isScreenOn) SenseType.MOTION_SCREEN_ON else SenseType.MOTION_SCREEN_OFF
                    performAction(senseType, GestureType.WAVE, GestureDirection.NONE, isVibrateOnAction)
                }
            }
            motionSenseManager?.startWaveDetection(motionDetectorSensitivity, waveListener!!)
        } else if (waveListener != null && motionSenseManager != null) {
            motionSenseManager!!.stopWaveDetection(waveListener!!)
        }
    }

    /**
     * The nav overlay is created only when a NAV action is saved. Its color has its own setting,
     * separate from the edge color.
     */
    private fun initNavSense() {
        if (gestureActionService.hasAny(SenseType.NAV)) {
            val shouldVibrateOnAction: Boolean = settingService.getBoolean("NavSenseVibrateOnAction", true)
            val navSenseColor: Int = settingService.getInt("NavSenseColor", Color.parseColor("#66D32F2F"))
            navSenseView = NavSenseView(context, navSenseColor, { gestureType: GestureType -> performAction(SenseType.NAV, gestureType, GestureDirection.NONE, shouldVibrateOnAction) })
        }
    }

    /**
     * The pad sense is not gated by hasAny here. Its setup is left entirely to PadSenseView's own
     * static init.
     */
    private fun initPadSense() {
        PadSenseView.init(context)
    }

    /**
     * The right edge mirrors the left one: placement defaults to CENTER_VERTICAL and only up or
     * down slides are acted on.
     */
    private fun initRightEdgeSense(edgeSenseWidth: EdgeSenseWidth, edgeSenseCornerType: EdgeSenseCornerType, edgeSenseFillingType: EdgeSenseFillingType, edgeSenseColor: Int, shouldVibrateOnAction: Boolean) {
        if (gestureActionService.hasAny(SenseType.RIGHT_EDGE)) {
            val edgeSenseLength: EdgeSenseLength = settingService.getEnum(EdgeSenseLength::class.java, "RightEdgeSenseLength", EdgeSenseLength.LONG)
            val edgeSensePlacement: EdgeSensePlacement = settingService.getEnum(EdgeSensePlacement::class.java, "RightEdgeSensePlacement", EdgeSensePlacement.CENTER_VERTICAL)
            rightEdgeSenseView = EdgeSenseView(context, EdgeSenseLocation.RIGHT, edgeSenseWidth, edgeSenseLength, edgeSensePlacement, edgeSenseFillingType, edgeSenseCornerType, edgeSenseColor, object : EdgeSenseView.EdgeSenseGestureListener {
                override fun onGestureDetected(gestureType: GestureType) {
                    performAction(SenseType.RIGHT_EDGE, gestureType, GestureDirection.NONE, shouldVibrateOnAction)
                }

                override fun onGestureDetected(gestureDirection: GestureDirection) {
                    if (gestureDirection == GestureDirection.UP || gestureDirection == GestureDirection.DOWN) {
                        performAction(SenseType.RIGHT_EDGE, GestureType.SLIDE_VERTICAL, gestureDirection, false)
                    }
                }
            })
        }
    }

    /**
     * Each view is destroyed and its field nulled, so the toggles and initAll can rebuild it from
     * scratch. The static drawer and pad views are destroyed unconditionally.
     */
    fun destroyAll() {
        leftEdgeSenseView?.destroy()
        leftEdgeSenseView = null
        rightEdgeSenseView?.destroy()
        rightEdgeSenseView = null
        bottomEdgeSenseView?.destroy()
        bottomEdgeSenseView = null
        navSenseView?.destroy()
        navSenseView = null
        AppDrawerView.destroy()
        SettingDrawerView.destroy()
        PadSenseView.destroy()
        iconSenseView?.destroy()
        iconSenseView = null
        // Each registered listener is stopped before the manager itself, and each is skipped when
        // it was never created.
        if (motionSenseManager != null) {
            if (shakeListener != null) {
                motionSenseManager!!.stopShakeDetection(shakeListener!!)
            }
            if (twistListener != null) {
                motionSenseManager!!.stopTwistDetection(twistListener!!)
            }
            if (waveListener != null) {
                motionSenseManager!!.stopWaveDetection(waveListener!!)
            }
            motionSenseManager!!.stop()
        }
        shakeListener = null
        twistListener = null
        waveListener = null
        motionSenseManager = null
        mIsRunning = false
    }

    /**
     * Nothing is torn down first. Callers wanting a clean rebuild go through restartAll, which
     * runs destroyAll before this.
     */
    fun initAll() {
        initPadSense()
        initIconSense()
        initNavSense()
        initEdgeSense()
        initMotionSense()
        mIsRunning = true
    }

    /**
     * This is a read-only view of mIsRunning for callers outside the class.
     */
    val isRunning: Boolean
        get() = mIsRunning

    /**
     * The lookup is keyed by sense, gesture and the foreground package, so the same gesture can
     * run different actions in different apps. The slide direction is written onto the returned
     * action before it runs. When nothing is saved, the gesture is ignored.
     */
    internal fun performAction(senseType: SenseType, gestureType: GestureType, gestureDirection: GestureDirection, vibrateOnAction: Boolean) {
        val foregroundPackageName = MainAccessibilityService.foregroundPackage
        val savedGestureAction: GestureAction? = gestureActionService.getSavedGestureAction(senseType, gestureType, foregroundPackageName)
        if (savedGestureAction != null) {
            savedGestureAction.gestureDirection = gestureDirection
            ActionUtil.performAction(context, savedGestureAction, vibrateOnAction)
        }
    }

    /**
     * This does nothing when not running, so a settings change never starts senses that were never
     * started.
     */
    fun restartAll() {
        if (mIsRunning) {
            destroyAll()
            initAll()
        }
    }

    /**
     * Edges count as "off" only when all three fields are null, in which case initEdgeSense
     * recreates whichever edges have saved actions. For example, if only the left edge exists, one
     * field is non-null, so this call destroys it.
     */
    fun toggleEdgeSense() {
        if (leftEdgeSenseView == null && rightEdgeSenseView == null && bottomEdgeSenseView == null) {
            initEdgeSense()
            return
        }
        leftEdgeSenseView?.destroy()
        leftEdgeSenseView = null
        rightEdgeSenseView?.destroy()
        rightEdgeSenseView = null
        bottomEdgeSenseView?.destroy()
        bottomEdgeSenseView = null
    }

    /**
     * An existing overlay is destroyed. Otherwise one is created only if an ICON action is saved.
     */
    fun toggleIconSense() {
        if (iconSenseView != null) {
            iconSenseView!!.destroy()
            iconSenseView = null
            return
        }
        if (gestureActionService.hasAny(SenseType.ICON)) {
            initIconSense()
        }
    }

    /**
     * Same on/off logic as toggleIconSense, applied to the nav overlay and NAV actions.
     */
    fun toggleNavSense() {
        if (navSenseView != null) {
            navSenseView!!.destroy()
            navSenseView = null
            return
        }
        if (gestureActionService.hasAny(SenseType.NAV)) {
            initNavSense()
        }
    }

    companion object {

        @Volatile
        private var sViewService: ViewService? = null

        /**
         * The instance is created on the first call, with a second null check inside the lock so
         * concurrent first calls build only one. Contexts passed on later calls are ignored.
         */
        @Synchronized
        fun getInstance(context: Context): ViewService {
            if (sViewService == null) {
                synchronized(this) {
                    if (sViewService == null) {
                        sViewService = ViewService(context.applicationContext)
                    }
                }
            }
            return sViewService!!
        }
    }

}
