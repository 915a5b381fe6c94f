/*
 * Lists installed apps that have a launch intent and returns the one the user taps to the calling
 * activity. onCreate wires the list and calls loadApps, whose AsyncTask gathers the apps off the
 * main thread, hands them to the adapter one at a time and sorts them by label when done. A tap
 * puts the app's label and package name in the appName and packageName extras read by
 * ActionAndGesturePickerActivity and finishes with RESULT_OK. A running load is cancelled when a
 * new one starts or the activity is destroyed.
 */
package app.calmevia.com.sensepad.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.calmevia.com.sensepad.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AppPickerActivity extends AppCompatActivity {
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_CANCELLED = 1;

    private ListView appList;
    private AppListAdapter appListAdapter;
    private AsyncTask<Void, ApplicationInfo, Integer> loadingTask;
    private TextView appListInfoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_picker);

        appList = findViewById(R.id.app_list);
        appListAdapter = new AppListAdapter(getBaseContext());
        appList.setAdapter(appListAdapter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();

                // The tag is the ApplicationInfo that getView stored on the row it last bound, so
                // recycled rows still map to the right app.
                ApplicationInfo app = (ApplicationInfo) view.getTag();
                // The label is converted to a plain String, whatever CharSequence type it has.
                data.putExtra("appName",
                        getPackageManager().getApplicationLabel(app).toString());
                data.putExtra("packageName", app.packageName);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        appListInfoText = findViewById(R.id.app_list_info_text);
        loadApps();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    private List<ApplicationInfo> getLauncherAppList() {
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> installedApps = new ArrayList<>();

        // Flags 0 asks for no extra metadata; the resulting list is in package-manager order and
        // is sorted only later, in onPostExecute.
        for (ApplicationInfo app: pm.getInstalledApplications(0)) {
            // Skip data-only and disabled apps, keep only the launchable ones
            if ((app.flags & ApplicationInfo.FLAG_IS_DATA_ONLY) != 0) {
                continue;
            }
            if (!app.enabled) {
                continue;
            }

            if (pm.getLaunchIntentForPackage(app.packageName) != null) {
                installedApps.add(app);
            }
        }
        return installedApps;
    }

    private class AppListAdapter extends ArrayAdapter<ApplicationInfo> {
        private final LayoutInflater mInflater;
        AppListAdapter(Context context) {
            // A resource ID of 0 works here because getView inflates its own row layout instead of
            // relying on ArrayAdapter's.
            super(context, 0);
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Rows are recycled: a new one is inflated only when none is offered, and icon, label
            // and tag are rebound either way.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.template_applications_item, parent, false);
            }
            ApplicationInfo app = getItem(position);

            ImageView appIcon = convertView.findViewById(R.id.app_icon);
            TextView appName = convertView.findViewById(R.id.app_name);
            String label = getPackageManager().getApplicationLabel(app).toString();
            Drawable icon = getPackageManager().getApplicationIcon(app);

            appIcon.setImageDrawable(icon);
            appName.setText(label);
            convertView.setTag(app);

            return convertView;
        }
    }

    private void loadApps() {
        // Only an unfinished task is cancelled; cancel(true) also interrupts its worker thread.
        if (loadingTask != null && loadingTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadingTask.cancel(true);
        }
        loadingTask = new AppsLoadTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class AppsLoadTask extends AsyncTask<Void, ApplicationInfo, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With notify-on-change off, clear does not redraw the list by itself.
            appListAdapter.setNotifyOnChange(false);
            appListAdapter.clear();
        }

        @Override
        protected Integer doInBackground(Void... unused) {
            // Checked before the package scan and again for each app, so a cancelled task stops
            // early; AsyncTask then calls onCancelled instead of onPostExecute, so the returned
            // status is not delivered in that case.
            if (isCancelled()) {
                return STATUS_CANCELLED;
            }
            List<ApplicationInfo> apps = getLauncherAppList();

            for (ApplicationInfo app: apps) {
                if (isCancelled()) {
                    break;
                }
                publishProgress(app);
            }
            return STATUS_SUCCESS;
        }

        @Override
        protected void onProgressUpdate(ApplicationInfo... apps) {
            super.onProgressUpdate(apps);
            // ArrayAdapter turns notify-on-change back on after each notifyDataSetChanged, so it
            // is switched off again here to batch the adds into one redraw.
            appListAdapter.setNotifyOnChange(false);
            for (ApplicationInfo app: apps) {
                appListAdapter.add(app);
            }
            appListAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            appList.setVisibility(View.VISIBLE);
            appListInfoText.setVisibility(View.GONE);

            // The last progress update left notify-on-change on, so sort redraws the list itself.
            // compareTo is case-sensitive, so a label "Zebra" sorts before "apple".
            appListAdapter.sort(new Comparator<ApplicationInfo>() {
                @Override
                public int compare(ApplicationInfo app1, ApplicationInfo app2) {
                    String name1 = getPackageManager().getApplicationLabel(app1).toString();
                    String name2 = getPackageManager().getApplicationLabel(app2).toString();
                    return name1.compareTo(name2);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onPostExecute from touching this activity's views after it is
        // destroyed.
        if (loadingTask != null && loadingTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadingTask.cancel(true);
            loadingTask = null;
        }
    }
}
