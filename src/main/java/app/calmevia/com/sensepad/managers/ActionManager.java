/*
 * Turns a gesture's configured action into an effect on the device. The string-keyed performAction
 * maps a short code and an optional package name onto a GestureActionModel. The model-based
 * performAction asks ResourceManager for a description, runs the matching private helper behind
 * any PermissionManager check, and then can show an icon toast and vibrate. Helpers reach the
 * system through intents, system services, Settings.System and, for the status bar, reflection.
 * Static state is shared across calls: one reusable toast, and the torch state held either as a
 * flag or as an open legacy Camera, so each toggle depends on the previous call in the same
 * process.
 */
package app.calmevia.com.sensepad.managers;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.enums.ActionType;
import app.calmevia.com.sensepad.enums.GestureDirection;
import app.calmevia.com.sensepad.models.ApplicationInfoModel;
import app.calmevia.com.sensepad.models.ContactInfoModel;
import app.calmevia.com.sensepad.models.GestureActionModel;
import app.calmevia.com.sensepad.receivers.SensePadAdminReceiver;
import app.calmevia.com.sensepad.views.AppDrawerView;
import app.calmevia.com.sensepad.views.SettingDrawerView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * All members are static, and the static fields live as long as the process, so the Toast built
 * with the first caller's Context is kept and reused by later calls.
 */
@SuppressLint("StaticFieldLeak")
public class ActionManager {
    /**
     * Single toast reused by showToast, so repeated gestures update one message instead of
     * creating new ones; it is created lazily on first use.
     */
    private static Toast sToast = null;
    /**
     * Open legacy Camera that keeps the torch lit before Android M. Non-null means the torch is
     * on, and the next toggle releases it.
     */
    private static Camera sCamera = null;
    /**
     * Torch state read on Android M and later, where setTorchMode needs the target state; the
     * legacy path also sets it.
     */
    private static boolean sIsTorchOpened = false;

    /**
     * Maps a short action code to an ActionType and hands the model to the other overload. Only
     * "la" uses actionExtraValue, as the package to launch; an empty string falls back to the
     * fixed package name shown. Codes not listed leave actionType unset.
     */
    public static void performAction(Context context, String actionValue, String actionExtraValue, GestureDirection gestureDirection, boolean vibrate, boolean showMessage) {
        GestureActionModel gestureAction = new GestureActionModel();
        gestureAction.gestureDirection = gestureDirection;

        switch (actionValue) {
            case "gh":
                gestureAction.actionType = ActionType.GO_HOME;
                break;
            case "sra":
                gestureAction.actionType = ActionType.SHOW_RECENT_APPS;
                break;
            case "en":
                gestureAction.actionType = ActionType.EXPAND_NOTIFICATIONS;
                break;
            case "tfl":
                gestureAction.actionType = ActionType.TOGGLE_FLASHLIGHT;
                break;
            case "lc":
                gestureAction.actionType = ActionType.LAUNCH_CAMERA;
                break;
            case "ld":
                gestureAction.actionType = ActionType.LOCK_DEVICE;
                break;
            case "wd":
                gestureAction.actionType = ActionType.WAKE_DEVICE;
                break;
            case "oad":
                gestureAction.actionType = ActionType.OPEN_APP_DRAWER;
                break;
            case "osd":
                gestureAction.actionType = ActionType.OPEN_SETTING_DRAWER;
                break;
            case "la": {
                gestureAction.actionType = ActionType.LAUNCH_APP;
                gestureAction.appInfo = new ApplicationInfoModel();

                PackageManager pm = context.getPackageManager();
                gestureAction.appInfo.packageName = Objects.equals(actionExtraValue, "") ? "app.calmevia.com.sensepad" : actionExtraValue;

                try {
                    // The label lookup fills appName. If the package is not installed, appName
                    // stays null, and the LAUNCH_APP branch of the other overload then skips the
                    // launch with no toast or vibration.
                    gestureAction.appInfo.appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(gestureAction.appInfo.packageName, PackageManager.GET_META_DATA));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "ppm":
                gestureAction.actionType = ActionType.PLAY_PAUSE_MEDIA;
                break;
            case "pm":
                gestureAction.actionType = ActionType.PREVIOUS_MEDIA;
                break;
            case "nm":
                gestureAction.actionType = ActionType.NEXT_MEDIA;
                break;
            case "cv":
                gestureAction.actionType = ActionType.CHANGE_VOLUME;
                break;
            case "cb":
                gestureAction.actionType = ActionType.CHANGE_BRIGHTNESS;
                break;
        }

        performAction(context, gestureAction, vibrate, showMessage);
    }

    /**
     * Runs one action and reports it. A null description from ResourceManager stops everything.
     * canBePerformed becomes true only when a helper was actually invoked, so a failed permission
     * check ends silently with no toast or vibration. WAKE_DEVICE never sets the flag, so waking
     * gives no feedback. App and contact actions replace the generic description with a formatted
     * prefix plus the name, and volume or brightness append the new level as a percent.
     */
    public static void performAction(Context context, GestureActionModel gestureAction, boolean vibrate, boolean showMessage) {
        String description = ResourceManager.getActionDescription(context, gestureAction.actionType);
        boolean canBePerformed = false;

        if (description != null) {
            switch (gestureAction.actionType) {
                case NEXT_MEDIA:
                    nextMedia(context);
                    canBePerformed = true;
                    break;
                case PLAY_PAUSE_MEDIA:
                    playPauseMedia(context);
                    canBePerformed = true;
                    break;
                case PREVIOUS_MEDIA:
                    previousMedia(context);
                    canBePerformed = true;
                    break;
                case WAKE_DEVICE:
                    wakeDevice(context);
                    break;
                case GO_HOME:
                    goHome(context);
                    canBePerformed = true;
                    break;
                case LAUNCH_CAMERA:
                    // Both the camera launch and the torch require PermissionManager to report the
                    // camera as accessible.
                    if (PermissionManager.checkIsCameraAccessible(context)) {
                        launchCameraApp(context);
                        canBePerformed = true;
                    }
                    break;
                case CALL_CONTACT:
                    if (PermissionManager.checkCallContacts(context)) {
                        callContact(context, gestureAction.contactInfo);
                        // contactInfo must be non-null for both contact actions, because its name
                        // is read right after the helper runs.
                        description = String.format(context.getString(R.string.prefix_call), gestureAction.contactInfo.name);
                        canBePerformed = true;
                    }
                    break;
                case SHOW_CONTACT:
                    if (PermissionManager.checkReadContacts(context)) {
                        openContact(context, gestureAction.contactInfo);
                        description = String.format(context.getString(R.string.prefix_show), gestureAction.contactInfo.name);
                        canBePerformed = true;
                    }
                    break;
                case LAUNCH_APP:
                    if (gestureAction.appInfo.appName != null) {
                        launchApp(context, gestureAction.appInfo);
                        description = String.format(context.getString(R.string.prefix_launch), gestureAction.appInfo.appName);
                        canBePerformed = true;
                    }
                    break;
                case LOCK_DEVICE:
                    if (PermissionManager.checkIsAdminActive(context)) {
                        lockDevice(context);
                        canBePerformed = true;
                    }
                    break;
                case TOGGLE_FLASHLIGHT:
                    if (PermissionManager.checkIsCameraAccessible(context)) {
                        toggleFlashlight(context);
                        canBePerformed = true;
                    }
                    break;
                case SHOW_RECENT_APPS:
                    showRecentApps(context);
                    canBePerformed = true;
                    break;
                case EXPAND_NOTIFICATIONS:
                    expandNotifications(context);
                    canBePerformed = true;
                    break;
                case OPEN_APP_DRAWER:
                    openAppDrawer(context);
                    // The drawer shows its own UI, so the toast is suppressed even when the caller
                    // asked for one; vibration still follows if requested.
                    showMessage = false;
                    canBePerformed = true;
                    break;
                case OPEN_SETTING_DRAWER:
                    if (PermissionManager.checkIsSettingsWritable(context)) {
                        openSettingDrawer(context);
                        showMessage = false;
                        canBePerformed = true;
                    }
                    break;
                case CHANGE_VOLUME:
                    if (PermissionManager.checkIsSettingsWritable(context)) {
                        // UP and RIGHT raise the level, and DOWN and LEFT lower it. Any other
                        // direction changes nothing but still counts as performed, which leaves
                        // the description without a percentage.
                        switch (gestureAction.gestureDirection) {
                            case UP:
                            case RIGHT:
                                // Volume moves one step of the music stream. Brightness below
                                // moves 5 on the 0..255 scale. For example, a description D with
                                // setVolume returning 53 becomes "D 53%".
                                description = description + " " + setVolume(context, 1) + "%";
                                break;
                            case DOWN:
                            case LEFT:
                                description = description + " " + setVolume(context, -1) + "%";
                                break;
                        }
                        canBePerformed = true;
                    }
                    break;
                case CHANGE_BRIGHTNESS:
                    if (PermissionManager.checkIsSettingsWritable(context)) {
                        switch (gestureAction.gestureDirection) {
                            case UP:
                            case RIGHT:
                                description = description + " " + setBrightness(context, 5) + "%";
                                break;
                            case DOWN:
                            case LEFT:
                                description = description + " " + setBrightness(context, -5) + "%";
                                break;
                        }
                        canBePerformed = true;
                    }
                    break;
            }

            // The toast and the vibration are controlled by separate flags; the toast is shown
            // first.
            if (canBePerformed) {
                if (showMessage)
                    showToast(context, ResourceManager.getActionIcon(gestureAction.actionType, gestureAction.gestureDirection), description);

                if (vibrate)
                    vibrateDevice(context);
            }
        }
    }

    /**
     * Starts the home launcher activity. NEW_TASK is needed because the Context passed in may not
     * be an Activity.
     */
    private static void goHome(Context context) {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);
    }

    // Uses the hidden StatusBarManager API via reflection
    private static void expandNotifications(Context context) {
        // Any failure, whether a missing service, class or method, is swallowed, so the gesture
        // then has no effect.
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method expand = statusbarManager.getMethod("expandNotificationsPanel");
            expand.invoke(statusBarService);
        } catch (Exception ignored) {

        }
    }

    // Toggles recent apps through the hidden status bar service; not available from Android N on
    private static void showRecentApps(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            try {
                Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
                if (serviceManagerClass != null) {
                    Method getService = serviceManagerClass.getMethod("getService", String.class);
                    // The raw binder of the status bar service is fetched by name. Its interface
                    // descriptor names the interface class, and the asInterface method of that
                    // class's first nested class turns the binder into a proxy whose
                    // toggleRecentApps can be invoked.
                    IBinder retbinder = (IBinder) getService.invoke(serviceManagerClass, "statusbar");
                    Class<?> statusBarClass = Class.forName(retbinder.getInterfaceDescriptor());
                    if (statusBarClass != null) {
                        Object statusBarObject = statusBarClass.getClasses()[0].getMethod("asInterface", IBinder.class).invoke(null, retbinder);
                        Method clearAll = statusBarClass.getMethod("toggleRecentApps");
                        clearAll.setAccessible(true);
                        clearAll.invoke(statusBarObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        else
            Toast.makeText(context, R.string.warning_deprecated_feature, Toast.LENGTH_SHORT).show();
    }

    /**
     * The drawer views are obtained through getInstance with the Context; opening is left entirely
     * to them.
     */
    private static void openAppDrawer(Context context) {
        AppDrawerView.getInstance(context).openDrawer();
    }

    private static void openSettingDrawer(Context context) {
        SettingDrawerView.getInstance(context).openDrawer();
    }

    /**
     * Wakes the screen first so the launched app is visible. A package with no launch intent is
     * ignored without any message.
     */
    private static void launchApp(Context context, ApplicationInfoModel appInfo) {
        wakeDevice(context);
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);

        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(launchIntent);
        }
    }

    private static void openContact(Context context, ContactInfoModel contactInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI is the contacts content URI with the numeric contact ID appended, so the viewer
        // opens that contact's card.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactInfo.contactID));
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void callContact(Context context, ContactInfoModel contactInfo) {
        String phone = contactInfo.phoneNumber;
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call; the
        // tel URI is built from the raw phone string.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void vibrateDevice(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // A fixed 100 ms buzz, skipped when no vibrator service is returned.
        if (v != null)
            v.vibrate(100);
    }

    /**
     * Checks isAdminActive again here. If admin is not active, a long toast asks for device admin
     * permission instead of locking.
     */
    private static void lockDevice(Context context) {
        DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminReceiver = new ComponentName(context, SensePadAdminReceiver.class);

        if (policyManager != null) {
            boolean admin = policyManager.isAdminActive(adminReceiver);

            if (admin) {
                policyManager.lockNow();
            } else {
                Toast.makeText(context, R.string.request_device_admin_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    private static void wakeDevice(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (powerManager != null) {
            // The dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired. The
            // 300 ms timeout bounds the hold, and the immediate release lets the normal screen
            // timeout take over.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "Sense Pad");

            if (wakeLock != null) {
                wakeLock.acquire(300);
                wakeLock.release();
            }
        }
    }

    private static void launchCameraApp(Context context) {
        wakeDevice(context);

        try {
            // The secure still-image action can open the camera over the lock screen. If no
            // activity handles it or the start is refused, a warning toast is shown instead.
            Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA_SECURE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (SecurityException | ActivityNotFoundException e) {
            showToast(context, R.drawable.ic_warning, "Camera can not be started!");
        }
    }

    private static void toggleFlashlight(Context context) {
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // Below Lollipop, or when no camera IDs are listed, nothing happens. The first listed
            // ID is the one toggled. Any exception on either path is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && cameraManager != null) {
                String[] cameraIdList = cameraManager.getCameraIdList();
                if (cameraIdList.length > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On M and later the flag is flipped only after setTorchMode succeeds,
                        // so a failed call leaves it matching the real torch state.
                        cameraManager.setTorchMode(cameraIdList[0], !sIsTorchOpened);
                        sIsTorchOpened = !sIsTorchOpened;
                    } else {
                        // Before M the torch is lit by opening the legacy Camera, setting torch
                        // flash mode and starting a preview on an offscreen SurfaceTexture.
                        // Turning it off stops the preview and releases the camera so other apps
                        // can open it.
                        if (sCamera == null) {
                            sCamera = Camera.open();
                            Camera.Parameters parameters = sCamera.getParameters();
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            sCamera.setParameters(parameters);
                            SurfaceTexture mPreviewTexture = new SurfaceTexture(0);

                            try {
                                sCamera.setPreviewTexture(mPreviewTexture);
                            } catch (IOException ignored) {
                            }

                            sCamera.startPreview();

                            sIsTorchOpened = true;
                        } else {
                            sCamera.stopPreview();
                            sCamera.release();
                            sCamera = null;

                            sIsTorchOpened = false;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Torch", "Torch Failed: " + ex.getMessage());
        }
    }

    /**
     * Simulates a button press by dispatching a down event and then an up event for the same key
     * through AudioManager, both with one timestamp. The previous and next helpers below follow
     * the same pattern with their own key codes.
     */
    private static void playPauseMedia(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        long eventTime = SystemClock.uptimeMillis();

        if (mAudioManager != null) {
            KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
            mAudioManager.dispatchMediaKeyEvent(downEvent);

            KeyEvent upEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
            mAudioManager.dispatchMediaKeyEvent(upEvent);
        }
    }

    /**
     * Same down/up dispatch as play-pause, using the previous-track key code.
     */
    private static void previousMedia(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        long eventTime = SystemClock.uptimeMillis();

        if (mAudioManager != null) {
            KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
            mAudioManager.dispatchMediaKeyEvent(downEvent);

            KeyEvent upEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
            mAudioManager.dispatchMediaKeyEvent(upEvent);
        }
    }

    /**
     * Same down/up dispatch as play-pause, using the next-track key code.
     */
    private static void nextMedia(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        long eventTime = SystemClock.uptimeMillis();

        if (mAudioManager != null) {
            KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
            mAudioManager.dispatchMediaKeyEvent(downEvent);

            KeyEvent upEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
            mAudioManager.dispatchMediaKeyEvent(upEvent);
        }
    }

    /**
     * Steps STREAM_MUSIC by m, clamps it to 0..max, writes it with no UI flags and returns the new
     * level as a truncated percent of max. Example: with max 15 and current 7, m=1 gives 8, and
     * 8/15*100 = 53.3 is returned as 53. At 15 with m=1 the level stays 15 and 100 is returned.
     * Returns 0 when no AudioManager is available.
     */
    private static int setVolume(Context context, int m) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            currentVolume += m;

            if (currentVolume > maxVolume) {
                currentVolume = maxVolume;
            } else if (currentVolume < 0) {
                currentVolume = 0;
            }

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);

            // Multiplying by 1F forces float division; integer division would give 0 for any level
            // below max.
            return (int) ((currentVolume / (maxVolume * 1F)) * 100);
        } else {
            return 0;
        }
    }

    /**
     * Forces manual mode, steps SCREEN_BRIGHTNESS by m on the 0..255 scale with a cap of 255, and
     * returns the truncated percent. Example: 128 with m=5 gives 133, and 133/255*100 = 52.2 is
     * returned as 52. 253 with m=5 is capped to 255 and returns 100. Returns 0 if the current
     * value cannot be read.
     */
    private static int setBrightness(Context context, int m) {
        ContentResolver cResolver = context.getContentResolver();

        try {
            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            int currentBrightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
            currentBrightness += m;

            if (currentBrightness > 255) {
                currentBrightness = 255;
            } else if (currentBrightness < 0) {
                // Going below zero switches back to automatic brightness
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                // The brightness value itself is not written on this path. For example, 3 with
                // m=-5 leaves 3 stored, switches to automatic mode and reports 0%.
                return 0;
            }

            // The percent is computed from the clamped value before the write and is returned as
            // is.
            int percentage = (int) ((currentBrightness / 255F) * 100);

            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, currentBrightness);

            return percentage;
        } catch (Settings.SettingNotFoundException e) {
            Log.e("Error", "Cannot access system brightness");
            return 0;
        }
    }

    /**
     * On the first call, builds a centered toast with the icon layout; every call then sets the
     * icon and the text on that same view. show() is skipped while the view is still on screen, so
     * a quick second gesture updates the visible toast rather than queueing another.
     */
    @SuppressLint("InflateParams")
    private static void showToast(Context context, int icon, String message) {
        if (sToast == null) {
            sToast = new Toast(context);
            sToast.setGravity(Gravity.CENTER, 0, 0);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                View view = inflater.inflate(R.layout.template_icon_toast, null);

                sToast.setView(view);
            }
        }

        // Each findViewById result is null-checked, so a layout missing one of the two IDs still
        // gets the other one filled.
        View toastView = sToast.getView();

        ImageView toastIcon = toastView.findViewById(R.id.toast_icon);
        if (toastIcon != null)
            toastIcon.setImageResource(icon);

        TextView toastMessage = toastView.findViewById(R.id.toast_message);
        if (toastMessage != null)
            toastMessage.setText(message);

        if (!toastView.isShown())
            sToast.show();
    }
}
