/*
 * Lists the launcher apps as a flat list for the user to pick one, with clicks going to an
 * AppItemClickListener built with this activity. An AsyncTask gets the apps from
 * ApplicationPackageService in the background and publishes each one as progress, and on the main
 * thread it is added to the adapter. The list is made visible and the info text hidden when the
 * task finishes, and onDestroy cancels a task that is still running.
 */
package app.calmevia.com.sensepad.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.service.ApplicationPackageService;

import java.util.Arrays;
import java.util.List;

import unnamed.AppItemClickListener;

public class AppPickerActivity extends AppCompatActivity {

    public ListView appList;
    public AppListAdapter adapter;
    public TextView infoText;
    public AsyncTask<Void, ApplicationInfo, Integer> loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_picker);

        appList = findViewById(R.id.app_list);
        // The adapter starts empty; only the load task's progress updates add items to it.
        adapter = new AppListAdapter(getBaseContext());
        appList.setAdapter(adapter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        appList.setOnItemClickListener(new AppItemClickListener(this));
        infoText = findViewById(R.id.app_list_info_text);

        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }

        loadTask = new AppLoadTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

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
     * Passes 0 as the row resource because getView inflates its own layout; the items are
     * ApplicationInfo objects added by the load task.
     */
    public class AppListAdapter extends ArrayAdapter<ApplicationInfo> {

        public final LayoutInflater inflater;

        public AppListAdapter(final Context context) {
            super(context, 0);
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public View getView(
                final int position,
                View convertView,
                @NonNull final ViewGroup parent
        ) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.template_list_item, parent, false);
            }

            final ImageView icon = convertView.findViewById(R.id.item_icon);
            final TextView label = convertView.findViewById(R.id.item_name);

            final ApplicationInfo applicationInfo = getItem(position);

            if (applicationInfo != null) {
                icon.setImageDrawable(getPackageManager().getApplicationIcon(applicationInfo));
                label.setText(getPackageManager().getApplicationLabel(applicationInfo).toString());
            }
            // The tag carries the ApplicationInfo, so code holding the row view can get the app
            // back, or null if there was no item.
            convertView.setTag(applicationInfo);
            return convertView;
        }
    }

    public class AppLoadTask extends AsyncTask<Void, ApplicationInfo, Integer> {

        @Override
        public Integer doInBackground(Void... voids) {
            final ApplicationPackageService applicationPackageService =
                    new ApplicationPackageService(getApplicationContext());

            final List<ApplicationInfo> applicationInfo = applicationPackageService.getLauncherApps();
            for (final ApplicationInfo appInfo : applicationInfo) {
                // Checked once per app, so a cancel stops publishing before the next app.
                if (isCancelled()) {
                    return 1;
                }

                publishProgress(appInfo);
            }

            return 0;
        }

        /**
         * Runs on the main thread with the apps published so far. Auto-notify is switched off so
         * that several adds cause one refresh, and since ArrayAdapter.notifyDataSetChanged
         * switches auto-notify back on, this method switches it off again each time.
         */
        @Override
        public void onProgressUpdate(ApplicationInfo... values) {
            super.onProgressUpdate(values);
            adapter.setNotifyOnChange(false);
            Arrays.stream(values)
                    .forEach(adapter::add);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // With auto-notify off, clear empties the adapter without redrawing; the first
            // progress update triggers the next refresh.
            adapter.setNotifyOnChange(false);
            adapter.clear();
        }

        @Override
        public void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Rows are added as they arrive, but the list becomes visible only after loading
            // finishes; a cancelled task never reaches this point.
            appList.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
        }
    }
}
