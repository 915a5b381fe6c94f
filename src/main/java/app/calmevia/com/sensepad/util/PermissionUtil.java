package app.calmevia.com.sensepad.util;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.receiver.SensePadAdminReceiver;
import app.calmevia.com.sensepad.service.MainAccessibilityService;

/**
 * Class hosting utility methods regarding permission requests should it's lacking at the moment
 * including accessibility, reading contact, calling contact, and device administrator
 */
public final class PermissionUtil
{
    public static void showToast(@NonNull Context context,
                                 @NonNull String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Checks whether accessibility is active and enabled by the user
     *
     * @param context parent context.
     *
     * @return true if accessibility is enabled and active, false otherwise.
     */
    public static boolean checkAccessibilityPermission(@NonNull Context context)
    {
        // Passes the check straight to the accessibility service.
        return MainAccessibilityService.checkAccessibilityPermission(context);
    }

    /**
     * Checks whether the application has permission to call a contact
     *
     * @param context parent caller class
     *
     * @return true if permission is granted, false otherwise
     */
    public static boolean checkCallContacts(final @NonNull Context context)
    {
        // Only checks and requests the permission. When denied, the toast shows and false is
        // returned before the user can answer.
        if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
            PermissionUtil.showToast(context, context.getString(R.string.request_call_contact_permission));
            // The context is cast to Activity, so a service or application context throws
            // ClassCastException here. The request code is 2.
            ActivityCompat.requestPermissions((Activity) context,
                                              new String[] { Manifest.permission.CALL_PHONE }, 2);
            return false;
        }
        return true;
    }

    /**
     * Checks whether the application has permission to draw over other apps
     *
     * @param context parent context.
     *
     * @return true if permission is granted, false otherwise
     */
    public static boolean checkDrawOverOtherAppsPermission(@NonNull Context context)
    {
        if (!Settings.canDrawOverlays(context))
        {
            PermissionUtil.showToast(context, context.getString(R.string.request_draw_over_other_apps_permission));
            // The package URI opens the overlay setting for this app directly.
            final Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:app.calmevia.com.sensepad"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(i);
            return false;
        }
        return true;
    }

    /**
     * Checks whether the application has permission to be device administrator.
     * Generates system request if permission is not granted.
     *
     * @param context parent context.
     *
     * @return true if permission is granted, false otherwise.
     */
    public static boolean checkIsAdminActive(@NonNull Context context)
    {
        final DevicePolicyManager mDevicePolicyManager =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        final ComponentName mAdminComponent =
                new ComponentName(context, SensePadAdminReceiver.class);
        // A missing policy manager counts as admin active, so this then returns true.
        if (mDevicePolicyManager != null && !mDevicePolicyManager.isAdminActive(mAdminComponent))
        {
            PermissionUtil.showToast(context, context.getString(R.string.request_device_admin_permission));
            final Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // The admin component and explanation extras are both included in the system add-admin
            // request.
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                            mAdminComponent);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            context.getString(R.string.request_device_admin_permission));

            context.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Checks whether the application has permission to modify settings.
     * Generates system request if permission is not granted.
     *
     * @param context parent context.
     *
     * @return true if permission is granted, false otherwise.
     */
    public static boolean checkIsSettingsWritable(@NonNull Context context)
    {
        // Each failed check opens the WRITE_SETTINGS screen again, so repeated gestures keep
        // reopening it until access is granted.
        if (!Settings.System.canWrite(context))
        {
            PermissionUtil.showToast(context, context.getString(R.string.request_write_settings_permission));
            final Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:app.calmevia.com.sensepad"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(i);
            return false;
        }
        return true;
    }

    /**
     * Checks whether the application has permission to read contacts.
     *
     * @param context parent caller class
     *
     * @return true if permission is granted, false otherwise
     */
    public static boolean checkReadContacts(final @NonNull Context context)
    {
        if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
        {
            PermissionUtil.showToast(context, context.getString(R.string.request_read_contact_permission));
            // The context is cast to Activity, like the call check. The request code is 3.
            ActivityCompat.requestPermissions((Activity) context,
                                              new String[] { Manifest.permission.READ_CONTACTS }, 3);
            return false;
        }
        return true;
    }

    /**
     * Checks whether the application is granted required permission for writing to storage.
     *
     * @param context parent requester.
     *
     * @return true if permission is granted, false otherwise.
     */
    public static boolean checkStoragePermissions(final @NonNull Context context)
    {
        // No toast is shown here, unlike the other checks. The request code 1596 must match the
        // one handled in the requesting activity's result callback.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions((Activity) context,
                                              new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                              1596);
            return false;
        }
        return true;
    }

    /**
     * Attempts to unregister self from being device administrator.
     *
     * @param context parent context.
     */
    public static void removeDeviceAdmin(@NonNull Context context)
    {
        final DevicePolicyManager mDevicePolicyManager =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        final ComponentName mAdminComponent = new ComponentName(context, SensePadAdminReceiver.class);
        // Does nothing when admin is not active, so calling it twice is harmless.
        if (mDevicePolicyManager != null && mDevicePolicyManager.isAdminActive(mAdminComponent))
        {
            mDevicePolicyManager.removeActiveAdmin(mAdminComponent);
            PermissionUtil.showToast(context, context.getString(R.string.message_device_admin_removed));
        }
    }
}
