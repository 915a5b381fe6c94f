package app.calmevia.com.sensepad.util;

import android.accessibilityservice.AccessibilityService;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.MainActivity;
import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.model.ContactInfo;
import app.calmevia.com.sensepad.model.GestureAction;
import app.calmevia.com.sensepad.model.LaunchApplicationInfo;
import app.calmevia.com.sensepad.model.LaunchShortcutInfo;
import app.calmevia.com.sensepad.receiver.SensePadAdminReceiver;
import app.calmevia.com.sensepad.service.MainAccessibilityService;
import app.calmevia.com.sensepad.view.AppDrawerView;
import app.calmevia.com.sensepad.view.SettingDrawerView;

import unnamed.ScreenshotTask;
import unnamed.ServiceRestorer;
import unnamed.TextBuilder;

/**
 * Class hosting methods for action executions and is responsible for handling required permissions.
 */
public final class ActionUtil
{
    /** Variable hosting instance of an Toast used to overlay icon. */
    public static Toast toast = null;

    /**
     * Tracks the torch state this class last requested, not the hardware state; it starts false
     * and only toggleFlashlight flips it.
     */
    public static boolean torchOn = false;

    /**
     * Shows a toast containing icon image. It's used to display a small assisting icon
     * when performing an action. This class prevents spamming toasts simultaneously in order
     * to ensure a clean user experience.
     *
     * @param context parent context.
     * @param iconId ID of icon resource.
     * @param message message as a String to be displayed.
     */
    public static void showIconToast(@NonNull Context context, int iconId, @NonNull String message)
    {
        try
        {
            // The toast is built once and reused, so repeated actions update a single toast
            // instead of stacking new ones.
            if (ActionUtil.toast == null)
            {
                ActionUtil.toast = new Toast(context);

                // Both flags are CENTER, so the toast sits in the middle of the screen with no
                // offset.
                ActionUtil.toast.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 0);

                final LayoutInflater
                        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // If no inflater is available, the toast keeps no custom view, and getView below
                // may then return null; the catch-all absorbs the resulting exception.
                if (layoutInflater != null)
                {
                    final View mToastView = layoutInflater.inflate(R.layout.template_icon_toast, null);
                    ActionUtil.toast.setView(mToastView);
                }
            }

            // Icon and message are refreshed on every call, even while the toast is already
            // visible.
            final View mToastView = ActionUtil.toast.getView();
            final ImageView mToastIcon = mToastView.findViewById(R.id.toast_icon);
            if (mToastIcon != null)
            {
                mToastIcon.setImageResource(iconId);
            }
            final TextView mToastMessage = mToastView.findViewById(R.id.toast_message);
            if (mToastMessage != null)
            {
                mToastMessage.setText(message);
            }
            // A toast already on screen is not shown again, so rapid actions only change its
            // content instead of queuing more toasts.
            if (!mToastView.isShown())
            {
                ActionUtil.toast.show();
            }
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Attempts to call specified contact.
     *
     * @param context parent context.
     * @param contact ContactInfo object.
     * @return true if action has been performed, false otherwise.
     */
    public static boolean callContact(@NonNull Context context, @NonNull ContactInfo contact)
    {
        // When the permission is missing, the check has already shown a toast and asked for it,
        // and this returns false without dialing.
        if (PermissionUtil.checkCallContacts(context))
        {
            final String phoneNumber = contact.getPhoneNumber();
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
            // itself.
            final Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
            // NEW_TASK is needed because the context may be a service rather than an activity.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
            return true;
        }
        return false;
    }

    /**
     * Attempts to expand notification panel.
     *
     * @param context parent context.
     */
    public static void expandNotifications(@NonNull Context context)
    {
        MainAccessibilityService.performGlobalAction(context, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
    }

    /**
     * Attempts to expand quick settings panel.
     *
     * @param context parent context.
     */
    public static void expandQuickSettings(@NonNull Context context)
    {
        MainAccessibilityService.performGlobalAction(context, AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
    }

    /**
     * Performs "back" action. "Back" action is reported back to current views making it to function
     * as it were pressing back button.
     *
     * @param context parent context.
     */
    public static void goBack(@NonNull Context context)
    {
        MainAccessibilityService.performGlobalAction(context, AccessibilityService.GLOBAL_ACTION_BACK);
    }

    /**
     * Performs "home" action. "Home" action is reported back to current views making it to function
     * as it were pressing home button.
     *
     * @param context parent context.
     */
    public static void goHome(@NonNull Context context)
    {
        MainAccessibilityService.performGlobalAction(context, AccessibilityService.GLOBAL_ACTION_HOME);
    }

    /**
     * Launches specified activity.
     *
     * @param context parent context.
     * @param launchShortcutInfo LaunchShortcutInfo object holding the intent URI to be launched.
     */
    public static void launchActivity(@NonNull Context context, @NonNull LaunchShortcutInfo launchShortcutInfo)
    {
        // The screen is woken first so the launched activity appears even when the display is off.
        wakeDevice(context);
        try
        {
            // URI_ALLOW_UNSAFE lets the stored URI carry any component and flags, exactly as it
            // was saved.
            final Intent intent = Intent.parseUri(launchShortcutInfo.getUri(), Intent.URI_ALLOW_UNSAFE);
            // NEW_TASK is OR-ed into the flags parsed from the URI so they are kept and the start
            // works from a non-activity context.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            Toast.makeText(context,
                           R.string.warning_could_not_launch_activity,
                           Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launches specified application.
     *
     * @param context parent context.
     * @param launchApplicationInfo LaunchApplicationInfo object with intent to be launched.
     */
    public static void launchApp(@NonNull Context context, @NonNull LaunchApplicationInfo launchApplicationInfo)
    {
        wakeDevice(context);
        final PackageManager pm = context.getPackageManager();
        // This is null when the package is uninstalled or has no launcher activity, and then
        // nothing is launched.
        final Intent launchIntent = pm.getLaunchIntentForPackage(launchApplicationInfo.getPackageName());
        if (launchIntent != null)
        {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Launches still capture camera app.
     *
     * @param context parent context.
     */
    public static void launchCameraApp(@NonNull Context context)
    {
        wakeDevice(context);
        final Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(cameraIntent);
    }

    /**
     * Attempts to lock device.
     *
     * @param context parent context.
     * @return true if action has been performed, false otherwise.
     */
    public static boolean lockDevice(@NonNull Context context)
    {
        // Returns false only when admin is not yet granted, after the check has opened the request
        // screen.
        if (PermissionUtil.checkIsAdminActive(context))
        {
            final DevicePolicyManager mDevicePolicyManager =
                    (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            final ComponentName mAdminComponent =
                    new ComponentName(context, SensePadAdminReceiver.class);
            // Returns true even when the policy manager is unavailable and nothing was locked.
            if (mDevicePolicyManager != null)
            {
                if (mDevicePolicyManager.isAdminActive(mAdminComponent))
                {
                    mDevicePolicyManager.lockNow();
                }
                else
                {
                    Toast.makeText(context, R.string.request_device_admin_permission,
                                   Toast.LENGTH_LONG).show();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Attempts to perform media "next" action.
     *
     * @param context parent context.
     */
    public static void nextMedia(@NonNull Context context)
    {
        final AudioManager mAudioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Down and up share one timestamp so the pair reads as a single press.
        final long eventTime = SystemClock.uptimeMillis();
        if (mAudioService != null)
        {
            mAudioService.dispatchMediaKeyEvent(
                    new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0));
            mAudioService.dispatchMediaKeyEvent(
                    new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0));
        }
    }

    /**
     * Opens application drawer.
     *
     * @param context parent context.
     */
    public static void openAppDrawer(@NonNull Context context)
    {
        AppDrawerView.getInstance(context).openDrawer();
    }

    /**
     * Attempts to open specified contact.
     *
     * @param context parent context.
     * @param contact ContactInfo object.
     * @return true if action has been performed, false otherwise.
     */
    public static boolean openContact(@NonNull Context context, @NonNull ContactInfo contact)
    {
        if (PermissionUtil.checkReadContacts(context))
        {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contact.getId())));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Opens settings drawer.
     *
     * @param context parent context.
     * @return true if action has been performed, false otherwise.
     */
    public static boolean openSettingDrawer(@NonNull Context context)
    {
        // Opening the drawer needs WRITE_SETTINGS; without it the request screen opens and this
        // returns false.
        if (PermissionUtil.checkIsSettingsWritable(context))
        {
            SettingDrawerView.getInstance(context).openDrawer();
            return true;
        }
        return false;
    }

    /**
     * Attempts to perform specified action.
     * By performing action, actionType method {@link ActionType#performAction(Context, GestureAction)}
     * is to be called, making it execute specific the code required for specific action.
     * Should that method return a non-null value, the value will be used as the message of
     * a toast showing the action's icon.
     *
     * @param context parent context.
     * @param action GestureAction object to be executed.
     * @param vibrateEnabled true to trigger short vibration, false to disable vibration.
     * @param toastEnabled true to trigger toast message, false to disable toast message.
     */
    public static void performAction(@NonNull Context context, @NonNull GestureAction action,
                                     boolean vibrateEnabled, boolean toastEnabled)
    {
        final ActionType mActionType = action.getActionType();
        // A gesture with no action type does nothing, and no toast or vibration follows.
        if (mActionType == null)
        {
            return;
        }
        final String message = mActionType.performAction(context, action);
        // A null message from the action means no toast, even when toasts are enabled.
        if (toastEnabled && message != null)
        {
            ActionUtil.showIconToast(context, mActionType.getIconResource(action.getGestureDirection()), message);
        }
        if (vibrateEnabled)
        {
            final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null)
            {
                // Vibrates for 10 ms as short tactile feedback.
                vibrator.vibrate(10);
            }
        }
    }

    /**
     * Attempts to perform media "play/pause" action.
     *
     * @param context parent context.
     */
    public static void playPauseMedia(@NonNull Context context)
    {
        final AudioManager mAudioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final long eventTime = SystemClock.uptimeMillis();
        if (mAudioService != null)
        {
            mAudioService.dispatchMediaKeyEvent(
                    new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
            mAudioService.dispatchMediaKeyEvent(
                    new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
        }
    }

    /**
     * Attempts to perform media "previous" action.
     *
     * @param context parent context.
     */
    public static void previousMedia(@NonNull Context context)
    {
        final AudioManager mAudioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final long eventTime = SystemClock.uptimeMillis();
        if (mAudioService != null)
        {
            mAudioService.dispatchMediaKeyEvent(
                    new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0));
            mAudioService.dispatchMediaKeyEvent(
                    new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0));
        }
    }

    /**
     * Attempts to increase or decrease screen brightness by specified amount.
     * {@link android.Manifest.permission#WRITE_SETTINGS} is required in order to access and modify
     * brightness.
     *
     * @param context parent context.
     * @param percentage amount of increase or decrease on the 0 - 255 brightness scale,
     * may adhere a negative or positive value.
     * @return percentage from 0 - 100 indicating new brightness percentage.
     * Null is returned should WRITE_SETTINGS not be granted.
     */
    public static Integer setBrightness(@NonNull Context context, int percentage)
    {
        if (PermissionUtil.checkIsSettingsWritable(context))
        {
            final int MAX_BRIGHTNESS = 255;
            int ret = 0;
            final ContentResolver mContentResolver = context.getContentResolver();
            try
            {
                // Brightness mode is forced to manual first, because the stored brightness value
                // has no effect in automatic mode.
                Settings.System.putInt(mContentResolver,
                                       Settings.System.SCREEN_BRIGHTNESS_MODE,
                                       Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                int newBrightness
                        = Settings.System.getInt(mContentResolver,
                                                 Settings.System.SCREEN_BRIGHTNESS);
                // The value is a raw step on the 0 to 255 scale, not a percentage; for example 128
                // + 25 = 153.
                newBrightness += percentage;
                if (newBrightness > MAX_BRIGHTNESS)
                {
                    newBrightness = MAX_BRIGHTNESS;
                }

                else if (newBrightness < 0)
                {
                    Settings.System.putInt(mContentResolver,
                                           Settings.System.SCREEN_BRIGHTNESS_MODE,
                                           Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

                    return ret;
                }
                // Converts to a percentage that rounds down: 153 / 255 * 100 = 60.
                ret = (int) ((float) newBrightness / MAX_BRIGHTNESS * 100);
                Settings.System.putInt(mContentResolver,
                                       Settings.System.SCREEN_BRIGHTNESS,
                                       newBrightness);
            }
            catch (Settings.SettingNotFoundException ignored)
            {
                Log.e("ActionUtil", "Cannot access system brightness");
            }
            // Returns 0 when the brightness setting cannot be read.
            return ret;
        }
        return null;
    }

    /**
     * Attempts to increase or decrease media volume by specified amount of volume steps.
     *
     * @param context parent context.
     * @param percentage amount of volume steps to increase or decrease, may adhere a negative or positive value.
     * @return percentage from 0 - 100 indicating new volume percentage.
     * Null is returned should WRITE_SETTINGS not be granted.
     */
    public static Integer setVolume(@NonNull Context context, int percentage)
    {
        // Media volume does not need WRITE_SETTINGS, yet without it this returns null and leaves
        // the volume alone.
        if (PermissionUtil.checkIsSettingsWritable(context))
        {
            final AudioManager mAudioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int ret = 0;
            if (mAudioService != null)
            {
                final int MAX_TRACK_VOLUME = mAudioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int newVolume = mAudioService.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The change counts in stream steps. On a 15-step stream, 14 + 3 clamps to 15.
                newVolume += percentage;
                if (newVolume > MAX_TRACK_VOLUME)
                {
                    newVolume = MAX_TRACK_VOLUME;
                }

                else if (newVolume < 0)
                {
                    newVolume = 0;
                }
                mAudioService.setStreamVolume(AudioManager.STREAM_MUSIC,
                                              newVolume, 0);
                // Gives a percentage that rounds down, e.g. 7 of 15 steps gives 46.
                ret = (int) ((float) newVolume / (MAX_TRACK_VOLUME * 1f) * 100);
            }
            return ret;
        }
        return null;
    }

    /**
     * Displays recent apps. This action mimics long-pressing overview navigation button.
     *
     * @param context parent context.
     */
    public static void showRecentApps(@NonNull Context context)
    {
        MainAccessibilityService.performGlobalAction(context, AccessibilityService.GLOBAL_ACTION_RECENTS);
    }

    /**
     * Attempts to take screenshot and make it available in gallery.
     *
     * @param context parent context.
     */
    public static void takeScreenshot(@NonNull Context context)
    {
        // The screenshot path runs only on Android 9 (P) and later; older versions just get an
        // info toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // Calls a static instance of the main activity, so that activity must exist when this
            // runs.
            MainActivity.getInstance().stopMainService();
            // The main service is stopped first. The capture starts 500 ms later and the service
            // is restored at 1500 ms, so the order of these delays matters.
            new Handler().postDelayed(new ScreenshotTask(context), 500L);
            new Handler().postDelayed(ServiceRestorer.instance, 1500L);
        }
        else
        {
            ActionUtil.showIconToast(context,
                                     R.drawable.ic_info,
                                     context.getString(R.string.warning_feature_not_supported));
        }
    }

    /**
     * Attempts to toggle auto rotation.
     * {@link android.Manifest.permission#WRITE_SETTINGS} is required in order to toggle auto rotation.
     *
     * @param context parent context.
     * @return true if action has been performed, false otherwise.
     */
    public static boolean toggleAutoRotation(@NonNull Context context)
    {
        if (PermissionUtil.checkIsSettingsWritable(context))
        {
            try
            {
                boolean autoRotate =
                        Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
                Settings.System.putInt(context.getContentResolver(),
                                       Settings.System.ACCELEROMETER_ROTATION, autoRotate ? 0 : 1);
            }
            catch (Settings.SettingNotFoundException e)
            {
                e.printStackTrace();
            }
            // Returns true even when the setting could not be read and nothing changed.
            return true;
        }
        return false;
    }

    /**
     * Attempts to toggle Bluetooth adapter mode.
     * {@link android.Manifest.permission#WRITE_SETTINGS} is required in order to toggle Bluetooth.
     *
     * @param context parent context.
     * @return true if action has been performed, false otherwise.
     */
    public static boolean toggleBluetooth(@NonNull Context context)
    {
        if (PermissionUtil.checkIsSettingsWritable(context))
        {
            // This is null on devices without Bluetooth, and true is still returned.
            final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null)
            {
                if (mBluetoothAdapter.isEnabled())
                {
                    mBluetoothAdapter.disable();
                }
                else
                {
                    mBluetoothAdapter.enable();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Attempts to toggle device's flashlight.
     *
     * @param context parent context.
     * @return boolean true if flashlight is on, false otherwise.
     */
    public static boolean toggleFlashlight(@NonNull Context context)
    {
        try
        {
            final CameraManager mCameraManager =
                    (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (mCameraManager != null)
            {
                final String[] ids = mCameraManager.getCameraIdList();
                // Only the first camera id is used; a device with no cameras returns false.
                if (ids.length > 0)
                {
                    // The flag is flipped before setTorchMode, so if that call throws, the flag
                    // stays out of step with the torch.
                    torchOn = !torchOn;

                    mCameraManager.setTorchMode(ids[0], torchOn);

                    return torchOn;
                }
            }
        }
        catch (Exception e)
        {
            Log.e("ActionUtil", TextBuilder.newBuilder("Torch Failed: ")
                    .append(e.getMessage()).toString());
        }
        return false;
    }

    /**
     * Attempts to toggle WIFI adapter mode.
     * {@link android.Manifest.permission#WRITE_SETTINGS} is required in order to toggle WIFI.
     *
     * @param context parent context.
     * @return true if action has been performed, false otherwise.
     */
    public static boolean toggleWIFI(@NonNull Context context)
    {
        if (PermissionUtil.checkIsSettingsWritable(context))
        {
            final WifiManager mWifiManager =
                    ((WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE));
            if (mWifiManager != null)
            {
                mWifiManager.setWifiEnabled(!mWifiManager.isWifiEnabled());
            }
            return true;
        }
        return false;
    }

    /**
     * Turns on device's screen.
     *
     * @param context parent context.
     */
    public static void wakeDevice(@NonNull Context context)
    {
        final PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (mPowerManager != null)
        {
            final PowerManager.WakeLock wakeLock =
                    mPowerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                                                       PowerManager.ACQUIRE_CAUSES_WAKEUP),
                                              "SensePad:WakeLockTag");
            if (wakeLock != null)
            {
                // A 100 ms timed lock with ACQUIRE_CAUSES_WAKEUP turns the screen on; it is then
                // released at once, and the screen stays on under its own timeout.
                wakeLock.acquire(100);
                wakeLock.release();
            }
        }
    }
}
