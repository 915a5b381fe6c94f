package app.calmevia.com.sensepad.util;

import android.accessibilityservice.AccessibilityService;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.AlarmClock;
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
import androidx.annotation.Nullable;

import app.calmevia.com.sensepad.MainAccessibilityService;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.VoiceCommandActivity;
import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.model.ContactInfo;
import app.calmevia.com.sensepad.model.GestureAction;
import app.calmevia.com.sensepad.model.LaunchApplicationInfo;
import app.calmevia.com.sensepad.model.LaunchShortcutInfo;
import app.calmevia.com.sensepad.service.ViewService;
import app.calmevia.com.sensepad.view.AppDrawerView;
import app.calmevia.com.sensepad.view.PadSenseView;
import app.calmevia.com.sensepad.view.SettingDrawerView;

/**
 * Class hosting methods for action executions and is responsible for handling required permissions.
 */
public final class ActionUtil
{
    /** Variable hosting instance of an Toast used to overlay icon. */
    public static Toast toast = null;

    /**
     * Tracks the torch state this class last requested, not the hardware state; it starts false
     * and only toggleFlashlight and setFlashlight change it.
     */
    public static boolean torchOn = false;

    /** Token of the pending overlay restore posted by takeScreenshot. */
    private static final Object SCREENSHOT_RESTORE_TOKEN = new Object();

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
     * Adjusts media volume by one step in the given direction, or mutes it.
     *
     * @param context parent context.
     * @param direction one of AudioManager.ADJUST_RAISE, ADJUST_LOWER or ADJUST_MUTE.
     * @return percentage from 0 - 100 indicating new volume percentage, null without audio service.
     */
    private static Integer adjustVolume(@NonNull Context context, int direction)
    {
        final AudioManager mAudioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioService == null)
        {
            return null;
        }
        mAudioService.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
        return (int) ((float) mAudioService.getStreamVolume(AudioManager.STREAM_MUSIC)
                / mAudioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100);
    }

    /**
     * Attempts to decrease screen brightness by one step of 25 on the 0 - 255 scale.
     *
     * @param context parent context.
     * @return new brightness percentage, null should WRITE_SETTINGS not be granted.
     */
    public static Integer brightnessDown(@NonNull Context context)
    {
        return setBrightness(context, -25);
    }

    /**
     * Attempts to increase screen brightness by one step of 25 on the 0 - 255 scale.
     *
     * @param context parent context.
     * @return new brightness percentage, null should WRITE_SETTINGS not be granted.
     */
    public static Integer brightnessUp(@NonNull Context context)
    {
        return setBrightness(context, 25);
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
        // When the permission is missing, the check has already shown a toast, and this returns
        // false without dialing.
        if (PermissionUtil.hasReadContactsPermission(context, true))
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
     * Cancels the overlay restore that takeScreenshot left pending, e.g. when the service stops.
     */
    public static void cancelPendingScreenshotRestore()
    {
        HandlerUtil.removeCallbacksAndMessages(SCREENSHOT_RESTORE_TOKEN);
    }

    /**
     * Apps targeting Android 10 (Q) and later can no longer toggle Wi-Fi on Q+ devices.
     *
     * @return true if {@link #toggleWIFI(Context)} can change the Wi-Fi state on this device.
     */
    public static boolean canToggleWifiReliably()
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Dispatches a media key press (down and up) to the active media session.
     *
     * @param context parent context.
     * @param keyCode media key code.
     */
    private static void dispatchMediaKey(@NonNull Context context, int keyCode)
    {
        final AudioManager mAudioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final long eventTime = SystemClock.uptimeMillis();
        if (mAudioService != null)
        {
            mAudioService.dispatchMediaKeyEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0));
            mAudioService.dispatchMediaKeyEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, keyCode, 0));
        }
    }

    /**
     * Attempts to expand notification panel.
     *
     * @param context parent context.
     */
    public static void expandNotifications(@NonNull Context context)
    {
        MainAccessibilityService.performAction(context, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
    }

    /**
     * Attempts to expand quick settings panel.
     *
     * @param context parent context.
     */
    public static void expandQuickSettings(@NonNull Context context)
    {
        MainAccessibilityService.performAction(context, AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
    }

    /**
     * Performs "back" action. "Back" action is reported back to current views making it to function
     * as it were pressing back button.
     *
     * @param context parent context.
     */
    public static void goBack(@NonNull Context context)
    {
        MainAccessibilityService.performAction(context, AccessibilityService.GLOBAL_ACTION_BACK);
    }

    /**
     * Performs "home" action. "Home" action is reported back to current views making it to function
     * as it were pressing home button.
     *
     * @param context parent context.
     */
    public static void goHome(@NonNull Context context)
    {
        MainAccessibilityService.performAction(context, AccessibilityService.GLOBAL_ACTION_HOME);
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
        wakeUpDevice(context);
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
        wakeUpDevice(context);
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
        wakeUpDevice(context);
        final Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        startActivity(context, cameraIntent, R.string.warning_could_not_launch_activity);
    }

    /**
     * Attempts to lock device.
     *
     * @param context parent context.
     * @return true if action has been performed, false otherwise.
     */
    public static boolean lockDevice(@NonNull Context context)
    {
        // Returns false only when accessibility is not granted, after the check has shown a toast.
        if (PermissionUtil.hasAccessibilityPermission(context, true))
        {
            MainAccessibilityService.performAction(context, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
            return true;
        }
        return false;
    }

    /**
     * Attempts to mute media volume.
     *
     * @param context parent context.
     */
    public static void muteVolume(@NonNull Context context)
    {
        adjustVolume(context, AudioManager.ADJUST_MUTE);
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
        AppDrawerView.Companion.getInstance(context).openDrawer();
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
        if (PermissionUtil.hasReadContactsPermission(context, true))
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
     * Opens the dialer with the specified number filled in, without placing the call.
     *
     * @param context parent context.
     * @param number phone number, may be null to open an empty dialer.
     */
    public static void openDialer(@NonNull Context context, @Nullable String number)
    {
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        if (number != null)
        {
            intent.setData(Uri.fromParts("tel", number.trim(), null));
        }
        startActivity(context, intent, R.string.warning_could_not_launch_activity);
    }

    /**
     * Opens the maps app searching for the specified location.
     *
     * @param context parent context.
     * @param location location or address, may be null.
     */
    public static void openMapsLocation(@NonNull Context context, @Nullable String location)
    {
        final String query = location == null ? "" : location.trim();
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query))),
                      R.string.warning_could_not_launch_activity);
    }

    /**
     * Opens settings drawer.
     *
     * @param context parent context.
     * @return true if action has been performed, false otherwise.
     */
    public static boolean openSettingDrawer(@NonNull Context context)
    {
        // Opening the drawer needs WRITE_SETTINGS; without it a warning shows and this returns
        // false.
        if (PermissionUtil.hasWriteSettingsPermission(context, true))
        {
            SettingDrawerView.Companion.getInstance(context).openDrawer();
            return true;
        }
        return false;
    }

    /**
     * Opens the specified URL; https:// is added when it has no http(s) scheme.
     *
     * @param context parent context.
     * @param url URL to open, may be null.
     */
    public static void openUrl(@NonNull Context context, @Nullable String url)
    {
        final String value = url == null ? "" : url.trim();
        if (value.isEmpty())
        {
            Toast.makeText(context, R.string.warning_could_not_open_url, Toast.LENGTH_SHORT).show();
            return;
        }
        final String fullUrl = value.startsWith("http://") || value.startsWith("https://") ? value : "https://" + value;
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl)), R.string.warning_could_not_open_url);
    }

    /**
     * Attempts to perform media "pause" action.
     *
     * @param context parent context.
     */
    public static void pauseMedia(@NonNull Context context)
    {
        dispatchMediaKey(context, KeyEvent.KEYCODE_MEDIA_PAUSE);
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
     */
    public static void performAction(@NonNull Context context, @NonNull GestureAction action,
                                     boolean vibrateEnabled)
    {
        final ActionType mActionType = action.getActionType();
        // A gesture with no action type does nothing, and no toast or vibration follows.
        if (mActionType == null)
        {
            return;
        }
        final String message = mActionType.performAction(context, action);
        // A null message from the action means no toast.
        if (message != null)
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
     * Attempts to perform media "play" action.
     *
     * @param context parent context.
     */
    public static void playMedia(@NonNull Context context)
    {
        dispatchMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY);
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
     * Scrolls the current app's scrollable view down through the accessibility service.
     *
     * @param context parent context.
     */
    public static void scrollDown(@NonNull Context context)
    {
        MainAccessibilityService.scrollCurrentView(context, true);
    }

    /**
     * Scrolls the current app's scrollable view up through the accessibility service.
     *
     * @param context parent context.
     */
    public static void scrollUp(@NonNull Context context)
    {
        MainAccessibilityService.scrollCurrentView(context, false);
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
        if (PermissionUtil.hasWriteSettingsPermission(context, true))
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
     * Attempts to turn device's flashlight on or off.
     *
     * @param context parent context.
     * @param on true to turn the flashlight on, false to turn it off.
     * @return boolean true if flashlight is on, false otherwise.
     */
    public static boolean setFlashlight(@NonNull Context context, boolean on)
    {
        // toggleFlashlight flips the flag, so it lands on the requested state.
        torchOn = !on;
        return toggleFlashlight(context);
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
        if (PermissionUtil.hasWriteSettingsPermission(context, true))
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
        MainAccessibilityService.performAction(context, AccessibilityService.GLOBAL_ACTION_RECENTS);
    }

    /**
     * Starts an activity from any context, showing a warning toast if it cannot be started.
     *
     * @param context parent context.
     * @param intent intent of the activity to be started.
     * @param warningId ID of string resource shown on failure.
     */
    private static void startActivity(@NonNull Context context, @NonNull Intent intent, int warningId)
    {
        try
        {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        catch (Exception e)
        {
            Toast.makeText(context, warningId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a countdown timer in the clock app without showing its UI.
     * {@link android.Manifest.permission#SET_ALARM} is required in order to set the timer.
     *
     * @param context parent context.
     * @param minutes timer length in minutes.
     */
    public static void startCountdownTimer(@NonNull Context context, int minutes)
    {
        startActivity(context, new Intent(AlarmClock.ACTION_SET_TIMER)
                              .putExtra(AlarmClock.EXTRA_LENGTH, minutes * 60)
                              .putExtra(AlarmClock.EXTRA_SKIP_UI, true),
                      R.string.warning_could_not_launch_activity);
    }

    /**
     * Starts the voice command activity, which listens for a spoken command.
     *
     * @param context parent context.
     */
    public static void startVoiceCommandActivity(@NonNull Context context)
    {
        startActivity(context, new Intent(context, VoiceCommandActivity.class), R.string.warning_could_not_launch_activity);
    }

    /**
     * Attempts to perform media "stop" action.
     *
     * @param context parent context.
     */
    public static void stopMedia(@NonNull Context context)
    {
        dispatchMediaKey(context, KeyEvent.KEYCODE_MEDIA_STOP);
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
            if (!PermissionUtil.hasAccessibilityPermission(context, true))
            {
                return;
            }
            // Running overlays are hidden first. The capture starts 500 ms later through the
            // accessibility service and the overlays are restored at 1500 ms, so the order of these
            // delays matters.
            final ViewService viewService = ViewService.Companion.getInstance(context);
            if (viewService.isRunning())
            {
                viewService.destroyAll();
                HandlerUtil.postDelayed(viewService::initAll, SCREENSHOT_RESTORE_TOKEN, 1500L);
            }
            HandlerUtil.postDelayed(() -> MainAccessibilityService.performAction(
                    context, AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT), 500L);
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
     * @return true if auto rotation is now on, false if off, null if not performed.
     */
    public static Boolean toggleAutoRotation(@NonNull Context context)
    {
        if (PermissionUtil.hasWriteSettingsPermission(context, true))
        {
            try
            {
                boolean autoRotate =
                        Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
                Settings.System.putInt(context.getContentResolver(),
                                       Settings.System.ACCELEROMETER_ROTATION, autoRotate ? 0 : 1);
                return !autoRotate;
            }
            catch (Settings.SettingNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Attempts to toggle Bluetooth adapter mode.
     * {@link android.Manifest.permission#BLUETOOTH_CONNECT} is required in order to toggle Bluetooth.
     *
     * @param context parent context.
     * @return true if action has been performed, false otherwise.
     */
    public static boolean toggleBluetooth(@NonNull Context context)
    {
        if (PermissionUtil.hasBluetoothConnectPermission(context, true))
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
     * Attempts to toggle Do Not Disturb (priority only) mode.
     *
     * @param context parent context.
     * @return true if Do Not Disturb is now on, false if off, null if policy access is not granted.
     */
    public static Boolean toggleDoNotDisturb(@NonNull Context context)
    {
        final NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null && PermissionUtil.hasNotificationPolicyAccess(context, true))
        {
            final boolean enable =
                    mNotificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALL;
            mNotificationManager.setInterruptionFilter(enable ? NotificationManager.INTERRUPTION_FILTER_PRIORITY
                                                              : NotificationManager.INTERRUPTION_FILTER_ALL);
            return enable;
        }
        return null;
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
                    // The flag is flipped only after setTorchMode succeeds, so a failed call
                    // leaves it matching the torch.
                    mCameraManager.setTorchMode(ids[0], !torchOn);

                    torchOn = !torchOn;

                    return torchOn;
                }
            }
        }
        catch (Exception e)
        {
            Log.e("ActionUtil", "Torch Failed: " + e.getMessage());
        }
        return false;
    }

    /**
     * Opens the gesture pad if it is closed, closes it otherwise.
     *
     * @param context parent context.
     */
    public static void toggleGesturePad(@NonNull Context context)
    {
        PadSenseView.Companion.init(context);
        PadSenseView.Companion.toggleGesturePad();
    }

    /**
     * Cycles the ringer mode: normal, vibrate, silent, then normal again.
     *
     * @param context parent context.
     * @return the ringer mode in effect afterwards (AudioManager.RINGER_MODE_*), -1 without audio service.
     */
    public static int toggleRingerMode(@NonNull Context context)
    {
        final AudioManager mAudioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioService == null)
        {
            return -1;
        }
        final int mode = mAudioService.getRingerMode();
        try
        {
            mAudioService.setRingerMode(mode == AudioManager.RINGER_MODE_NORMAL ? AudioManager.RINGER_MODE_VIBRATE
                                        : mode == AudioManager.RINGER_MODE_VIBRATE ? AudioManager.RINGER_MODE_SILENT
                                        : AudioManager.RINGER_MODE_NORMAL);
        }
        catch (SecurityException ignored)
        {
            // Entering or leaving silent mode needs Do Not Disturb access; the mode then stays.
        }
        return mAudioService.getRingerMode();
    }

    /**
     * Attempts to toggle WIFI adapter mode.
     * {@link android.Manifest.permission#WRITE_SETTINGS} is required in order to toggle WIFI.
     *
     * @param context parent context.
     * @return true if WIFI is being turned on, false if off, null if not performed.
     */
    public static Boolean toggleWIFI(@NonNull Context context)
    {
        if (PermissionUtil.hasWriteSettingsPermission(context, true))
        {
            final WifiManager mWifiManager =
                    ((WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE));
            // setWifiEnabled does nothing and returns false on Android 10+ (see canToggleWifiReliably).
            if (mWifiManager != null)
            {
                final boolean enable = !mWifiManager.isWifiEnabled();
                if (mWifiManager.setWifiEnabled(enable))
                {
                    return enable;
                }
            }
        }
        return null;
    }

    /**
     * Attempts to decrease media volume by one step.
     *
     * @param context parent context.
     * @return percentage from 0 - 100 indicating new volume percentage.
     */
    public static Integer volumeDown(@NonNull Context context)
    {
        return adjustVolume(context, AudioManager.ADJUST_LOWER);
    }

    /**
     * Attempts to increase media volume by one step.
     *
     * @param context parent context.
     * @return percentage from 0 - 100 indicating new volume percentage.
     */
    public static Integer volumeUp(@NonNull Context context)
    {
        return adjustVolume(context, AudioManager.ADJUST_RAISE);
    }

    /**
     * Turns on device's screen.
     *
     * @param context parent context.
     */
    public static void wakeUpDevice(@NonNull Context context)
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

    /**
     * Searches the web for the specified query, in a browser should no search app be present.
     *
     * @param context parent context.
     * @param query text to search for.
     */
    public static void webSearch(@NonNull Context context, @NonNull String query)
    {
        try
        {
            context.startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, query)
                                          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        catch (Exception e)
        {
            startActivity(context, new Intent(Intent.ACTION_VIEW,
                                              Uri.parse("https://www.google.com/search?q=" + Uri.encode(query))),
                          R.string.warning_could_not_perform_web_search);
        }
    }
}
