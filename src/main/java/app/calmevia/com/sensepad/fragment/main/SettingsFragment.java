/*
 * Shows the app's preference screens and reacts to each preference change. A change to the service
 * switch starts or stops the main service through MainActivity, scheduling a
 * RestartServiceRunnable after 500 ms if a start fails. Most other changes restart a running
 * service so new values take effect, while launch counters and floating icon coordinates are
 * ignored. For keys of the gesture groups, the stored action string decides which system
 * permission check runs. The change listener is registered in onCreate and unregistered in
 * onDestroy, and unlockPro enables two groups and removes the purchase placeholders.
 */
package app.calmevia.com.sensepad.fragment.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.MainActivity;
import app.calmevia.com.sensepad.service.SettingService;
import app.calmevia.com.sensepad.util.PermissionUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import unnamed.RestartServiceRunnable;

public class SettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Captured once in onCreate and reused in onDestroy to unregister from the same preferences.
     */
    public Activity activity;
    public SwitchPreference serviceSwitch;
    public SettingService settingService;

    public SettingsFragment()
    {

    }

    public static SettingsFragment newInstance()
    {
        SettingsFragment fragment = new SettingsFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);

        addPreferencesFromResource(R.xml.app_preferences);

        activity = getActivity();

        if (activity != null) {
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .registerOnSharedPreferenceChangeListener(this);
        }

        settingService = new SettingService(activity);

        // The version summary is set from a string literal, not read from the package.
        Preference version = findPreference("versionName");
        version.setSummary("1.7.2");

        // The cast requires that this key be declared as a SwitchPreference in app_preferences.
        serviceSwitch = (SwitchPreference) findPreference("SensePadServiceSwitch");
    }

    @Override
    public void onDestroy()
    {
        if (activity != null) {
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key)
    {
        // Service control goes through the global MainActivity instance, not the activity field;
        // when it is null, no service change happens but permission checks still run.
        MainActivity activity = MainActivity.getInstance();

        // Launch counters and floating icon positions are skipped entirely, so they neither
        // restart the service nor trigger permission checks.
        if (!key.contains("LaunchCount_")
                && !key.equals("FloatingIconX")
                && !key.equals("FloatingIconY")) {
            if (activity != null) {
                if (key.equals("SensePadServiceSwitch")) {
                    // handle the service switch
                    if (!activity.isServiceRunningInForeground()
                            && sharedPreferences.getBoolean("SensePadServiceSwitch", false)) {
                        // A failed start is retried by posting to a Handler on the current
                        // thread's looper after 500 ms.
                        if (!activity.restartMainService()) {
                            // try again after 500 ms
                            new Handler().postDelayed(new RestartServiceRunnable(this), 500);
                        }
                    } else {
                        activity.stopMainService();
                    }
                } else {
                    if (activity.isServiceRunningInForeground()) {
                        // restart the service so the new preferences apply
                        activity.restartMainService();
                    }
                }
            }

            // Keys are matched by substring, so any key containing one of these group names is
            // checked; the stored string picks the check: accessibility, device admin, or
            // write-settings.
            if (key.contains("IconSense") ||
                    key.contains("NavSense") ||
                    key.contains("EdgeSense") ||
                    key.contains("MotionSense")) {
                // getString throws when the key holds a non-string value; the catch turns that
                // case into no check.
                try {
                    String actionType = sharedPreferences.getString(key, "");

                    switch (actionType) {
                        case "gh":
                        case "gb":
                            PermissionUtil.checkAccessibilityPermission(this.activity);
                            break;

                        case "sra":
                            PermissionUtil.checkAccessibilityPermission(this.activity);
                            break;

                        case "eqs":
                            PermissionUtil.checkAccessibilityPermission(this.activity);
                            break;

                        case "tss":
                            PermissionUtil.checkAccessibilityPermission(this.activity);
                            break;

                        case "ld":
                            PermissionUtil.checkIsAdminActive(this.activity);
                            break;

                        case "cv":
                        case "cb":
                        case "osd":
                        case "tar":
                        case "tw":
                        case "tb":
                            PermissionUtil.checkIsSettingsWritable(this.activity);
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        FloatingActionButton fab;

        // Only hides the button; while the field is still null before onCreate, nothing happens.
        if (activity != null) {
            fab = activity.findViewById(R.id.action_fab_button);

            if (isVisibleToUser) {
                fab.hide();
            }
        }
    }

    /**
     * Null checks on each group and placeholder let this run again after the placeholders have
     * already been removed.
     */
    public void unlockPro()
    {
        Preference dialogPlaceholder;
        PreferenceScreen root = getPreferenceScreen();

        root.findPreference("EdgeSense").setEnabled(true);
        dialogPlaceholder = findPreference("inAppPurchaseDialogForEdgeSense");
        PreferenceGroup edgeSenseGroup = (PreferenceGroup) findPreference("EdgeSenseScreen");

        if (edgeSenseGroup != null && dialogPlaceholder != null) {
            edgeSenseGroup.removePreference(dialogPlaceholder);
        }

        root.findPreference("MotionSense").setEnabled(true);
        dialogPlaceholder = findPreference("inAppPurchaseDialogForMotionSense");
        PreferenceGroup motionSenseGroup = (PreferenceGroup) findPreference("MotionSenseScreen");

        if (motionSenseGroup != null && dialogPlaceholder != null) {
            motionSenseGroup.removePreference(dialogPlaceholder);
        }

        dialogPlaceholder = findPreference("inAppPurchaseDialogForAbout");
        PreferenceGroup aboutGroup = (PreferenceGroup) findPreference("AboutCategory");

        if (aboutGroup != null && dialogPlaceholder != null) {
            aboutGroup.removePreference(dialogPlaceholder);
        }

    }
}
