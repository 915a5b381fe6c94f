/*
 * Draws a thin overlay strip along the left, right or bottom screen edge and turns touches on it
 * into gesture callbacks. The second constructor sizes, places and colours the strip and adds it
 * to the window manager; destroy removes it. Each touch is fed to a GestureDetectorCompat, and its
 * fling, scroll, long press and double tap callbacks are converted into GestureType or
 * GestureDirection values for the EdgeSenseGestureListener.
 */
package app.calmevia.com.sensepad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.GestureDetectorCompat;

import app.calmevia.com.sensepad.enumeration.EdgeSenseLocation;
import app.calmevia.com.sensepad.enumeration.GestureDirection;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.util.DisplayUtil;

public final class EdgeSenseView extends View implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    public final WindowManager windowManager;
    public final GestureDetectorCompat gestureDetector;
    /**
     * Receives every detected gesture; it is only set by the full constructor, so a view built
     * with the one-argument constructor has none.
     */
    public EdgeSenseGestureListener gestureListener;

    public EdgeSenseView(Context context) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setFitsSystemWindows(true);

        // Initialize touch gesture detector
        this.gestureDetector = new GestureDetectorCompat(context, this);
        gestureDetector.setIsLongpressEnabled(true);
        gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * Zero for width, heightPercentage or gravity selects the defaults 40 px, 100 percent and
     * CENTER. For the bottom edge, width is the strip's thickness and heightPercentage applies to
     * the screen width. A tint of 0 fades the colour to transparent, any other value fills it
     * solid, and a fading of 1 rounds the inner corners. A null location throws
     * NullPointerException at the switch.
     */
    public EdgeSenseView(Context context, EdgeSenseLocation edgeSenseLocation, int width, int heightPercentage, int gravity, int tint, int fading, int color, EdgeSenseGestureListener edgeSenseGestureListener) {
        this(context);
        gestureListener = edgeSenseGestureListener;
        if (width == 0) {
            width = 40;
        }
        if (heightPercentage == 0) {
            heightPercentage = 100;
        }
        if (gravity == 0) {
            gravity = Gravity.CENTER;
        }
        WindowManager.LayoutParams mLayoutParams;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // FLAG_NOT_FOCUSABLE keeps key input with the windows behind the strip while it still
            // receives touches.
            mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }

        Point size = DisplayUtil.getDisplaySize(windowManager);
        final GradientDrawable gradientDrawable;
        final float[] corners;
        switch (edgeSenseLocation) {
            // Locations other than LEFT, RIGHT and BOTTOM get no background and keep the
            // WRAP_CONTENT by MATCH_PARENT size from the layout params.
            default:
                gradientDrawable = null;
                break;
            case LEFT:
                mLayoutParams.width = width;
                // Example: a screen 2000 px tall with heightPercentage 50 gives a strip 1000 px
                // tall; integer division rounds down.
                mLayoutParams.height = (size.y * heightPercentage / 100);
                mLayoutParams.gravity = Gravity.START | gravity;
                if (tint == 0) {
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, Color.TRANSPARENT});
                } else {
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, color});
                }
                if (fading == 1) {
                    // Radii come in x and y pairs for top-left, top-right, bottom-right and
                    // bottom-left, so here only the right-hand corners, which face the screen, are
                    // rounded by 20 px.
                    corners = new float[]{0f, 0f, 20, 20, 20, 20, 0f, 0f};
                    gradientDrawable.setCornerRadii(corners);
                }
                break;
            case RIGHT:
                mLayoutParams.width = width;
                mLayoutParams.height = (size.y * heightPercentage / 100);
                mLayoutParams.gravity = Gravity.END | gravity;
                if (tint == 0) {
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{color, Color.TRANSPARENT});
                } else {
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{color, color});
                }
                if (fading == 1) {
                    // Only the left-hand corners are rounded, the side facing the screen for a
                    // strip on the right edge.
                    corners = new float[]{20, 20, 0f, 0f, 0f, 0f, 20, 20};
                    gradientDrawable.setCornerRadii(corners);
                }
                break;
            case BOTTOM:
                mLayoutParams.width = (size.x * heightPercentage / 100);
                mLayoutParams.height = width;
                mLayoutParams.gravity = Gravity.BOTTOM | gravity;
                if (tint == 0) {
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, Color.TRANSPARENT});
                } else {
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
                }
                if (fading == 1) {
                    // Only the top corners are rounded, the side facing the screen for a strip
                    // along the bottom.
                    corners = new float[]{20, 20, 20, 20, 0f, 0f, 0f, 0f};
                    gradientDrawable.setCornerRadii(corners);
                }
                break;
        }
        setBackground(gradientDrawable);
        windowManager.addView(this, mLayoutParams);
    }

    public void destroy() {
        windowManager.removeView(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Be sure to call the superclass implementation
        super.dispatchTouchEvent(event);
        // The detector's result is returned; onDown returns true, so the strip claims each gesture
        // on ACTION_DOWN and receives the rest of its events.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        gestureListener.onGestureDetected(GestureType.DOUBLE_TAP);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        // Swipe threshold and gesture velocity
        final float swipeThreshold = 15;
        final float swipeVelocityThreshold = 30;
        // Gesture distances in pixels
        final float swipeDistanceX = event2.getX() - event1.getX();
        final float swipeDistanceY = event2.getY() - event1.getY();

        // Horizontal wins only when the horizontal distance is larger. Example: dx 100, dy 20,
        // velocityX 500 gives SWIPE_RIGHT; dx 10, dy 40, velocityY 200 gives SWIPE_DOWN. Moves of
        // 15 px or less, or at 30 px/s or less, report nothing.
        if (Math.abs(swipeDistanceX) > Math.abs(swipeDistanceY) && Math.abs(swipeDistanceX) > swipeThreshold && Math.abs(velocityX) > swipeVelocityThreshold) {
            // fling left-right
            if (swipeDistanceX > 0) {
                gestureListener.onGestureDetected(GestureType.SWIPE_RIGHT);
            } else {
                gestureListener.onGestureDetected(GestureType.SWIPE_LEFT);
            }
        } else if (Math.abs(swipeDistanceY) > swipeThreshold && Math.abs(velocityY) > swipeVelocityThreshold) {
            // fling up-down
            if (swipeDistanceY > 0) {
                gestureListener.onGestureDetected(GestureType.SWIPE_DOWN);
            } else {
                gestureListener.onGestureDetected(GestureType.SWIPE_UP);
            }
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        gestureListener.onGestureDetected(GestureType.LONG_TOUCH);
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        // distanceX and distanceY are the change since the previous scroll event, positive when
        // the finger moves up or left. A step counts when it is over 5 px but under 30 px on one
        // axis with under 2.5 px of drift on the other. Example: distanceY 10 and distanceX 1
        // report UP. A single drag can report many directions, one for each qualifying step.
        final float direction = 5f;
        final float sensitivity = 30f;
        final float hSensitivity = 2.5f;
        if (Math.abs(distanceY) > direction && Math.abs(distanceY) < sensitivity && Math.abs(distanceX) < hSensitivity) {
            if (distanceY > 0) {
                gestureListener.onGestureDetected(GestureDirection.UP);
            } else {
                gestureListener.onGestureDetected(GestureDirection.DOWN);
            }
        } else if (Math.abs(distanceX) > direction && Math.abs(distanceX) < sensitivity && Math.abs(distanceY) < hSensitivity) {
            if (distanceX > 0) {
                gestureListener.onGestureDetected(GestureDirection.LEFT);
            } else {
                gestureListener.onGestureDetected(GestureDirection.RIGHT);
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) { }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    /**
     * Gestures arrive through two overloads: discrete gestures as GestureType and scroll steps as
     * GestureDirection.
     */
    public interface EdgeSenseGestureListener {
        void onGestureDetected(GestureType gestureType);
        void onGestureDetected(GestureDirection gestureDirection);
    }

}
