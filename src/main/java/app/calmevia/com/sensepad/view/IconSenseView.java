/*
 * Shows a draggable, semi-transparent floating icon in its own overlay window and reports taps,
 * double taps and long presses to an IconSenseEventListener. The shared instance is created by
 * getInstance and removed by destroy. Each touch event resets the icon's scale, restarts an
 * optional five-second hide timer and then moves the window: ACTION_DOWN records the start,
 * ACTION_MOVE follows the finger, and ACTION_UP optionally snaps to the nearest side edge and
 * stores the position in settings. The same events then go to a GestureDetectorCompat for tap
 * recognition.
 */
package app.calmevia.com.sensepad.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.service.SettingService;
import app.calmevia.com.sensepad.util.DisplayUtil;

import unnamed.HideIconRunnable;
import unnamed.SnapAnimationListener;

public final class IconSenseView extends AppCompatImageView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    public static IconSenseView instance;
    public final WindowManager windowManager;
    public GestureDetectorCompat gestureDetector;
    public IconSenseEventListener eventListener;
    public final SettingService iconSettings;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, paired with startX and startY, the
     * window position at that moment.
     */
    public float touchDownRawX;
    public float touchDownRawY;
    public int startX;
    public int startY;
    public Point screenSize;
    public Runnable hideRunnable;
    public Handler handler;
    /**
     * Set elsewhere when the icon is scaled up; the next touch event scales it back to 1 and
     * clears it.
     */
    public boolean enlarged = false;

    public IconSenseView(Context context, IconSenseEventListener eventListener) {
        super(context);
        this.iconSettings = new SettingService(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Initialize window manager flags and layout parameters
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
          WindowManager.LayoutParams.WRAP_CONTENT,
          WindowManager.LayoutParams.WRAP_CONTENT,
          WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
          WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
          PixelFormat.TRANSLUCENT
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        params.gravity = Gravity.TOP | Gravity.START;

        // Parsing fails with NumberFormatException when the stored size is not a number; without
        // a stored size the launcher icon's own size is used.
        String storedSize = iconSettings.getString("FloatingIconSize", "");
        int size = storedSize.isEmpty()
          ? ContextCompat.getDrawable(context, R.mipmap.ic_launcher).getIntrinsicWidth()
          : Integer.parseInt(storedSize);

        // Add view to window manager
        if (windowManager != null) {
            screenSize = DisplayUtil.getDisplaySize(windowManager);
            // Without a stored position the icon is centred. Example: a 1080 by 1920 screen with a
            // 144 px icon gives x 468 and y 888.
            params.x = iconSettings.getInt("FloatingIconX", (screenSize.x / 2) - (size / 2));
            params.y = iconSettings.getInt("FloatingIconY", (screenSize.y / 2) - (size / 2));
            params.width = size;
            params.height = size;
            setImageResource(R.mipmap.ic_launcher);
            setAlpha(0.4f);

            this.gestureDetector = new GestureDetectorCompat(context, this);
            gestureDetector.setIsLongpressEnabled(true);
            gestureDetector.setOnDoubleTapListener(this);
            // If the window manager is null, screenSize and gestureDetector stay null and the view
            // is never shown.
            windowManager.addView(this, params);
        }

        this.eventListener = eventListener;
    }

    public static void destroy() {
        if (instance != null) {
            instance.windowManager.removeView(instance);
        }
        instance = null;
    }

    /**
     * The context and listener are used only on the first call; later calls return the existing
     * icon with its original listener.
     */
    public static synchronized IconSenseView getInstance(Context context, IconSenseEventListener eventListener) {
        if (instance == null) {
            synchronized (IconSenseView.class) {
                if (instance == null) {
                    instance = new IconSenseView(context, eventListener);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Be sure to call the superclass implementation
        super.dispatchTouchEvent(event);

        WindowManager.LayoutParams layoutParameters = (WindowManager.LayoutParams) getLayoutParams();

        // Whether the icon should be hidden after a while without touches
        final boolean hideWhenNoTouch = iconSettings.getBoolean("FloatingIconHideWhenNoTouch", false);

        // Re-minimize the icon when a touch event is received.
        if (enlarged) {
            try {
                instance.animate()
                  .scaleX(1)
                  .setInterpolator(new DecelerateInterpolator())
                  .start();
                instance.animate()
                  .scaleY(1)
                  .setInterpolator(new DecelerateInterpolator())
                  .start();
                instance.enlarged = false;
            } catch (Exception ignored) { }
        }

        // Remove old handler callback
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }

        if (hideWhenNoTouch) {
            // Start a new handler for hiding the floating icon.
            handler = new Handler();
            hideRunnable = new HideIconRunnable(this);
            handler.postDelayed(hideRunnable, 5000);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = layoutParameters.x;
                startY = layoutParameters.y;
                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (iconSettings.getBoolean("FloatingIconSnapToEdges", false)) {
                    // If snapping to edge is active, run an animator to post the icon where it belong.
                    int preLeft = layoutParameters.x;
                    // Snaps to whichever side edge is nearer. Example: on a screen 1080 px wide, x
                    // 600 goes to 1080 and x 540 goes to 0. The target is set before the animation
                    // starts.
                    layoutParameters.x = ((screenSize.x / 2) < preLeft) ? screenSize.x : 0;

                    // Create a value animator of the left icon value and run it.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(preLeft, layoutParameters.x);
                    valueAnimator.addUpdateListener(new SnapAnimationListener(this, layoutParameters, this));
                    valueAnimator.setInterpolator(new DecelerateInterpolator());
                    valueAnimator.setDuration(300L);
                    valueAnimator.start();
                }

                // Save new icon position to preference
                iconSettings.putInt("FloatingIconX", layoutParameters.x);
                iconSettings.putInt("FloatingIconY", layoutParameters.y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Apply change to layout parameters
                layoutParameters.x = startX + (int) (event.getRawX() - touchDownRawX);
                layoutParameters.y = startY + (int) (event.getRawY() - touchDownRawY);
                windowManager.updateViewLayout(this, layoutParameters);
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        eventListener.onGestureDetected(GestureType.LONG_TOUCH);
    }

    /**
     * Called only after the double-tap timeout passes without a second tap, so a double tap never
     * also reports a single tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        eventListener.onSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        eventListener.onGestureDetected(GestureType.DOUBLE_TAP);
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Receives long press and double tap as GestureType values; a confirmed single tap arrives
     * through onSingleTap.
     */
    public interface IconSenseEventListener {
        void onGestureDetected(GestureType gestureType);
        void onSingleTap();
    }
}
