/*
 * Shows a bottom-anchored sliding overlay, added straight to the window manager, that lists the
 * device's launcher apps in a two-row grid under a single row of up to ten favourites. openDrawer
 * starts a LoadAppsTask and expands the panel 200 ms later. The task clears both adapters on the
 * UI thread, builds entries on a worker thread and publishes them one at a time into the adapters,
 * then sorts both lists and swaps the placeholder texts for the grids. Collapsing the panel, for
 * example through Back, hides the view, and detaching cancels any running load.
 */
package app.calmevia.com.sensepad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.service.ApplicationPackageService;
import app.calmevia.com.sensepad.service.SettingService;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.AppClickListener;
import unnamed.AppEntryMapper;
import unnamed.AppLabelComparator;
import unnamed.ExpandPanelRunnable;
import unnamed.LaunchCountComparator;

/**
 * This view represents the app drawer of the application. It is an overlay panel anchored to the bottom of the screen that
 * lists the launchable apps on the device, with a row of favorite apps above them.
 * <p>
 * To use an app drawer view, get it with getInstance(Context) and open it with the openDrawer method. This is a singleton class.
 */
public final class AppDrawerView extends SlidingUpPanelLayout {
    public final Context context;
    public final WindowManager windowManager;
    public final SettingService settingService;
    public final ApplicationPackageService packageService;
    public final AppGridAdapter appAdapter;
    public final RecyclerView appGrid;
    public final TextView appEmptyText;
    public final AppGridAdapter favoriteAdapter;
    public final RecyclerView favoriteGrid;
    public final TextView favoriteEmptyText;
    public final PanelSlideListener panelListener;
    /**
     * Load started by the latest openDrawer call; it is cancelled when a new load starts or the
     * view is detached.
     */
    public AsyncTask<Void, AppEntry, Integer> loadTask;
    @SuppressLint("StaticFieldLeak")
    public static AppDrawerView instance;

    /**
     * Class constructor. Use the getInstance(Context) method to create or get the shared instance.
     *
     * @param context Android context.
     */
    public AppDrawerView(Context context) {
        super(context);
        if (instance != null) {
            throw new UnsupportedOperationException("Use getInstance() method to get the single instance of this class.");
        }
        // SlidingUpPanelLayout treats its first child as the main content and its second as the
        // sliding panel, so this empty spacer must be added before the inflated template.
        addView(new View(context)); // Spacer view
        inflate(context, R.layout.template_app_drawer, this);
        // With gravity BOTTOM the panel slides up from the bottom edge; clipping is turned off so
        // the panel is not clipped to the area it has slid into.
        super.setClipPanel(false);
        super.setGravity(Gravity.BOTTOM);
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.settingService = new SettingService(context);
        this.packageService = new ApplicationPackageService(context);

        // Initialize window manager flags and layout parameters
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
          WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
          WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
          PixelFormat.TRANSLUCENT
        );
        // Android O and later refuse TYPE_SYSTEM_ALERT for app overlays, so the overlay type
        // replaces it there. FLAG_NOT_FOCUSABLE is not set, so this window can take focus and
        // receive the Back key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        params.gravity = Gravity.BOTTOM | Gravity.START;

        // Add view to window manager
        if (windowManager != null) {
            windowManager.addView(this, params);
        }

        // Favorite apps: a single horizontal row
        favoriteGrid = findViewById(R.id.favorite_app_grid);
        favoriteGrid.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false));
        favoriteEmptyText = findViewById(R.id.favorite_app_grid_empty_text);
        favoriteAdapter = new AppGridAdapter(context);
        favoriteGrid.setAdapter(favoriteAdapter);

        // All apps: two horizontal rows
        appGrid = findViewById(R.id.app_grid);
        appGrid.setLayoutManager(new GridLayoutManager(getContext(),2, RecyclerView.HORIZONTAL, false));
        appEmptyText = findViewById(R.id.app_grid_empty_text);
        appAdapter = new AppGridAdapter(context);
        appGrid.setAdapter(appAdapter);

        // Hide the drawer once the panel has collapsed
        panelListener = new PanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                if (newState == PanelState.COLLAPSED) {
                    // The overlay window stays attached; GONE only stops drawing and touch
                    // handling until openDrawer runs again.
                    setVisibility(GONE);
                }
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {}
        };
        addPanelSlideListener(panelListener);
    }

    /**
     * Destroy AppDrawerView
     * <p>
     * Destroy underlying instance of this singleton object.
     */
    public static void destroy() {
        if (instance != null) {
            instance.windowManager.removeView(instance);
        }
        instance = null;
    }

    /**
     * Get a shared instance of AppDrawerView.
     *
     * @param context Android context.
     * @return Shared instance of AppDrawerView
     */
    public static synchronized AppDrawerView getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDrawerView.class) {
                if (instance == null) {
                    instance = new AppDrawerView(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both its down and up events and only collapses the panel; the slide
        // listener then hides the view once the state reaches COLLAPSED.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setPanelState(PanelState.COLLAPSED);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A load still running would keep publishing into adapters whose views have left the
        // window, so it is cancelled here.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
        removePanelSlideListener(panelListener);
    }

    /**
     * Open the app drawer, reloading the list of apps.
     */
    public void openDrawer() {
        if (getPanelState() == PanelState.EXPANDED) {
            return;
        }
        // Cancelling the older load stops it from publishing entries into the lists the new load's
        // onPreExecute is about to replace.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new LoadAppsTask().execute();
        // Expand the panel shortly after the loading has started
        new Handler().postDelayed(new ExpandPanelRunnable(this), 200L);
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadAppsTask extends AsyncTask<Void, AppEntry, Integer> {
        public static final int RESULT_DONE = 0;

        @Override
        public Integer doInBackground(Void... params) {
            List<AppEntry> appEntries = packageService.getLauncherApps()
              .stream()
              .map(new AppEntryMapper(this))
              .collect(Collectors.toList());
            // Entries are published one at a time, and the cancel check between them stops the
            // loop early with a result of 1 instead of RESULT_DONE.
            for (AppEntry appEntry : appEntries) {
                if (isCancelled()) {
                    return 1;
                }
                publishProgress(appEntry);
            }
            return RESULT_DONE;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Both lists are sorted only here, once every entry has arrived; during loading they
            // stay in publish order.
            Collections.sort(appAdapter.items, new AppLabelComparator(this));
            Collections.sort(favoriteAdapter.items, LaunchCountComparator.INSTANCE);
            // The cut keeps the first ten after the launch count sort, for example 14 favourites
            // become 10; the list is replaced by a copy, so the adapter is told to redraw.
            if (favoriteAdapter.items.size() > 10) {
                favoriteAdapter.items = new ArrayList<>(favoriteAdapter.items.subList(0, 10));
                favoriteAdapter.notifyDataSetChanged();
            }
            // With no favourites the favourite grid stays hidden and its placeholder text stays
            // visible; the app grid is shown either way.
            if (favoriteAdapter.getItemCount() > 0) {
                favoriteEmptyText.setVisibility(GONE);
                favoriteGrid.setVisibility(VISIBLE);
            }
            appGrid.setVisibility(VISIBLE);
            appEmptyText.setVisibility(GONE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            favoriteGrid.setVisibility(GONE);
            favoriteEmptyText.setVisibility(VISIBLE);
            appGrid.setVisibility(GONE);
            appEmptyText.setVisibility(VISIBLE);
            // New lists replace the old ones so entries from an earlier load are not mixed with
            // the new ones.
            appAdapter.items = new ArrayList<>();
            favoriteAdapter.items = new ArrayList<>();
        }

        @Override
        public void onProgressUpdate(AppEntry... values) {
            super.onProgressUpdate(values);
            // Progress already queued on the UI thread can still arrive after cancel, so it is
            // dropped here.
            if (isCancelled()) {
                return;
            }
            for (AppEntry appEntry : values) {
                appAdapter.items.add(appEntry);
                // Only apps launched at least once are favorites; the launch count sort then
                // keeps the 10 most used of them.
                if (appEntry.launchCount > 0) {
                    favoriteAdapter.items.add(appEntry);
                }
            }
            favoriteAdapter.notifyDataSetChanged();
            appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One launchable app: its package's application info and how often it has been launched;
     * launchCount decides favourite membership and ordering.
     */
    public static class AppEntry {
        public int launchCount;
        public ApplicationInfo info;
    }

    /**
     * Serves one of the drawer's grids from a list of AppEntry objects. The items field is
     * replaced wholesale by LoadAppsTask, so each replacement must be followed by a notify call.
     */
    public class AppGridAdapter extends RecyclerView.Adapter {
        public final Context context;
        public List<AppEntry> items;

        public AppGridAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AppViewHolder holder1 = (AppViewHolder) holder;
            AppEntry app = items.get(position);
            if (app != null) {
                ImageView appIcon = holder1.itemView.findViewById(R.id.app_icon);
                TextView appName = holder1.itemView.findViewById(R.id.app_name);
                // The label is converted to a String, whatever CharSequence type is returned.
                String appLabel = context.getPackageManager().getApplicationLabel(app.info).toString();
                appIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.info));
                appName.setText(appLabel);
                // The icon view carries its AppEntry as a tag, so the click handler can tell which
                // app was tapped without the adapter position.
                holder1.icon.setTag(app);
            }

            // The click listener is set even when the entry is null; in that case the icon keeps
            // the tag and image from its previous binding.
            holder1.icon.setOnClickListener(new AppClickListener(this));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.template_grid_item, parent, false));
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions, so they change whenever the list is re-sorted or trimmed.
            return position;
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            public final ImageView icon;

            public AppViewHolder(View v) {
                super(v);
                icon = v.findViewById(R.id.app_icon);
            }
        }
    }

}
