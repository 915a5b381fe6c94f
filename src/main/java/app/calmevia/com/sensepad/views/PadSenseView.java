/*
 * Provides a full-screen overlay pad that is created hidden, fades in and out on toggleSensePad,
 * and turns touches into actions while open. One shared instance is built by getInstance and added
 * to the WindowManager in its constructor. A GestureDetectorCompat classifies flings into four
 * swipe directions and also reports double taps, long presses and single taps. The
 * GestureOverlayView base records drawn strokes, which onGesturePerformed matches against a
 * gesture library as custom gestures. Each detected gesture is looked up among the saved gesture
 * actions. The first match closes the pad at once and runs its action through ActionManager. The
 * flag mIsSensePadOpened gates all detection, and visibility changes are reported to the listener.
 */
package app.calmevia.com.sensepad.views;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.enums.GestureType;
import app.calmevia.com.sensepad.enums.SettingValueType;
import app.calmevia.com.sensepad.managers.ActionManager;
import app.calmevia.com.sensepad.managers.GestureActionManager;
import app.calmevia.com.sensepad.managers.SettingManager;
import app.calmevia.com.sensepad.models.GestureActionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PadSenseView extends GestureOverlayView implements GestureOverlayView.OnGesturePerformedListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    public interface SensePadVisibilityChangeListener {
        void onSensePadVisibilityChange(boolean visible, boolean animated);
    }

    /**
     * A fling counts as a swipe only if it travels more than 50 px along its dominant axis and
     * moves faster than 100 px/s on that axis.
     */
    private static final int SWIPE_THRESHOLD = 50,
            SWIPE_VELOCITY_THRESHOLD = 100;

    @SuppressLint("StaticFieldLeak")
    private static volatile PadSenseView sPadSenseView;

    private final WindowManager mWindowManager;

    /**
     * Becomes true only when the fade-in animation ends or is cancelled, so gestures made during
     * the 500 ms fade-in are ignored.
     */
    private boolean mIsSensePadOpened = false;

    private SensePadVisibilityChangeListener mSensePadVisibilityChangeListener;

    private final GestureDetectorCompat mDetector;

    private PadSenseView(Context context) {
        super(context);

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        SettingManager mSettingManager = new SettingManager(context);

        // This constructor form sets width and height to MATCH_PARENT, so the pad covers the
        // screen; without FLAG_NOT_FOCUSABLE it can take key focus, which lets dispatchKeyEvent
        // see Back.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        layoutParams.gravity = Gravity.TOP | Gravity.START;

        // Detect the Gestures
        mDetector = new GestureDetectorCompat(context, this);

        mDetector.setIsLongpressEnabled(true);
        mDetector.setOnDoubleTapListener(this);

        // Detect Gestures
        addOnGesturePerformedListener(this);
        // Only strokes longer than 800 px are treated as gestures; the angle and squareness values
        // loosen the overlay's shape checks compared with its defaults.
        setGestureStrokeAngleThreshold(120.0f);
        setGestureStrokeSquarenessTreshold(0.0f);
        setGestureStrokeLengthThreshold(800f);

        // Stays null until the two-argument constructor assigns it after this constructor returns.
        mSensePadVisibilityChangeListener = null;

        // Build Background
        int iSensePadColor = (Integer) mSettingManager.getValue("SensePadColor", SettingValueType.INTEGER);
        setBackgroundColor(iSensePadColor);

        // Starts hidden; openSensePad makes it visible.
        setVisibility(GONE);

        if (mWindowManager != null) {
            mWindowManager.addView(this, layoutParams);
        }
    }

    /**
     * Only the first call builds the view and keeps its listener; later calls return the existing
     * instance and ignore both arguments.
     */
    public synchronized static PadSenseView getInstance(final Context context, final SensePadVisibilityChangeListener visibilityChangeListener) {
        if (sPadSenseView == null) {
            synchronized (AppDrawerView.class) {
                if (sPadSenseView == null) {
                    sPadSenseView = new PadSenseView(context, visibilityChangeListener);
                }
            }
        }

        return sPadSenseView;
    }

    private PadSenseView(Context context, SensePadVisibilityChangeListener visibilityChangeListener) {
        this(context);
        mSensePadVisibilityChangeListener = visibilityChangeListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // The larger axis decides the swipe type, e.g. diffX=-200, diffY=30, velocityX=-800 is
        // horizontal, passes both thresholds and is negative, so it is a left swipe; a fling below
        // either threshold reports nothing.
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > PadSenseView.SWIPE_THRESHOLD && Math.abs(velocityX) > PadSenseView.SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    }
                    else {
                        onSwipeLeft();
                    }
                }
            }
            else {
                if (Math.abs(diffY) > PadSenseView.SWIPE_THRESHOLD && Math.abs(velocityY) > PadSenseView.SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeDown();
                    }
                    else {
                        onSwipeUp();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void onSwipeRight() {
        onGestureDetected(GestureType.SWIPE_RIGHT);
    }

    private void onSwipeLeft() {
        onGestureDetected(GestureType.SWIPE_LEFT);
    }

    private void onSwipeUp() {
        onGestureDetected(GestureType.SWIPE_UP);
    }

    private void onSwipeDown() {
        onGestureDetected(GestureType.SWIPE_DOWN);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        onGestureDetected(GestureType.LONG_TOUCH);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
    public boolean onDoubleTap(MotionEvent e) {
        // Like every gesture here, this has effect only while the pad is open.
        onGestureDetected(GestureType.DOUBLE_TAP);
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A confirmed single tap on the open pad closes it; during the fade-in the flag is still
        // false, so the tap opens it again instead.
        toggleSensePad();
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Calling super first lets the GestureOverlayView record strokes for custom gestures
        // before the detector sees the event.
        super.dispatchTouchEvent(ev);
        return mDetector.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back closes the pad with a fade and is consumed; every other key keeps default handling.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                closeSensePad(true);
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Chooses open or close from the flag, which changes only when the animations finish; does
     * nothing when no instance exists.
     */
    public static void toggleSensePad() {
        if (sPadSenseView != null) {
            if (sPadSenseView.mIsSensePadOpened) {
                sPadSenseView.closeSensePad(true);
            }
            else {
                sPadSenseView.openSensePad();
            }
        }
    }

    private void openSensePad() {
        setVisibility(VISIBLE);

        // The fade starts from the current alpha, so a pad still fading out reverses from its
        // present transparency.
        animate()
                .alpha(1f)
                .setDuration(500L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIsSensePadOpened = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mIsSensePadOpened = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        // The listener hears about the open at the start of the fade, before the flag becomes
        // true.
        mSensePadVisibilityChangeListener.onSensePadVisibilityChange(true, true);
    }

    /**
     * animate=false hides the pad at once; onActionDetected uses this before running an action.
     */
    private void closeSensePad(boolean animate) {
        if (animate) {
            animate()
                    .alpha(0f)
                    .setDuration(500L)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setVisibility(GONE);
                            mIsSensePadOpened = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            setVisibility(GONE);
                            mIsSensePadOpened = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
        else {
            setVisibility(GONE);
            mIsSensePadOpened = false;
        }
        // The listener is told at once, even though an animated close only sets GONE and clears
        // the flag 500 ms later.
        mSensePadVisibilityChangeListener.onSensePadVisibilityChange(false, animate);
    }

    /**
     * Clears the instance so the next getInstance builds and adds a new pad.
     */
    public static void destroy() {
        if (sPadSenseView != null) {
            sPadSenseView.removeView();
        }
        sPadSenseView = null;
    }

    public void removeView() {
        mWindowManager.removeView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void onActionDetected(GestureActionModel gesture) {
        // The pad is hidden before the action runs.
        closeSensePad(false);
        ActionManager.performAction(getContext(), gesture, false, true);
    }

    /**
     * Saved actions are reloaded on each call and the first match wins: custom gestures match by
     * name, other types by gestureType. With no match or an empty list nothing happens and the pad
     * stays open.
     */
    private void onGestureDetected(GestureType gestureType, final String customGestureName) {
        if (mIsSensePadOpened) {
            GestureActionManager mGestureActionManager = new GestureActionManager(getContext());

            final List<GestureActionModel> savedGestureActions = mGestureActionManager.getUsedGestures(getContext());

            for (GestureActionModel ga : savedGestureActions) {
                if (gestureType == GestureType.CUSTOM_GESTURE && Objects.equals(ga.gestureName, customGestureName)) {
                    onActionDetected(ga);
                    return;
                }
                else {
                    if (gestureType != GestureType.CUSTOM_GESTURE && ga.gestureType == gestureType) {
                        onActionDetected(ga);
                        return;
                    }
                }
            }
        }
    }

    private void onGestureDetected(final GestureType gestureType) {
        // The name is ignored for non-custom types, since that branch compares only gestureType.
        onGestureDetected(gestureType, "");
    }

    // Detect Custom Gestures
    @Override
    public void onGesturePerformed(final GestureOverlayView overlay, final Gesture gesture) {
        if (mIsSensePadOpened) {
            GestureActionManager mGestureActionManager = new GestureActionManager(getContext());

            GestureLibrary gestureLibrary = mGestureActionManager.getGestureLibrary();

            // Predictions come back best first, so index 0 is the closest library entry.
            final ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);

            if (predictions.size() > 0) {
                final Prediction bestPrediction = predictions.get(0);

                // A best score of 3 or more runs the named custom gesture; a lower score closes
                // the pad and shows a warning, while an empty prediction list leaves the pad open.
                if (bestPrediction.score >= 3) {
                    onGestureDetected(GestureType.CUSTOM_GESTURE, bestPrediction.name);
                }
                else {
                    closeSensePad(true);
                    Toast.makeText(getContext(), R.string.warning_no_custom_gesture, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
