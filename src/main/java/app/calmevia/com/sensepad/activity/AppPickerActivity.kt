/*
 * Lets the user pick a launchable app from a searchable list and returns that app's label and
 * package name to the caller as an activity result. onCreate creates the adapter first.
 * initializeList then binds the adapter to the ListView and passes populateAppList to
 * HandlerUtil.post; populateAppList loads the launcher apps into mAppInfoList and the adapter,
 * then shows the list in place of the info text. Each search keystroke goes to the adapter's
 * filter, which searches the full mAppInfoList and replaces the adapter contents with the matches.
 * Tapping a row reads the ApplicationInfo stored in that row's tag, sets RESULT_OK and finishes.
 */
package app.calmevia.com.sensepad.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.service.ApplicationPackageService
import app.calmevia.com.sensepad.util.HandlerUtil
import app.calmevia.com.sensepad.util.Logger

import com.google.android.material.appbar.AppBarLayout

import java.util.Locale

class AppPickerActivity : AppCompatActivity(), SearchView.OnQueryTextListener {

    companion object {

        private const val TAG = "AppPickerActivity"

        /**
         * Sets both the master list and the adapter contents; the filter reads mAppInfoList, so
         * this is what gives it data. Change notification is switched off during clear and addAll
         * so the list redraws once, on the explicit notifyDataSetChanged.
         */
        private fun populateAppList(activity: AppPickerActivity, listView: ListView) {

            activity.mAppInfoList = ApplicationPackageService(activity.baseContext).getLauncherApps()
            with (activity.mAppListAdapter) {
                setNotifyOnChange(false)
                clear()
                addAll(activity.mAppInfoList)
                notifyDataSetChanged()
            }

            // Once the data is loaded, the list replaces the placeholder info text.
            listView.visibility = View.VISIBLE
            activity.findViewById<View>(R.id.app_list_info_text).visibility = View.GONE
        }

        /**
         * Identifies the app from the ApplicationInfo that getView stored in the row's tag. The
         * label comes from the activity's package manager, and the result carries it under appName
         * with the package under packageName.
         */
        private fun onAppItemClick(activity: AppPickerActivity, adapterView: AdapterView<*>?, view: View, position: Int, id: Long) {
            val resultIntent = Intent().apply {
                val appInfo = view.tag as ApplicationInfo
                putExtra("appName", activity.packageManager.getApplicationLabel(appInfo).toString())
                putExtra("packageName", appInfo.packageName)
            }

            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.finish()
        }

        /**
         * Pads the app bar's top by the system bars' height so the bar sits below them; if no
         * app_bar view exists nothing changes. The insets are returned as they came, so other
         * views still receive them.
         */
        private fun applyAppBarTopInset(activity: AppPickerActivity, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            activity.findViewById<AppBarLayout?>(R.id.app_bar)?.let { appBar ->
                appBar.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0)
            }
            return insets
        }
    }

    // region Object members

    inner class AppListAdapter(context: Context) : ArrayAdapter<ApplicationInfo>(context, 0) {

        /**
         * Wraps the adapter's context in ActivityTheme so rows inflated here get the activity's
         * styling.
         */
        private val mInflater = ContextThemeWrapper(context, R.style.ActivityTheme)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row when the ListView offers one, otherwise inflates a new row
            // without attaching it to the parent.
            val view = convertView ?: mInflater.inflate(R.layout.template_list_item, parent, false)
            val itemIcon = view.findViewById<ImageView>(R.id.item_icon)
            val itemName = view.findViewById<TextView>(R.id.item_name)
            val item = getItem(position)

            if (item != null) {
                itemIcon.setImageDrawable(getAppIcon(item))
                itemName.text = getAppLabel(item)
            }

            // This tag is what onAppItemClick reads back to know which app was tapped.
            view.tag = item
            return view
        }

        /**
         * Matches a case-insensitive substring of each app label, lowercased with Locale.ROOT; for
         * example, the query "MAP" matches the label "Maps". Android's Filter runs
         * performFiltering on a worker thread and publishResults on the UI thread.
         */
        override fun getFilter(): Filter =
                object : Filter() {
                    override fun performFiltering(constraint: CharSequence?): FilterResults =
                            FilterResults().apply {
                                values = when {
                                    // A null or empty query restores the full list.
                                    constraint == null || constraint.isEmpty() -> mAppInfoList
                                    else -> mAppInfoList.filter { getAppLabel(it).lowercase(Locale.ROOT).contains(constraint.toString().lowercase(Locale.ROOT)) }
                                }

                                count = (values as List<*>).size
                            }

                    // Only the adapter contents are replaced; mAppInfoList is left intact, so
                    // every later query starts again from all apps.
                    override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                        val data = results.values as List<ApplicationInfo?>

                        with (this@AppListAdapter) {
                            clear()
                            addAll(data)
                            notifyDataSetChanged()
                        }
                    }
                }

        /**
         * Loaded from the activity's package manager on every call with no caching, and getView
         * calls this for each row it binds.
         */
        fun getAppIcon(appInfo: ApplicationInfo): Drawable =
                appInfo.loadIcon(getPackageManager())

        fun getAppLabel(appInfo: ApplicationInfo): String =
                appInfo.loadLabel(getPackageManager()).toString()
    }

    /**
     * Master list of all launcher apps, set by populateAppList and read by the filter.
     */
    private lateinit var mAppInfoList: List<ApplicationInfo>
    private lateinit var mAppListAdapter: AppListAdapter

    private fun initializeList() =
            findViewById<ListView>(R.id.app_list).also {
                it.adapter = mAppListAdapter
                it.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                    onAppItemClick(this, parent, view, position, id)
                }
                HandlerUtil.post(Runnable { populateAppList(this, it) })
            }

    /**
     * Sets the status bar colour and the inset listener. Any exception is logged as a warning and
     * the activity carries on without them.
     */
    private fun setupSystemUI() =
            try {
                with (window) {
                    statusBarColor = ContextCompat.getColor(this@AppPickerActivity, R.color.colorPrimary)
                }

                ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { view, insets ->
                    applyAppBarTopInset(this, view, insets)
                }

                // Ends the try branch with Unit, so the try expression yields Unit whichever
                // branch runs.
                Unit
            } catch (e: Exception) {
                Logger.w(TAG, "Failed to setup system UI", e)
            }

    // endregion

    // [begin] Overridden callback handlers

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_app_picker)

        setupSystemUI()

        // Must exist before initializeList, which assigns it to the ListView.
        mAppListAdapter = AppListAdapter(baseContext)

        setSupportActionBar(findViewById(R.id.toolbar))
        // The Up arrow arrives in onOptionsItemSelected as android.R.id.home.
        supportActionBar?.also {
            it.setDisplayHomeAsUpEnabled(true)
            it.elevation = 4.0f
        }

        initializeList()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)

        (menu.findItem(R.id.search).actionView as SearchView).apply {
            setOnQueryTextListener(this@AppPickerActivity)
            queryHint = resources.getString(R.string.message_search)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up goes through the back dispatcher, and leaving this way sets no result.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Every text change starts a new filter request; Android's Filter runs requests
     * asynchronously, and a newer request supersedes a pending one.
     */
    override fun onQueryTextChange(query: String): Boolean {
        mAppListAdapter.filter.filter(query)
        return true
    }

    /**
     * Returning false leaves submission to the SearchView's default handling, because filtering
     * already happens as the user types.
     */
    override fun onQueryTextSubmit(query: String): Boolean = false
}
