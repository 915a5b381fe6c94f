/*
 * Lets the user pick one activity from an app that shows in the launcher, name it, and return it
 * to the caller as a shortcut. Launcher packages and their activities are loaded into two
 * activity-level collections. An inner expandable-list adapter snapshots those collections and
 * shows apps as groups with their activities as children. A search field filters the groups by app
 * label. Tapping a child asks for a shortcut name and then finishes with RESULT_OK and the
 * shortcut extras, while a long press starts the activity directly.
 */
package app.calmevia.com.sensepad.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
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
import com.google.android.material.textfield.TextInputEditText

import java.text.MessageFormat
import java.util.Locale

/**
 * Results go back through setResult, so a caller is expected to start this screen for a result and
 * read the three shortcut extras.
 */
class ActivityPickerActivity : AppCompatActivity(), SearchView.OnQueryTextListener {
    /**
     * Apps that have at least one activity, in the order getLauncherApps returned them; the
     * adapter copies this list and the filter searches it.
     */
    private val mAppInfoList: MutableList<ApplicationInfo?> = java.util.ArrayList<ApplicationInfo?>()
    /**
     * Keyed by package name; each value is the full activity list of that package, so a package
     * with N activities maps to one list, not N.
     */
    private val mActivityList = HashMap<String?, MutableList<ActivityInfo?>?>()
    private lateinit var mActivityListView: ExpandableListView
    private lateinit var mActivityListAdapter: ActivityListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_picker)

        // Runs before the toolbar lookup; it only registers an insets listener, which looks up the
        // app bar when insets arrive.
        setupSystemUI()

        mActivityListView = findViewById<View>(R.id.activity_list) as ExpandableListView
        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)

            actionBar.setElevation(4f)
        }

        // Listeners are attached before any adapter exists; loadActivities creates and sets the
        // adapter later, inside the posted block.
        setupActivityListeners()
        loadActivities()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.search_menu, menu)

        val searchMenuItem = menu.findItem(R.id.search)
        // The cast has no null check, so the search menu item must define a SearchView action
        // view.
        val searchView = (searchMenuItem?.getActionView()) as SearchView

        searchView.setOnQueryTextListener(this)
        searchView.setQueryHint(getResources().getString(R.string.message_search))
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.getItemId()) {
            this.onBackPressedDispatcher.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Returning false leaves submit handling to SearchView, because filtering already happens on
     * each text change.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Every keystroke refilters the groups; mActivityListAdapter is lateinit and is assigned
        // only in loadActivities.
        mActivityListAdapter.getFilter().filter(newText)

        return true
    }

    /**
     * Starts the chosen activity directly; any exception, such as a non-exported or missing
     * activity, is logged and shown as a short toast instead of crashing.
     */
    private fun launchActivity(activityInfo: ActivityInfo) {
        try {
            // For an activity alias targetActivity names the real class, so it is used in place of
            // the alias name.
            val className = activityInfo.targetActivity ?: activityInfo.name
            val intent = Intent(Intent.ACTION_MAIN)
            intent.setClassName(activityInfo.packageName, className)
            startActivity(intent)
        } catch (e: Exception) {
            Logger.w(TAG, "Failed to launch activity: ${activityInfo.name}", e)
            Toast.makeText(this, R.string.warning_could_not_launch_activity, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Rebuilds both collections from ApplicationPackageService and then swaps the placeholder text
     * for the list with a fresh adapter, all inside one HandlerUtil.post block.
     */
    private fun loadActivities() {
        HandlerUtil.post {
            // Clearing first keeps repeated loads from appending duplicate apps or stale activity
            // lists.
            this.mAppInfoList.clear()
            this.mActivityList.clear()

            val packageService = ApplicationPackageService(applicationContext)
            for (applicationInfo in packageService.getLauncherApps()) {
                val packageName = applicationInfo.packageName

                val activities = packageService.getActivities(packageName)
                // One mutable copy is shared by every map entry written in the loop below, so all
                // keys point at the same list instance.
                val sharedActivities: MutableList<ActivityInfo?> = activities.toMutableList()

                for (activityInfo in activities) {
                    this.mActivityList.put(activityInfo.packageName, sharedActivities)
                }

                // Packages with no activities get no map entry and no group, so the list never
                // shows an empty app.
                if (!activities.isEmpty()) {
                    this.mAppInfoList.add(applicationInfo)
                }
            }

            this.mActivityListView.setVisibility(View.VISIBLE)
            findViewById<View>(R.id.activity_list_info_text).setVisibility(View.GONE)

            // The adapter is created only after both collections are filled, because its init
            // block copies them.
            this.mActivityListAdapter = ActivityListAdapter(this.getBaseContext())
            this.mActivityListView.setAdapter(mActivityListAdapter)
        }
    }

    /**
     * Shows a name dialog prefilled with suggestedLabel; consumer runs only when Done is pressed,
     * and Cancel or dismissing calls nothing.
     */
    private fun requestShortcutName(
        suggestedLabel: CharSequence?,
        consumer: (String) -> Unit
    ) {
        val dialogView: View = this.getLayoutInflater().inflate(R.layout.dialog_shortcut_name, null)
        val textInput = dialogView.findViewById<TextInputEditText>(R.id.shortcut_name_input)

        textInput.setText(suggestedLabel)
        // Together with the selectAll below, the whole suggested name is selected so typing
        // replaces it, for example "Settings" is replaced as soon as a key is pressed.
        textInput.setSelectAllOnFocus(true)

        val dialog: AlertDialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setPositiveButton(R.string.button_done) { _, _ -> consumer(textInput.text.toString()) }
            .setNegativeButton(R.string.button_cancel, null)
            .create()
        dialog.show()

        // Auto-focus and select text
        textInput.requestFocus()
        textInput.selectAll()
    }

    /**
     * Wires the list gestures: a tap on a child builds the shortcut result, and a long press
     * launches the activity.
     */
    private fun setupActivityListeners() {
        this.mActivityListView.setOnChildClickListener { _: ExpandableListView?, view: View?, _: Int, _: Int, _: Long ->
            val result = Intent()
            // The child view carries its ActivityInfo as a tag, set in getChildView.
            val activityInfo: ActivityInfo =
                (view!!.getTag() as ActivityInfo?)!!

            val defaultLabel = getActivityLabel(activityInfo)

            this@ActivityPickerActivity.requestShortcutName(defaultLabel) { label: String ->

                val className: String =
                    if (activityInfo.targetActivity != null) activityInfo.targetActivity else activityInfo.name
                val intent = Intent(Intent.ACTION_MAIN)
                intent.setPackage(activityInfo.packageName)
                // NEW_TASK is stored in the intent so it is kept when the URI is later parsed back
                // into an intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setClassName(activityInfo.packageName, className)

                result.putExtra("shortcutPackageName", activityInfo.packageName)
                result.putExtra("shortcutName", label)
                // The intent is serialized to a URI string so the caller can rebuild it with
                // Intent.parseUri, and URI_ALLOW_UNSAFE keeps the flags in the string.
                result.putExtra("shortcutUri", intent.toUri(Intent.URI_ALLOW_UNSAFE))

                setResult(Activity.RESULT_OK, result)
                finish()
            }

            // Returning false reports the click as unhandled, so the list still runs its default
            // child-click handling while the dialog is open.
            false
        }

        // Returns true only when a tagged ActivityInfo was found and launched; group rows and
        // untagged views let the long press pass through.
        this.mActivityListView.setOnItemLongClickListener { _: AdapterView<*>?, view: View?, _: Int, _: Long ->
            val activityInfo = view?.getTag() as? ActivityInfo
            if (activityInfo != null) this.launchActivity(activityInfo)
            activityInfo != null
        }
    }

    /**
     * Colors the status bar and pads the app bar by the system-bar top inset so the toolbar sits
     * below the status bar; failures are logged and ignored.
     */
    private fun setupSystemUI() {
        try {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)

            val contentView = findViewById<View>(android.R.id.content)
            ViewCompat.setOnApplyWindowInsetsListener(contentView) { view: View, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

                val appBar = findViewById<AppBarLayout?>(R.id.app_bar)
                appBar?.setPadding(0, systemBars.top, 0, 0)

                // The insets are returned unconsumed, so other views in the content hierarchy
                // still get them.
                insets
            }
        } catch (e: Exception) {
            Logger.w(TAG, "Failed to setup system UI", e)
        }
    }

    /**
     * Uses the activity label as it is resolved by PackageManager, which the name dialog uses as
     * its default text.
     */
    fun getActivityLabel(activityInfo: ActivityInfo): String {
        val packageManager = this.getPackageManager()
        return activityInfo.loadLabel(packageManager).toString()
    }

    /**
     * Groups are apps and children are their activities; both are snapshots copied when the
     * adapter is built, and only the groups change later through the filter.
     */
    inner class ActivityListAdapter(ctx: Context) : BaseExpandableListAdapter(),
        Filterable {
        private val mGroups: MutableList<ApplicationInfo?> = java.util.ArrayList<ApplicationInfo?>()
        private val mChildren = HashMap<String?, MutableList<ActivityInfo?>?>()
        /**
         * Inflated from a ContextThemeWrapper using ActivityTheme, so rows are styled by that
         * theme and not by the base context passed in.
         */
        private val mInflater: LayoutInflater

        init {
            val themedCtx = ContextThemeWrapper(ctx, R.style.ActivityTheme)
            this.mInflater = themedCtx.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            this.mGroups.addAll(mAppInfoList)
            this.mChildren.putAll(mActivityList)
        }

        override fun getGroupCount(): Int {
            return this.mGroups.size
        }

        /**
         * A group whose package has no map entry reports zero children instead of failing.
         */
        override fun getChildrenCount(groupPosition: Int): Int {
            val children = this.mChildren.get(this.mGroups.get(groupPosition)!!.packageName)
            return if (children != null) children.size else 0
        }

        override fun getGroup(groupPosition: Int): Any {
            return this.mGroups.get(groupPosition)!!
        }

        /**
         * Returns a bare Any when the positions don't resolve, so callers must check the type, as
         * getChildView does with its as? cast.
         */
        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            val appInfo = this.mGroups.getOrNull(groupPosition)

            var result: Any = Any()

            if (appInfo != null) {
                val packageName = appInfo.packageName

                if (packageName != null) {
                    val children = this.mChildren.get(packageName)
                    result = children?.getOrNull(childPosition) ?: result
                }
            }

            return result
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        /**
         * Ids are only positions and hasStableIds is false, so ids repeat across groups and are
         * not kept across filtering.
         */
        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val baseListItemView =
                convertView ?: this.mInflater.inflate(R.layout.template_list_item_sub, parent, false)

            val itemIcon = baseListItemView.findViewById<ImageView>(R.id.item_icon)
            val itemName = baseListItemView.findViewById<TextView>(R.id.item_name)
            val itemDesc = baseListItemView.findViewById<TextView>(R.id.item_desc)
            val expandIndicator = baseListItemView.findViewById<ImageView>(R.id.expand_indicator)

            val appInfo = getGroup(groupPosition) as? ApplicationInfo

            if (appInfo != null) {
                itemIcon.setImageDrawable(getAppIcon(appInfo))
                itemName.setText(getAppLabel(appInfo))

                val childCount = getChildrenCount(groupPosition)

                // The count picks the string: 2 or more uses message_activities_found, while 0 or
                // 1 uses message_activity_found, and childCount is passed as the first
                // MessageFormat argument.
                val described = MessageFormat.format(
                    getString(
                        if (1 < childCount)
                            R.string.message_activities_found
                        else
                            R.string.message_activity_found
                    ),
                    childCount
                )

                itemDesc.setText(described)
            }

            // The indicator turns 180 degrees when a group is open and returns to 0 when it is
            // closed; the same view is rebound on each expand or collapse.
            expandIndicator.setRotation(if (isExpanded) 180f else 0f)

            return baseListItemView
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val baseListItemView =
                convertView ?: this.mInflater.inflate(R.layout.template_list_item_sub, parent, false)

            val itemIcon = baseListItemView.findViewById<ImageView>(R.id.item_icon)
            val itemName = baseListItemView.findViewById<TextView>(R.id.item_name)
            val itemDesc = baseListItemView.findViewById<TextView>(R.id.item_desc)
            val expandIndicator = baseListItemView.findViewById<ImageView>(R.id.expand_indicator)
            // Child rows reuse the group layout, so the expand indicator is hidden on them.
            expandIndicator.setVisibility(View.GONE)

            val activityInfo = getChild(groupPosition, childPosition) as? ActivityInfo

            if (activityInfo != null) {
                itemIcon.setImageDrawable(getActivityIcon(activityInfo))

                // The class name is split at its last dot: "com.example.app.MainActivity" gives
                // the label "MainActivity" and the description "com.example.app".
                val activityNameIndex = activityInfo.name.lastIndexOf('.', activityInfo.name.length - 1)
                // When the index is 0 (".Main") or -1 (no dot), the full name is shown with an
                // empty description.
                val labelSplit = activityNameIndex > 0

                if (labelSplit) {
                    val activityLabel = activityInfo.name.substring(activityNameIndex + 1)
                    val activityDesc = activityInfo.name.substring(0, activityNameIndex)

                    itemName.setText(activityLabel)
                    itemDesc.setText(activityDesc)
                } else {
                    itemName.setText(activityInfo.name)
                    itemDesc.setText("")
                }
            }

            // The tag is set even when it is null, so a recycled view never keeps the ActivityInfo
            // of a previous row.
            baseListItemView.setTag(activityInfo)

            return baseListItemView
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }

        fun getAppIcon(applicationInfo: ApplicationInfo): Drawable {
            val packageManager = this@ActivityPickerActivity.getPackageManager()
            return applicationInfo.loadIcon(packageManager)
        }

        fun getAppLabel(applicationInfo: ApplicationInfo): String {
            val packageManager = this@ActivityPickerActivity.getPackageManager()
            return applicationInfo.loadLabel(packageManager).toString()
        }

        fun getActivityIcon(activityInfo: ActivityInfo): Drawable {
            val packageManager = this@ActivityPickerActivity.getPackageManager()
            return activityInfo.loadIcon(packageManager)
        }

        /**
         * The filter matches a case-insensitive substring of the app label, using Locale.ROOT
         * lowercasing, and always searches the full mAppInfoList, so narrowing and widening a
         * query both work.
         */
        override fun getFilter(): Filter {
            return object : Filter() {
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val results = FilterResults()

                    // Empty query
                    if (constraint == null || constraint.length == 0) {
                        // An empty or null query returns every loaded app, which restores the
                        // unfiltered groups.
                        results.count = mAppInfoList.size
                        results.values = mAppInfoList

                        return results
                    }

                    // Perform the search filtering
                    val filteredItems = mAppInfoList.filter {
                        getAppLabel(it!!).lowercase(Locale.ROOT).contains(
                            constraint.toString().lowercase(Locale.ROOT)
                        )
                    }

                    results.count = filteredItems.size
                    results.values = filteredItems

                    return results
                }

                /**
                 * Replaces the group list with the matches and refreshes the list; child lists
                 * stay whole because groups look them up by package name.
                 */
                override fun publishResults(
                    constraint: CharSequence?,
                    results: FilterResults
                ) {
                    this@ActivityListAdapter.mGroups.clear()

                    @Suppress("UNCHECKED_CAST")
                    this@ActivityListAdapter.mGroups.addAll(results.values as List<ApplicationInfo?>)

                    this@ActivityListAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        private const val TAG = "ActivityPickerActivity"
    }
}
