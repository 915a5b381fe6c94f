/*
 * Lets the user pick an app activity that answers the legacy create-shortcut intent, and returns
 * the shortcut it builds to the caller. onCreate sets up the views and the result launcher, then
 * posts a load that collects launcher apps with shortcut activities into mAppInfoList and
 * mShortcutList. The inner adapter copies those two lists as its groups and children. Tapping a
 * child stores its package in mResultIntent and launches that activity for a result; a reply with
 * a name and an intent is returned with its icon, and the picker finishes. Text typed into the
 * toolbar search filters the groups by app label.
 */
package app.calmevia.com.sensepad.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.service.ApplicationPackageService
import app.calmevia.com.sensepad.util.HandlerUtil
import app.calmevia.com.sensepad.util.Logger

import com.google.android.material.appbar.AppBarLayout

import java.text.MessageFormat
import java.util.Locale

/**
 * Implementing the query listener lets the toolbar SearchView call onQueryTextChange on this
 * activity directly.
 */
class ShortcutActivityPickerActivity : AppCompatActivity(), SearchView.OnQueryTextListener {
    companion object {
        private const val TAG = "ShortcutActivityPickerActivity"
    }

    private lateinit var mPackageManager: PackageManager
    private lateinit var mShortcutListAdapter: ActivityListAdapter
    private lateinit var mShortcutListView: ExpandableListView
    private lateinit var mShortcutActivityListInfoText: TextView
    /**
     * Collects extras in two steps: the package name on child click, then the name, URI and icon
     * when the shortcut activity answers, so all of them reach the caller in one result.
     */
    private lateinit var mResultIntent: Intent
    private lateinit var shortcutCreationLauncher: ActivityResultLauncher<Intent>

    /**
     * Holds only apps with at least one shortcut activity, and is the unfiltered source that the
     * adapter's Filter reads on every query.
     */
    internal val mAppInfoList = mutableListOf<ApplicationInfo>()
    /**
     * Maps a package name to that app's shortcut activities and supplies the adapter's children.
     */
    private val mShortcutList = HashMap<String, List<ActivityInfo>>()

    /**
     * Initializes the activity result launcher for shortcut creation.
     */
    private fun initializeActivityResultLauncher() {
        // Registered from onCreate because the androidx result API requires registration before
        // the activity is started.
        shortcutCreationLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                if (data != null) {
                    // These keys are the string values of the legacy Intent.EXTRA_SHORTCUT_NAME,
                    // EXTRA_SHORTCUT_INTENT and EXTRA_SHORTCUT_ICON extras.
                    val shortcutName = data.getStringExtra("android.intent.extra.shortcut.NAME")
                    // The typed getParcelableExtra overload exists from API 33; older releases
                    // need the deprecated untyped one, hence the version branch.
                    val shortcutIntent: Intent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        data.getParcelableExtra("android.intent.extra.shortcut.INTENT", Intent::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        data.getParcelableExtra("android.intent.extra.shortcut.INTENT")
                    }
                    val shortcutIcon: Bitmap? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        data.getParcelableExtra("android.intent.extra.shortcut.ICON", Bitmap::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        data.getParcelableExtra("android.intent.extra.shortcut.ICON")
                    }

                    // The icon may be null and is still stored; only a missing name or intent
                    // blocks the result. A result with no data, or one that is not RESULT_OK,
                    // leaves the picker open without a message.
                    if (shortcutName != null && shortcutIntent != null) {
                        mResultIntent.putExtra("shortcutName", shortcutName)
                        // The intent is flattened to a string so the caller can keep it as text
                        // and rebuild it later with Intent.parseUri.
                        mResultIntent.putExtra("shortcutUri", shortcutIntent.toUri(Intent.URI_ALLOW_UNSAFE))
                        mResultIntent.putExtra("shortcutIcon", shortcutIcon)
                        // The result is set before finish so that it is delivered to the caller.
                        setResult(RESULT_OK, mResultIntent)
                        finish()
                    } else {
                        Toast.makeText(this, R.string.warning_no_shortcut_info_returned, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Launches the shortcut creation activity for result.
     */
    private fun launchShortcutActivityForResult(activityInfo: ActivityInfo) {
        try {
            // The explicit component makes only the tapped activity receive
            // ACTION_CREATE_SHORTCUT.
            val shortcutIntent = Intent(Intent.ACTION_CREATE_SHORTCUT)
            shortcutIntent.setClassName(activityInfo.packageName, activityInfo.name)

            shortcutCreationLauncher.launch(shortcutIntent)
        } catch (e: Exception) {
            // Any launch failure, such as a component that no longer resolves, is logged and shown
            // as a toast instead of crashing, and the picker stays open.
            Logger.w(TAG, "Failed to launch shortcut activity: ${activityInfo.name}", e)
            Toast.makeText(this, R.string.warning_could_not_launch_activity, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Posts loading of all shortcut activities to the handler.
     */
    private fun loadShortcutActivities() {
        HandlerUtil.post(Runnable { loadShortcutActivitiesOnHandler() })
    }

    /**
     * Both lists are cleared first so that repeated loads do not duplicate groups. The adapter is
     * built after the loop because its init snapshots the lists.
     */
    private fun loadShortcutActivitiesOnHandler() {
        mAppInfoList.clear()
        mShortcutList.clear()
        val applicationPackageService = ApplicationPackageService(applicationContext)
        for (appInfo in applicationPackageService.getLauncherApps()) {
            val packageName = appInfo.packageName
            val shortcutActivities = applicationPackageService.getShortcutActivities(packageName)

            for (shortcutActivity in shortcutActivities) {
                // Stores the whole list under each activity's package name; when every activity
                // comes from packageName, this repeatedly writes the same list to one entry.
                mShortcutList[shortcutActivity.packageName] = shortcutActivities
            }

            // Apps with no shortcut activities get no group, so each group starts with at least
            // one child.
            if (shortcutActivities.isNotEmpty()) mAppInfoList.add(appInfo)
        }

        // Swaps the info text for the list once loading has finished.
        mShortcutListView.visibility = View.VISIBLE
        mShortcutActivityListInfoText.visibility = View.GONE

        mShortcutListAdapter = ActivityListAdapter(baseContext)
        mShortcutListView.setAdapter(mShortcutListAdapter)
    }

    /**
     * Performs lightweight initialization.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_picker)

        // Setup system UI
        setupSystemUI()

        // Initialize the activity result launcher
        initializeActivityResultLauncher()

        // Views are looked up before loadShortcutActivities, since the posted load writes to the
        // list view and the info text.
        mShortcutListView = findViewById(R.id.activity_list)
        mPackageManager = packageManager
        mResultIntent = Intent()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            elevation = 4f
        }

        // getChildView stores each row's ActivityInfo in the view tag, and the click reads it back
        // from there. Returning true marks the click as handled.
        mShortcutListView.setOnChildClickListener { _, v, _, _, _ ->
            val activityInfo = v.tag as ActivityInfo
            // Recorded now because the create-shortcut reply does not carry the package. It rides
            // in mResultIntent until the final result.
            mResultIntent.putExtra("shortcutPackageName", activityInfo.packageName)
            launchShortcutActivityForResult(activityInfo)
            true
        }

        mShortcutActivityListInfoText = findViewById(R.id.activity_list_info_text)
        loadShortcutActivities()
    }

    /**
     * Setup status bar color and WindowInsets handling
     */
    private fun setupSystemUI() {
        try {
            // Configure status bar color
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
            
            // Pads the app bar by the top system-bar inset so the toolbar sits below the status
            // bar.
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { _, windowInsets ->
                val insets = windowInsets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars())
                
                // Apply proper padding to avoid system bars
                findViewById<AppBarLayout>(R.id.app_bar)?.let { appBar ->
                    appBar.setPadding(0, insets.top, 0, 0)
                }
                
                // Return the insets to allow the system to handle them
                windowInsets
            }
            
        } catch (e: Exception) {
            // Log error but don't crash the app
            Logger.w(TAG, "Failed to setup system UI", e)
        }
    }

    /**
     * Setup search menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)
        val searchItem = menu.findItem(R.id.search)
        // The cast to the androidx SearchView matches the listener interface this activity
        // implements.
        val searchView = searchItem.actionView as SearchView
        searchView.setOnQueryTextListener(this)
        searchView.queryHint = resources.getString(R.string.message_search)
        return true
    }

    /**
     * Finishes the activity when home is selected.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (android.R.id.home == item.itemId) {
            // Home goes through the back dispatcher, so any registered back callbacks run just as
            // they would for a back press.
            onBackPressedDispatcher.onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Do nothing.
     */
    override fun onQueryTextSubmit(query: String): Boolean = false

    /**
     * Filter displayed items.
     */
    override fun onQueryTextChange(text: String): Boolean {
        // Filtering runs through the adapter's Filter, and its publishResults replaces the groups;
        // empty text brings every app back.
        mShortcutListAdapter.filter.filter(text)
        return true
    }

    /**
     * ExpandableListAdapter for shortcut list.
     */
    inner class ActivityListAdapter(context: Context) : BaseExpandableListAdapter(), Filterable {
        /**
         * Assigned in init from a themed context.
         */
        private val mInflater: LayoutInflater
        /**
         * The groups currently shown; each filter pass replaces them.
         */
        internal val mGroups = mutableListOf<ApplicationInfo>()
        /**
         * Never filtered, so a visible group always keeps all of its shortcut activities.
         */
        private val mChildren = HashMap<String, List<ActivityInfo>>()

        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            // A group or child index out of range, or a package with no entry, yields a plain
            // Any() instead of throwing. getChildView's safe cast then leaves that row's icon and
            // text as they were.
            val group = mGroups.getOrNull(groupPosition)
            val packageName = group?.packageName

            return packageName?.let {
                mChildren[it] ?: emptyList()
            }?.getOrNull(childPosition) ?: Any()
        }

        /**
         * Ids are just positions, which matches hasStableIds returning false.
         */
        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
            val convertView = convertView ?: mInflater.inflate(R.layout.template_list_item, parent, false)

            val itemIcon = convertView.findViewById<ImageView>(R.id.item_icon)
            val itemText = convertView.findViewById<TextView>(R.id.item_name)

            val activityInfo = getChild(groupPosition, childPosition) as? ActivityInfo
            if (null != activityInfo) {
                itemIcon.setImageDrawable(getActivityIcon(activityInfo))
                itemText.text = getActivityLabel(activityInfo)
            }

            // The tag is set even when it is null, so a recycled row never keeps a stale
            // ActivityInfo for the click handler.
            convertView.tag = activityInfo

            return convertView
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            // Indexes mGroups directly, unlike getChild; a package with no map entry counts as 0
            // children.
            val packageName = mGroups[groupPosition].packageName
            return mChildren[packageName]?.size ?: 0
        }

        /**
         * Filters mGroups.
         */
        override fun getFilter(): Filter {
            return object : Filter() {
                override fun performFiltering(charSequence: CharSequence?): FilterResults {
                    val filterResults = FilterResults()
                    // A null or empty query returns the full mAppInfoList.
                    if (charSequence.isNullOrEmpty()) {
                        filterResults.count = mAppInfoList.size
                        filterResults.values = mAppInfoList
                    } else {
                        val filteredList = mAppInfoList.filter {
                            val appLabel = getAppLabel(it)
                            // Case-insensitive substring match on the app label, lowercased with
                            // Locale.ROOT so locale casing rules do not change matching; for
                            // example, "cam" matches "Camera". The label is loaded again for each
                            // app on every query.
                            appLabel.lowercase(Locale.ROOT).contains(charSequence.toString().lowercase(Locale.ROOT))
                        }
                        filterResults.values = filteredList
                        filterResults.count = filteredList.size
                    }

                    return filterResults
                }

                /**
                 * Filter delivers publishResults on the UI thread, so the groups are replaced and
                 * redrawn there.
                 */
                override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                    mGroups.clear()
                    @Suppress("UNCHECKED_CAST")
                    mGroups.addAll(filterResults.values as List<ApplicationInfo>)
                    notifyDataSetChanged()
                }
            }
        }

        override fun getGroup(groupPosition: Int): Any {
            return mGroups[groupPosition]
        }

        override fun getGroupCount(): Int {
            return mGroups.size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            val convertView = convertView ?: mInflater.inflate(R.layout.template_list_item_sub, parent, false)

            val itemIcon = convertView.findViewById<ImageView>(R.id.item_icon)
            val itemName = convertView.findViewById<TextView>(R.id.item_name)
            val itemDesc = convertView.findViewById<TextView>(R.id.item_desc)
            val expandIndicator = convertView.findViewById<ImageView>(R.id.expand_indicator)

            // The safe cast guards the binding, but the expand indicator below is still updated
            // either way.
            val appInfo = getGroup(groupPosition) as? ApplicationInfo
            if (null != appInfo) {
                itemIcon.setImageDrawable(getAppIcon(appInfo))
                itemName.text = getAppLabel(appInfo)

                val shortcutCount = getChildrenCount(groupPosition)

                // Any count below 2 uses the singular string: 1 gives message_shortcut_found and 3
                // gives message_shortcuts_found, with MessageFormat filling the count into the
                // pattern.
                itemDesc.text = MessageFormat.format(
                    getString(if (1 < shortcutCount) R.string.message_shortcuts_found else R.string.message_shortcut_found),
                    shortcutCount
                )
            }

            // Rotate expand/collapse indicator
            expandIndicator.rotation = if (isExpanded) 180f else 0f
            
            // The indicator rotation is set on every bind because a recycled view may come from a
            // group in the other state.
            return convertView
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }

        fun getAppLabel(applicationInfo: ApplicationInfo): String {
            // packageManager is the outer activity's, reached through the inner class.
            return applicationInfo.loadLabel(packageManager).toString()
        }

        fun getAppIcon(applicationInfo: ApplicationInfo): Drawable {
            return applicationInfo.loadIcon(packageManager)
        }

        fun getActivityLabel(activityInfo: ActivityInfo): String {
            return activityInfo.loadLabel(packageManager).toString()
        }

        fun getActivityIcon(activityInfo: ActivityInfo): Drawable {
            return activityInfo.loadIcon(packageManager)
        }

        init {
            // Rows are inflated through a ContextThemeWrapper so they take ActivityTheme. The
            // outer lists are copied once here, and later changes show up only through a new
            // adapter or a filter pass.
            val contextThemeWrapper = ContextThemeWrapper(context, R.style.ActivityTheme)
            mInflater = contextThemeWrapper.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mGroups.addAll(mAppInfoList)
            mChildren.putAll(mShortcutList)
        }
    }
}
