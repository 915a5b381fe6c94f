package app.calmevia.com.sensepad.preferences;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.calmevia.com.sensepad.MainActivity;
import app.calmevia.com.sensepad.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An application list selector preference to display installed apps.
 * User will be able to select an installed app from this preference.
 */

public class AppListPreference extends ListPreference implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_CANCELLED = 1;
    /**
     * An adapter class to display installed apps.
     */
    private AppListAdapter appListAdapter;
    /**
     * Asynchronous operation for loading applications.
     */
    private AsyncTask<Void, ApplicationInfo, Integer> loadingTask;
    /**
     * Current preference manager of the application.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * The instance of package manager from the main activity.
     */
    private PackageManager mPackageManager;
    /**
     * Key value of dependant preference.
     */
    private String dependentKey;

    /**
     * Class default constructor.
     *
     * @param context The context for the this class.
     * @param attrs   Attributes of the view.
     */
    public AppListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needs MainActivity to exist already; this preference cannot be inflated before the
        // activity instance is set.
        mPackageManager = MainActivity.getInstance().getPackageManager();
        appListAdapter = new AppListAdapter(getContext());
        // Empty entries keep ListPreference from failing on null arrays; the real list comes from
        // the adapter instead.
        setEntries(new CharSequence[0]);
        setEntryValues(new CharSequence[0]);

        // The dependency key is captured once here, so a later setDependency call is not followed
        // by the change listener.
        dependentKey = getDependency();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The listener stays registered for this preference's lifetime, since nothing here
        // unregisters it.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        checkDependentValue(mSharedPreferences, dependentKey);
        //Set selected application information to summary and icon.
        setCurrentSelection();
    }

    /**
     * Set current selection to preference summary and set icon to the preference.
     * Get current selection from the mSharedPreferences.
     */
    private void setCurrentSelection() {
        // With nothing saved yet, the summary and icon show this app itself.
        String packageName = mSharedPreferences.getString(getKey(), "app.calmevia.com.sensepad");
        try {
            // An uninstalled or unknown package throws NameNotFoundException, which is swallowed
            // so the summary and icon stay unchanged.
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            setSummary(mPackageManager.getApplicationLabel(appInfo));
            setIcon(mPackageManager.getApplicationIcon(appInfo));
        } catch (Exception e) {

        }
    }

    /**
     * Before showing preference dialog, clear the appListAdapter and
     * load applications again.
     *
     * @param builder Current dialog builder to be configured.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // No positive button: choosing a row in the list sets the value and closes the dialog.
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton(null, null);
        builder.setAdapter(appListAdapter, null);
        // Apps are reloaded every time the dialog opens, so newly installed apps appear.
        loadApps();
    }

    /**
     * Check value for dependent preference to set preference enabled/disabled.
     *
     * @param sharedPreferences Current default shared preferences.
     * @param key               Key value of the dependent preference.
     */
    private void checkDependentValue(SharedPreferences sharedPreferences, String key) {
        // The preference is enabled only when the dependent value is exactly "la"; a missing key
        // gives "" and disables it.
        if (sharedPreferences.getString(key, "").equals("la")) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

    /**
     * Load installed launcher applications in the device.
     *
     * @return Launcher application list.
     */
    private List<ApplicationInfo> getLauncherAppList() {
        final PackageManager mgr = getContext().getPackageManager();
        List<ApplicationInfo> pkgAppsList = new ArrayList<>();

        for (ApplicationInfo packageInfo : mgr.getInstalledApplications(0)) {
            // Skips apps with flag bit 0x1000000 set and disabled apps.
            if ((packageInfo.flags & 0x1000000) == 0 && packageInfo.enabled) {
                // Only packages with a launch intent can be started later, so the others are left
                // out.
                if (mgr.getLaunchIntentForPackage(packageInfo.packageName) != null)
                    pkgAppsList.add(packageInfo);
            }
        }
        return pkgAppsList;
    }

    /**
     * Load installed apps int the application list adapter.
     */
    private void loadApps() {
        // A load still running from an earlier opening is cancelled so two tasks do not fill the
        // same adapter.
        if (loadingTask != null && loadingTask.getStatus() != AsyncTask.Status.FINISHED)
            loadingTask.cancel(true);
        loadingTask = new AppsLoadTask().execute();
    }

    /**
     * Listen any preference changes in the default shared preferences. If dependent
     * preference changes then change availability of the this preference.
     *
     * @param sharedPreferences Current default shared preferences.
     * @param key               Key value of the changed preference.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // contains() rather than equals(), so any changed key that includes the dependent key
        // triggers a recheck.
        if (dependentKey != null && key.contains(dependentKey)) {
            checkDependentValue(sharedPreferences, dependentKey);
        }
    }

    /**
     * Asynchronous task that loads applications and changes dialog content.
     */
    @SuppressLint("StaticFieldLeak")
    private class AppsLoadTask extends AsyncTask<Void, ApplicationInfo, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Notifications are held off so clearing does not redraw an empty list before the
            // first item arrives.
            appListAdapter.setNotifyOnChange(false);
            appListAdapter.clear();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            if (isCancelled())
                return STATUS_CANCELLED;

            List<ApplicationInfo> apps = getLauncherAppList();
            // Each app is published on its own, so rows appear one at a time while loading
            // continues.
            for (ApplicationInfo info : apps) {
                if (isCancelled())
                    break;
                publishProgress(info);
            }
            // SUCCESS is returned even if the loop stopped on cancellation; onPostExecute runs
            // only for tasks that were not cancelled.
            return STATUS_SUCCESS;
        }

        @Override
        protected void onProgressUpdate(ApplicationInfo... values) {
            super.onProgressUpdate(values);
            if (isCancelled())
                return;
            appListAdapter.setNotifyOnChange(false);
            for (ApplicationInfo value : values) {
                appListAdapter.add(value);
            }
            // One explicit notify per batch, because setNotifyOnChange(false) holds off the
            // automatic redraws.
            appListAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Sorting happens once after loading, so rows show in load order until the task
            // finishes.
            appListAdapter.sort(new Comparator<ApplicationInfo>() {
                public int compare(ApplicationInfo p1, ApplicationInfo p2) {
                    // Labels are converted to plain Strings, so styled CharSequence labels work
                    // too.
                    String name1 = mPackageManager.getApplicationLabel(p1).toString();
                    String name2 = mPackageManager.getApplicationLabel(p2).toString();
                    // The comparison is case-sensitive, so uppercase names sort before lowercase
                    // ones.
                    return name1.compareTo(name2);
                }
            });
        }
    }

    /**
     * An adapter class for main list view. This class adds installed applications into the list.
     */
    private class AppListAdapter extends ArrayAdapter<ApplicationInfo> {
        private final LayoutInflater mInflater;

        /**
         * Class default constructor.
         *
         * @param context Activity context to acces core views.
         */
        AppListAdapter(Context context) {
            super(context, 0);
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * Sets application name and icon on the list.
         *
         * @param position    Position of the view
         * @param convertView Reusable view object
         * @param parent      Parent view group of the current view.
         * @return Configured item view
         */
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Rows are reused by the list; only a new row inflates the layout.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.template_applications_item, parent, false);
            }
            ApplicationInfo thisApp = getItem(position);
            ImageView appIcon = convertView.findViewById(R.id.app_icon);
            TextView appName = convertView.findViewById(R.id.app_name);
            String title = mPackageManager.getApplicationLabel(thisApp).toString();
            Drawable icon = mPackageManager.getApplicationIcon(thisApp);
            appIcon.setImageDrawable(icon);
            appName.setText(title);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tag is read at click time, so a reused row selects the app it
                        // currently shows.
                        ApplicationInfo dataApplicationInfo = (ApplicationInfo) v.getTag();
                        setSummary(mPackageManager.getApplicationLabel(dataApplicationInfo));
                        // setValue saves the package name under this preference's key, and the
                        // listener then hears the change.
                        setValue(dataApplicationInfo.packageName);
                        setIcon(mPackageManager.getApplicationIcon(dataApplicationInfo));
                        // Any failure, such as a missing dialog, is swallowed and the dialog stays
                        // open.
                        getDialog().dismiss();
                    } catch (Exception exc) {
                    }
                }
            });
            // The tag is set after the listener, but both happen before the row is shown, so a
            // click always finds it.
            convertView.setTag(thisApp);
            return convertView;
        }
    }
}
