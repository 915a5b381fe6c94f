/*
 * Builds the settings screen from a preference resource and reacts to each shared-preference
 * change for as long as the fragment exists. Apart from launch-counter and floating-icon position
 * keys, a change is routed through the static MainActivity instance: the pro key unlocks gated
 * screens, the service switch starts or stops the main service, and any other key restarts a
 * service already running in the foreground. Values under MotionSense, EdgeSense or IconSense keys
 * also trigger a permission check. The listener registered in onCreate is released in onDestroy.
 */
package app.calmevia.com.sensepad.fragments.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.design.widget.FloatingActionButton;

import app.calmevia.com.sensepad.MainActivity;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.enums.SettingValueType;
import app.calmevia.com.sensepad.managers.PermissionManager;
import app.calmevia.com.sensepad.managers.SettingManager;

import java.util.Objects;

/**
 * Application's settings screen
 */
@SuppressWarnings("deprecation")
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private SwitchPreference mSensePadServiceSwitch;
    private SettingManager mSettingManager;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.app_preferences);
        // Every preference change from this point until onDestroy calls onSharedPreferenceChanged,
        // including keys written by other parts of the app.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        mSettingManager = new SettingManager(getActivity());

        Preference version = findPreference("versionName");
        version.setSummary("1.2.7");

        // Kept so the delayed rollback in onSharedPreferenceChanged can uncheck the switch on
        // screen as well as in storage.
        mSensePadServiceSwitch = (SwitchPreference) findPreference("SensePadServiceSwitch");
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Hides the fab button while this fragment is visible to user, since fab button is kind of
     * global object to all fragments and has no use on the settings screen
     *
     * @param isVisibleToUser of fragment
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getActivity() != null) {
            FloatingActionButton actionsFab = (FloatingActionButton) getActivity().findViewById(R.id.action_fab_button);
            // This fragment only hides the button and never shows it, so showing it again is left
            // to whichever fragment becomes visible next.
            if (isVisibleToUser)
                actionsFab.hide();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        MainActivity mainActivity = MainActivity.getInstance();

        // Keys containing "LaunchCount_" and the two icon position keys are skipped entirely, so
        // writing them neither touches the service nor runs a permission check.
        if (!key.contains("LaunchCount_") && !Objects.equals(key, "FloatingIconX") && !Objects.equals(key, "FloatingIconY")) {
            if (mainActivity != null) {
                if(Objects.equals(key, "SensePadPro")) {
                    // Only unlocks when the static pro flag is already true; a change that leaves
                    // the flag false does nothing here.
                    if(MainActivity.sIsProVersion)
                        unlockPro();
                } else  if (Objects.equals(key, "SensePadServiceSwitch")) {
                    // Starts the service only if it is not in the foreground and the switch now
                    // reads true; every other case, including the switch turned off, stops it.
                    if (!mainActivity.isServiceRunningInForeground() && sharedPreferences.getBoolean("SensePadServiceSwitch", false)) {
                        // If the restart reports failure, after 500 ms the stored value and the
                        // visible switch are both set back to false. That write fires this
                        // listener again with the switch off, which reaches stopMainService.
                        if (!mainActivity.restartMainService()) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mSettingManager.setValue("SensePadServiceSwitch", false, SettingValueType.BOOLEAN);
                                    mSensePadServiceSwitch.setChecked(false);
                                }
                            }, 500);
                        }
                    } else {
                        mainActivity.stopMainService();
                    }
                } else if (mainActivity.isServiceRunningInForeground())
                    mainActivity.restartMainService();
            }

            // Matching is by substring, so any key containing one of these words is checked. A key
            // holding a non-string value makes getString throw, which is caught and printed; a
            // missing key reads as "" and matches no case.
            if(key.contains("MotionSense") || key.contains("EdgeSense") || key.contains("IconSense")) {
                try {
                    String value = sharedPreferences.getString(key, "");

                    // Each listed value leads to one check: camera access, permission to write
                    // system settings, or device admin status. Values outside the list need no
                    // permission here.
                    switch(value) {
                        case "lc":
                        case "tfl":
                            PermissionManager.checkIsCameraAccessible(getActivity());
                            break;
                        case "cv":
                        case "cb":
                        case "osd":
                            PermissionManager.checkIsSettingsWritable(getActivity());
                            break;
                        case "ld":
                            PermissionManager.checkIsAdminActive(getActivity());
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void unlockPro() {
        // Each lookup assumes the preference exists; if one is missing, the resulting exception is
        // caught and every later step in the block is skipped.
        try {
            getPreferenceScreen().findPreference("EdgeSense").setEnabled(true);
            Preference inAppPurchaseDialogForEdgeSense = findPreference("inAppPurchaseDialogForEdgeSense");
            PreferenceGroup edgeSenseScreen = (PreferenceGroup) findPreference("EdgeSenseScreen");
            edgeSenseScreen.removePreference(inAppPurchaseDialogForEdgeSense);
            getPreferenceScreen().findPreference("MotionSense").setEnabled(true);
            Preference inAppPurchaseDialogForMotionSense = findPreference("inAppPurchaseDialogForMotionSense");
            PreferenceGroup motionSenseScreen = (PreferenceGroup) findPreference("MotionSenseScreen");
            motionSenseScreen.removePreference(inAppPurchaseDialogForMotionSense);

            Preference inAppPurchaseDialogForAbout = findPreference("inAppPurchaseDialogForAbout");
            PreferenceGroup aboutCategory = (PreferenceGroup) findPreference("AboutCategory");
            aboutCategory.removePreference(inAppPurchaseDialogForAbout);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
