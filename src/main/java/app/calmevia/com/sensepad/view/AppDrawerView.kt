/*
 * Shows a bottom sheet of installed launcher apps as a full-screen overlay window, with a
 * single-row strip of up to ten most-launched favorites above a two-row grid of all apps. One
 * instance is kept in the companion object, and it is attached to the WindowManager as soon as it
 * is built. openDrawer slides the sheet up and then loads the apps. The sheet is closed by a drag
 * down, a tap on the dimmed backdrop, the back key or picking an app. Launch counts are stored
 * through SettingService under per-package keys. They feed the favorites ordering, and package
 * broadcasts clear both grids so the next open rebuilds them.
 */
package app.calmevia.com.sensepad.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.service.ApplicationPackageService
import app.calmevia.com.sensepad.service.SettingService
import app.calmevia.com.sensepad.util.HandlerUtil

import java.util.Collections

class AppDrawerView private constructor(context: Context) : FrameLayout(context) {

    private val mContext: Context = context
    /**
     * Null when the service is unavailable, in which case the view is never attached and window
     * updates are skipped.
     */
    private val mWindowManager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    private val mSettingService: SettingService = SettingService.getInstance(context)
    private val mApplicationPackageService: ApplicationPackageService = ApplicationPackageService(context)

    /**
     * Guards openDrawer and closeDrawer so a repeated call does not restart the animations.
     */
    private var mIsOpen: Boolean = false
    /**
     * Set at the end of a full load and cleared by resetAppsCache; it decides whether loadApps
     * rebuilds the lists or only refreshes counts.
     */
    private var mAppsLoaded: Boolean = false
    /**
     * Finger position and sheet offset captured on ACTION_DOWN; the move and release steps measure
     * the drag from mInitialTouchY.
     */
    private var mInitialTouchY: Float = 0f
    private var mInitialY: Float = 0f

    private lateinit var mBackgroundView: View
    private lateinit var mContentView: View

    private val mFavoriteAppGrid: RecyclerView
    private val mFavoriteAppGridEmptyText: TextView
    private val mFavoriteAppGridAdapter: AppGridAdapter

    private val mAppGrid: RecyclerView
    private val mAppGridEmptyText: TextView
    private val mAppGridLoading: View
    private val mAppGridAdapter: AppGridAdapter

    private var mPackageChangeReceiver: BroadcastReceiver? = null

    /**
     * initView must run first because the grids below are looked up inside the layout it inflates.
     */
    init {
        initView(context)
        mFavoriteAppGrid = findViewById(R.id.favorite_app_grid)
        // One row, so favorites scroll sideways as a single strip; the full grid below uses two
        // rows.
        mFavoriteAppGrid.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
        mFavoriteAppGridEmptyText = findViewById(R.id.favorite_app_grid_empty_text)
        mFavoriteAppGridAdapter = AppGridAdapter(context)
        mFavoriteAppGrid.adapter = mFavoriteAppGridAdapter
        mAppGrid = findViewById(R.id.app_grid)
        mAppGrid.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
        mAppGridEmptyText = findViewById(R.id.app_grid_empty_text)
        mAppGridLoading = findViewById(R.id.app_grid_loading)
        mAppGridAdapter = AppGridAdapter(context)
        mAppGrid.adapter = mAppGridAdapter
        initPackageChangeReceiver()
    }

    private fun initView(context: Context) {
        // Dimmed backdrop behind the sheet; it starts fully transparent and fades in on open, and
        // a tap on it closes the drawer.
        mBackgroundView = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(0x80000000.toInt())
            alpha = 0f
            setOnClickListener { closeDrawer() }
        }
        addView(mBackgroundView)

        View.inflate(ContextThemeWrapper(context, R.style.ActivityTheme), R.layout.template_app_drawer, this)
        // Index 1 because the backdrop was added first at index 0, so the inflated template lands
        // next.
        mContentView = getChildAt(1)

        // The listener returns true for down, move, up and cancel, so performClick is reached only
        // for other actions.
        mContentView.setOnTouchListener { view, event ->
            if (handleTouchEvent(event)) {
                true
            } else {
                view.performClick()
                false
            }
        }
        // A click listener makes the sheet clickable, so taps on it are consumed there and do not
        // reach the backdrop underneath.
        mContentView.setOnClickListener { }

        setBackgroundColor(Color.TRANSPARENT)
        // Starts hidden; openDrawer makes it visible.
        visibility = View.GONE

        // FLAG_NOT_FOCUSABLE keeps key input away from the overlay while it is hidden.
        // setWindowFocusable clears it on open so dispatchKeyEvent can see the back key.
        val params = WindowManager.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.START
        }

        mWindowManager?.let {
            try {
                it.addView(this, params)
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    /**
     * Drags the sheet down with the finger and fades the backdrop in step. Example with a sheet
     * height of 1000: a 300 px drag gives translationY 300 and alpha 0.7. On release the threshold
     * is 0.3 × 1000 = 300, which must be exceeded, so 300 snaps back and 301 closes.
     */
    private fun handleTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mInitialY = mContentView.translationY
                mInitialTouchY = event.rawY
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaY = event.rawY - mInitialTouchY
                // Upward drags are ignored, so the sheet never rises above its open position.
                if (deltaY > 0) {
                    mContentView.translationY = deltaY
                    val alpha = 1f - (deltaY / mContentView.height).coerceIn(0f, 1f)
                    mBackgroundView.alpha = alpha
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val deltaY = event.rawY - mInitialTouchY
                if (deltaY > mContentView.height * 0.3f) {
                    closeDrawer()
                } else {
                    mContentView.animate()
                        .translationY(0f)
                        .setDuration(200)
                        .start()
                    mBackgroundView.animate()
                        .alpha(1f)
                        .setDuration(200)
                        .start()
                }
                return true
            }
        }
        return false
    }

    /**
     * The back key only arrives while the window is focusable, which is between openDrawer and
     * closeDrawer.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            closeDrawer()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun openDrawer() {
        if (mIsOpen) return
        mIsOpen = true

        visibility = View.VISIBLE
        // Focus is needed for dispatchKeyEvent to receive the back key.
        setWindowFocusable(true)
        // Posted so the height is measured after the view leaves GONE; a GONE view reports height
        // 0, which would leave nothing to slide in from.
        mContentView.post {
            mContentView.translationY = mContentView.height.toFloat()

            mBackgroundView.animate()
                .alpha(1f)
                .setDuration(250)
                .start()

            mContentView.animate()
                .translationY(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The app list is filled only after the slide-in finishes, so the grid
                        // work does not run during the animation.
                        loadApps()
                    }
                })
                .start()
        }
    }

    /**
     * On the first open after creation or a reset, both grids are rebuilt from the package list.
     * Otherwise only the stored launch counts are reread. The spinner stays visible until the
     * block passed to HandlerUtil.post finishes.
     */
    internal fun loadApps() {
        if (mAppsLoaded) {
            refreshAllApps()
            return
        }

        mFavoriteAppGrid.visibility = View.GONE
        mFavoriteAppGridEmptyText.visibility = View.VISIBLE
        mAppGrid.visibility = View.GONE
        mAppGridEmptyText.visibility = View.GONE
        mAppGridLoading.visibility = View.VISIBLE


        HandlerUtil.post {
            var count = 0
            var favoritesCount = 0

            // Walks the apps in descending launch count, so the first ten with a nonzero count
            // become favorites. Example: counts A=5, B=0, C=2 give favorites A and C, while all
            // three go to the main grid.
            for (appInfoEx in getLauncherAppList().sortedByDescending { it.launchCount }) {
                mAppGridAdapter.add(appInfoEx)
                count++

                if (appInfoEx.launchCount > 0 && favoritesCount < 10) {
                    mFavoriteAppGridAdapter.add(appInfoEx)
                    favoritesCount++
                }
            }

            if (count > 0) {
                mAppGridAdapter.notifyItemRangeInserted(0, count)
            }
            if (favoritesCount > 0) {
                mFavoriteAppGridAdapter.notifyItemRangeInserted(0, favoritesCount)
            }

            // The main grid is then reordered alphabetically by the label the package manager
            // reports; favorites stay in descending launch count.
            mAppGridAdapter.sort { a, b ->
                mContext.packageManager.getApplicationLabel(a.appInfo).toString()
                    .compareTo(mContext.packageManager.getApplicationLabel(b.appInfo).toString())
            }

            mFavoriteAppGridAdapter.sort { a, b ->
                b.launchCount - a.launchCount
            }

            mAppGridLoading.visibility = View.GONE

            if (mFavoriteAppGridAdapter.itemCount > 0) {
                mFavoriteAppGridEmptyText.visibility = View.GONE
                mFavoriteAppGrid.visibility = View.VISIBLE
            }

            if (mAppGridAdapter.itemCount > 0) {
                mAppGrid.visibility = View.VISIBLE
            } else {
                mAppGridEmptyText.visibility = View.VISIBLE
            }

            mAppsLoaded = true
        }
    }

    /**
     * Removes focus first so key input goes back to other windows. The root becomes GONE only when
     * the slide-out ends.
     */
    internal fun closeDrawer() {
        if (!mIsOpen) return
        mIsOpen = false
        setWindowFocusable(false)

        mBackgroundView.animate()
            .alpha(0f)
            .setDuration(200)
            .start()

        mContentView.animate()
            .translationY(mContentView.height.toFloat())
            .setDuration(250)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.GONE
                }
            })
            .start()
    }

    /**
     * Returns early when the view has no window layout params, which happens when it was never
     * added to the WindowManager.
     */
    private fun setWindowFocusable(focusable: Boolean) {
        val params = layoutParams as? WindowManager.LayoutParams ?: return
        params.flags = if (focusable) {
            params.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
        } else {
            params.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        }
        try {
            mWindowManager?.updateViewLayout(this, params)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Unregisters the package receiver and detaches the overlay; only destroy calls this.
     */
    private fun removeView() {
        try {
            mPackageChangeReceiver?.let { mContext.unregisterReceiver(it) }
            mPackageChangeReceiver = null
        } catch (e: Exception) {
            // ignore
        }

        if (parent != null) {
            mWindowManager?.let {
                try {
                    it.removeView(this)
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
    }

    /**
     * Any install, removal, replacement or component change clears both grids, so the next open
     * reloads the full list.
     */
    private fun initPackageChangeReceiver() {
        mPackageChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    Intent.ACTION_PACKAGE_ADDED,
                    Intent.ACTION_PACKAGE_REMOVED,
                    Intent.ACTION_PACKAGE_REPLACED,
                    Intent.ACTION_PACKAGE_CHANGED -> resetAppsCache()
                }
            }
        }

        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addAction(Intent.ACTION_PACKAGE_CHANGED)
            // Package broadcasts carry a package: data URI, so the filter only matches them when
            // this scheme is added.
            addDataScheme("package")
        }

        try {
            // The form that takes a receiver-flags argument exists from API 33, so older releases
            // use the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mPackageChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                mContext.registerReceiver(mPackageChangeReceiver, intentFilter)
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    private fun getAppLaunchCount(packageName: String): Int {
        // The key is "LaunchCount_" plus the package name, matching the key
        // incrementAppLaunchCount writes; an app never launched from here reads 0.
        return mSettingService.getInt("LaunchCount_$packageName", 0)
    }

    internal fun resetAppsCache() {
        mAppsLoaded = false

        // The counts are read before clear() because itemCount is 0 afterwards, and the removal
        // notices need the old sizes.
        val appGridItemCount = mAppGridAdapter.itemCount
        val favoriteGridItemCount = mFavoriteAppGridAdapter.itemCount

        mAppGridAdapter.clear()
        if (appGridItemCount > 0) {
            mAppGridAdapter.notifyItemRangeRemoved(0, appGridItemCount)
        }

        mFavoriteAppGridAdapter.clear()
        if (favoriteGridItemCount > 0) {
            mFavoriteAppGridAdapter.notifyItemRangeRemoved(0, favoriteGridItemCount)
        }
    }

    /**
     * Launches update only the stored counts, not the items already in the grid. This rereads each
     * item's count before favorites are recomputed, and the main grid keeps its alphabetical
     * order.
     */
    private fun refreshAllApps() {
        val itemCount = mAppGridAdapter.itemCount
        for (i in 0 until itemCount) {
            val item = mAppGridAdapter.getItem(i)
            if (item != null) {
                item.launchCount = getAppLaunchCount(item.appInfo.packageName)
            }
        }

        refreshFavorites()

        val appGridItemCount = mFavoriteAppGridAdapter.itemCount

        if (appGridItemCount > 0) {
            mFavoriteAppGrid.visibility = View.VISIBLE
            mFavoriteAppGridEmptyText.visibility = View.GONE
        } else {
            mFavoriteAppGrid.visibility = View.GONE
            mFavoriteAppGridEmptyText.visibility = View.VISIBLE
        }

        if (mAppGridAdapter.itemCount > 0) {
            mAppGrid.visibility = View.VISIBLE
            mAppGridEmptyText.visibility = View.GONE
            mAppGridLoading.visibility = View.GONE
        }
    }

    /**
     * Recomputes the top ten launched apps and rebuilds the favorites strip only when the ordered
     * package names differ from what is shown.
     */
    private fun refreshFavorites() {
        val currentApps = mutableListOf<ApplicationInfoEx>()
        val appGridItemCount = mAppGridAdapter.itemCount

        for (i in 0 until appGridItemCount) {
            mAppGridAdapter.getItem(i)?.let { currentApps.add(it) }
        }

        val newFavorites = currentApps
            .filter { it.launchCount > 0 }
            .sortedByDescending { it.launchCount }
            .take(10)

        val displayedFavorites = mutableListOf<ApplicationInfoEx>()
        for (i in 0 until mFavoriteAppGridAdapter.itemCount) {
            mFavoriteAppGridAdapter.getItem(i)?.let { displayedFavorites.add(it) }
        }

        // Order matters: the same apps in a different order count as a change and trigger a
        // rebuild.
        val isSameSet = newFavorites.size == displayedFavorites.size &&
            newFavorites.zip(displayedFavorites).all { it.first.appInfo.packageName == it.second.appInfo.packageName }

        if (!isSameSet) {
            val oldSize = mFavoriteAppGridAdapter.itemCount
            mFavoriteAppGridAdapter.clear()

            for (appInfo in newFavorites) {
                mFavoriteAppGridAdapter.add(appInfo)
            }

            val newSize = mFavoriteAppGridAdapter.itemCount

            // Example: 3 shown and 5 new give an insert of 2 at position 3 and a change of
            // positions 0 to 2. 5 shown and 3 new give a removal of 2 at position 3 and a change
            // of 0 to 2.
            if (oldSize > newSize) {
                mFavoriteAppGridAdapter.notifyItemRangeRemoved(newSize, oldSize - newSize)
            } else if (newSize > oldSize) {
                mFavoriteAppGridAdapter.notifyItemRangeInserted(oldSize, newSize - oldSize)
            }

            if (minOf(oldSize, newSize) > 0) {
                mFavoriteAppGridAdapter.notifyItemRangeChanged(0, minOf(oldSize, newSize))
            }

            val finalItemCount = mFavoriteAppGridAdapter.itemCount
            if (finalItemCount > 0) {
                mFavoriteAppGridEmptyText.visibility = View.GONE
                mFavoriteAppGrid.visibility = View.VISIBLE
            } else {
                mFavoriteAppGridEmptyText.visibility = View.VISIBLE
                mFavoriteAppGrid.visibility = View.GONE
            }
        }
    }

    /**
     * Wraps each launcher app with its current stored launch count.
     */
    private fun getLauncherAppList(): List<ApplicationInfoEx> {
        val launcherApps = mApplicationPackageService.getLauncherApps()
        val appInfoExes = mutableListOf<ApplicationInfoEx>()

        for (appInfo in launcherApps) {
            val appInfoEx = ApplicationInfoEx().apply {
                this.appInfo = appInfo
                this.launchCount = getAppLaunchCount(appInfo.packageName)
            }
            appInfoExes.add(appInfoEx)
        }

        return appInfoExes
    }

    /**
     * Pairs a package's ApplicationInfo with its launch count; appInfo is lateinit, so it must be
     * set before any read, as getLauncherAppList does.
     */
    class ApplicationInfoEx {
        lateinit var appInfo: ApplicationInfo
        var launchCount: Int = 0
    }

    /**
     * An inner class, so click handlers can call the drawer's closeDrawer and reach its
     * SettingService.
     */
    inner class AppGridAdapter(private val mContext: Context) : RecyclerView.Adapter<SimpleViewHolder>() {

        private var mApplicationInfoExes = mutableListOf<ApplicationInfoEx>()

        init {
            clear()
        }

        fun add(applicationInfoEx: ApplicationInfoEx) {
            mApplicationInfoExes.add(applicationInfoEx)
        }

        fun clear() {
            // Swaps in a fresh list rather than emptying the old one; callers must send their own
            // removal notices.
            mApplicationInfoExes = mutableListOf()
        }

        fun getItem(position: Int): ApplicationInfoEx? {
            // Returns null for an out-of-range position instead of throwing.
            return mApplicationInfoExes.getOrNull(position)
        }

        override fun getItemCount(): Int {
            return mApplicationInfoExes.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
            val applicationInfoEx = getItem(position)

            applicationInfoEx?.let {
                val appIcon = holder.itemView.findViewById<ImageView>(R.id.app_icon)
                val appName = holder.itemView.findViewById<TextView>(R.id.app_name)
                val appLabel = mContext.packageManager.getApplicationLabel(it.appInfo)
                val appIconDrawable = mContext.packageManager.getApplicationIcon(it.appInfo)

                appIcon.setImageDrawable(appIconDrawable)
                appName.text = appLabel


                // The click listeners below read the item from this tag, so a recycled holder acts
                // on the item it was last bound to.
                holder.imageView.tag = applicationInfoEx
            }

            holder.imageView.setOnClickListener {
                val applicationInfoEx = it.tag as ApplicationInfoEx
                launchApp(applicationInfoEx)
            }

            holder.imageView.setOnLongClickListener {
                val applicationInfoEx = it.tag as ApplicationInfoEx
                openAppSettings(applicationInfoEx)
                true
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): SimpleViewHolder {
            val view = LayoutInflater
                .from(ContextThemeWrapper(mContext, R.style.ActivityTheme))
                .inflate(R.layout.template_grid_item, viewGroup, false)

            return SimpleViewHolder(view)
        }

        fun sort(comparator: Comparator<in ApplicationInfoEx>) {
            // Lists of zero or one element are already in order.
            if (mApplicationInfoExes.size <= 1) return
            Collections.sort(mApplicationInfoExes, comparator)
        }

        private fun launchApp(applicationInfoEx: ApplicationInfoEx) {
            // The drawer closes first; the 500 ms delay outlasts the 250 ms slide-out before the
            // app starts.
            closeDrawer()
            HandlerUtil.postDelayed(
                {
                    val launchIntent = mContext.packageManager.getLaunchIntentForPackage(applicationInfoEx.appInfo.packageName)

                    launchIntent?.let {
                        it.addCategory(Intent.CATEGORY_LAUNCHER)
                        mContext.startActivity(it)

                        // The count rises only when the package has a launch intent. The new value
                        // shows in favorites on the next open, through refreshAllApps.
                        incrementAppLaunchCount(applicationInfoEx.appInfo.packageName)
                    }
                },
                500L
            )
        }

        /**
         * A long press opens the system app-details screen for the package, after the same
         * close-and-delay sequence as a launch.
         */
        private fun openAppSettings(applicationInfoEx: ApplicationInfoEx) {
            closeDrawer()
            HandlerUtil.postDelayed(
                {
                    try {
                        val gotoAppSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        gotoAppSettings.data = Uri.parse("package:${applicationInfoEx.appInfo.packageName}")
                        // A new task is needed when the starting context is not an Activity.
                        gotoAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        mContext.startActivity(gotoAppSettings)
                    } catch (_: Exception) {
                        // ignore
                    }
                },
                500L
            )
        }

        private fun incrementAppLaunchCount(packageName: String) {
            val launchCount = mSettingService.getInt("LaunchCount_$packageName", 0)
            mSettingService.putInt("LaunchCount_$packageName", launchCount + 1)
        }
    }

    class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.app_icon)
    }

    companion object {
        private const val LAUNCH_TAG: String = "LaunchCount_"
        /**
         * The single drawer instance; it is volatile so the unlocked first read in getInstance
         * sees writes made under the lock.
         */
        @Volatile private var sAppDrawerView: AppDrawerView? = null

        /**
         * After this call, the next getInstance builds and attaches a fresh overlay.
         */
        fun destroy() {
            sAppDrawerView?.removeView()
            sAppDrawerView = null
        }

        @Synchronized
        fun getInstance(context: Context): AppDrawerView {
            return sAppDrawerView ?: synchronized(AppDrawerView::class.java) {
                sAppDrawerView ?: AppDrawerView(context).also { sAppDrawerView = it }
            }
        }
    }
}
