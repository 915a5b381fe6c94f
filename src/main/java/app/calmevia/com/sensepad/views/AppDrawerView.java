/*
 * Shows a single overlay panel that slides up over other apps and lists every launchable installed
 * app in two grids: all apps sorted by label, and up to ten most-launched favourites. openDrawer
 * starts an AppLoadTask that clears both adapters, feeds apps in one at a time through progress
 * updates, then sorts, trims the favourites and swaps the empty texts for the grids; the panel
 * expands 200 ms later. Tapping a cell collapses the panel and, 500 ms later, starts the app and
 * adds one to its launch count, stored through SettingManager under "LaunchCount_" plus the
 * package name. Collapsing hides the view; destroy removes it from the window and clears the
 * shared instance.
 */
package app.calmevia.com.sensepad.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.enums.SettingValueType;
import app.calmevia.com.sensepad.managers.SettingManager;
import app.calmevia.com.sensepad.views.extendedgridview.TwoWayAdapterView;
import app.calmevia.com.sensepad.views.extendedgridview.TwoWayGridView;
import app.calmevia.com.sensepad.views.slidingpanel.SlidingPanelLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AppDrawerView extends SlidingPanelLayout
{
    /**
     * Results of AppLoadTask.doInBackground; onPostExecute receives them but does not branch on
     * them.
     */
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_CANCELLED = 1;

    /**
     * The one shared instance, built by getInstance and cleared by destroy; volatile so the
     * unlocked null check in getInstance sees a fully built view.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile AppDrawerView sAppDrawerView;
    private final WindowManager mWindowManager;

    private final TwoWayGridView mFavoriteAppGrid;

    private final TextView mFavoriteAppGridEmptyText;

    private final TwoWayGridView mAppGrid;

    private final TextView mAppGridEmptyText;

    private final Context mContext;

    private final SlidingPanelLayout.PanelSlideListener mPanelSlideListener;

    /**
     * The favourite adapter holds the same ApplicationInfoEx objects as mAppGridAdapter, limited
     * to apps with a positive launch count.
     */
    private final AppGridAdapter mFavoriteAppGridAdapter;
    private final AppGridAdapter mAppGridAdapter;
    /**
     * The most recent load, replaced on each openDrawer and cancelled on detach if still running.
     */
    private AsyncTask<Void, ApplicationInfoEx, Integer> loadingTask;
    /**
     * Only the first call's context is used; later calls return the existing view whatever context
     * they pass.
     */
    public static synchronized AppDrawerView getInstance(Context context)
    {
        if (sAppDrawerView == null)
        {
            synchronized (AppDrawerView.class)
            {
                if (sAppDrawerView == null) sAppDrawerView = new AppDrawerView(context);
            }
        }

        return sAppDrawerView;
    }

    private AppDrawerView(Context context)
    {
        super(context);

        // Refuses a second construction while an instance exists.
        if (sAppDrawerView != null)
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");

        // A blank view is added first, so the inflated drawer layout becomes the second child.
        addView(new View(context));

        inflate(context, R.layout.template_app_drawer, this);

        mContext = context;

       // Create and bind the main window manager
        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

       // Set the window layout parameters
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams
                .TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams
                .FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);

        // From Android O, overlays from ordinary apps must use TYPE_APPLICATION_OVERLAY instead of
        // the system alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        mLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;

        // Add the app drawer to the application window
        if (mWindowManager != null) mWindowManager.addView(this, mLayoutParams);

        mFavoriteAppGrid = findViewById(R.id.favorite_app_grid);
        mFavoriteAppGridEmptyText = findViewById(R.id.favorite_app_grid_empty_text);

        // Initialize and bind the favorite apps grid adapter
        mFavoriteAppGridAdapter = new AppGridAdapter(mContext);
        mFavoriteAppGrid.setAdapter(mFavoriteAppGridAdapter);

        mFavoriteAppGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id)
            {
                // The tag is set in AppGridAdapter.getView, so each cell carries the
                // ApplicationInfoEx it displays.
                final ApplicationInfoEx app = (ApplicationInfoEx)view.getTag();

                launchApp(app);
            }
        });

        mAppGrid = findViewById(R.id.app_grid);
        mAppGridEmptyText = findViewById(R.id.app_grid_empty_text);

        // Initialize and bind the application grid adapter
        mAppGridAdapter = new AppGridAdapter(context);
        mAppGrid.setAdapter(mAppGridAdapter);

        mAppGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id)
            {
                // Get the application info of the selected item
                final ApplicationInfoEx app = (ApplicationInfoEx)view.getTag();

                launchApp(app);
            }
        });

        mPanelSlideListener = new PanelSlideListener()
        {
            @Override
            public void onPanelSlide(View panel, float slideOffset)
            {

            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState)
            {
                // Collapsing hides the whole overlay window; openDrawer sets it visible again
                // before expanding.
                switch (newState)
                {
                    case COLLAPSED:
                        setVisibility(GONE);
                        break;
                    default:
                        break;
                }
            }
        };

        addPanelSlideListener(mPanelSlideListener);

        // Tapping the faded area outside the panel collapses it.
        setFadeOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeDrawer();
            }
        });
    }

    public void openDrawer()
    {
        // An already expanded drawer is neither reloaded nor re-expanded.
        if (getPanelState() != PanelState.EXPANDED)
        {
            loadApps();

            // The Handler binds to the calling thread's looper, so this must be called on a thread
            // with one, normally the main thread.
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    setVisibility(VISIBLE);

                    setPanelState(PanelState.EXPANDED);
                }
            }, 200);
        }
    }

    private void closeDrawer()
    {
        setPanelState(PanelState.COLLAPSED);
    }

    /**
     * Collapses first, then after 500 ms resolves the package's launch intent; the count goes up
     * only when an intent is found and started, so the new value shows in the favourites on the
     * next load.
     */
    private void launchApp(final ApplicationInfoEx app)
    {
        // Close the app drawer
        closeDrawer();

        final Handler handler = new Handler();

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Generate the launch intent for the package
                final Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(app.appInfo
                        .packageName);

                // Verify
                if (launchIntent != null)
                {
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mContext.startActivity(launchIntent);

                    incrementAppLaunchCount(app.appInfo.packageName);
                }
            }
        }, 500);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean handled;

        // Back is always consumed and collapses the panel; all other keys take the normal dispatch
        // path.
        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_BACK:
                closeDrawer();
                handled = true;
                break;

            default:
                handled = super.dispatchKeyEvent(event);
                break;
        }

        return handled;
    }

    /**
     * Keeps apps that are enabled, have a launch intent and do not have the 0x1000000 bit set in
     * their flags, each paired with its stored launch count; it runs on AppLoadTask's background
     * thread.
     */
    private List<ApplicationInfoEx> getLauncherAppList()
    {
        final PackageManager pm = mContext.getPackageManager();

        final List<ApplicationInfoEx> installedApps = new ArrayList<>();

        for (ApplicationInfo applicationInfo : pm.getInstalledApplications(0))
        {
            if ((applicationInfo.flags & 0x1000000) == 0 && applicationInfo.enabled &&
                    mContext.getPackageManager().getLaunchIntentForPackage(applicationInfo.packageName) != null)
            {
                ApplicationInfoEx appInfo = new ApplicationInfoEx();
                appInfo.appInfo = applicationInfo;

                appInfo.launchCount = getAppLaunchCount(applicationInfo.packageName);
                installedApps.add(appInfo);
            }
        }

        return installedApps;
    }

    /**
     * An unfinished previous task is cancelled so two tasks never fill the adapters at once;
     * doInBackground checks isCancelled between publishes to stop early.
     */
    private void loadApps()
    {
        // Check if the loading task is still running
        if (loadingTask != null && loadingTask.getStatus() != AsyncTask.Status.FINISHED)
            loadingTask.cancel(true);

        // Start the loading task
        loadingTask = new AppLoadTask().execute();
    }

    /**
     * Reads the per-package counter that incrementAppLaunchCount writes.
     */
    private int getAppLaunchCount(String packageName)
    {
        final SettingManager settingManager = new SettingManager(mContext);

        return (int) settingManager.getValue("LaunchCount_" + packageName,
                SettingValueType.INTEGER);
    }

    /**
     * Read, add one, write back: a stored 3 becomes 4.
     */
    private void incrementAppLaunchCount(String packageName)
    {
        final SettingManager settingManager = new SettingManager(mContext);

        final int count = (int) settingManager.getValue("LaunchCount_" +
                packageName, SettingValueType.INTEGER);

        settingManager.setValue("LaunchCount_" + packageName, count + 1, SettingValueType.INTEGER);
    }

    /**
     * Clearing the field after removal lets the next getInstance build a new view and add it to
     * the window again.
     */
    public static void destroy()
    {
        if (sAppDrawerView != null) sAppDrawerView.removeView();

        sAppDrawerView = null;
    }

    public void removeView()
    {
        mWindowManager.removeView(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Stops a running load from publishing into the adapters of a view that has left the
        // window.
        if (loadingTask != null && loadingTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            loadingTask.cancel(true);
            loadingTask = null;
        }

        removePanelSlideListener(mPanelSlideListener);
    }

    /*** A class to load the list of installed applications in the background */
    @SuppressLint("StaticFieldLeak")
    private class AppLoadTask extends AsyncTask<Void, ApplicationInfoEx, Integer>
    {
        /**
         * Runs on the UI thread before the background work. Turning off notifyOnChange makes clear
         * and add skip their automatic refresh; refreshes happen through explicit
         * notifyDataSetChanged calls.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Hide the gridviews and show the empty texts

            mFavoriteAppGrid.setVisibility(GONE);
            mFavoriteAppGridEmptyText.setVisibility(VISIBLE);

            mAppGrid.setVisibility(GONE);
            mAppGridEmptyText.setVisibility(VISIBLE);

            // Mark the adapters as empty
            mAppGridAdapter.setNotifyOnChange(false);
            mAppGridAdapter.clear();

            mFavoriteAppGridAdapter.setNotifyOnChange(false);
            mFavoriteAppGridAdapter.clear();
        }

        /**
         * Only building the list runs off the UI thread; publishing each app separately lets the
         * grid fill as it goes. A cancelled AsyncTask calls onCancelled instead of onPostExecute,
         * so the sorting step is skipped after a cancel.
         */
        @Override
        protected Integer doInBackground(Void... params)
        {
            // If the task is not yet cancelled
            if (!isCancelled())
            {
                List<ApplicationInfoEx> apps = getLauncherAppList();

                // Display the apps one at a time
                for (final ApplicationInfoEx app : apps)
                {
                    // Verify if the task is cancelled
                    if (isCancelled()) break;

                    // Publish the new application info
                    publishProgress(app);
                }

                return STATUS_SUCCESS;
            }

            return STATUS_CANCELLED;
        }

        @Override
        protected void onProgressUpdate(ApplicationInfoEx... values)
        {
            super.onProgressUpdate(values);

            // Add the app to the grid adapter
            mAppGridAdapter.setNotifyOnChange(false);

            // ArrayAdapter.notifyDataSetChanged turns notifyOnChange back on, which is why it is
            // switched off again on each update.
            for (final ApplicationInfoEx app : values)
            {
                mAppGridAdapter.add(app);

                // Every launched app is tagged as a favorite here; onPostExecute sorts them by
                // launch count and keeps the ten most-launched.
                if (app.launchCount > 0) mFavoriteAppGridAdapter.add(app);
            }

            mFavoriteAppGridAdapter.notifyDataSetChanged();
            mAppGridAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            super.onPostExecute(result);

            // Sort the grid items
            mAppGridAdapter.sort(new Comparator<ApplicationInfoEx>()
            {
                // compareTo is case-sensitive, so "Zoom" sorts before "alarm" because uppercase
                // letters have lower code points.
                @Override
                public int compare(ApplicationInfoEx o1, ApplicationInfoEx o2)
                {
                    // The labels are converted to String, so styled labels are compared as plain
                    // text.
                    final String title1 = mContext.getPackageManager().getApplicationLabel(o1.appInfo).toString();
                    final String title2 = mContext.getPackageManager().getApplicationLabel(o2.appInfo).toString();

                    return title1.compareTo(title2);
                }
            });

            mFavoriteAppGridAdapter.sort(new Comparator<ApplicationInfoEx>()
            {
                @Override
                public int compare(ApplicationInfoEx o1, ApplicationInfoEx o2)
                {
                    // Descending by count: with o1 = 2 and o2 = 7 this returns 5, so the app
                    // launched 7 times comes first.
                    return o2.launchCount - o1.launchCount;
                }
            });

            // Drops the last, least-launched entry until ten remain; 13 favourites lose three.
            while (mFavoriteAppGridAdapter.getCount() > 10)
                mFavoriteAppGridAdapter.remove(mFavoriteAppGridAdapter.getItem(mFavoriteAppGridAdapter.getCount() - 1));

            mFavoriteAppGridAdapter.notifyDataSetChanged();

            // With no launched app, the favourite grid stays hidden behind its empty text.
            if (mFavoriteAppGridAdapter.getCount() > 0)
            {
                mFavoriteAppGridEmptyText.setVisibility(GONE);
                mFavoriteAppGrid.setVisibility(VISIBLE);
            }

            mAppGrid.setVisibility(VISIBLE);
            mAppGridEmptyText.setVisibility(GONE);
        }
    }

    /**
     * Pairs an app with its launch count as read at load time; the count here is not updated on
     * launch.
     */
    private class ApplicationInfoEx
    {
        ApplicationInfo appInfo;
        int launchCount;
    }

    /*** An adapter to populate the installed application grid */
    private class AppGridAdapter extends ArrayAdapter<ApplicationInfoEx>
    {
        private final LayoutInflater mInflater;

        /**
         * Resource 0 is passed because getView inflates its own layout instead of the adapter's
         * default.
         */
        AppGridAdapter(Context context)
        {
            super(context, 0);

            // Initialize the inflater
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent)
        {
            // A recycled cell is reused; only a new one is inflated.
            if (convertView == null) convertView = mInflater.inflate(R.layout.template_grid_item, parent, false);

            // Get the application info
            final ApplicationInfoEx app = getItem(position);

            if (app != null)
            {
                final ImageView appIcon = convertView.findViewById(R.id.app_icon);
                final TextView appName = convertView.findViewById(R.id.app_name);

                final String label = mContext.getPackageManager().getApplicationLabel(app.appInfo).toString();
                final Drawable icon = mContext.getPackageManager().getApplicationIcon(app.appInfo);

                appIcon.setImageDrawable(icon);
                appName.setText(label);

                // Attach the application info to the view
                convertView.setTag(app);
            }

            return convertView;
        }
    }
}
