/*
 * Turns touches on a coloured strip along one screen edge into gesture events for a listener. The
 * full constructor sizes and places the strip from the chosen side and percentage, paints a fading
 * or solid background, and adds the view to the window manager; destroy removes it.
 * dispatchTouchEvent hands every touch to a GestureDetectorCompat whose callbacks, implemented
 * here, report flings, long press and double tap as GestureType values and short scroll steps as
 * GestureDirection values. Only the full constructor sets the listener, which the reporting
 * callbacks call without a null check.
 */
package app.calmevia.com.sensepad.views;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.calmevia.com.sensepad.enums.EdgeSenseLocation;
import app.calmevia.com.sensepad.enums.GestureDirection;
import app.calmevia.com.sensepad.enums.GestureType;
import app.calmevia.com.sensepad.helpers.CommonMethods;

/**
 * A class to detect the edge gestures and report
 * them to a listener
 *
 */

@SuppressWarnings({ "unused", "deprecation" })
public class EdgeSenseView extends GestureOverlayView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
    // Corner radius in pixels, used only when itemShape is 1.
    private int mCornerRadius = 20;
    private EdgeSenseGestureListener mEdgeSenseGestureListener;
    private final WindowManager mWindowManager;
    private final GestureDetectorCompat mDetector;

    // Pixel distances and pixels-per-second velocity limits checked in onFling and onScroll.
    private static final int SWIPE_THRESHOLD = 50;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    private static final int SCROLL_THRESHOLD = 15;

    // Sets up gesture detection only; no listener, size or window, so the full constructor calls
    // this first.
    public EdgeSenseView(Context context)
    {
        super(context);

       // Retrieve the window manager
        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

       // Hide the gesture trail of this overlay
        setGestureVisible(false);
        setFitsSystemWindows(true);

        mDetector = new GestureDetectorCompat(context, this);

        // Long press must be on for onLongPress to fire, and the double-tap listener is needed for
        // onDoubleTap.
        mDetector.setIsLongpressEnabled(true);
        mDetector.setOnDoubleTapListener(this);
    }

    public EdgeSenseView(Context context,
                         EdgeSenseLocation itemSide,
                         int itemSize,
                         int itemScrollZone,
                         int itemGravity,
                         int itemFill,
                         int itemShape,
                         int itemColor,
                         EdgeSenseGestureListener edgeSenseGestureListener)
    {
        this(context);

        mEdgeSenseGestureListener = edgeSenseGestureListener;

        // Set the defaults
        final int gestureSize = (itemSize == 0) ? 40 : itemSize;
        // Zero means unset: thickness falls back to 40 px, length to 100 percent of the edge,
        // placement to centre.
        final int gestureOpeningSize = (itemSize == 0) ? 40 : itemSize;
        final int gestureScrollZone = (itemScrollZone == 0) ? 100 : itemScrollZone;
        final int gestureVerticalGravity = (itemGravity == 0) ? Gravity.CENTER : itemGravity;

       // Set the window layout parameters
        final WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // Strip length is a percentage of the display: a 2000 px tall screen with a zone of 60
        // gives a 1200 px LEFT or RIGHT strip.
        final Point size = CommonMethods.getDisplaySize(mWindowManager);

        GradientDrawable gradientDrawable = null;

        // Sides other than BOTTOM, LEFT and RIGHT keep WRAP_CONTENT by MATCH_PARENT and a null
        // background.
        switch (itemSide)
        {
            case BOTTOM:
                mLayoutParams.width = size.x * gestureScrollZone / 100;
                mLayoutParams.height = gestureOpeningSize;
                mLayoutParams.gravity = Gravity.BOTTOM | gestureVerticalGravity;

                // itemFill 0 fades from itemColor at the edge to transparent; any other value
                // paints it solid.
                if (itemFill == 0) gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { itemColor, Color.TRANSPARENT });
                else gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { itemColor, itemColor });

                // Radii come in pairs for top-left, top-right, bottom-right, bottom-left, so this
                // rounds the two corners facing away from the edge.
                if (itemShape == 1) gradientDrawable.setCornerRadii(new float[] { mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, 0, 0, 0, 0 });

                break;
            case LEFT:
                mLayoutParams.width = gestureSize;
                mLayoutParams.height = size.y * gestureScrollZone / 100;
                mLayoutParams.gravity = Gravity.START | gestureVerticalGravity;

                if (itemFill == 0) gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { itemColor, Color.TRANSPARENT });
                else gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { itemColor, itemColor });

                if (itemShape == 1) gradientDrawable.setCornerRadii(new float[] { 0, 0, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, 0, 0});

                break;
            case RIGHT:
                mLayoutParams.width = gestureSize;
                mLayoutParams.height = size.y * gestureScrollZone / 100;
                mLayoutParams.gravity = Gravity.END | gestureVerticalGravity;

                if (itemFill == 0) gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { itemColor, Color.TRANSPARENT });
                else gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { itemColor, itemColor });

                if (itemShape == 1) gradientDrawable.setCornerRadii(new float[] { mCornerRadius, mCornerRadius, 0, 0, 0, 0, mCornerRadius, mCornerRadius});

                break;
            default:
                break;
        }

        setBackground(gradientDrawable);

        // The strip stays on screen until destroy removes it.
        mWindowManager.addView(this, mLayoutParams);
    }

    @Override
    public boolean onDown(MotionEvent event)
    {
        // Returning true on down is what keeps the detector tracking the gesture so scroll and
        // fling are reported.
        return true;
    }

    // The larger axis of movement decides the direction: dx 80, dy 30 and velocityX 500 report
    // SWIPE_RIGHT, while dx 40 is below the 50 px threshold and reports nothing.
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        boolean result = false;

        try
        {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();

            if (Math.abs(diffX) > Math.abs(diffY))
            {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
                {
                    if (diffX > 0)
                        onSwipeRight();
                    else
                        onSwipeLeft();
                }
            }
            else
            {
                if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD)
                {
                    if (diffY > 0)
                        onSwipeDown();
                    else
                        onSwipeUp();
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return result;
    }

    private void onSwipeRight()
    {
        mEdgeSenseGestureListener.onGestureDetected(GestureType.SWIPE_RIGHT);
    }

    private void onSwipeLeft()
    {
        mEdgeSenseGestureListener.onGestureDetected(GestureType.SWIPE_LEFT);
    }

    private void onSwipeUp()
    {
        mEdgeSenseGestureListener.onGestureDetected(GestureType.SWIPE_UP);
    }

    private void onSwipeDown()
    {
        mEdgeSenseGestureListener.onGestureDetected(GestureType.SWIPE_DOWN);
    }

    @Override
    public void onLongPress(MotionEvent event)
    {
        mEdgeSenseGestureListener.onGestureDetected(GestureType.LONG_TOUCH);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // Distances are the previous position minus the current one since the last call, so
        // positive distanceY means the finger moved up. Each qualifying step is reported, so one
        // drag can produce many events; distanceY 20 with distanceX 3 reports UP, while steps of
        // 100 px or more, or with cross-axis drift of 7 px or more, report nothing.
        if (Math.abs(distanceY) > SCROLL_THRESHOLD && Math.abs(distanceY) < 100 && Math.abs(distanceX) < 7)
        {
         // Indicate a vertical scroll event
            if (distanceY > 0)
                mEdgeSenseGestureListener.onGestureDetected(GestureDirection.UP);
            else
                mEdgeSenseGestureListener.onGestureDetected(GestureDirection.DOWN);
        }
        else if (Math.abs(distanceX) > SCROLL_THRESHOLD && Math.abs(distanceX) < 100 && Math.abs(distanceY) < 7)
        {
         // Indicate a horizontal scroll event
            if (distanceX > 0)
                mEdgeSenseGestureListener.onGestureDetected(GestureDirection.LEFT);
            else
                mEdgeSenseGestureListener.onGestureDetected(GestureDirection.RIGHT);
        }

        return true;
    }

    @Override
    public void onShowPress(MotionEvent event)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event)
    {
        return true;
    }

    // Single taps are not reported.
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent)
    {
        return false;
    }

    // Fires on the second tap's down event.
    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
        mEdgeSenseGestureListener.onGestureDetected(GestureType.DOUBLE_TAP);

        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event)
    {
        return true;
    }

    // The overlay processes the event first; its return value is ignored and the detector's is
    // returned.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        super.dispatchTouchEvent(ev);

        return mDetector.onTouchEvent(ev);
    }

    public void destroy()
    {
        mWindowManager.removeView(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    // Discrete gestures arrive as GestureType and scroll steps as GestureDirection.
    public interface EdgeSenseGestureListener
    {
        void onGestureDetected(GestureType gestureType);

        void onGestureDetected(GestureDirection gestureDirection);
    }
}
