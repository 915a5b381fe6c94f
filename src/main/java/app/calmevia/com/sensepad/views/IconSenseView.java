/*
 * Shows the app icon as a small floating overlay window that the user can drag, and reports taps
 * and long presses on it to a listener. One shared instance is built by getInstance and added to
 * the WindowManager in its constructor. The static methods act on that instance.
 * dispatchTouchEvent moves the window by rewriting its layout params, can snap it to a side edge
 * on release, and saves the position to settings. It then feeds each event to a
 * GestureDetectorCompat, whose callbacks below forward single taps, double taps and long presses.
 * An optional timer calls the listener's onHide after five seconds without touch. destroy cancels
 * that timer, removes the window and clears the instance.
 */
package app.calmevia.com.sensepad.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.enums.GestureType;
import app.calmevia.com.sensepad.enums.SettingValueType;
import app.calmevia.com.sensepad.helpers.CommonMethods;
import app.calmevia.com.sensepad.managers.SettingManager;

public class IconSenseView extends AppCompatImageView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    public interface IconSenseEventListener {
        void onSingleTap();

        void onGestureDetected(GestureType gesture);

        void onHide(IconSenseView iconSenseView);
    }

    @SuppressLint("StaticFieldLeak")
    private static volatile IconSenseView sIconSenseView;

    private final WindowManager mWindowManager;

    private final SettingManager mSettingManager;

    /**
     * Set by hideSensePadButton and cleared by showSensePadButton; while true, the next touch
     * event scales the icon back.
     */
    private boolean mFloatingIconHidden = false;

    private IconSenseEventListener mEventListener;

    /**
     * Handler and Runnable of the pending auto-hide; both are replaced on every touch event when
     * auto-hide is on.
     */
    private Handler handler;

    private Runnable waitTask;

    /**
     * Window position captured at ACTION_DOWN; ACTION_MOVE adds the finger's offset to it.
     */
    private int initialX,
            initialY;

    /**
     * Raw screen coordinates of the finger at ACTION_DOWN.
     */
    private float initialTouchX,
            initialTouchY;

    private final GestureDetectorCompat mDetector;

    /**
     * Refreshed at each ACTION_DOWN and read at ACTION_UP to choose the snap edge.
     */
    private Point screenSize;

    private IconSenseView(Context context) {
        super(context);
        mSettingManager = new SettingManager(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE keeps this small window from taking key focus, so key input stays
        // with the window underneath.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY instead of
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // With TOP|START gravity, x and y are pixel offsets from the top-left corner, which the
        // drag and snap maths rely on.
        layoutParams.gravity = Gravity.TOP | Gravity.START;

        // The size setting is stored as a string and parsed to a pixel count that serves as both
        // width and height; a non-numeric value throws NumberFormatException here.
        int iconSizeMultiplier = Integer.parseInt((String) mSettingManager.getValue("FloatingIconSize", SettingValueType.STRING));

        Point screenSize = CommonMethods.getDisplaySize(mWindowManager);

        // The defaults centre the icon, e.g. a 1080-wide screen and size 100 give x = 540 - 50 =
        // 490.
        layoutParams.x = (Integer) mSettingManager.getValue("FloatingIconX", SettingValueType.INTEGER, Integer.valueOf(screenSize.x / 2 - iconSizeMultiplier / 2));
        layoutParams.y = (Integer) mSettingManager.getValue("FloatingIconY", SettingValueType.INTEGER, Integer.valueOf(screenSize.y / 2 - iconSizeMultiplier / 2));

        layoutParams.width = iconSizeMultiplier;
        layoutParams.height = iconSizeMultiplier;

        setImageResource(R.mipmap.ic_launcher);

        setAlpha(0.4f);

        // Detect the Gestures
        mDetector = new GestureDetectorCompat(context, this);
        mDetector.setIsLongpressEnabled(true);
        mDetector.setOnDoubleTapListener(this);

        if (mWindowManager != null) {
            mWindowManager.addView(this, layoutParams);
        }
    }

    /**
     * Only the first call builds the view and keeps its listener; later calls return the existing
     * instance and ignore both arguments.
     */
    public synchronized static IconSenseView getInstance(final Context context,
                                                         final IconSenseEventListener eventListener) {
        if (sIconSenseView == null) {
            synchronized (IconSenseView.class) {
                if (sIconSenseView == null) {
                    sIconSenseView = new IconSenseView(context, eventListener);
                }
            }
        }

        return sIconSenseView;
    }

    /**
     * Runs the window-adding constructor first, so the listener is still null while the view is
     * created.
     */
    private IconSenseView(Context context, IconSenseEventListener eventListener) {
        this(context);
        mEventListener = eventListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The superclass result is ignored; the return value comes from the gesture detector at
        // the end.
        super.dispatchTouchEvent(motionEvent);

        final WindowManager.LayoutParams paramsF = (WindowManager.LayoutParams) getLayoutParams();

        final boolean hideWhenNoTouch = (Boolean) mSettingManager.getValue("FloatingIconHideWhenNoTouch", SettingValueType.BOOLEAN);

        if (mFloatingIconHidden) {
            showSensePadButton();
        }

        // Cancelling the previous hide task makes the five-second countdown restart from the
        // latest touch event.
        if (handler != null && waitTask != null) {
            handler.removeCallbacks(waitTask);
        }

        // The setting is re-read on every event, so turning it off stops new timers, though an
        // already scheduled one has been cancelled just above.
        if (hideWhenNoTouch) {
            final IconSenseView self = this;
            handler = new Handler();
            waitTask = new Runnable() {
                @Override
                public void run() {
                    mEventListener.onHide(self);
                }
            };
            handler.postDelayed(waitTask, 5000);
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //remember the initial position.
                initialX = paramsF.x;
                initialY = paramsF.y;

                //get the touch location
                initialTouchX = motionEvent.getRawX();
                initialTouchY = motionEvent.getRawY();

                screenSize = CommonMethods.getDisplaySize(mWindowManager);

                break;
            case MotionEvent.ACTION_UP:

                // Snapping compares the icon's left edge with half the screen width, e.g. width
                // 1080: x=500 snaps to 0 and x=600 snaps to 1080.
                final boolean snapToEdges = (Boolean) mSettingManager.getValue("FloatingIconSnapToEdges", SettingValueType.BOOLEAN);

                if (snapToEdges) {
                    float currentPosX = paramsF.x;

                    if (screenSize.x / 2 >= paramsF.x) {
                        paramsF.x = 0;
                    }
                    else {
                        paramsF.x = screenSize.x;
                    }

                    final IconSenseView self = this;

                    // Animates from the position before the snap to the target; each frame writes
                    // the value back into paramsF and relayouts the window over 300 ms.
                    ValueAnimator vAnimatorX = ValueAnimator.ofFloat(currentPosX, paramsF.x);
                    vAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (Float) (animation.getAnimatedValue());
                            paramsF.x = (int) value;
                            mWindowManager.updateViewLayout(self, paramsF);
                        }
                    });

                    vAnimatorX.setInterpolator(new DecelerateInterpolator());

                    vAnimatorX.setDuration(300L);
                    vAnimatorX.start();
                }

                // paramsF.x already holds the snap target here, so the saved X is the edge even
                // while the animation is still running; Y is never snapped.
                mSettingManager.setValue("FloatingIconX", paramsF.x, SettingValueType.INTEGER);
                mSettingManager.setValue("FloatingIconY", paramsF.y, SettingValueType.INTEGER);

                break;
            case MotionEvent.ACTION_MOVE:
                //Calculate the X and Y coordinates of the view.
                paramsF.x = initialX + (int) (motionEvent.getRawX() - initialTouchX);
                paramsF.y = initialY + (int) (motionEvent.getRawY() - initialTouchY);

                //Update the layout with new X & Y coordinates
                mWindowManager.updateViewLayout(this, paramsF);
                break;
        }

        // Every event, including those used for dragging, also goes to the detector, which calls
        // the listener methods below.
        return mDetector.onTouchEvent(motionEvent);
    }

    /**
     * Detect a Single Tap to Trigger the SensePad
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        mEventListener.onSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mEventListener.onGestureDetected(GestureType.DOUBLE_TAP);
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mEventListener.onGestureDetected(GestureType.LONG_TOUCH);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Static and acts on the shared instance; it undoes the zero scale set by hideSensePadButton,
     * and any exception is only printed.
     */
    public static void showSensePadButton() {
        try {
            sIconSenseView.animate().scaleX(1f).setInterpolator(new DecelerateInterpolator()).start();
            sIconSenseView.animate().scaleY(1f).setInterpolator(new DecelerateInterpolator()).start();
            sIconSenseView.mFloatingIconHidden = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales to zero rather than removing the window, so the view stays attached and the flag lets
     * the next touch restore it.
     */
    public void hideSensePadButton() {
        try {
            animate().scaleX(0f).setInterpolator(new DecelerateInterpolator()).start();
            animate().scaleY(0f).setInterpolator(new DecelerateInterpolator()).start();
            mFloatingIconHidden = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if no instance exists yet.
     */
    public static void changeSensePadButtonImage(int imageId) {
        if (sIconSenseView != null) {
            sIconSenseView.setImageResource(imageId);
        }
    }

    /**
     * The hide task is cancelled before removal so onHide cannot fire for a detached view;
     * clearing the field lets the next getInstance build a new one.
     */
    public static void destroy() {
        if (sIconSenseView != null) {
            if (sIconSenseView.handler != null && sIconSenseView.waitTask != null) {
                sIconSenseView.handler.removeCallbacks(sIconSenseView.waitTask);
            }
            sIconSenseView.removeView();
        }
        sIconSenseView = null;
    }

    public void removeView() {
        mWindowManager.removeView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
