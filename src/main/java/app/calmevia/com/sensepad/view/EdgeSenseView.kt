/*
 * Draws a thin colored strip on the left, right or bottom screen edge as its own overlay window
 * and turns touches on it into gesture callbacks. The full constructor sizes the window from the
 * width and length settings, sets gravity and a solid or fading background with optional rounded
 * inner corners, and adds the view to the WindowManager. Touches pass from dispatchTouchEvent into
 * a GestureDetector that calls back into this view: small drag steps become GestureDirection
 * events, while flings, double taps and long presses become GestureType events. destroy removes
 * the window only if it was attached.
 */
package app.calmevia.com.sensepad.view

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.calmevia.com.sensepad.enumeration.EdgeSenseCornerType
import app.calmevia.com.sensepad.enumeration.EdgeSenseFillingType
import app.calmevia.com.sensepad.enumeration.EdgeSenseLength
import app.calmevia.com.sensepad.enumeration.EdgeSenseLocation
import app.calmevia.com.sensepad.enumeration.EdgeSensePlacement
import app.calmevia.com.sensepad.enumeration.EdgeSenseWidth
import app.calmevia.com.sensepad.enumeration.GestureDirection
import app.calmevia.com.sensepad.enumeration.GestureType
import app.calmevia.com.sensepad.util.DisplayUtil
import kotlin.math.abs

class EdgeSenseView : View, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * Null if the service lookup fails; every window call is null-safe, so in that case the view
     * is never added.
     */
    private var mWindowManager: WindowManager? = null
    /**
     * Set only by the full constructor; with the one-argument constructor, gestures are still
     * detected but reported to no one.
     */
    private var mEdgeSenseGestureListener: EdgeSenseGestureListener? = null
    private val mDetector: GestureDetector

    /**
     * GestureDirection reports small drag steps from onScroll; GestureType reports swipes, double
     * taps and long presses.
     */
    interface EdgeSenseGestureListener {
        fun onGestureDetected(gestureDirection: GestureDirection)
        fun onGestureDetected(gestureType: GestureType)
    }

    companion object {
        const val WIDTH = "EdgeSenseWidth"

        const val LEFT_PLACEMENT = "LeftEdgeSensePlacement"
        const val LEFT_LENGTH = "LeftEdgeSenseLength"
        const val RIGHT_PLACEMENT = "RightEdgeSensePlacement"
        const val RIGHT_LENGTH = "RightEdgeSenseLength"
        const val BOTTOM_PLACEMENT = "BottomEdgeSensePlacement"
        const val BOTTOM_LENGTH = "BottomEdgeSenseLength"
        const val COLOR = "EdgeSenseColor"
        const val FILLING_TYPE = "EdgeSenseFillingType"
        const val CORNER_TYPE = "EdgeSenseCornerType"
        const val VIBRATE_ON_ACTION = "EdgeSenseVibrateOnAction"
        /**
         * Pixel limits for one onScroll step: the main axis must move more than 5 and less than
         * 30, and the other axis less than 2.5.
         */
        private const val SCROLL_THRESHOLD = 5f
        /**
         * Minimum fling travel in pixels and minimum fling speed in pixels per second, as
         * GestureDetector reports it.
         */
        private const val SWIPE_THRESHOLD = 15
        private const val SWIPE_VELOCITY_THRESHOLD = 30
    }

    /**
     * Sets up only the window manager and the detector, with long press on and double-tap
     * callbacks routed here; this constructor does not add the view to any window.
     */
    constructor(context: Context) : super(context) {
        fitsSystemWindows = true
        mWindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        mDetector = GestureDetector(context, this)
        mDetector.setIsLongpressEnabled(true)
        mDetector.setOnDoubleTapListener(this)
    }

    constructor(
        context: Context, edgeSenseLocation: EdgeSenseLocation, width: EdgeSenseWidth,
        length: EdgeSenseLength, sensePlacement: EdgeSensePlacement,
        fillingType: EdgeSenseFillingType, cornerType: EdgeSenseCornerType,
        color: Int, edgeSenseGestureListener: EdgeSenseGestureListener
    ) : this(context) {
        mEdgeSenseGestureListener = edgeSenseGestureListener
        // Width is the strip's thickness and length is its extent along the edge; the side
        // branches use them as width and height, and BOTTOM swaps them.
        val calculatedWidth = DisplayUtil.getDensityBasedSize(context, width.width)
        val calculatedLength = DisplayUtil.getDensityBasedSize(context, length.length)
        val drawableOrientation: GradientDrawable.Orientation?
        var requiredCornerRadius: FloatArray
        // An application overlay that never takes key focus and can lay out over the whole screen;
        // every location branch replaces WRAP_CONTENT with the computed sizes.
        val h = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
            PixelFormat.TRANSLUCENT
        )
        when (edgeSenseLocation) {
            EdgeSenseLocation.LEFT -> {
                h.width = calculatedWidth
                h.height = calculatedLength
                // sensePlacement.gravity positions the strip along the edge, and START pins it to
                // the left side.
                h.gravity = Gravity.START or sensePlacement.gravity
                drawableOrientation =
                    if (fillingType == EdgeSenseFillingType.GRADIENT) {
                        GradientDrawable.Orientation.LEFT_RIGHT
                    } else {
                        GradientDrawable.Orientation.LEFT_RIGHT
                    }

                // GRADIENT fades from the color at the screen edge to transparent toward the
                // middle of the screen; otherwise both stops are the same color, giving a solid
                // fill.
                val gd = if (fillingType == EdgeSenseFillingType.GRADIENT) {
                    GradientDrawable(
                        drawableOrientation, intArrayOf(
                            color, Color.TRANSPARENT
                        )
                    )

                } else {
                    GradientDrawable(drawableOrientation, intArrayOf(color, color))
                }

                if (cornerType == EdgeSenseCornerType.ROUND) {
                    // Radii are four x,y pairs in the order top-left, top-right, bottom-right,
                    // bottom-left, so only the two right corners, which face the screen, are
                    // rounded by 20 px.
                    requiredCornerRadius = floatArrayOf(
                        0f, 0f,
                        20f, 20f,
                        20f, 20f,
                        0f, 0f
                    );
                    gd.cornerRadii = requiredCornerRadius
                }
                background = gd
            }

            EdgeSenseLocation.RIGHT -> {
                h.width = calculatedWidth
                h.height = calculatedLength
                h.gravity = Gravity.END or sensePlacement.gravity
                drawableOrientation =
                    if (fillingType == EdgeSenseFillingType.GRADIENT) {
                        GradientDrawable.Orientation.RIGHT_LEFT
                    } else {
                        GradientDrawable.Orientation.RIGHT_LEFT
                    }

                val gd = if (fillingType == EdgeSenseFillingType.GRADIENT) {
                    GradientDrawable(
                        drawableOrientation, intArrayOf(
                            color, Color.TRANSPARENT
                        )
                    )

                } else {
                    GradientDrawable(drawableOrientation, intArrayOf(color, color))
                }
                if (cornerType == EdgeSenseCornerType.ROUND) {
                    // Rounds top-left and bottom-left, the inner side of a right-edge strip.
                    requiredCornerRadius = floatArrayOf(
                        20f, 20f,
                        0f, 0f,
                        0f, 0f,
                        20f, 20f
                    );
                    gd.cornerRadii = requiredCornerRadius
                }
                background = gd
            }

            EdgeSenseLocation.BOTTOM -> {
                h.width = calculatedLength
                h.height = calculatedWidth
                h.gravity = Gravity.BOTTOM or sensePlacement.gravity
                drawableOrientation =
                    if (fillingType == EdgeSenseFillingType.GRADIENT) {
                        GradientDrawable.Orientation.BOTTOM_TOP
                    } else {
                        GradientDrawable.Orientation.BOTTOM_TOP
                    }

                val gd = if (fillingType == EdgeSenseFillingType.GRADIENT) {
                    GradientDrawable(
                        drawableOrientation, intArrayOf(
                            color, Color.TRANSPARENT
                        )
                    )

                } else {
                    GradientDrawable(drawableOrientation, intArrayOf(color, color))
                }
                if (cornerType == EdgeSenseCornerType.ROUND) {
                    // Rounds the two top corners, the side of a bottom strip that faces the
                    // screen.
                    requiredCornerRadius = floatArrayOf(
                        20f, 20f,
                        20f, 20f,
                        0f, 0f,
                        0f, 0f
                    );
                    gd.cornerRadii = requiredCornerRadius
                }
                background = gd
                // Lift the bottom edge above the system gesture area
                ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
                    if (!insets.isConsumed) {
                        val windowParams =
                            view.layoutParams as WindowManager.LayoutParams
                        // Ignoring visibility reports the gesture area even while the bars are
                        // hidden, so the lift does not change when the bars show or hide.
                        val bottomInsets =
                            insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemGestures()).bottom
                        // With bottom gravity, y is the offset up from the bottom: for example, a
                        // 60 px inset and a 30 px strip give y = 90. With no gesture inset, the
                        // current y is kept.
                        windowParams.y =
                            if (bottomInsets > 0) bottomInsets + windowParams.height else windowParams.y
                        // This may deliver insets again; y is recomputed from the inset and the
                        // height rather than added to, so repeated passes settle on the same
                        // value.
                        mWindowManager?.updateViewLayout(view, windowParams)
                    }
                    // The insets are passed on without being consumed.
                    insets
                }
            }
        }
        // If addView throws, for example without overlay permission, the view stays detached;
        // destroy's parent check then makes removal a no-op.
        try {
            mWindowManager?.addView(this, h)
        } catch (_: Exception) {
        }
    }

    private fun onSwipeDown() {
        mEdgeSenseGestureListener?.onGestureDetected(GestureType.SWIPE_DOWN)
    }

    private fun onSwipeLeft() {
        mEdgeSenseGestureListener?.onGestureDetected(GestureType.SWIPE_LEFT)
    }

    private fun onSwipeRight() {
        mEdgeSenseGestureListener?.onGestureDetected(GestureType.SWIPE_RIGHT)
    }

    private fun onSwipeUp() {
        mEdgeSenseGestureListener?.onGestureDetected(GestureType.SWIPE_UP)
    }

    /**
     * Removes the view only while it is attached, so a second call, or a call after a failed add,
     * does nothing.
     */
    fun destroy() {
        if (parent != null) {
            mWindowManager?.removeView(this)
        }
    }

    /**
     * The superclass still gets the event, but the detector's answer is returned; because onDown
     * returns true, the view keeps receiving the rest of each gesture.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        super.dispatchTouchEvent(event)
        return mDetector.onTouchEvent(event)
    }

    /**
     * Reported on the down event of the second tap.
     */
    override fun onDoubleTap(event: MotionEvent): Boolean {
        mEdgeSenseGestureListener?.onGestureDetected(GestureType.DOUBLE_TAP)
        return false
    }

    override fun onDoubleTapEvent(event: MotionEvent): Boolean {
        return true
    }

    override fun onDown(event: MotionEvent): Boolean {
        return true
    }

    /**
     * e1 may be null when the down event was not seen, and no swipe is reported then. Horizontal
     * wins only if |dx| > |dy| and both the distance and the x speed pass; otherwise a vertical
     * swipe needs its own distance and y speed. For example, dx = 40, dy = 10, vx = 200 gives
     * SWIPE_RIGHT, and dx = -5, dy = -60, vy = -500 gives SWIPE_UP.
     */
    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (e1 == null)
            return false
        val diffY: Float = e2.y - e1.y
        val diffX: Float = e2.x - e1.x
        if (kotlin.math.abs(diffX) > kotlin.math.abs(diffY)
            && SWIPE_THRESHOLD < kotlin.math.abs(diffX)
            && SWIPE_VELOCITY_THRESHOLD < kotlin.math.abs(velocityX)
        ) {
            if (diffX > 0)
                onSwipeRight()
            else
                onSwipeLeft()
        } else if (SWIPE_THRESHOLD < kotlin.math.abs(diffY)
            && SWIPE_VELOCITY_THRESHOLD < kotlin.math.abs(velocityY)
        ) {
            if (diffY > 0) {
                onSwipeDown()
            } else {
                onSwipeUp()
            }
        }
        return false
    }

    /**
     * Sets the exclusion rect again on each layout, so system edge gestures do not start on the
     * strip.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        ViewCompat.setSystemGestureExclusionRects(this, listOf(Rect(left, top, right, bottom)))
    }

    /**
     * Long press is enabled in the constructor, so holding still on the strip reports LONG_TOUCH.
     */
    override fun onLongPress(event: MotionEvent) {
        mEdgeSenseGestureListener?.onGestureDetected(GestureType.LONG_TOUCH)
    }

    /**
     * Works on each move event: the distances are the change since the last call, positive when
     * the finger moves up or left. For example, distanceY = 12 with distanceX = 1 reports UP,
     * while a step of 40 px reports nothing and is left to onFling.
     */
    override fun onScroll(
        event1: MotionEvent?,
        event2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        if (SCROLL_THRESHOLD < abs(distanceY) && 30f > abs(distanceY)
            && SCROLL_THRESHOLD / 2 > abs(distanceX)
        ) {
            if (distanceY > 0)
                mEdgeSenseGestureListener?.onGestureDetected(GestureDirection.UP)
            else
                mEdgeSenseGestureListener?.onGestureDetected(GestureDirection.DOWN)
        } else if (SCROLL_THRESHOLD < abs(distanceX) && 30f > abs(distanceX)
            && SCROLL_THRESHOLD / 2 > abs(distanceY)
        ) {
            if (distanceX > 0)
                mEdgeSenseGestureListener?.onGestureDetected(GestureDirection.LEFT)
            else
                mEdgeSenseGestureListener?.onGestureDetected(GestureDirection.RIGHT)
        }
        return true
    }

    override fun onShowPress(event: MotionEvent) {

    }

    /**
     * Single taps produce no callback.
     */
    override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
        return false
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        return true
    }
}
