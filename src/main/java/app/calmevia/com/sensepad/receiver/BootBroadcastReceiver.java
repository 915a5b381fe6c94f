/*
 * Starts MainService after the device finishes booting or when a package changes, but only if the
 * stored SensePad service switch is on; the switch counts as off when it was never saved.
 */
package app.calmevia.com.sensepad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.calmevia.com.sensepad.service.MainService;
import app.calmevia.com.sensepad.service.SettingService;

public class BootBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SettingService settings = new SettingService(context);
		
		boolean isSensePadServiceEnabled = settings.getBoolean("SensePadServiceSwitch", false);
		String action = intent.getAction();
		if (isSensePadServiceEnabled && action != null && (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED) || action.equalsIgnoreCase(Intent.ACTION_PACKAGE_CHANGED))) {
			Intent serviceIntent = new Intent(context, MainService.class);
			// On Android O and later a background start must use startForegroundService, and
			// MainService calls startForeground early in onCreate to meet that requirement.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(serviceIntent);
			} else {
				context.startService(serviceIntent);
			}
		}
	}
}
