package app.calmevia.com.sensepad.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.calmevia.com.sensepad.MainService;
import app.calmevia.com.sensepad.enums.SettingValueType;
import app.calmevia.com.sensepad.managers.SettingManager;

/**
 * Starts {@link MainService} on boot and after the app is updated
 *
 */
public class BootBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Get the SettingManager instance
        final SettingManager settingManager = new SettingManager(context);

        final String action = intent.getAction();

        // Restarts the service only if the user left the switch on; the value is cast directly, so
        // the setting must resolve to a Boolean.
        final boolean isServiceRecentlyOpened = (boolean) settingManager.getValue("SensePadServiceSwitch",
                SettingValueType.BOOLEAN);

        // Start service only when boot complete or after this app is replaced by an update
        if (isServiceRecentlyOpened && action != null && (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED) ||
                action.equalsIgnoreCase(Intent.ACTION_MY_PACKAGE_REPLACED)))
        {
            final Intent startServiceIntent = new Intent(context, MainService.class);

            // Android 8 and later limit background services, so a foreground start is needed there
            // and the service must then promote itself to the foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(startServiceIntent);
            else
                context.startService(startServiceIntent);
        }
    }
}
