/*
 * Foreground service that hosts every gesture surface and motion detector of the app, all built
 * once in onCreate from the saved settings. onCreate first posts the ongoing notification, then
 * always creates the pad view and, when their settings are on, the icon view, the nav bar view, up
 * to three edge views and the shake, twist and wave detectors, each given a callback or handler
 * object that holds this service. performAction turns a stored action alias into a GestureAction
 * and passes it to ActionUtil, and performActionWithVibration wraps it with the saved vibration
 * setting. onDestroy tears every one of these down, then leaves the foreground state.
 */
package app.calmevia.com.sensepad.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.MainActivity;
import app.calmevia.com.sensepad.detector.MotionSenseManager;
import app.calmevia.com.sensepad.detector.ShakeDetector;
import app.calmevia.com.sensepad.detector.TwistDetector;
import app.calmevia.com.sensepad.detector.WaveDetector;
import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.enumeration.EdgeSenseLocation;
import app.calmevia.com.sensepad.enumeration.GestureDirection;
import app.calmevia.com.sensepad.enumeration.SensorSensitivity;
import app.calmevia.com.sensepad.model.GestureAction;
import app.calmevia.com.sensepad.util.ActionUtil;
import app.calmevia.com.sensepad.view.AppDrawerView;
import app.calmevia.com.sensepad.view.EdgeSenseView;
import app.calmevia.com.sensepad.view.IconSenseView;
import app.calmevia.com.sensepad.view.NavSenseView;
import app.calmevia.com.sensepad.view.PadSenseView;
import app.calmevia.com.sensepad.view.SettingDrawerView;

import unnamed.BottomEdgeCallback;
import unnamed.IconSenseCallback;
import unnamed.LeftEdgeCallback;
import unnamed.NavSenseCallback;
import unnamed.RightEdgeCallback;
import unnamed.ShakeHandler;
import unnamed.TwistHandler;
import unnamed.WaveHandler;

public class MainService extends Service {
	public static final int defaultFlag;
	// Settings
	public SettingService settings;
	/**
	 * This value is read once in onCreate and counts as true when it was never saved.
	 */
	public boolean showInfoOnAction;
	// Edge components
	public EdgeSenseView leftEdgeSense;
	public EdgeSenseView rightEdgeSense;
	public EdgeSenseView bottomEdgeSense;
	// Nav Sense
	public NavSenseView navSense;
	// Motion detectors
	public MotionSenseManager motionSenseManager;
	//listeners
	public ShakeDetector.ShakeListener shakeListener;
	public TwistDetector.TwistListener twistListener;
	public WaveDetector.WaveListener waveListener;
	
	static {
		defaultFlag = 0;
	}
	
	/**
	 * Determines which action to take relying on the saved preferences
	 *
	 * @param alias           type of the action
	 * @param appExtra        extra record of the application (used for Launch App type)
	 * @param gestureDirection the type of the edge using which this method performAction is called
	 */
	public final void performAction(String alias, String appExtra, GestureDirection gestureDirection, boolean vibrate, boolean showInfoOnAction) {
		// The alias 0 means no action, so it never vibrates; for example, performAction("0", "",
		// NONE, true, false) does nothing at all.
		boolean vibrateOnThisAction = !alias.equals("0") && vibrate;
		// The alias tgp toggles the gesture pad directly instead of building an action.
		if (alias.equals("tgp"))
			PadSenseView.toggleGesturePad();
		else if (!alias.isEmpty() && !alias.equals("0")) {
			try {
				GestureAction gestureAction = new GestureAction();
				gestureAction.setActionType(ActionType.fromAlias(alias));
				gestureAction.setGestureDirection(gestureDirection);
				// appExtra names the app to launch and is only read for LAUNCH_APP, but it must
				// not be null because isEmpty is called on it.
				if (gestureAction.getActionType() == ActionType.LAUNCH_APP && !appExtra.isEmpty()) {
					gestureAction.setApplicationInfo(getApplicationContext(), appExtra);
				}
				ActionUtil.performAction(getApplicationContext(), gestureAction, vibrateOnThisAction, showInfoOnAction);
			} catch (PackageManager.NameNotFoundException exception) {
				Toast.makeText(getApplicationContext(), "Could not find the application name!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Perform an action based on the configuration defined in preferences
	 * note: vibration is decided by the saved preference
	 *
	 * @param alias    alias of the action
	 * @param appExtra extra data (used for Launch Application)
	 */
	public final void performActionWithVibration(String alias, String appExtra, boolean showInfoOnAction) {
		// This uses the general VibrateOnAction setting, which is off by default, together with
		// GestureDirection.NONE because no edge is involved.
		boolean vibrate = settings.getBoolean("VibrateOnAction", false);
		performAction(alias, appExtra, GestureDirection.NONE, vibrate, showInfoOnAction);
	}
	
	/**
	 * Initialise static components of the app.
	 **/
	@Override
	public void onCreate() {
		super.onCreate();
		
		Notification.Builder builder = new Notification.Builder(getApplicationContext());
		// The intent to launch when the user clicks the expanded notification
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		
		builder.setSmallIcon(R.drawable.ic_stat_sense_wave);
		builder.setSubText(getString(R.string.sense_pad_is_running));
		builder.setPriority(Notification.PRIORITY_DEFAULT);
		builder.setVisibility(Notification.VISIBILITY_PRIVATE);
		builder.setAutoCancel(true);
		builder.setOngoing(true);
		builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		// From Android O on, a notification must name a channel, so one is created here at the
		// lowest importance and attached to the builder.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			String CHANNEL_ID = "SensePad1920";// The id of the channel.
			CharSequence name = getString(R.string.app_name);// The user-visible name of the channel.
			int importance = NotificationManager.IMPORTANCE_NONE;
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(mChannel);
				builder.setChannelId(CHANNEL_ID); // Channel ID
				builder.setTimeoutAfter(0);
			}
		}
		// startForeground must follow soon after the startForegroundService call made at boot, so
		// it runs before any of the slower view and sensor setup.
		startForeground(1920, builder.build());
		// The settings are created only after the service has entered the foreground, and
		// everything below depends on them.
		settings = new SettingService(getApplicationContext());
		showInfoOnAction = settings.getBoolean("ShowInfoOnAction", true);
		// The pad view is always created, whatever the settings say.
		PadSenseView.getInstance(getApplicationContext());
		// Initialise IconSenseView
		if (settings.getBoolean("IconSenseIsVisible", false)) {
			IconSenseView.getInstance(getApplicationContext(), new IconSenseCallback(this));
		}
		// Initialise NavSense
		if (settings.getBoolean("NavSense", false)) {
			boolean vibrate = settings.getBoolean("NavSenseVibrateOnAction", false);
			int color = settings.getInt("NavSenseColor", 0);
			navSense = new NavSenseView(getApplicationContext(), color, new NavSenseCallback(this, vibrate));
		}
		// Initialise EdgeSenses
		if (settings.getBoolean("EdgeSense", false)) {
			// Edge sizes are stored as strings; a non-numeric stored value makes parseInt throw
			// NumberFormatException and stops the rest of onCreate.
			int width = Integer.parseInt(settings.getString("EdgeSenseWidth", "40"));
			int cornerType = Integer.parseInt(settings.getString("EdgeSenseCornerType", "1"));
			int style = Integer.parseInt(settings.getString("EdgeSenseColorFillingType", "1"));
			int color = settings.getInt("EdgeSenseColor", 0);
			// Once EdgeSense is on, each edge counts as enabled unless it was switched off, so by
			// default all three edges appear with length 50 and centered gravity.
			if (settings.getBoolean("LeftEdgeSense", true)) { //LEFT EDGE
				int length = Integer.parseInt(settings.getString("LeftEdgeSenseLength", "50"));
				// The default gravity is Gravity.CENTER stored as a string, so it takes the same
				// parseInt path as a saved value.
				int gravity = Integer.parseInt(settings.getString("LeftEdgeSenseGravity", String.valueOf(Gravity.CENTER)));
				leftEdgeSense = new EdgeSenseView(getApplicationContext(), EdgeSenseLocation.LEFT, width, length, gravity, style, cornerType, color, new LeftEdgeCallback(this));
			}
			if (settings.getBoolean("RightEdgeSense", true)) { //RIGHT EDGE
				int length = Integer.parseInt(settings.getString("RightEdgeSenseLength", "50"));
				int gravity = Integer.parseInt(settings.getString("RightEdgeSenseGravity", String.valueOf(Gravity.CENTER)));
				rightEdgeSense = new EdgeSenseView(getApplicationContext(), EdgeSenseLocation.RIGHT, width, length, gravity, style, cornerType, color, new RightEdgeCallback(this));
			}
			if (settings.getBoolean("BottomEdgeSense", true)) { //BOTTOM EDGE
				int length = Integer.parseInt(settings.getString("BottomEdgeSenseLength", "50"));
				int gravity = Integer.parseInt(settings.getString("BottomEdgeSenseGravity", String.valueOf(Gravity.CENTER)));
				bottomEdgeSense = new EdgeSenseView(getApplicationContext(), EdgeSenseLocation.BOTTOM, width, length, gravity, style, cornerType, color, new BottomEdgeCallback(this));
			}
		}
		// Initialise MotionSenses
		if (settings.getBoolean("MotionSense", false)) {
			motionSenseManager = MotionSenseManager.getInstance();
			motionSenseManager.init(getApplicationContext());
			// valueOf needs the exact name of an enum constant and throws IllegalArgumentException
			// for any other stored text; the default is MEDIUM.
			SensorSensitivity sensorSensitivity = SensorSensitivity.valueOf(settings.getString("MotionSenseSensitivity", "MEDIUM"));
			// The listener objects are kept in fields because stopping detection needs the same
			// instances that were registered here.
			shakeListener = new ShakeHandler(this);
			twistListener = new TwistHandler(this);
			waveListener = new WaveHandler(this);
			motionSenseManager.startShakeDetection(shakeListener, sensorSensitivity);
			motionSenseManager.startTwistDetection(twistListener, sensorSensitivity);
			motionSenseManager.startWaveDetection(waveListener, sensorSensitivity);
		} else if (motionSenseManager != null) {
			motionSenseManager.stopShakeDetection(shakeListener);
			motionSenseManager.stopTwistDetection(twistListener);
			motionSenseManager.stopWaveDetection(waveListener);
			motionSenseManager.stop();
		}
	}
	
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	
	/**
	 * Keeps the service sticky so that the system restarts it after killing it.
	 **/
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After a restart the system may pass a null intent, which is harmless here because the
		// intent is never read.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception during teardown is swallowed so that the foreground state below is still
		// dropped.
		try {
			if (leftEdgeSense != null) {
				leftEdgeSense.destroy();
				leftEdgeSense = null;
			}
			if (rightEdgeSense != null) {
				rightEdgeSense.destroy();
				rightEdgeSense = null;
			}
			if (bottomEdgeSense != null) {
				bottomEdgeSense.destroy();
				bottomEdgeSense = null;
			}
			if (navSense != null) {
				navSense.destroy();
				navSense = null;
			}
			// These views are static singletons, so they are destroyed through class methods
			// rather than through fields.
			AppDrawerView.destroy();
			SettingDrawerView.destroy();
			PadSenseView.destroy();
			IconSenseView.destroy();
			// The detectors are stopped with the same listener instances they were started with in
			// onCreate.
			if (motionSenseManager != null) {
				motionSenseManager.stopShakeDetection(shakeListener);
				motionSenseManager.stopTwistDetection(twistListener);
				motionSenseManager.stopWaveDetection(waveListener);
				motionSenseManager.stop();
			}
		} catch (Exception ignored) {
		
		}
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// stopForeground(true) also removes the ongoing notification.
			stopForeground(true);
		} else {
			stopSelf();
		}
	}
}
