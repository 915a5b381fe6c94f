/*
 * Checks whether the app holds device admin rights and the camera, phone call, contact reading,
 * settings writing and overlay permissions. When one is missing it shows a long toast and, if the
 * given context is an Activity, opens the matching system screen or runtime permission dialog.
 * Each check returns its answer at once, so a false result stays false even if the user grants
 * access afterwards, and callers have to check again later. The runtime permission checks run only
 * on API 23 and above and report true on older releases.
 */
package app.calmevia.com.sensepad.managers;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.receivers.SensePadAdminReceiver;

public class PermissionManager {

    // region Private Constants

    private static final int REQUEST_CALL_CONTACTS = 2;
    private static final int REQUEST_READ_CONTACTS = 3;
    private static final int REQUEST_ACCESS_CAMERA = 4;
    private static final int REQUEST_WRITE_SETTINGS = 5;

    // endregion

    // region Private Methods

    private static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    // endregion

    // region Public Methods

    /**
     * Returns true if app is device admin, otherwise false.
     */
    public static boolean checkIsAdminActive(Context contacts) {
        // A missing DevicePolicyManager counts as not active, so the method returns false rather
        // than throwing.
        DevicePolicyManager mDevicePolicyManager = (DevicePolicyManager) contacts.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName mAdminName = new ComponentName(contacts, SensePadAdminReceiver.class);
        boolean hasPermission = mDevicePolicyManager != null && mDevicePolicyManager.isAdminActive(mAdminName);

        if (!hasPermission) {
            // inform user to set as device admin
            showMessage(contacts, contacts.getString(R.string.request_device_admin_permission));

            // Only an Activity opens the system add-admin screen, carrying the admin component and
            // the same explanation text; other contexts get the toast alone. The screen's outcome
            // is not awaited, so false is returned either way.
            if ((contacts instanceof Activity)) {
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdminName);
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, contacts.getString(R.string.request_device_admin_permission));
                contacts.startActivity(intent);
            }
        }

        return hasPermission;
    }

    public static void removeDeviceAdmin(Context context) {
        DevicePolicyManager mDevicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName mAdminName = new ComponentName(context, SensePadAdminReceiver.class);
        boolean isAdminActive = mDevicePolicyManager != null && mDevicePolicyManager.isAdminActive(mAdminName);
        // Removal is attempted only when the admin is active, so calling this otherwise does
        // nothing and shows no message.
        if (isAdminActive) {
            mDevicePolicyManager.removeActiveAdmin(mAdminName);
            showMessage(context, context.getString(R.string.message_device_admin_removed));
        }
    }

    /**
     * Returns true if camera is accessible, otherwise false.
     */
    public static boolean checkIsCameraAccessible(Context context) {
        boolean hasPermission = true;

        // Before API 23 permissions are granted at install time, so the check is skipped and true
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;

                showMessage(context, context.getString(R.string.request_camera_permission));

                if (context instanceof Activity) {
                    // requests user's permission
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, REQUEST_ACCESS_CAMERA);
                }
            }
        }

        return hasPermission;
    }

    public static boolean checkIsSettingsWritable(Context context) {
        boolean hasPermission = true;

        // The version test comes first so that short-circuit evaluation keeps
        // Settings.System.canWrite, which exists only from API 23, from being called on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            hasPermission = false;
            showMessage(context, context.getString(R.string.request_write_settings_permission));
            if (context instanceof Activity) {
                // Opens the write-settings screen for this app's package; its result reaches the
                // Activity's onActivityResult under REQUEST_WRITE_SETTINGS.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:app.calmevia.com.sensepad"));
                ((Activity)context).startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
            }
        }

        return hasPermission;
    }

    public static boolean checkCallContacts(Context context) {
        boolean hasPermission = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;

                showMessage(context, context.getString(R.string.request_call_contact_permission));

                if (context instanceof Activity) {
                    // requests user's permission
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_CONTACTS);
                }
            }
        }
        return hasPermission;
    }

    public static boolean checkReadContacts(Context context) {
        boolean hasPermission = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;

                showMessage(context, context.getString(R.string.request_read_contact_permission));

                if (context instanceof Activity) {
                    // requests user's permission
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
                }
            }
        }
        return hasPermission;
    }

    /**
     * Returns true if app has draw over other apps permission, otherwise false.
     */
    public static boolean checkDrawOverOtherAppsPermission(Context context) {
        boolean hasPermission = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                hasPermission = false;

                showMessage(context, context.getString(R.string.request_draw_over_other_apps_permission));
                if (context instanceof Activity) {
                    // This screen is started without a request code, so no result callback reaches
                    // the Activity; calling this method again is how the new state is learned.
                    Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:app.calmevia.com.sensepad"));
                    context.startActivity(myIntent);
                }
            }
        }

        return hasPermission;
    }

    // endregion
}
