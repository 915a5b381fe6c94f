/*
 * Exposes the running accessibility service through a static instance so that other code can
 * trigger system global actions. The instance is set when the system connects the service and
 * cleared when it is destroyed. While it is null, checkAccessibilityPermission shows a toast and
 * opens the system accessibility settings instead of acting.
 */
package app.calmevia.com.sensepad.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import app.calmevia.com.sensepad.R;

public class MainAccessibilityService extends AccessibilityService {
	
	public static MainAccessibilityService instance = null;
	
	public static boolean checkAccessibilityPermission(Context context) {
		// A null instance means the service is not connected right now.
		boolean enabled = instance != null;
		if (!enabled) {
			Toast.makeText(context, R.string.info_accessibility_service_disabled, Toast.LENGTH_SHORT).show();
			// NEW_TASK is needed because the context may not be an activity, and the other two
			// flags keep the settings screen out of the back stack and the recents list.
			Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
					.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(intent);
		}
		
		return enabled;
	}
	
	public static void performGlobalAction(Context context, int action) {
		// The action runs only when the instance is connected; otherwise the user is sent to the
		// settings screen and nothing happens.
		if (checkAccessibilityPermission(context))
			instance.performGlobalAction(action);
	}
	
	/*
	 * This method is not used here
	 * */
	@Override
	public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
	}
	
	/*
	 * This method is not used here
	 * */
	@Override
	public void onInterrupt() {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	@Override
	public void onServiceConnected() {
		instance = this;
	}
	
}
