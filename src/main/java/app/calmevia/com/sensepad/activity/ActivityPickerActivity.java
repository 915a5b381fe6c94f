/*
 * Shows launcher apps as groups in an expandable list, each holding the activities that app
 * declares, so the user can pick one. A background task fills the shared launcherApps list and
 * activitiesByPackage map, and the adapter reads both directly. The list is refreshed and shown
 * when the task completes. Clicks and long clicks go to listener objects built with this activity,
 * and onDestroy cancels a task that is still running.
 */
package app.calmevia.com.sensepad.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.service.ApplicationPackageService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import unnamed.ActivityChildClickListener;
import unnamed.ActivityLongClickListener;

public class ActivityPickerActivity extends AppCompatActivity {

    /**
     * Returned by the load task when it runs to the end; a cancelled run returns 1 instead.
     */
    public static final int SUCCESS_RESULT = 0;

    public ExpandableListView activityList;
    public PackageManager packageManager;
    public TextView infoText;
    public AsyncTask<Void, ActivityInfo, Integer> loadTask;

    /**
     * The activity owns both collections and shares them by reference with the adapter and the
     * load task; the adapter keeps no copy, so what the task writes is what the list shows after
     * notifyDataSetChanged.
     */
    public final List<ApplicationInfo> launcherApps = new ArrayList<>();
    public final HashMap<String, List<ActivityInfo>> activitiesByPackage = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_picker);

        activityList = findViewById(R.id.activity_list);
        ActivityListAdapter listAdapter = new ActivityListAdapter(
                getBaseContext(),
                launcherApps,
                activitiesByPackage
        );
        activityList.setAdapter(listAdapter);
        packageManager = getPackageManager();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        activityList.setOnChildClickListener(new ActivityChildClickListener(this));
        activityList.setOnItemLongClickListener(new ActivityLongClickListener(this));

        infoText = findViewById(R.id.activity_list_info_text);

        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }

        // onPreExecute clears both collections on the main thread before doInBackground starts
        // filling them.
        loadTask = new ActivityLoadTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) may interrupt the worker, and doInBackground returns early at its next
        // isCancelled check; AsyncTask calls onCancelled instead of onPostExecute for a cancelled
        // task, so the list is not shown.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each group is an entry of apps, and the children of a group are the list stored in the map
     * under that app's packageName. IDs are plain positions, matching hasStableIds returning
     * false.
     */
    public class ActivityListAdapter extends BaseExpandableListAdapter {

        public final List<ApplicationInfo> apps;
        public final HashMap<String, List<ActivityInfo>> activitiesByPackage;
        public final LayoutInflater inflater;

        /**
         * Keeps the activity's own collections rather than copies, so changes made by the load
         * task show up without passing data in.
         */
        public ActivityListAdapter(
                final Context context,
                final List appsList,
                final HashMap activities
        ) {
            this.apps = appsList;
            this.activitiesByPackage = activities;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Looks up the group's package list and indexes into an array copy of it;
            // requireNonNull throws NullPointerException if the package has no entry.
            return Objects.requireNonNull(activitiesByPackage.get(apps.get(groupPosition).packageName))
                    .toArray()[childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(
                final int groupPosition,
                final int childPosition,
                final boolean isLastChild,
                View convertView,
                final ViewGroup parent
        ) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.template_list_item_sub, parent, false);
            }

            final ImageView icon = convertView.findViewById(R.id.item_icon);
            final TextView label = convertView.findViewById(R.id.item_name);
            final TextView description = convertView.findViewById(R.id.item_desc);

            final ActivityInfo activityInfo = (ActivityInfo) getChild(groupPosition, childPosition);

            String activityLabel;
            String activityPackage;
            if (activityInfo != null) {
                icon.setImageDrawable(activityInfo.loadIcon(packageManager));
                final String activityName = activityInfo.name;
                // Splits the fully qualified class name at its last dot:
                // "com.example.app.MainActivity" gives the label "MainActivity" and the
                // description "com.example.app".
                final int iOfLastDot = activityName.lastIndexOf('.');
                activityLabel = activityName.substring(iOfLastDot + 1);
                activityPackage = activityName.substring(0, iOfLastDot);

                label.setText(activityLabel);
                description.setText(activityPackage);
            }

            // The tag carries the ActivityInfo, so code holding the row view can get the activity
            // back.
            convertView.setTag(activityInfo);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A package missing from the map counts as zero children instead of throwing.
            final List<ActivityInfo> result = activitiesByPackage.get(apps.get(groupPosition).packageName);
            return result != null ? result.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return apps.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return apps.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(
                final int groupPosition,
                final boolean isExpanded,
                View convertView,
                final ViewGroup parent
        ) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.template_list_item_sub, parent, false);
            }

            final ImageView icon = convertView.findViewById(R.id.item_icon);
            final TextView label = convertView.findViewById(R.id.item_name);
            final TextView description = convertView.findViewById(R.id.item_desc);

            final ApplicationInfo applicationInfo = apps.get(groupPosition);
            if (applicationInfo != null) {
                icon.setImageDrawable(applicationInfo.loadIcon(packageManager));
                label.setText(applicationInfo.loadLabel(packageManager));

                // Chooses the string by count: 0 or 1 uses message_activity_found and 2 or more
                // uses message_activities_found, and MessageFormat inserts the count into the
                // chosen string.
                final int activitiesCount = getChildrenCount(groupPosition);
                description.setText(MessageFormat.format(
                        getString(activitiesCount > 1 ?
                                        R.string.message_activities_found : R.string.message_activity_found),
                        activitiesCount
                ));
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Walks the launcher apps and their activities off the main thread and writes straight into
     * the activity's collections. Each ActivityInfo is published as progress, but the list itself
     * is refreshed once, in onPostExecute.
     */
    public class ActivityLoadTask extends AsyncTask<Void, ActivityInfo, Integer> {

        @Override
        public Integer doInBackground(Void... voids) {
            final ApplicationPackageService applicationPackageService =
                    new ApplicationPackageService(getApplicationContext());

            final List<ApplicationInfo> launcherApps = applicationPackageService.getLauncherApps();
            for (final ApplicationInfo appInfo : launcherApps) {
                final List<ActivityInfo> activityInfoList =
                        applicationPackageService.getActivities(appInfo.packageName);

                // Cancellation is checked once per activity, and an app whose loop is cut short is
                // not added to launcherApps.
                for (final ActivityInfo activityInfo : activityInfoList) {
                    if (isCancelled()) {
                        return 1;
                    }

                    // Every activity of an app stores the same list under its package name, so the
                    // repeated put leaves one entry per package holding that package's full
                    // activity list.
                    activitiesByPackage.put(activityInfo.packageName, activityInfoList);
                    publishProgress(activityInfo);
                }

                // Apps with no activities get no group, so empty packages never appear in the
                // list.
                if (!activityInfoList.isEmpty()) {
                    ActivityPickerActivity.this.launcherApps.add(appInfo);
                }
            }

            return SUCCESS_RESULT;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the background work and empties the shared
            // collections, so a new run does not add duplicates.
            launcherApps.clear();
            activitiesByPackage.clear();
        }

        @Override
        public void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            ((ActivityListAdapter) activityList.getExpandableListAdapter()).notifyDataSetChanged();
            activityList.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
        }
    }
}
