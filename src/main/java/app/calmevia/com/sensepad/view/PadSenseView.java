/*
 * Provides a full-screen overlay pad, kept as a lazily created singleton, where the user draws
 * custom gestures or swipes, taps and long-presses to trigger saved actions. The view is added to
 * the window manager hidden; toggleGesturePad fades it in, and hide, the back key or a single tap
 * fades it out. Drawn strokes are matched by GestureService at a sensitivity read from settings,
 * while flings, long presses and double taps map to a GestureType. Either way, performGesture
 * looks up the saved action in GestureActionService and passes it to a GesturePerformer.
 */
package app.calmevia.com.sensepad.view;

import android.animation.Animator;
import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.enumeration.SensorSensitivity;
import app.calmevia.com.sensepad.service.GestureActionService;
import app.calmevia.com.sensepad.service.GestureService;
import app.calmevia.com.sensepad.service.SettingService;

import java.util.Optional;

import unnamed.GesturePerformer;
import unnamed.PadShowListener;

/***
 * This GestureOverlayView is the pad one draws a gesture on when using custom gestures. The
 * template_sense_pad layout is inflated into this view.
 * GestureOverlayView:
 * @see android.gesture.GestureOverlayView
 */
public final class PadSenseView extends GestureOverlayView implements GestureOverlayView.OnGesturePerformedListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Single shared pad; set by getInstance and cleared by destroy.
     */
    public static PadSenseView instance;
    /**
     * Passed to GestureService with each drawn gesture; the setting's first three ordinals map to
     * 2, 3 and 4, and any other ordinal keeps 3.
     */
    public int sensitivity = 3;
    /**
     * Cleared by hide; each gesture path checks it before acting.
     */
    public boolean visible = false;
    public final boolean hideWhenNothingDetected;
    public final boolean showInfoOnAction;
    public final WindowManager windowManager;
    public final GestureDetectorCompat gestureDetector;
    public final GestureActionService gestureActionService;
    public final GestureService gestureService;

    public PadSenseView(Context context) {
        super(context);

        GestureOverlayView.inflate(context, R.layout.template_sense_pad, this);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        SettingService settings = new SettingService(context);
        gestureActionService = new GestureActionService(context);
        gestureService = new GestureService(context);

        // Settings are read once here, so changes apply only after destroy and a new getInstance.
        // An unknown stored sensitivity name makes valueOf throw.
        int backgroundColor = settings.getInt("SensePadColor", 0);
        showInfoOnAction = settings.getBoolean("ShowInfoOnAction", true);
        hideWhenNothingDetected = settings.getBoolean("SensePadHideWhenNothingDetected", true);

        switch (SensorSensitivity.valueOf(settings.getString("SensePadSensitivity", SensorSensitivity.MEDIUM.name())).ordinal()) {
            case 0: sensitivity = 2; break;
            case 1: sensitivity = 3; break;
            case 2: sensitivity = 4; break;
        }

        int layoutFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // This constructor form makes the window match the parent in both directions; without
        // FLAG_NOT_FOCUSABLE the window can take focus and so receive the back key.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                layoutFlag,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT
        );
        if (Build.VERSION.SDK_INT >= 26) { params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; }
        params.gravity = Gravity.START | Gravity.TOP;

        gestureDetector = new GestureDetectorCompat(context, this);
        gestureDetector.setIsLongpressEnabled(true);
        gestureDetector.setOnDoubleTapListener(this);

        addOnGesturePerformedListener(this);

        // Zero angle and squareness thresholds with a 500 px length threshold decide which strokes
        // count; stroke type 1 allows multiple strokes, and the 500 ms fade offset is the wait
        // after the last stroke before the gesture is complete.
        setGestureStrokeAngleThreshold(0.0f);
        setGestureStrokeSquarenessTreshold(0.0f);
        setGestureStrokeLengthThreshold(500);
        setGestureStrokeType(1);
        setFadeOffset(500);
        setFitsSystemWindows(true);
        setBackgroundColor(backgroundColor);
        // Starts GONE, so the window is added but nothing shows until toggled.
        setVisibility(GONE);

        if (windowManager != null){
            windowManager.addView(this, params);
        }
    }

    /***
     * Frees/removes the PadSenseView.
     */
    public static void destroy(){
        // The next getInstance then builds a fresh pad that rereads the settings.
        if (instance != null) instance.windowManager.removeView(instance);

        instance = null;
    }

    /***
     * Method to retrieve the current instance of PadSenseView.
     * @param context The context to initialize the class if it hasn't been done before
     * @return The instance of the class.
     */
    public synchronized static PadSenseView getInstance(Context context) {
        // The context is used only when the first instance is created.
        if (instance == null) {
            synchronized (AppDrawerView.class){
                if (instance == null){
                    instance = new PadSenseView(context);
                }
            }
        }
        return instance;
    }

    /***
     * Shows the pad when it is hidden, hides it otherwise.
     */
    public static void toggleGesturePad() {
        if (instance != null) {
            // Showing sets VISIBLE and fades alpha to 1 over 500 ms with a PadShowListener
            // attached. Nothing happens before getInstance has run.
            if (instance.visible) {
                instance.hide(true);
            } else {
                instance.setVisibility(View.VISIBLE);
                instance.animate().alpha(1f).setDuration(500).setListener(new PadShowListener(instance));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each back key event, down or up, is consumed and starts an animated hide.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            hide(true);
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /***
     * Hide our PadSenseView if true.
     * @param showAnimation If true we animate the hiding process.
     */
    public final void hide(boolean showAnimation){
        // Both end and cancel finish the hide, so a fade cut short by another animation on this
        // view still leaves it GONE and not visible.
        if (showAnimation) {
            this.animate().alpha(0f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                    visible = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setVisibility(GONE);
                    visible = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
        } else {
            setVisibility(GONE);
            visible = false;
        }
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        if (visible) {
            // An empty prediction means no saved gesture matched at this sensitivity; the pad then
            // optionally hides and shows a warning toast.
            Optional<Prediction> prediction = gestureService.getPredictedGesture(gesture, sensitivity);
            if (prediction.isPresent()) {
                performGesture(GestureType.CUSTOM_GESTURE, prediction.get().name);
            } else {
                if (hideWhenNothingDetected) hide(true);

                Toast.makeText(getContext(), R.string.warning_no_custom_gesture, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /***
     * Execute the given gesture based on type.
     * @param type The type of gesture to execute.
     * @param gestureName The name of the custom gesture when a custom gesture is given.
     */
    public final void performGesture(GestureType type, String gestureName) {
        // Custom gestures are looked up by name, all others by type; nothing runs if no action is
        // saved.
        if (!visible) return;

        (type == GestureType.CUSTOM_GESTURE
                ? gestureActionService.getSavedGesture(gestureName)
                : gestureActionService.getSavedGesture(type)).ifPresent(new GesturePerformer(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The overlay records drawing in super first, and the detector then sees the same events
        // for flings and taps.
        super.dispatchTouchEvent(event);

        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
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
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (visible) performGesture(GestureType.LONG_TOUCH, null);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Coordinates are view-relative, with y growing downward. A horizontal swipe needs the
        // larger distance, more than 50 px and more than 100 px/s; otherwise the vertical test
        // runs. Example: dx = 80, dy = 60, vx = 90, vy = 200 fails on horizontal speed but passes
        // vertically, giving SWIPE_DOWN.
        float yDifference = e2.getY() - e1.getY();
        float xDifference = e2.getX() - e1.getX();

        if (Math.abs(xDifference) > Math.abs(yDifference) && Math.abs(xDifference) > 50 && Math.abs(velocityX) > 100) {
            if (xDifference > 0) {
                if (visible) performGesture(GestureType.SWIPE_RIGHT, null);
            } else {
                if (visible) performGesture(GestureType.SWIPE_LEFT, null);
            }
        } else {
            if (Math.abs(yDifference) > 50 && Math.abs(velocityY) > 100) {
                if (yDifference > 0) {
                    if (visible) performGesture(GestureType.SWIPE_DOWN, null);
                } else {
                    if (visible) performGesture(GestureType.SWIPE_UP, null);
                }
            }
        }

        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A confirmed single tap toggles the pad, so tapping a visible pad hides it.
        toggleGesturePad();

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (visible) performGesture(GestureType.DOUBLE_TAP, null);

        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }
}
