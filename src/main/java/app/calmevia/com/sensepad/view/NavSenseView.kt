/*
 * Shows a small rounded bar as an overlay window, anchored at the bottom centre of the screen, and
 * turns touches on it into GestureType events handed to a consumer. Every touch goes through
 * dispatchTouchEvent: it drags the window along one locked axis, and on release it reads the drag
 * offset as a swipe direction and animates the bar back to rest. The GestureDetector separately
 * reports taps, double taps and long presses. The flags mIsMoving and mIsHidden are shared by both
 * paths and hold back reports while dragging or hidden. Call destroy to cancel the pending hide
 * and detach the window.
 */
package app.calmevia.com.sensepad.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import app.calmevia.com.sensepad.enumeration.GestureType
import app.calmevia.com.sensepad.service.SettingService
import app.calmevia.com.sensepad.util.DisplayUtil
import app.calmevia.com.sensepad.util.HandlerUtil
import java.util.function.Consumer
import kotlin.math.abs

class NavSenseView(context: Context) : View(context), GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Chosen on the first move past moveThreshold; after that, dragging follows only this axis
     * until the next ACTION_DOWN clears it.
     */
    enum class NavSenseMoveAxis {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Null when the system service cannot be cast to WindowManager; every add, update and remove
     * is then skipped through the safe calls.
     */
    private val mWindowManager: WindowManager?
    private val mDetector: GestureDetector
    private var mGestureTypeConsumer: Consumer<in GestureType>? = null
    private var mIsMoving = false
    private var mIsHidden = false
    /**
     * A copy of the ACTION_DOWN event, so its raw start coordinates are still available during
     * later events; the copy is recycled on the next ACTION_DOWN.
     */
    private var initialEvent: MotionEvent? = null
    private var moveAxis: NavSenseMoveAxis? = null
    /**
     * Besides deciding swipes on release, it also limits how far a drag keeps moving the window.
     */
    private var swipeThreshold = 0
    private var moveThreshold = 0
    /**
     * With bottom gravity, layoutParams.y grows upwards, so a y above defaultY means the bar was
     * dragged up.
     */
    private var defaultY = 0
    private var mShouldHideWhenNoTouch = false
    private lateinit var mDefaultGradientDrawable: GradientDrawable
    private lateinit var mTouchedGradientDrawable: GradientDrawable
    private var mHideWhenNoTouchRunnable: Runnable? = null
    /**
     * The primary constructor and init run first, so mWindowManager and mDetector already exist
     * when addView is called here.
     */
    constructor(context: Context, backgroundColor: Int, gestureTypeConsumer: Consumer<in GestureType>) : this(context) {
        mGestureTypeConsumer = gestureTypeConsumer
        val navBarWidth = DisplayUtil.getDensityBasedSize(context, 32)
        val navBarHeight = DisplayUtil.getDensityBasedSize(context, 12)

        swipeThreshold = DisplayUtil.getDensityBasedSize(context, 16) // Amount of pixels needed to move to trigger a swipe (when not moving)
        moveThreshold = DisplayUtil.getDensityBasedSize(context, 8) // Amount of pixels needed to move to trigger movement (when not moving)
        // Twice the swipe threshold, so the bar rests that far above the bottom edge.
        defaultY = swipeThreshold * 2 // Relative offset from the bottom. Note: Only use Y axis because we are anchored to the bottom of viewport.
        val layoutParams = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        )
        // These replace the WRAP_CONTENT sizes passed to the constructor above.
        layoutParams.width = navBarWidth
        layoutParams.height = navBarHeight
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layoutParams.y = defaultY
        mDefaultGradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(backgroundColor, backgroundColor))
        mDefaultGradientDrawable.cornerRadius = 20.toFloat()
        mTouchedGradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(backgroundColor, backgroundColor))
        // setColor replaces the gradient with one solid colour and forces alpha to 255. The
        // touched look is therefore an opaque version of backgroundColor, while the default
        // drawable keeps its given alpha.
        mTouchedGradientDrawable.setColor(Color.argb(255, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor)))
        mTouchedGradientDrawable.cornerRadius = 20.toFloat()
        elevation = 3F
        background = mDefaultGradientDrawable
        // If adding fails, for instance without overlay permission, the error is swallowed; the
        // view then has no parent, so destroy skips removeView.
        try {
            mWindowManager?.addView(this, layoutParams)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Runs before the secondary constructor body. The hide setting is read once here, so later
     * changes to it do not affect an existing bar.
     */
    init {
        setFitsSystemWindows(true)
        val settingService = SettingService.getInstance(context)
        mShouldHideWhenNoTouch = settingService.getBoolean(HIDE_WHEN_NO_TOUCH, false)
        mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        mDetector = GestureDetector(context, this)
        mDetector.setIsLongpressEnabled(true)
        mDetector.setOnDoubleTapListener(this)
    }

    /**
     * Runs on every touch event, including each ACTION_MOVE, so the 5-second hide timer restarts
     * while the finger moves. The old runnable is removed first, so at most one hide is ever
     * pending.
     */
    private fun handleHiddenStatus() {
        if (mIsHidden) {
            show()
        }
        if (mShouldHideWhenNoTouch) {
            if (mHideWhenNoTouchRunnable != null) {
                mHideWhenNoTouchRunnable?.let { HandlerUtil.removeCallbacks(it) }
            }
            mHideWhenNoTouchRunnable = Runnable { hide() }
            mHideWhenNoTouchRunnable?.let { HandlerUtil.postDelayed(it, 5000) }
        }
    }

    /**
     * Scales the view to zero instead of removing it, so the window keeps its place and show can
     * grow it back.
     */
    private fun hide() {
        animate().scaleX(0f).setInterpolator(DecelerateInterpolator()).start()
        animate().scaleY(0f).setInterpolator(DecelerateInterpolator()).start()
        mIsHidden = true
    }

    /**
     * The touched drawable is set on ACTION_DOWN, and this restores the default on ACTION_UP or
     * ACTION_CANCEL.
     */
    private fun onNavBarReleased() {
        this.background = mDefaultGradientDrawable
    }

    private fun onNavBarTouched() {
        this.background = mTouchedGradientDrawable
    }

    /**
     * Swipe reports come only from the ACTION_UP branch, once the drag offset has picked a
     * direction.
     */
    private fun onSwipeDown() {
        if (!mIsMoving && !mIsHidden) {
            mGestureTypeConsumer?.accept(GestureType.SWIPE_DOWN)
        }
    }

    private fun onSwipeLeft() {
        if (!mIsMoving && !mIsHidden) {
            mGestureTypeConsumer?.accept(GestureType.SWIPE_LEFT)
        }
    }

    private fun onSwipeRight() {
        if (!mIsMoving && !mIsHidden) {
            mGestureTypeConsumer?.accept(GestureType.SWIPE_RIGHT)
        }
    }

    private fun onSwipeUp() {
        if (!mIsMoving && !mIsHidden) {
            mGestureTypeConsumer?.accept(GestureType.SWIPE_UP)
        }
    }

    private fun show() {
        animate().scaleX(1f).setInterpolator(DecelerateInterpolator()).start()
        animate().scaleY(1f).setInterpolator(DecelerateInterpolator()).start()
        mIsHidden = false
    }

    /**
     * Cancels the pending hide so it cannot run on a detached view, and removes the window only if
     * addView succeeded.
     */
    fun destroy() {
        mHideWhenNoTouchRunnable?.let { HandlerUtil.removeCallbacks(it) }
        if (parent != null) {
            mWindowManager?.removeView(this)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The result of super is ignored; what this method returns comes from the detector.
        super.dispatchTouchEvent(event)
        // Without window layout params the view is not attached, so only the detector sees the
        // event.
        val layoutParams = layoutParams as? WindowManager.LayoutParams ?: return mDetector.onTouchEvent(event)
        handleHiddenStatus()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialEvent?.recycle()
                initialEvent = MotionEvent.obtain(event)
                moveAxis = null
                onNavBarTouched()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mIsMoving = false
                onNavBarReleased()
                // The resting x is 0 and the resting y is defaultY, so both values are offsets
                // from rest. For example, with a threshold of 16 and y = defaultY + 20, relY is 20
                // and relX is 0, which reports SWIPE_UP.
                val relX = layoutParams.x
                val relY = layoutParams.y - defaultY
                if (event.action == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture only springs back and reports no swipe.
                } else if (abs(relX) > abs(relY)) {
                    if (abs(relX) > swipeThreshold) {
                        if (relX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                    }
                } else {
                    if (abs(relY) > swipeThreshold) {
                        if (relY > 0) {
                            onSwipeUp()
                        } else {
                            onSwipeDown()
                        }
                    }
                }
                // The bar springs back only if a drag axis was locked. Over 300 ms the same
                // layoutParams object is moved back to x 0 or to defaultY, and the window layout
                // is updated on every frame.
                if (moveAxis != null) {
                    if (moveAxis === NavSenseMoveAxis.HORIZONTAL) {
                        val animator = ValueAnimator.ofFloat(layoutParams.x.toFloat(), 0f)
                        animator.addUpdateListener { animation: ValueAnimator ->
                            layoutParams.x = (animation.animatedValue as Float).toInt()
                            mWindowManager?.updateViewLayout(this, layoutParams)
                        }
                        animator.interpolator = DecelerateInterpolator()
                        animator.duration = 300
                        animator.start()
                    } else if (moveAxis === NavSenseMoveAxis.VERTICAL) {
                        val animator = ValueAnimator.ofFloat(layoutParams.y.toFloat(), defaultY.toFloat())
                        animator.addUpdateListener { animation: ValueAnimator ->
                            layoutParams.y = (animation.animatedValue as Float).toInt()
                            mWindowManager?.updateViewLayout(this, layoutParams)
                        }
                        animator.interpolator = DecelerateInterpolator()
                        animator.duration = 300
                        animator.start()
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val newX = event.rawX
                val newY = event.rawY
                if (moveAxis == null) {
                    if (initialEvent != null) {
                        val diffX = abs(newX - initialEvent!!.rawX)
                        val diffY = abs(newY - initialEvent!!.rawY)
                        // For example, with moveThreshold 8, diffX 10 and diffY 3 lock HORIZONTAL;
                        // equal distances lock VERTICAL.
                        if (diffX > moveThreshold || diffY > moveThreshold) {
                            mIsMoving = true
                            moveAxis = if (diffX > diffY) {
                                NavSenseMoveAxis.HORIZONTAL
                            } else {
                                NavSenseMoveAxis.VERTICAL
                            }
                        }
                    }
                } else {
                    if (initialEvent != null) {
                        if (moveAxis === NavSenseMoveAxis.HORIZONTAL) {
                            // The offset follows the finger only while it is within
                            // swipeThreshold. With 16, moves of 10 then 20 set x to 10 and then
                            // 20; after that, |20| > 16 freezes the bar until release.
                            if (abs(layoutParams.x) <= swipeThreshold) {
                                layoutParams.x = (newX - initialEvent!!.rawX).toInt()
                            }
                        } else if (moveAxis === NavSenseMoveAxis.VERTICAL) {
                            if (abs(layoutParams.y - defaultY) <= swipeThreshold) {
                                // Raw Y grows downwards but bottom-gravity y grows upwards, so the
                                // difference is subtracted: a finger 12 px above its start gives y
                                // = defaultY + 12.
                                layoutParams.y = defaultY - (newY - initialEvent!!.rawY).toInt()
                            }
                        }
                    }
                }
                // Called on every move, even before an axis locks, when the params are unchanged.
                mWindowManager?.updateViewLayout(this, layoutParams)
            }
        }
        return mDetector.onTouchEvent(event)
    }

    override fun onShowPress(motionEvent: MotionEvent) {}
    /**
     * Returns true but reports nothing; taps are reported from onSingleTapConfirmed instead.
     */
    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        return true
    }

    /**
     * Returning true lets the detector keep tracking the gesture, which it needs in order to
     * report taps and long presses later.
     */
    override fun onDown(motionEvent: MotionEvent): Boolean {
        return true
    }

    /**
     * Flings and scrolls are ignored, since dragging and swipes are handled by hand in
     * dispatchTouchEvent.
     */
    override fun onFling(motionEvent: MotionEvent?, motionEvent2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onScroll(motionEvent: MotionEvent?, motionEvent2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onLongPress(motionEvent: MotionEvent) {
        if (!mIsMoving && !mIsHidden) {
            mGestureTypeConsumer?.accept(GestureType.LONG_TOUCH)
        }
    }

    /**
     * The detector calls this only after the double-tap timeout passes without a second tap, so a
     * double tap never also reports TAP.
     */
    override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
        if (!mIsMoving && !mIsHidden) {
            mGestureTypeConsumer?.accept(GestureType.TAP)
        }
        return false
    }

    override fun onDoubleTap(motionEvent: MotionEvent): Boolean {
        if (!mIsMoving && !mIsHidden) {
            mGestureTypeConsumer?.accept(GestureType.DOUBLE_TAP)
        }
        return false
    }

    override fun onDoubleTapEvent(motionEvent: MotionEvent): Boolean {
        return true
    }

    /**
     * HIDE_WHEN_NO_TOUCH is used only by init in this class; the other two keys are public for use
     * elsewhere.
     */
    companion object {
        const val COLOR = "NavSenseColor"
        private const val HIDE_WHEN_NO_TOUCH = "NavSenseHideWhenNoTouch"
        const val VIBRATE_ON_ACTION = "NavSenseVibrateOnAction"
    }
}
