/*
 * Shows a list preference whose dialog lists the device's launcher apps and stores the chosen
 * package name under the preference's key. The dialog rows come from appAdapter, which
 * LoadAppsTask refills each time the dialog is prepared, adding one item per published progress
 * update. Row clicks are handled by a per-row listener rather than by ListPreference's entries.
 * The preference listens to shared preferences so it can enable itself only while its dependency
 * preference holds the string "la". The summary and icon show the stored app's label and icon when
 * that package can be resolved.
 */
package app.calmevia.com.sensepad.preference;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.service.ApplicationPackageService;

import java.util.Objects;

public class AppListPreference extends ListPreference
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final SharedPreferences preferences;
    public final String dependencyKey;
    /**
     * Created once per preference and reused by every dialog, so each load task must clear it
     * before adding items.
     */
    public final AppAdapter appAdapter = new AppAdapter(getContext());
    public PackageManager packageManager;
    /**
     * Keeps the most recent load task so that a newly prepared dialog can cancel one that is still
     * running.
     */
    public AsyncTask<Void, ApplicationInfo, Integer> loadTask;

    public AppListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Empty arrays keep ListPreference's entry lists non-null, while the dialog's rows come
        // from appAdapter.
        setEntries(new CharSequence[0]);
        setEntryValues(new CharSequence[0]);
        // Save reference to the dependency key
        dependencyKey = getDependency();
        // Setup preference change listener
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Registered once here and never unregistered within the code shown.
        preferences.registerOnSharedPreferenceChangeListener(this);
        // Enable only when the dependency holds the matching value
        setEnabled(Objects.equals(preferences.getString(dependencyKey, ""), "la"));
        // Set current selection's summary and icon if able
        packageManager = context.getPackageManager();
        // If the stored package cannot be resolved, the catch below leaves the summary and icon
        // unset and construction continues.
        String packageName = preferences.getString(getKey(), "app.calmevia.com.sensepad");
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            setSummary(packageManager.getApplicationLabel(info));
            setIcon(packageManager.getApplicationIcon(info));
        } catch (Exception e) {
        }
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setNegativeButton("Cancel", null);
        // A null positive button leaves the dialog with Cancel only, so a choice is committed by
        // tapping a row.
        builder.setPositiveButton(null, null);
        // The null listener means that rows are not handled through the adapter's click callback;
        // each row view sets its own AppClickListener in getView.
        builder.setAdapter(appAdapter, null);
        // Cancel task if it's already running
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Passing true may interrupt the background thread, and doInBackground also checks
            // isCancelled before each item, so an old task stops adding apps.
            loadTask.cancel(true);
        }
        // Execute new app load task
        loadTask = new LoadAppsTask().execute();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (dependencyKey != null) {
            // This is a substring match, so a dependency key "mode" also reacts to a changed key
            // "mode_extra". Recomputing the enabled state in that case is harmless.
            if (key.contains(dependencyKey)) {
                setEnabled(Objects.equals(sharedPreferences.getString(dependencyKey, ""), "la"));
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadAppsTask extends AsyncTask<Void, ApplicationInfo, Integer> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Notification is turned off so that clear does not refresh the list on its own.
            appAdapter.setNotifyOnChange(false);
            appAdapter.clear();
        }

        @Override
        public Integer doInBackground(Void... params) {
            // Runs off the UI thread and publishes each app one at a time, so rows appear as they
            // are found. It returns 1 when cancelled and 0 when the list is complete.
            final ApplicationPackageService service =
                    new ApplicationPackageService(getContext());
            for (ApplicationInfo info : service.getLauncherApps()) {
                if (isCancelled()) {
                    return 1;
                }
                publishProgress(info);
            }
            return 0;
        }

        @Override
        public void onProgressUpdate(ApplicationInfo... values) {
            super.onProgressUpdate(values);
            // Set again on every batch because ArrayAdapter.notifyDataSetChanged turns
            // notify-on-change back on, and the adds should refresh the list only once per batch.
            appAdapter.setNotifyOnChange(false);
            for (ApplicationInfo info : values) {
                appAdapter.add(info);
            }
            appAdapter.notifyDataSetChanged();
        }
    }

    public class AppAdapter extends ArrayAdapter<ApplicationInfo> {
        public final LayoutInflater inflater;

        public AppAdapter(Context context) {
            // Resource 0 is passed because getView inflates its own layout.
            super(context, 0);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Reuses a recycled row when one is given, and inflates template_list_item only for
            // new rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.template_list_item, parent, false);
            }
            ImageView icon = convertView.findViewById(R.id.item_icon);
            TextView name = convertView.findViewById(R.id.item_name);
            // Fetch and populate view with information
            ApplicationInfo info = getItem(position);
            if (info != null) {
                icon.setImageDrawable(packageManager.getApplicationIcon(info));
                name.setText(packageManager.getApplicationLabel(info));
            }
            // Setup click listener
            convertView.setOnClickListener(new AppClickListener(this));
            // Tag the view with its application info
            convertView.setTag(info);
            return convertView;
        }

        class AppClickListener implements View.OnClickListener {
            private final ListAdapter adapter;

            AppClickListener(AppAdapter adapter) {
                this.adapter = adapter;
            }

            @Override
            public void onClick(View v) {
                // Reads the tapped row's position before the positive click is forwarded, since
                // that click can close the dialog. The package is saved only when the row's
                // position is found; otherwise the dialog stays open.
                Dialog dialog = AppListPreference.this.getDialog();
                ListView list = ((AlertDialog)dialog).getListView();
                int selected = list.getPositionForView(v);
                AppListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                if (selected != ListView.INVALID_POSITION) {
                    String value = ((ApplicationInfo) adapter.getItem(selected)).packageName;
                    preferences.edit()
                            .putString(getKey(), value)
                            .apply();
                    dialog.dismiss();
                }
            }
        }
    }
}
