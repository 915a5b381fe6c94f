/*
 * Shows a small draggable bar as its own overlay window at the bottom center of the screen and
 * turns touches on it into gestures for a NavSenseGestureListener. dispatchTouchEvent records the
 * down event and locks a swipe axis once the finger moves more than 10 px. It then shifts the
 * window's x or y offset along that axis. On release it reads the offset as a swipe, a hide or an
 * unhide, then snaps the bar back. The same events feed a GestureDetectorCompat whose callbacks
 * report taps, double taps and long presses, while onMeasure and onLayout size and place the bar
 * child by its margins and gravity.
 */
package app.calmevia.com.sensepad.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.enumeration.GestureType;

import unnamed.HorizontalSnapListener;
import unnamed.VerticalSnapListener;

/***
 * This view represents the small gesture-overlay seen at the bottom of your screen.
 */
public final class NavSenseView extends ViewGroup implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Direction locked for the current touch; null until the finger has moved past the 10 px slop
     * in dispatchTouchEvent.
     */
    public enum SwipeAxis {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Private copy of the latest ACTION_DOWN event; its raw coordinates are the origin for every
     * drag distance until the next press.
     */
    public MotionEvent downEvent;
    public SwipeAxis swipeAxis = null;
    /**
     * True while the bar is swiped away: the view is transparent and the window sits mostly below
     * the screen edge, and tap, long-press, double-tap and horizontal-swipe reports are
     * suppressed.
     */
    public boolean hidden = false;
    /**
     * The idle drawable is shown between touches; the active one is swapped in on ACTION_DOWN and
     * swapped back on release or cancel.
     */
    public GradientDrawable idleBackground;
    public GradientDrawable activeBackground;
    /**
     * Set once a move passes the slop; the gesture callbacks check it so a drag is not also
     * reported as a tap or long press.
     */
    public boolean dragged = false;
    /**
     * Scratch rectangles reused by onLayout so a layout pass allocates nothing.
     */
    public final Rect childBounds = new Rect();
    public final Rect resultBounds = new Rect();
    /**
     * Set only by the three-argument constructor.
     */
    public NavSenseGestureListener listener;
    public final WindowManager windowManager;
    public final GestureDetectorCompat gestureDetector;

    public NavSenseView(Context context) {
        super(context);

        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        setFitsSystemWindows(true);

        // The detector is fed from dispatchTouchEvent rather than onTouchEvent, and long-press and
        // double-tap delivery are switched on so those callbacks below fire.
        gestureDetector = new GestureDetectorCompat(context, this);
        gestureDetector.setIsLongpressEnabled(true);
        gestureDetector.setOnDoubleTapListener(this);
    }

    /***
     * The innerclass used by the NavSenseView ViewGroup.
     */
    public static class NavSenseLayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Read by onLayout through Gravity.apply to place the child inside the margin-reduced
         * bounds; defaults to top-start.
         */
        public int gravity = Gravity.TOP | Gravity.START;

        public NavSenseLayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Builds the bar, styles it with the given color and adds the view to the window manager at
     * once, so constructing it is what makes it appear.
     */
    public NavSenseView(Context context, int color, NavSenseGestureListener listener){
        this(context);
        this.listener = listener;

        // Type falls back to TYPE_SYSTEM_ALERT before API 26; not-focusable plus not-touch-modal
        // lets touches outside the window and key events reach whatever lies beneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
        if (Build.VERSION.SDK_INT >= 26) { params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; }
        // The wrap and match sizes above are replaced by a fixed 144 by 144 pixel window; y = 0
        // with bottom gravity puts it flush with the bottom edge, and later code moves it by
        // changing x and y.
        params.width = 144;
        params.height = 144;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.y = 0;

        // The tag is how dispatchTouchEvent finds this child again to swap its background.
        View barView = new View(context);
        barView.setTag("barView");
        barView.setElevation(2);
        NavSenseLayoutParams barViewParams = new NavSenseLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Full width of the parent but only 24 px high; centered, that puts it 60 px from the top
        // of a 144 px window.
        barViewParams.height = 24;
        barViewParams.gravity = Gravity.CENTER;

        idleBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        idleBackground.setCornerRadius(20);

        barView.setBackground(idleBackground);
        activeBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        // Same RGB as the given color but with alpha forced to 255, so the bar turns fully opaque
        // while touched even if the idle color is translucent.
        activeBackground.setColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)));
        activeBackground.setCornerRadius(20);

        addView(barView, 0, barViewParams);

        // Without a window manager the view is built but never shown.
        if (windowManager != null){
            windowManager.addView(this, params);
        }
    }

    /***
     * Frees/removes the NavSenseView.
     */
    public void destroy(){
        windowManager.removeView(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true lets the detector keep tracking the sequence, so taps and long presses
        // can be recognized.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scroll and fling are not used here; dragging is handled directly in dispatchTouchEvent.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still get the event first, but its result is ignored; the method's return value
        // comes from the gesture detector at the end.
        super.dispatchTouchEvent(ev);

        // The cast holds because the view is attached through WindowManager.addView; edits to
        // these params take effect only through updateViewLayout or the snap animators.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.getLayoutParams();
        switch (ev.getAction()){
            case MotionEvent.ACTION_UP: {
                dragged = false;
                findViewWithTag("barView").setBackground(idleBackground);

                // Determine if swipe up, down, left, right
                float x = params.x;
                // x and y hold the window's offsets at release. For a visible bar they come from
                // dragging, with y positive upward because of bottom gravity. For a hidden bar the
                // window does not move, so y is the finger's upward travel since the press: down
                // at rawY 1800 and up at 1750 gives y = 50.
                float y = 0;
                if (hidden) {
                    y = -(ev.getRawY() - downEvent.getRawY());
                } else {
                    y = params.y - 0;
                }

                // The larger offset picks the axis, and 30 px is the threshold. Example: params.x
                // = 10, params.y = 45 is vertical and upward, so a visible bar reports SWIPE_UP;
                // params.y = -40 hides the bar and shows a toast; a hidden bar with y = 50 becomes
                // opaque and visible again.
                if (Math.abs(x) > Math.abs(y)) {
                    // Swipe to left & right
                    if (Math.abs(x) > 30) {
                        if (x > 0) {
                            if (!hidden && !dragged) listener.onGestureDetected(GestureType.SWIPE_RIGHT);
                        } else {
                            if (!hidden && !dragged) listener.onGestureDetected(GestureType.SWIPE_LEFT);
                        }
                    }
                } else {
                    if (Math.abs(y) > 30) {
                        if (y > 0) {
                            if (hidden) {
                                try {
                                    // Hiding and unhiding only toggle alpha and the flag; the
                                    // window keeps receiving touches either way.
                                    setAlpha(1f);

                                    hidden = false;
                                } catch (Exception ignored) {}
                            } else if (!dragged) {
                                listener.onGestureDetected(GestureType.SWIPE_UP);
                            }
                        } else {
                            if (!hidden) {
                                try {
                                    setAlpha(0f);

                                    hidden = true;

                                    Toast.makeText(getContext(), R.string.message_nav_sense_hidden, Toast.LENGTH_SHORT).show();
                                } catch (Exception ignored) {}
                            }
                        }
                    }
                }

                // A visible bar animates from its offset back to 0 over 300 ms along the locked
                // axis, with updates going to the snap listener built from this view and params. A
                // hidden bar moves at once to y = -height + 30, which is -114 for the 144 px
                // window, leaving a 30 px strip on screen.
                if (!hidden) {
                    if (swipeAxis != null) {
                        switch (swipeAxis) {
                            case HORIZONTAL:
                                ValueAnimator animatorX = ValueAnimator.ofFloat(params.x, 0f);
                                animatorX.addUpdateListener(new HorizontalSnapListener(this, params));
                                animatorX.setInterpolator(new DecelerateInterpolator());
                                animatorX.setDuration(300);
                                animatorX.start();
                                break;
                            case VERTICAL:
                                ValueAnimator animatorY = ValueAnimator.ofFloat(params.y, 0f);
                                animatorY.addUpdateListener(new VerticalSnapListener(this, params));
                                animatorY.setInterpolator(new DecelerateInterpolator());
                                animatorY.setDuration(300);
                                animatorY.start();
                                break;
                        }
                    }
                } else {
                    params.x = 0;
                    params.y = -params.height + 30;
                    windowManager.updateViewLayout(this, params);
                }
                break;
            }
            // A cancelled sequence reports nothing and puts a visible bar back at its home
            // position at once, without animation.
            case MotionEvent.ACTION_CANCEL:
                dragged = false;
                swipeAxis = null;
                findViewWithTag("barView").setBackground(idleBackground);
                if (!hidden) {
                    params.x = 0;
                    params.y = 0;
                    windowManager.updateViewLayout(this, params);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // The system reuses event objects, so a private copy is obtained and the previous
                // copy is recycled first.
                if (downEvent != null) downEvent.recycle();
                downEvent = MotionEvent.obtain(ev);
                swipeAxis = null;

                findViewWithTag("barView").setBackground(activeBackground);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getRawX();
                float y = ev.getRawY();

                // Nothing moves until 10 px of travel. Example: dx = 14 and dy = 6 locks
                // HORIZONTAL and marks the touch as dragged.
                if (swipeAxis == null) {
                    float dx = Math.abs(x - downEvent.getRawX());
                    float dy = Math.abs(y - downEvent.getRawY());

                    if (dx > 10 || dy > 10) {
                        dragged = true;
                        swipeAxis = dx > dy ? SwipeAxis.HORIZONTAL : SwipeAxis.VERTICAL;
                    }
                } else {
                    switch (swipeAxis) {
                        case HORIZONTAL:
                            // The window follows the finger only while its offset is within 30 px;
                            // the move that crosses that bound is still applied, after which the
                            // offset stays put until release, e.g. 25, then 42, then frozen at 42.
                            if (!hidden && Math.abs(params.x) <= 30) {
                                params.x = (int) (x - downEvent.getRawX());
                            }
                            break;
                        case VERTICAL:
                            // Finger travel is negated because y counts upward from the bottom. A
                            // hidden bar sits at y = -114, outside the 30 px range, so it never
                            // moves while dragged.
                            if (Math.abs(params.y - 0) <= 30) {
                                params.y = 0 - (int) (y - downEvent.getRawY());
                            }
                            break;
                    }
                }

                windowManager.updateViewLayout(this, params);
                break;
        }

        // All four actions above also reach the detector, which drives the tap, double-tap and
        // long-press callbacks below.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is the largest child plus its margins, raised to the suggested minimum, then
        // resolved against the parent's specs. Example: in the 144 px window the MATCH_PARENT bar
        // measures 144 wide and 24 high.
        int maxWidth = 0;
        int maxHeight = 0;
        int childState = 0;

        // No space is set aside beyond the child, so each child may use the whole spec.
        final int contentWidth = 0;
        final int contentHeight = 0;
        
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            
            measureChildWithMargins(child, widthMeasureSpec, contentWidth, heightMeasureSpec, contentHeight);
            
            final NavSenseLayoutParams lp = (NavSenseLayoutParams) child.getLayoutParams();
            int childContentSizeX = child.getMeasuredWidth();
            int childContentSizeY = child.getMeasuredHeight();
            
            maxWidth = Math.max(maxWidth, childContentSizeX + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, childContentSizeY + lp.topMargin + lp.bottomMargin);
            // Child states are merged so a child that is too small can pass
            // MEASURED_STATE_TOO_SMALL upward; the height state is shifted into its own bits
            // below.
            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }

        // Check against minimum height and width
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth + contentWidth, getSuggestedMinimumWidth());

        setMeasuredDimension(
                resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT)
        );
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each visible child gets the padded area minus its margins, and Gravity.apply places its
        // measured size there. Example: a 144 by 24 child centered in 144 by 144 lands at top 60,
        // bottom 84.
        final int count = getChildCount();
        final int parentLeft = getPaddingLeft();
        final int parentRight = r - l - getPaddingRight();
        final int parentTop = 0 + getPaddingTop();
        final int parentBottom = b - t - getPaddingBottom();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final NavSenseLayoutParams lp = (NavSenseLayoutParams) child.getLayoutParams();
                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();
                childBounds.top = parentTop + lp.topMargin;
                childBounds.bottom = parentBottom - lp.bottomMargin;
                childBounds.left = parentLeft + lp.leftMargin;
                childBounds.right = parentRight - lp.rightMargin;
                Gravity.apply(lp.gravity, width, height, childBounds, resultBounds);
                child.layout(resultBounds.left, resultBounds.top, resultBounds.right, resultBounds.bottom);
            }
        }
    }
    
    @Override
    public void onLongPress(MotionEvent e) {
        // Long press, double tap and confirmed single tap are all ignored while hidden or once a
        // drag has started.
        if (!hidden && !dragged) {
            listener.onGestureDetected(GestureType.LONG_TOUCH);
        }
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!hidden && !dragged) {
            listener.onGestureDetected(GestureType.DOUBLE_TAP);
        }
        
        return false;
    }
    
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }
    
    /**
     * The detector fires this only after the double-tap timeout passes without a second tap, so a
     * double tap never also reports a single tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (!hidden && !dragged) {
            listener.onSingleTap();
        }
        
        return false;
    }

    /***
     * The listener that listens to gestures detected on our NavSenseView.
     */
    public interface NavSenseGestureListener {

        /***
         * Called when detected a single tap on the NavSenseView.
         */
        void onSingleTap();

        /***
         * Called when detected a certain gesture.
         * @param type The type of gesture detected.
         */
        void onGestureDetected(GestureType type);
    }
}
