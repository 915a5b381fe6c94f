/*
 * Shows a draggable floating icon as an app overlay window and reports taps, double taps and long
 * presses on it to a consumer. The init block reads settings, sizes the icon, places it at the
 * saved ICON_X/ICON_Y or the screen centre, and adds it to the window manager. Each touch goes
 * through dispatchTouchEvent: it shows a hidden icon and restarts the hide timer, moves the window
 * while dragging, may snap it to a side on release, saves the position, and then passes the event
 * to the GestureDetector. destroy cancels any pending hide and detaches the view.
 */
package app.calmevia.com.sensepad.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.view.GestureDetector
import android.view.GestureDetector.OnDoubleTapListener
import android.view.GestureDetector.OnGestureListener
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.enumeration.GestureType
import app.calmevia.com.sensepad.enumeration.IconSenseSize
import app.calmevia.com.sensepad.service.SettingService
import app.calmevia.com.sensepad.util.DisplayUtil
import app.calmevia.com.sensepad.util.HandlerUtil
import java.util.function.Consumer

/**
 * Only the constructor that takes a consumer is public. Kotlin runs the init block before that
 * constructor's body, so the view is added to the window while mGestureTypeConsumer is still null.
 */
class IconSenseView private constructor(context: Context) : AppCompatImageView(context), OnGestureListener,
    OnDoubleTapListener {
    /**
     * Null until the secondary constructor assigns it, so every gesture callback checks it before
     * calling accept.
     */
    private var mGestureTypeConsumer: Consumer<in GestureType>? =
        null
    private var mSettingService: SettingService? = null
    private var mWindowManager: WindowManager? = null
    private var mDetector: GestureDetector? = null
    /**
     * Stays null if there is no WindowManager or DisplayUtil returns null. Then no detector is
     * created, the view is not added, and snapping is skipped.
     */
    private var screenSize: Point? = null
    /**
     * Keeps the last posted hide task so the next touch or destroy can cancel it.
     */
    private var mHideWhenNoTouchRunnable: Runnable? = null
    private var mShouldHideWhenNoTouch = false
    private var mIsHidden = false
    /**
     * Window position and raw touch point from ACTION_DOWN. ACTION_MOVE measures drag offsets from
     * these.
     */
    private var initialX = 0
    private var initialY = 0
    private var initialTouchX = 0f
    private var initialTouchY = 0f

    constructor(context: Context, gestureTypeConsumer: Consumer<in GestureType>) : this(context) {
        mGestureTypeConsumer = gestureTypeConsumer
    }

    override fun onDown(motionEvent: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(motionEvent: MotionEvent) {}
    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        return false
    }

    override fun onScroll(motionEvent: MotionEvent?, motionEvent1: MotionEvent, v: Float, v1: Float): Boolean {
        return false
    }

    /**
     * Long presses reach here because init enables them on the detector.
     */
    override fun onLongPress(motionEvent: MotionEvent) {
        if (mGestureTypeConsumer != null) {
            mGestureTypeConsumer!!.accept(GestureType.LONG_TOUCH)
        }
    }

    override fun onFling(motionEvent: MotionEvent?, motionEvent1: MotionEvent, v: Float, v1: Float): Boolean {
        return false
    }

    /**
     * The detector calls this only once the double-tap timeout has passed without a second tap, so
     * a double tap does not also emit TAP.
     */
    override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
        if (mGestureTypeConsumer != null) {
            mGestureTypeConsumer!!.accept(GestureType.TAP)
        }
        return false
    }

    override fun onDoubleTap(motionEvent: MotionEvent): Boolean {
        if (mGestureTypeConsumer != null) {
            mGestureTypeConsumer!!.accept(GestureType.DOUBLE_TAP)
        }
        return false
    }

    override fun onDoubleTapEvent(motionEvent: MotionEvent): Boolean {
        return false
    }

    /**
     * Runs for every touch event, including each ACTION_MOVE, so the icon hides five seconds after
     * the last event of any kind.
     */
    private fun handleHiddenStatus() {
        if (mIsHidden) {
            show()
        }

        if (mShouldHideWhenNoTouch) {
            if (mHideWhenNoTouchRunnable != null) {
                // Cancels the previous hide so that only one is pending at a time.
                HandlerUtil.removeCallbacks(mHideWhenNoTouchRunnable!!)
            }
            // Hide the icon again after five seconds without touch
            mHideWhenNoTouchRunnable = Runnable { hide() }
            HandlerUtil.postDelayed(mHideWhenNoTouchRunnable!!, 5000)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        super.dispatchTouchEvent(event)

        handleHiddenStatus()
        // If the layout params are not window params, dragging, snapping and saving are skipped
        // and only gesture detection runs.
        val windowManagerLayoutParams =
            layoutParams as? WindowManager.LayoutParams
        if (windowManagerLayoutParams == null) {
            if (mDetector != null) {
                return mDetector!!.onTouchEvent(event)
            }
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = windowManagerLayoutParams.x
                initialY = windowManagerLayoutParams.y
                initialTouchX = event.rawX
                initialTouchY = event.rawY
            }

            MotionEvent.ACTION_UP -> {
                // Snaps to whichever side x is nearer. With a screen width of 1080 the half is
                // 540, so a release at x=300 animates to 0 and one at x=700 animates to 1080.
                if (mSettingService!!.getBoolean(SNAP_TO_EDGES, false) && screenSize != null) {
                    val currentX = windowManagerLayoutParams.x.toFloat()
                    val halfScreenWidth: Int = screenSize!!.x / 2
                    val currentXInt = currentX.toInt()
                    val xEnd = if (currentXInt < halfScreenWidth) {
                        0
                    } else {
                        screenSize!!.x
                    }

                    // Each frame writes the animated x back and updates the window. Exceptions are
                    // ignored, for example when the view is no longer attached to the window
                    // manager.
                    val animator = ValueAnimator.ofFloat(currentX, xEnd.toFloat())
                    animator.addUpdateListener { valueAnimator ->
                        windowManagerLayoutParams.x = (valueAnimator.animatedValue as Float).toInt()
                        try {
                            mWindowManager?.updateViewLayout(this, windowManagerLayoutParams)
                        } catch (e: Exception) {
                        }
                    }
                    animator.interpolator = DecelerateInterpolator()
                    animator.duration = 300
                    animator.start()
                    // Set after start(), which runs the first frame at once and sets x back to
                    // currentX, so the ICON_X saved below is the snapped end, not the start.
                    windowManagerLayoutParams.x = xEnd
                }
                // These saved values become the starting position the next time init runs.
                mSettingService!!.putInt(ICON_X, windowManagerLayoutParams.x)
                mSettingService!!.putInt(ICON_Y, windowManagerLayoutParams.y)
            }

            MotionEvent.ACTION_MOVE -> {
                // Example: down at window x=100 with rawX=250, then move to rawX=310, gives
                // x=100+60=160.
                windowManagerLayoutParams.x = initialX + (event.rawX - initialTouchX).toInt()
                windowManagerLayoutParams.y = initialY + (event.rawY - initialTouchY).toInt()
                if (mWindowManager != null) {
                    mWindowManager!!.updateViewLayout(this, windowManagerLayoutParams)
                }
            }
        }

        // Gesture detection runs after the drag handling, so one touch can both move the icon and
        // produce a gesture.
        if (mDetector != null) {
            return mDetector!!.onTouchEvent(event)
        }
        return false
    }

    /**
     * mIsHidden changes at once, not when the scale animation ends.
     */
    private fun show() {
        animate().scaleX(1f).setInterpolator(DecelerateInterpolator()).start()
        animate().scaleY(1f).setInterpolator(DecelerateInterpolator()).start()
        mIsHidden = false
    }

    /**
     * Scaling to 0 makes the icon invisible but leaves it attached. handleHiddenStatus scales it
     * back up on the next touch.
     */
    private fun hide() {
        animate().scaleX(0f).setInterpolator(DecelerateInterpolator()).start()
        animate().scaleY(0f).setInterpolator(DecelerateInterpolator()).start()
        mIsHidden = true
    }

    /**
     * Acts only while the view has a parent, that is, while it is attached. Errors from removal
     * are swallowed.
     */
    private fun removeView() {
        if (parent != null && mWindowManager != null) {
            try {
                mWindowManager!!.removeView(this)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * SettingService keys. ICON_X, ICON_Y and VIBRATE_ON_ACTION are public, so other code can read
     * or reset them.
     */
    companion object {
        private const val SNAP_TO_EDGES = "IconSenseSnapToEdges"
        private const val HIDE_WHEN_NO_TOUCH = "IconSenseHideWhenNoTouch"
        private const val ICON_SIZE = "IconSenseSize"
        const val ICON_X = "IconSenseIconX"
        const val ICON_Y = "IconSenseIconY"
        const val VIBRATE_ON_ACTION = "IconSenseVibrateOnAction"
    }

    /**
     * Cancels the pending hide before detaching, so a queued hide() does not run on a removed
     * view.
     */
    fun destroy() {
        mHideWhenNoTouchRunnable?.let { HandlerUtil.removeCallbacks(it) }
        removeView()
    }

    init {
        fitsSystemWindows = true
        mSettingService = SettingService.getInstance(context)
        mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        // Read once here, so a later change to this setting needs a new view to take effect.
        mShouldHideWhenNoTouch = mSettingService!!.getBoolean(HIDE_WHEN_NO_TOUCH, false)
        // An application overlay window that wraps its content. FLAG_NOT_FOCUSABLE keeps key input
        // going to the windows behind it.
        val windowManagerLayoutParams =
            WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
        // Top-start gravity makes x and y offsets from the screen's top-left corner, which the
        // drag and snap code depends on.
        windowManagerLayoutParams.gravity = Gravity.TOP or Gravity.START

        val iconSense =
            mSettingService!!.getEnum(IconSenseSize::class.java, ICON_SIZE, IconSenseSize.MEDIUM)
        // Pixel size used for both width and height and for centring the default position.
        val size = DisplayUtil.getDensityBasedSize(context, iconSense!!.size)
        if (mWindowManager != null) {
            screenSize = DisplayUtil.getDisplaySize(mWindowManager!!)
            if (screenSize != null) {
                val screenWidth: Int = screenSize!!.x
                val screenHeight: Int = screenSize!!.y
                // Default centres the icon. Example: width 1080 and size 150 give x=540-75=465.
                windowManagerLayoutParams.x = mSettingService!!.getInt(ICON_X, (screenWidth / 2 - size / 2))
                windowManagerLayoutParams.y = mSettingService!!.getInt(ICON_Y, (screenHeight / 2 - size / 2))
                windowManagerLayoutParams.width = size
                windowManagerLayoutParams.height = size
                alpha = .4f
                setImageResource(R.mipmap.ic_launcher)
                mDetector = GestureDetector(context, this)
                mDetector?.setIsLongpressEnabled(true)
                mDetector?.setOnDoubleTapListener(this)
                try {
                    // If adding fails, the exception is ignored and the view stays detached, but
                    // the detector is already set.
                    mWindowManager!!.addView(this, windowManagerLayoutParams)
                } catch (e: Exception) {
                }
            }
        }
    }
}
