/*
 * Runs as a sticky foreground service that turns device gestures into configured actions. On
 * creation it reads the settings once to decide which inputs to set up: motion detectors, edge
 * strips and the quick access button, while the pad is always set up. It gives each input a
 * callback that looks up the action setting for its gesture only when the gesture fires, so later
 * changes to action choices take effect but the set of active inputs does not change. Every
 * callback funnels into detectAction, which decides on vibration and then either toggles the pad
 * or hands off to ActionManager. onDestroy tears down the views and detectors before leaving the
 * foreground.
 */
package app.calmevia.com.sensepad;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;

import app.calmevia.com.sensepad.detectors.MotionSenseManager;
import app.calmevia.com.sensepad.detectors.ShakeDetector;
import app.calmevia.com.sensepad.detectors.TwistDetector;
import app.calmevia.com.sensepad.detectors.WaveDetector;
import app.calmevia.com.sensepad.enums.EdgeSenseLocation;
import app.calmevia.com.sensepad.enums.GestureDirection;
import app.calmevia.com.sensepad.enums.GestureType;
import app.calmevia.com.sensepad.enums.SettingValueType;
import app.calmevia.com.sensepad.helpers.CommonMethods;
import app.calmevia.com.sensepad.managers.ActionManager;
import app.calmevia.com.sensepad.managers.SettingManager;
import app.calmevia.com.sensepad.views.AppDrawerView;
import app.calmevia.com.sensepad.views.EdgeSenseView;
import app.calmevia.com.sensepad.views.IconSenseView;
import app.calmevia.com.sensepad.views.PadSenseView;
import app.calmevia.com.sensepad.views.SettingDrawerView;

import java.util.Objects;

/**
 * Service to handle sensors and actions
 */
public class MainService extends Service {
    /**
     * Notification id for startForeground. It must be non-zero there, and reusing the same id on
     * every start replaces the earlier notification instead of adding another.
     */
    private static final int SERVICE_ID = 1920;
    /**
     * Channel id used both to create the Android 8+ channel and to attach the notification to it,
     * so the two uses must match.
     */
    private static final String CHANNEL = "SensePad1920";
    /**
     * Motion listeners are kept in fields so onDestroy can pass the same instances back to
     * MotionSenseManager to unregister them. They are assigned only when MotionSense is on at
     * creation.
     */
    private WaveDetector.WaveListener mWaveListener;
    private ShakeDetector.ShakeListener mShakeListener;
    private TwistDetector.TwistListener mTwistListener;
    /**
     * Edge views exist only for edges enabled at creation. The others stay null, which onDestroy
     * checks before destroying.
     */
    private EdgeSenseView mLeftEdgeSenseView,
            mRightEdgeSenseView, mBottomEdgeSenseView;
    /**
     * Written by the pad visibility callback and read by the button's onHide, so the button is not
     * hidden while the pad is open.
     */
    private boolean mSensePadIsVisible = false;
    /**
     * Created in onCreate before any listener is built. Every callback and detectAction read
     * settings through it, so it must exist before a gesture can arrive.
     */
    private SettingManager mSettingManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // create system notification
        Notification.Builder nb = new Notification.Builder(getApplicationContext());
        nb.setSmallIcon(R.drawable.ic_stat_sense_wave);
        nb.setSubText(getString(R.string.sense_pad_is_running));
        // Minimum priority and secret visibility keep the notification unobtrusive and off the
        // lock screen. On Android 8+ the channel importance set below governs instead of the
        // builder priority.
        nb.setPriority(Notification.PRIORITY_MIN);
        nb.setVisibility(Notification.VISIBILITY_SECRET);
        nb.setAutoCancel(true);
        // Ongoing stops the user from swiping the notification away while the service is in the
        // foreground.
        nb.setOngoing(true);
        Intent appIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Tapping the notification opens MainActivity. FLAG_UPDATE_CURRENT reuses a matching
        // pending intent and replaces its extras each time a start request arrives.
        nb.setContentIntent(PendingIntent.getActivity(getApplicationContext(),
                0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // add notification channel for android 8+
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel gets minimum importance to match the low priority given to the builder
            // above.
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel mChannel = new NotificationChannel(
                    CHANNEL, getString(R.string.app_name), importance);
            // Channel id and timeout are set only when the manager was obtained; otherwise the
            // notification is built without a channel.
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
                nb.setChannelId(CHANNEL);
                nb.setTimeoutAfter(0);
            }
        }
        // show the system notification
        Notification nt = nb.build();
        // Runs on every start request, not just the first, so each one promotes the service to the
        // foreground again with a freshly built notification under the same id.
        startForeground(SERVICE_ID, nt);
        // Sticky asks the system to recreate the service after it is killed and call this method
        // again, possibly with a null intent, which this method never reads.
        return Service.START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // manage all motion sensors
        MotionSenseManager.getInstance().init(getApplicationContext());
        // initialise Setting Manager
        mSettingManager = new SettingManager(getApplicationContext());
        // The MotionSense switch is read only here. Toggling it later takes effect only after the
        // service is created again.
        if ((boolean) mSettingManager.getValue("MotionSense", SettingValueType.BOOLEAN)) {
            // prepare shake listener
            mShakeListener = new ShakeDetector.ShakeListener() {
                @Override
                public void onShakeVertically() {
                    // check if screen is on and execute pre defined action for shaking...
                    if (CommonMethods.isScreenIsOn(getApplicationContext())) {
                        // Screen-on and screen-off use separate keys, so the same shake can map to
                        // different actions depending on the display state at the moment it fires.
                        String actionValue = (String) mSettingManager.getValue("MotionSenseShakeAction", SettingValueType.STRING);
                        String actionExtraValue = (String) mSettingManager.getValue("MotionSenseShakeActionLaunchApp", SettingValueType.STRING);
                        detectAction(actionValue, actionExtraValue, true);
                    } else {
                        String actionValue = (String) mSettingManager.getValue("MotionSenseShakeActionOff", SettingValueType.STRING);
                        String actionExtraValue = (String) mSettingManager.getValue("MotionSenseShakeActionOffLaunchApp", SettingValueType.STRING);
                        // Only this path passes showMessage as false, so a vertical shake with the
                        // screen off runs its action without a message. The other screen-off paths
                        // below pass true.
                        detectAction(actionValue, actionExtraValue, false);
                    }
                }

                @Override
                public void onShakeHorizontally() {
                    // check if screen is on and execute pre defined action for chopping...
                    if (CommonMethods.isScreenIsOn(getApplicationContext())) {
                        // Horizontal shakes read the Chop keys rather than the Shake keys, but
                        // otherwise follow the same screen-on and screen-off split.
                        String actionValue = (String) mSettingManager.getValue("MotionSenseChopAction", SettingValueType.STRING);
                        String actionExtraValue = (String) mSettingManager.getValue("MotionSenseChopActionLaunchApp", SettingValueType.STRING);
                        detectAction(actionValue, actionExtraValue, true);
                    } else {
                        String actionValue = (String) mSettingManager.getValue("MotionSenseChopActionOff", SettingValueType.STRING);
                        String actionExtraValue = (String) mSettingManager.getValue("MotionSenseChopActionOffLaunchApp", SettingValueType.STRING);
                        detectAction(actionValue, actionExtraValue, true);
                    }
                }
            };
            // prepare twist listener
            mTwistListener = new TwistDetector.TwistListener() {
                @Override
                public void onTwist() {
                    // check if screen is on and execute pre defined action for twisting...
                    if (CommonMethods.isScreenIsOn(getApplicationContext())) {
                        // Twist uses its own pair of keys for each screen state and goes through
                        // the three-argument detectAction like the other motion gestures.
                        String actionValue = (String) mSettingManager.getValue("MotionSenseTwistAction", SettingValueType.STRING);
                        String actionExtraValue = (String) mSettingManager.getValue("MotionSenseTwistActionLaunchApp", SettingValueType.STRING);
                        detectAction(actionValue, actionExtraValue, true);
                    } else {
                        String actionValue = (String) mSettingManager.getValue("MotionSenseTwistActionOff", SettingValueType.STRING);
                        String actionExtraValue = (String) mSettingManager.getValue("MotionSenseTwistActionOffLaunchApp", SettingValueType.STRING);
                        detectAction(actionValue, actionExtraValue, true);
                    }
                }
            };
            // prepare wave listener
            mWaveListener = new WaveDetector.WaveListener() {
                @Override
                public void onWave() {
                    // check if screen is on and execute pre defined action for waving...
                    if (CommonMethods.isScreenIsOn(getApplicationContext())) {
                        // Wave follows the same pattern. Because each motion callback reads its
                        // keys when it fires, new action choices apply without restarting.
                        String actionValue = (String) mSettingManager.getValue("MotionSenseWaveAction", SettingValueType.STRING);
                        String actionExtraValue = (String) mSettingManager.getValue("MotionSenseWaveActionLaunchApp", SettingValueType.STRING);
                        detectAction(actionValue, actionExtraValue, true);
                    } else {
                        String actionValue = (String) mSettingManager.getValue("MotionSenseWaveActionOff", SettingValueType.STRING);
                        String actionExtraValue = (String) mSettingManager.getValue("MotionSenseWaveActionOffLaunchApp", SettingValueType.STRING);
                        detectAction(actionValue, actionExtraValue, true);
                    }
                }
            };
            // register the listeners
            MotionSenseManager.getInstance().startShakeDetection(mShakeListener);
            // These registrations depend on MotionSenseManager having been initialised with the
            // application context at the top of onCreate.
            MotionSenseManager.getInstance().startTwistDetection(mTwistListener);
            MotionSenseManager.getInstance().startWaveDetection(mWaveListener);
        } else {
            // unregister the listeners and stop all sensors
            MotionSenseManager.getInstance().stopShakeDetection(mShakeListener);
            // With MotionSense off, detection for all three gestures is stopped, and then stop()
            // is called on the manager as a whole.
            MotionSenseManager.getInstance().stopTwistDetection(mTwistListener);
            MotionSenseManager.getInstance().stopWaveDetection(mWaveListener);
            MotionSenseManager.getInstance().stop();
        }
        // check if the EdgeSense is enabled
        if ((boolean) mSettingManager.getValue("EdgeSense", SettingValueType.BOOLEAN)) {
            // get EdgeSense width
            int edgeWidth = Integer.parseInt((String) mSettingManager.getValue("EdgeSenseWidth", SettingValueType.STRING, "40"));
            // get other settings for EdgeSense gradient
            int edgeCornerType = Integer.parseInt((String) mSettingManager.getValue("EdgeSenseCornerType", SettingValueType.STRING, "1"));
            // Width, corner type and filling type are stored as strings and parsed here. A stored
            // value that is not a decimal integer makes Integer.parseInt throw, which ends
            // onCreate before the remaining views are built. The third argument is the fallback,
            // for example "40" for width.
            int edgeColorFillingType = Integer.parseInt((String) mSettingManager.getValue("EdgeSenseColorFillingType", SettingValueType.STRING, "1"));
            // Color is read directly as an integer with 0 passed as the fallback. Width, corners,
            // filling and color are shared by all three edges.
            int edgeColor = (int) mSettingManager.getValue("EdgeSenseColor", SettingValueType.INTEGER, 0);
            // init the left EdgeSense if it is enabled
            if ((boolean) mSettingManager.getValue("LeftEdgeSense", SettingValueType.BOOLEAN, true)) {
                // get length and gravity of the left EdgeSense
                int leftEdgeLength = Integer.parseInt((String) mSettingManager.getValue("LeftEdgeSenseLength", SettingValueType.STRING, "50"));
                // Length and gravity are read per edge, so each strip can differ in size and
                // placement while sharing the look read above.
                int leftEdgeGravity = Integer.parseInt((String) mSettingManager.getValue("LeftEdgeSenseGravity", SettingValueType.STRING, Gravity.CENTER));
                // create the object
                mLeftEdgeSenseView = new EdgeSenseView(getApplicationContext(), EdgeSenseLocation.LEFT,
                        edgeWidth, leftEdgeLength, leftEdgeGravity, edgeColorFillingType, edgeCornerType, edgeColor, new EdgeSenseView.EdgeSenseGestureListener() {
                    @Override
                    public void onGestureDetected(GestureType gestureType) {
                        // take action according to the left EdgeSense gesture...
                        String actionValue = "";
                        String actionExtraValue = "";
                        // Only double tap, long touch and a rightward swipe (away from the left
                        // edge) have keys. Any other gesture type leaves both values as empty
                        // strings, which still reach detectAction.
                        switch (gestureType) {
                            case DOUBLE_TAP:
                                actionValue = (String) mSettingManager.getValue("LeftEdgeSenseDoubleTapAction", SettingValueType.STRING);
                                actionExtraValue = (String) mSettingManager.getValue("LeftEdgeSenseDoubleTapActionLaunchApp", SettingValueType.STRING);
                                break;
                            case LONG_TOUCH:
                                actionValue = (String) mSettingManager.getValue("LeftEdgeSenseLongTouchAction", SettingValueType.STRING);
                                actionExtraValue = (String) mSettingManager.getValue("LeftEdgeSenseLongTouchActionLaunchApp", SettingValueType.STRING);
                                break;
                            case SWIPE_RIGHT:
                                actionValue = (String) mSettingManager.getValue("LeftEdgeSenseSwipeRightAction", SettingValueType.STRING);
                                actionExtraValue = (String) mSettingManager.getValue("LeftEdgeSenseSwipeRightActionLaunchApp", SettingValueType.STRING);
                                break;
                        }
                        // Edge gestures pass disableVibration as true, so they never vibrate,
                        // whatever the VibrateOnAction setting.
                        detectAction(actionValue, actionExtraValue, GestureDirection.NONE, true, true);
                    }

                    @Override
                    public void onGestureDetected(GestureDirection gestureDirection) {
                        // take action according to the left EdgeSense gesture...
                        switch (gestureDirection) {
                            // UP falls through to DOWN, so both directions read one
                            // vertical-scroll key. The direction itself is forwarded so
                            // ActionManager can tell them apart. Any other direction does nothing.
                            case UP:
                                // if its an UP type swipe do so...
                            case DOWN:
                                // if its a DOWN type swipe, do the same
                                String actionValue = (String) mSettingManager.getValue("LeftEdgeSenseScrollVerticalAction", SettingValueType.STRING);
                                // Scroll actions take no extra value, so an empty string is passed
                                // in its place.
                                detectAction(actionValue, "", gestureDirection, true, true);
                                break;
                        }
                    }
                });
            }
            // init the right EdgeSense if it is enabled
            if ((boolean) mSettingManager.getValue("RightEdgeSense", SettingValueType.BOOLEAN, true)) {
                // get length and gravity of the right EdgeSense
                int rightEdgeLength = Integer.parseInt((String) mSettingManager.getValue("RightEdgeSenseLength", SettingValueType.STRING, "50"));
                int rightEdgeGravity = Integer.parseInt((String) mSettingManager.getValue("RightEdgeSenseGravity", SettingValueType.STRING, Gravity.CENTER));
                // create the object
                mRightEdgeSenseView = new EdgeSenseView(getApplicationContext(), EdgeSenseLocation.RIGHT,
                        edgeWidth, rightEdgeLength, rightEdgeGravity, edgeColorFillingType, edgeCornerType, edgeColor, new EdgeSenseView.EdgeSenseGestureListener() {
                    @Override
                    public void onGestureDetected(GestureType gestureType) {
                        // take action according to the right EdgeSense gesture...
                        String actionValue = "";
                        String actionExtraValue = "";
                        // Mirrors the left edge with the Right key prefix. The inward swipe here
                        // is SWIPE_LEFT.
                        switch (gestureType) {
                            case DOUBLE_TAP:
                                actionValue = (String) mSettingManager.getValue("RightEdgeSenseDoubleTapAction", SettingValueType.STRING);
                                actionExtraValue = (String) mSettingManager.getValue("RightEdgeSenseDoubleTapActionLaunchApp", SettingValueType.STRING);
                                break;
                            case LONG_TOUCH:
                                actionValue = (String) mSettingManager.getValue("RightEdgeSenseLongTouchAction", SettingValueType.STRING);
                                actionExtraValue = (String) mSettingManager.getValue("RightEdgeSenseLongTouchActionLaunchApp", SettingValueType.STRING);
                                break;
                            case SWIPE_LEFT:
                                actionValue = (String) mSettingManager.getValue("RightEdgeSenseSwipeLeftAction", SettingValueType.STRING);
                                actionExtraValue = (String) mSettingManager.getValue("RightEdgeSenseSwipeLeftActionLaunchApp", SettingValueType.STRING);
                                break;
                        }
                        detectAction(actionValue, actionExtraValue, GestureDirection.NONE, true, true);
                    }

                    @Override
                    public void onGestureDetected(GestureDirection gestureDirection) {
                        // take action according to the right EdgeSense gesture...
                        switch (gestureDirection) {
                            // Same fall-through as the left edge: UP and DOWN share the right
                            // edge's vertical-scroll key and differ only by the forwarded
                            // direction.
                            case UP:
                                // if its an UP type swipe do so...
                            case DOWN:
                                // if its a DOWN type swipe, do the same
                                String actionValue = (String) mSettingManager.getValue("RightEdgeSenseScrollVerticalAction", SettingValueType.STRING);
                                detectAction(actionValue, "", gestureDirection, true, true);
                                break;
                        }
                    }
                });
            }
            // init the bottom EdgeSense if it is enabled
            if ((boolean) mSettingManager.getValue("BottomEdgeSense", SettingValueType.BOOLEAN, true)) {
                // get length and gravity of the bottom EdgeSense
                int bottomEdgeLength = Integer.parseInt((String) mSettingManager.getValue("BottomEdgeSenseLength", SettingValueType.STRING, "50"));
                int bottomEdgeGravity = Integer.parseInt((String) mSettingManager.getValue("BottomEdgeSenseGravity", SettingValueType.STRING, Gravity.CENTER));
                // create the object
                mBottomEdgeSenseView = new EdgeSenseView(getApplicationContext(), EdgeSenseLocation.BOTTOM,
                        edgeWidth, bottomEdgeLength, bottomEdgeGravity, edgeColorFillingType, edgeCornerType, edgeColor, new EdgeSenseView.EdgeSenseGestureListener() {
                    @Override
                    public void onGestureDetected(GestureType gestureType) {
                        // take action according to the bottom EdgeSense gesture...
                        String actionValue = "";
                        String actionExtraValue = "";
                        // The inward swipe for the bottom edge is upward, so SWIPE_UP gets the
                        // third pair of keys.
                        switch (gestureType) {
                            case DOUBLE_TAP:
                                actionValue = (String) mSettingManager.getValue("BottomEdgeSenseDoubleTapAction", SettingValueType.STRING);
                                actionExtraValue = (String) mSettingManager.getValue("BottomEdgeSenseDoubleTapActionLaunchApp", SettingValueType.STRING);
                                break;
                            case LONG_TOUCH:
                                actionValue = (String) mSettingManager.getValue("BottomEdgeSenseLongTouchAction", SettingValueType.STRING);
                                actionExtraValue = (String) mSettingManager.getValue("BottomEdgeSenseLongTouchActionLaunchApp", SettingValueType.STRING);
                                break;
                            case SWIPE_UP:
                                actionValue = (String) mSettingManager.getValue("BottomEdgeSenseSwipeUpAction", SettingValueType.STRING);
                                actionExtraValue = (String) mSettingManager.getValue("BottomEdgeSenseSwipeUpActionLaunchApp", SettingValueType.STRING);
                                break;
                        }
                        detectAction(actionValue, actionExtraValue, GestureDirection.NONE, true, true);
                    }

                    @Override
                    public void onGestureDetected(GestureDirection gestureDirection) {
                        // take action according to the bottom EdgeSense gesture...
                        switch (gestureDirection) {
                            // The bottom strip scrolls horizontally instead. LEFT falls through to
                            // RIGHT, both read one key, and the direction is forwarded. UP and
                            // DOWN are ignored here.
                            case LEFT:
                                // if its a LEFT type swipe do so...
                            case RIGHT:
                                // if its a RIGHT type swipe, do the same
                                String actionValue = (String) mSettingManager.getValue("BottomEdgeSenseScrollHorizontalAction", SettingValueType.STRING);
                                detectAction(actionValue, "", gestureDirection, true, true);
                                break;
                        }
                    }
                });
            }
        }
        // initialise the SensePad
        PadSenseView.getInstance(getApplicationContext(), new PadSenseView.SensePadVisibilityChangeListener() {
            // The pad is set up regardless of settings. This callback is the one place that keeps
            // the button icon and mSensePadIsVisible in step with the pad.
            @Override
            public void onSensePadVisibilityChange(boolean isVisible, boolean animated) {
                // change icon of the sense pad
                if (isVisible) IconSenseView.changeSensePadButtonImage(R.mipmap.ic_close_pad);
                else IconSenseView.changeSensePadButtonImage(R.mipmap.ic_launcher);
                // mark the SensePad visibility state
                mSensePadIsVisible = isVisible;
                // show the SensePad button if the SensePad was hidden without animation
                if (!isVisible && !animated) {
                    // The button is shown again only after a hide without animation. Opening the
                    // pad or hiding it with animation leaves the button as it is.
                    IconSenseView.showSensePadButton();
                }
            }
        });
        // initialise the quick access button
        if ((boolean) mSettingManager.getValue("IconSenseIsVisible", SettingValueType.BOOLEAN)) {
            // The quick access button is created only when IconSenseIsVisible is true at creation.
            // Its callbacks read their action keys when they fire.
            IconSenseView.getInstance(getApplicationContext(), new IconSenseView.IconSenseEventListener() {
                @Override
                public void onGestureDetected(GestureType gestureType) {
                    // take action according to the quick access button gesture
                    String actionValue = null;
                    String actionExtraValue = null;
                    // Starting from null lets the check below skip any gesture type other than
                    // double tap and long touch. The edge handlers, by contrast, pass empty
                    // strings on.
                    switch (gestureType) {
                        case DOUBLE_TAP:
                            actionValue = (String) mSettingManager.getValue("IconSenseDoubleTapAction", SettingValueType.STRING);
                            actionExtraValue = (String) mSettingManager.getValue("IconSenseDoubleTapActionLaunchApp", SettingValueType.STRING);
                            break;
                        case LONG_TOUCH:
                            actionValue = (String) mSettingManager.getValue("IconSenseLongTouchAction", SettingValueType.STRING);
                            actionExtraValue = (String) mSettingManager.getValue("IconSenseLongTouchActionLaunchApp", SettingValueType.STRING);
                            break;
                    }
                    if (actionValue != null)
                        detectAction(actionValue, actionExtraValue, GestureDirection.NONE, true, true);
                }

                @Override
                public void onSingleTap() {
                    // take action according to the quick access button single tap action...
                    String actionValue = (String) mSettingManager.getValue("IconSenseTapAction", SettingValueType.STRING);
                    // A single tap has its own pair of keys and is always forwarded, with no null
                    // check.
                    String actionExtraValue = (String) mSettingManager.getValue("IconSenseTapActionLaunchApp", SettingValueType.STRING);
                    detectAction(actionValue, actionExtraValue, GestureDirection.NONE, true, true);
                }

                // Called when the button is about to hide. It stays visible while the pad is open,
                // based on the flag kept by the pad callback.
                @Override
                public void onHide(IconSenseView iconSenseView) {
                    // hide the SensePad button
                    if (!mSensePadIsVisible)
                        iconSenseView.hideSensePadButton();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // All teardown is inside one try block. An exception in any step skips the steps after it
        // in the block, but stopForeground and stopSelf below still run.
        super.onDestroy();
        // try to destroy the sensors
        try {
            // destroy the left EdgeSense
            if (mLeftEdgeSenseView != null) {
                // Each edge is destroyed and its field cleared, so a repeated onDestroy skips it
                // through the null check.
                mLeftEdgeSenseView.destroy();
                mLeftEdgeSenseView = null;
            }
            // destroy the right EdgeSense
            if (mRightEdgeSenseView != null) {
                mRightEdgeSenseView.destroy();
                mRightEdgeSenseView = null;
            }
            // destroy the bottom EdgeSense
            if (mBottomEdgeSenseView != null) {
                mBottomEdgeSenseView.destroy();
                mBottomEdgeSenseView = null;
            }
            // destroy the AppDrawer
            AppDrawerView.destroy();
            // destroy the SettingDrawer
            SettingDrawerView.destroy();
            // destroy the SensePad
            PadSenseView.destroy();
            // destroy quick access button
            IconSenseView.destroy();
            // unregister motion gesture listeners
            MotionSenseManager.getInstance().stopShakeDetection(mShakeListener);
            // The same listener instances registered in onCreate are passed back to unregister.
            // When MotionSense was off at creation, these fields were never assigned.
            MotionSenseManager.getInstance().stopTwistDetection(mTwistListener);
            MotionSenseManager.getInstance().stopWaveDetection(mWaveListener);
            // stop all motion sensors
            MotionSenseManager.getInstance().stop();
        } catch (Exception ignored) {
        }
        // remove the notification
        stopForeground(true);
        // self stop the service
        stopSelf();
    }

    /**
     * Motion gesture path: no direction, and vibration is allowed, though the full overload still
     * checks the action and the VibrateOnAction setting.
     */
    private void detectAction(String actionValue, String actionExtraValue, boolean showMessage) {
        detectAction(actionValue, actionExtraValue, GestureDirection.NONE, false, showMessage);
    }

    /**
     * Every gesture ends here. VibrateOnAction is read on each call, and the direction and
     * showMessage flag are passed through to ActionManager unchanged.
     */
    private void detectAction(String actionValue, String actionExtraValue, GestureDirection gestureDirection, boolean disableVibration, boolean showMessage) {
        // check if vibration is enabled on actions
        boolean vibrateOnAction = (boolean) mSettingManager.getValue("VibrateOnAction", SettingValueType.BOOLEAN);
        // vibrate only if it's not disabled, the action is not "0" and vibrations are enabled
        boolean vibrate = false;
        // Example: with VibrateOnAction true and disableVibration false, action "5" gives
        // !(false||false) && true, so it vibrates. Action "0" gives !(false||true), so it does
        // not. Any edge or button call passes disableVibration true and never vibrates.
        if (!(disableVibration || (Objects.equals(actionValue, "0"))) && vibrateOnAction) {
            vibrate = true;
        }
        // toggling the SensePad is handled here directly
        if (Objects.equals(actionValue, "tgp")) {
            // The "tgp" value never reaches ActionManager. Toggling the pad this way gets no
            // vibration or message from this path, and its extra value is ignored.
            PadSenseView.toggleSensePad();
        } else {
            // deploy the action now in the action manager
            ActionManager.performAction(getApplicationContext(), actionValue, actionExtraValue, gestureDirection, vibrate, showMessage);
        }
    }
}
