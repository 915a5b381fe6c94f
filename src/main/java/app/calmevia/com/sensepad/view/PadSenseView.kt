/*
 * Shows a translucent overlay window that turns touches into saved actions. A single instance
 * lives in the companion: init builds it, adds it hidden to the window manager and keeps it only
 * if it got attached; toggleGesturePad fades it in or out; destroy detaches it. Each touch goes
 * first to the GestureOverlayView base, which matches drawn strokes against custom gestures, then
 * to a GestureDetector for taps, swipes and long presses. A recognized gesture is looked up as a
 * GestureAction, and on a hit the pad closes before the action runs. mIsGesturePadOpened gates
 * detection and turns true only when the fade-in finishes.
 */
package app.calmevia.com.sensepad.view

import android.animation.Animator
import android.content.Context
import android.gesture.Gesture
import android.gesture.GestureOverlayView
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import app.calmevia.com.sensepad.MainAccessibilityService
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.enumeration.GesturePadSensitivity
import app.calmevia.com.sensepad.enumeration.GestureType
import app.calmevia.com.sensepad.enumeration.SenseType
import app.calmevia.com.sensepad.model.GestureAction
import app.calmevia.com.sensepad.service.GestureActionService
import app.calmevia.com.sensepad.service.GestureService
import app.calmevia.com.sensepad.service.SettingService
import app.calmevia.com.sensepad.util.ActionUtil

class PadSenseView private constructor(context: Context) : GestureOverlayView(context)
        , GestureOverlayView.OnGesturePerformedListener, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {
    private var mWindowManager: WindowManager? = null
    /**
     * True from the end of the fade-in until the pad is hidden; while it is false,
     * onGestureDetected and onGesturePerformed ignore input.
     */
    var mIsGesturePadOpened: Boolean = false
    private var mDetector: GestureDetector? = null
    private var mGestureActionService: GestureActionService
    private var mGestureService: GestureService
    private var mAutoHideGesturePad: Boolean = false
    private var mPadSenseVibrateOnAction: Boolean = false
    /**
     * Taken from the chosen GesturePadSensitivity and passed unchanged to getPredictedGesture for
     * every drawn gesture.
     */
    private var mGesturePadSensitivity: Int = 0

    /**
     * Hides the pad at once, without fading, so the flag is already false and the overlay is gone
     * when the action runs.
     */
    private fun onActionDetected(gestureAction: GestureAction) {
        closeSensePad(false)
        ActionUtil.performAction(context, gestureAction, mPadSenseVibrateOnAction)
    }

    /**
     * Custom gestures are looked up by the recognized name alone, while built-in types are looked
     * up for the pad together with the current foreground package, so the same swipe can map to
     * different actions per app. A missing name or no saved action leaves the pad open and does
     * nothing.
     */
    private fun onGestureDetected(gestureType: GestureType, gestureName: String?) {
        if (mIsGesturePadOpened) {
            val gestureAction = if (gestureType == GestureType.CUSTOM_GESTURE) {
                if (gestureName != null) mGestureActionService.getSavedGestureAction(gestureName) else null
            } else {
                mGestureActionService.getSavedGestureAction(SenseType.PAD, gestureType, MainAccessibilityService.foregroundPackage)
            }
            if (gestureAction != null) {
                onActionDetected(gestureAction)
            }
        }
    }

    private fun onSwipeDown() {
        onGestureDetected(GestureType.SWIPE_DOWN, null)
    }

    private fun onSwipeLeft() {
        onGestureDetected(GestureType.SWIPE_LEFT, null)
    }

    private fun onSwipeRight() {
        onGestureDetected(GestureType.SWIPE_RIGHT, null)
    }

    private fun onSwipeUp() {
        onGestureDetected(GestureType.SWIPE_UP, null)
    }

    init {
        // Settings are read only here, so a changed setting applies only to a newly built view.
        View.inflate(context, R.layout.template_sense_pad, this)
        fitsSystemWindows = true
        mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val settingService = SettingService.getInstance(context)
        mGestureActionService = GestureActionService(context)
        mGestureService = GestureService(context)
        val foregroundColor = settingService.getInt(COLOR, Color.parseColor("#CC212121"))
        mAutoHideGesturePad = settingService.getBoolean(HIDE_WHEN_NOTHING_DETECTED, true)
        mPadSenseVibrateOnAction = settingService.getBoolean(VIBRATE_ON_ACTION, false)
        mGesturePadSensitivity = settingService.getEnum(GesturePadSensitivity::class.java, SENSITIVITY, GesturePadSensitivity.MEDIUM).sensitivityValue

        // An overlay window laid out in screen coordinates from the top-left; the translucent
        // format lets the background color's alpha show through.
        var windowLayoutParams = WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        )
        windowLayoutParams.gravity = Gravity.TOP or Gravity.START

        // Gesture detection
        mDetector = GestureDetector(context, this)
        // Long press is enabled so that onLongPress can report LONG_TOUCH.
        mDetector!!.setIsLongpressEnabled(true)
        mDetector!!.setOnDoubleTapListener(this)

        addOnGesturePerformedListener(this)
        // We want the gesture to be detected even if it is really simple
        gestureStrokeAngleThreshold = 0.0f
        gestureStrokeSquarenessTreshold = 0.0f
        // A stroke must still be at least 500 pixels long before the overlay treats it as a
        // gesture, so taps and short flicks reach only the detector.
        gestureStrokeLengthThreshold = 500.0f
        // Several strokes join into one gesture when each begins within the 500 ms fade offset of
        // the previous one.
        gestureStrokeType = GESTURE_STROKE_TYPE_MULTIPLE
        fadeOffset = 500
        fitsSystemWindows = true
        setBackgroundColor(foregroundColor)
        // Starts hidden; openSensePad makes it visible.
        visibility = View.GONE

        if (mWindowManager != null) {
            // If adding the window fails, the view stays without a parent and the companion init
            // discards it.
            try{
                mWindowManager!!.addView(this, windowLayoutParams)
            } catch (e: Exception){}
        }
    }

    /**
     * The fade runs over 500 ms; because the flag is set only when it ends or is cancelled,
     * gestures made during the fade-in are ignored.
     */
    private fun openSensePad() {
        this.visibility = View.VISIBLE

        this.animate().alpha(1f).setDuration(500).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                mIsGesturePadOpened = true
            }

            override fun onAnimationCancel(animator: Animator) {
                mIsGesturePadOpened = true
            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })
    }

    /**
     * With animate the pad fades to alpha 0 over 500 ms before hiding; without it, it hides at
     * once. Either way the flag ends false, and the next open brings alpha back to 1.
     */
    private fun closeSensePad(animate: Boolean) {

        if (animate) {
            this.animate().alpha(0f).setDuration(500).setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {

                }

                override fun onAnimationEnd(animator: Animator) {
                    visibility = View.GONE
                    mIsGesturePadOpened = false
                }

                override fun onAnimationCancel(animator: Animator) {
                    visibility = View.GONE
                    mIsGesturePadOpened = false
                }

                override fun onAnimationRepeat(animator: Animator) {

                }
            })
        } else {
            visibility = View.GONE
            mIsGesturePadOpened = false
        }
    }

    /**
     * Detaches only when the view has a parent, so a view that was never added is not passed to
     * removeView.
     */
    private fun removeView() {
        if (this.parent != null && mWindowManager != null) {
            mWindowManager!!.removeView(this)
        }
    }

    /**
     * Back consumes the key and fades the pad out; every other key passes through.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            closeSensePad(true)
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * The base class sees the event first, so stroke drawing and onGesturePerformed run; the
     * returned value comes from the detector alone.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        super.dispatchTouchEvent(ev)
        return mDetector!!.onTouchEvent(ev)
    }

    /**
     * Returning true claims the down event; otherwise the view would receive no further events of
     * that touch and no later detector callback would fire.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        onGestureDetected(GestureType.LONG_TOUCH, null)
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent) {}

    override fun onSingleTapUp(view: MotionEvent): Boolean {
        return true
    }

    /**
     * Fires only after the double-tap timeout passes with no second tap, so a double tap never
     * also toggles the pad.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        toggleGesturePad()
        return false
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        onGestureDetected(GestureType.DOUBLE_TAP, null)
        return false
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return true
    }

    /**
     * Horizontal wins only if it is the larger axis and passes both thresholds; otherwise the
     * vertical test runs without requiring vertical dominance. Example: dx 120, dy 30, velocityX
     * 400 gives right; dx 80, velocityX 50, dy 60, velocityY 200 fails horizontally on speed and
     * gives down. Always returns false.
     */
    override fun onFling(downEvent: MotionEvent?, moveEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (downEvent == null) {
            return false
        }
        val diffY = moveEvent.y - downEvent.y
        val diffX = moveEvent.x - downEvent.x

        if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > PadSenseView.SWIPE_THRESHOLD && Math.abs(velocityX) > PadSenseView.SWIPE_VELOCITY_THRESHOLD) {
            if (diffX > 0) {
                onSwipeRight()
            } else {
                onSwipeLeft()
            }
        } else if (Math.abs(diffY) > PadSenseView.SWIPE_THRESHOLD && Math.abs(velocityY) > PadSenseView.SWIPE_VELOCITY_THRESHOLD) {
            if (diffY > 0) {
                onSwipeDown()
            } else {
                onSwipeUp()
            }
        }


        return false
    }

    /**
     * An unmatched drawing shows a warning toast and, when auto-hide is on, also fades the pad
     * out.
     */
    override fun onGesturePerformed(overlay: GestureOverlayView, gesture: Gesture) {
        if (mIsGesturePadOpened) {
            val predictedGesture = mGestureService.getPredictedGesture(gesture, mGesturePadSensitivity)
            if (predictedGesture != null) {
                onGestureDetected(GestureType.CUSTOM_GESTURE, predictedGesture.name)
            } else {
                if (mAutoHideGesturePad) {
                    closeSensePad(true)
                }

                Toast.makeText(context, R.string.warning_no_custom_gesture, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private const val SWIPE_THRESHOLD = 50
        private const val SWIPE_VELOCITY_THRESHOLD = 100
        private const val COLOR = "PadSenseColor"
        private const val HIDE_WHEN_NOTHING_DETECTED = "PadSenseHideWhenNothingDetected"
        private const val VIBRATE_ON_ACTION = "PadSenseVibrateOnAction"
        private const val SENSITIVITY = "PadSenseSensitivity"

        /**
         * Volatile so that the unlocked null check in init sees a view published by another
         * thread.
         */
        @Volatile
        private var sPadSenseView: PadSenseView? = null

        /**
         * After this, toggleGesturePad does nothing until init succeeds again.
         */
        fun destroy() {
            // Remove any potentially present sense pad from View hierarchy
            sPadSenseView?.removeView()

            sPadSenseView = null
        }

        /**
         * Double-checked locking builds at most one kept view even when several threads call this
         * at once.
         */
        fun init(context: Context) {
            if (sPadSenseView == null) {
                synchronized(PadSenseView::class.java) {
                    if (sPadSenseView == null) {
                        val padSenseView = PadSenseView(context)
                        // Only a view attached to its window is kept, so a later init() can retry.
                        if (padSenseView.parent != null) {
                            sPadSenseView = padSenseView
                        }
                    }
                }
            }
        }

        /**
         * Does nothing if init has not kept a view.
         */
        fun toggleGesturePad() {
            sPadSenseView?.apply {
                if (mIsGesturePadOpened) {
                    closeSensePad(true)
                } else {
                    openSensePad()
                }
            }
        }
    }
}
