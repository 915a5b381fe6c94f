/*
 * Runs a three-page ViewPager2 flow (pick an action, pick a gesture, draw a gesture) and builds
 * one shared gestureAction as the user moves through it. Contact, app and shortcut pickers are
 * started through activity-result launchers registered in onCreate; their companion handlers copy
 * the picked data into gestureAction and call nextView. In action-only mode, nextView returns
 * gestureAction to the caller as a result extra instead of advancing. Otherwise done checks and
 * saves any custom gesture, appends the action to the saved list, restarts views through
 * ViewService and finishes. Back and Up step back one page at a time before the activity is
 * allowed to finish.
 */
package app.calmevia.com.sensepad.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.enumeration.GestureType
import app.calmevia.com.sensepad.fragment.actionpicker.ChooseActionFragment
import app.calmevia.com.sensepad.fragment.actionpicker.ChooseGestureFragment
import app.calmevia.com.sensepad.fragment.actionpicker.DrawGestureFragment
import app.calmevia.com.sensepad.model.ContactInfo
import app.calmevia.com.sensepad.model.GestureAction
import app.calmevia.com.sensepad.model.LaunchApplicationInfo
import app.calmevia.com.sensepad.model.LaunchShortcutInfo
import app.calmevia.com.sensepad.service.GestureActionService
import app.calmevia.com.sensepad.service.GestureService
import app.calmevia.com.sensepad.service.ViewService
import app.calmevia.com.sensepad.util.Logger

import com.google.android.material.appbar.AppBarLayout

/**
 * Activity that handles picking an action, a gesture, or creating a new gesture
 */
class ActionAndGesturePickerActivity : AppCompatActivity() {

    //region Properties

    private var mSupportActionBar: ActionBar? = null
    /**
     * Kept in a field so that onDestroy can remove it and onResume can turn it back on after
     * handleOnBackPressed has disabled it on the first page.
     */
    private var mBackPressedCallback: OnBackPressedCallback? = null

    private lateinit var mFragmentStateAdapter: ScreenSlideStateAdapter
    private lateinit var mGestureActionService: GestureActionService
    private lateinit var mGestureService: GestureService
    /**
     * Public but set only in onCreate, so any read of it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewPager: ViewPager2
    private lateinit var mDoneButton: Button

    /**
     * Read from EXTRA_ACTION_ONLY in onCreate; when true, the first nextView call ends the
     * activity with a result instead of turning the page.
     */
    private var isActionOnly: Boolean = false

    // Launcher for picking an app
    private lateinit var appPickerLauncher: ActivityResultLauncher<Intent>

    // Launcher for picking a contact
    private lateinit var contactPickerLauncher: ActivityResultLauncher<Intent>

    // Launcher for picking a shortcut
    private lateinit var shortcutPickerLauncher: ActivityResultLauncher<Intent>

    /**
     * One mutable instance filled step by step by every picker; because it is a val, onCreate
     * copies fields into it rather than replacing it.
     */
    val gestureAction: GestureAction = GestureAction()

    //endregion

    //region Methods

    /**
     * When the done button is pressed
     */
    fun done(v: View) {
        // Only a custom gesture has a drawn shape to check and store; the other gesture types skip
        // straight to saving the action.
        if (GestureType.CUSTOM_GESTURE == gestureAction.gestureType) {
            val gesture = gestureAction.gesture

            if (gesture == null) {
                Toast.makeText(this, R.string.warning_draw_something, Toast.LENGTH_SHORT)
                    .show()
                return
            }
            // A non-null prediction counts as a clash with a gesture that is already saved, so the
            // user is warned and nothing is stored.
            if (mGestureService.getPredictedGesture(gesture, 3) != null) {
                Toast.makeText(this, R.string.warning_similar_gesture, Toast.LENGTH_SHORT)
                    .show()
                return
            }
            // The drawn gesture's id becomes the gesture name, which ties the saved gesture to
            // this action record.
            gestureAction.gestureName = gesture.id.toString()
            mGestureService.saveGesture(gestureAction)
        }
        // Cleared after the gesture is stored on its own, so the entry added to the action list
        // carries the name and not the drawn gesture object.
        gestureAction.gesture = null
        // Read, append, write back: the whole saved list is loaded, this action is added to the
        // end with no duplicate check, and the full list is saved again.
        val gestureActionList = mGestureActionService.getSavedGestureActions().toMutableList()
        gestureActionList.add(gestureAction)
        mGestureActionService.saveGestureActions(gestureActionList)
        val viewService = ViewService.getInstance(baseContext)
        // Runs only after the new list has been saved, so the restart happens with the action
        // already stored.
        viewService.restartAll()

        setResult(RESULT_OK)
        finish()
    }

    fun launchContactPicker(intent: Intent) {
        contactPickerLauncher.launch(intent)
    }

    fun launchAppPicker(intent: Intent) {
        appPickerLauncher.launch(intent)
    }

    fun launchShortcutPicker(intent: Intent) {
        shortcutPickerLauncher.launch(intent)
    }

    /**
     * goes to the next screen on the slider
     */
    fun nextView() {
        if (isActionOnly) {
            finishWithAction()
            return
        }

        // Moves forward one page; goToView also updates the toolbar title for the new page.
        if (mViewPager.currentItem < mFragmentStateAdapter.itemCount) {
            goToView(mViewPager.currentItem + 1)
        }
    }

    /**
     * initializes the view components
     * @param savedInstanceState the bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_action_and_gesture_picker)

        // Check for action-only mode from intent extras
        isActionOnly = intent.getBooleanExtra(EXTRA_ACTION_ONLY, false)

        // Check for a pre-populated gesture action in the intent extras
        val existingGestureAction: GestureAction? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the typed overload is used; older versions use the deprecated call with
            // a safe cast, so an extra of the wrong type gives null and no pre-fill.
            intent.getSerializableExtra(EXTRA_INITIAL_GESTURE_ACTION, GestureAction::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(EXTRA_INITIAL_GESTURE_ACTION) as? GestureAction
        }

        // Pre-populate the gesture action with existing data
        existingGestureAction?.let { existing ->
            gestureAction.apply {
                // Copied field by field into the existing instance; any field not listed here
                // keeps its default value.
                actionType = existing.actionType
                actionParam = existing.actionParam
                applicationInfo = existing.applicationInfo
                activityInfo = existing.activityInfo
                contactInfo = existing.contactInfo
                gestureType = existing.gestureType
                senseType = existing.senseType
                gestureDirection = existing.gestureDirection
                gestureName = existing.gestureName
                gesture = existing.gesture
            }
        }

        // Setup system UI and window features
        setupSystemUI()
        
        // Initialize activity result launchers
        initializeActivityResultLaunchers()
        
        // Initialize back pressed callback
        initBackPressedCallback()

        // The toolbar must be set as the support action bar before supportActionBar is read,
        // otherwise mSupportActionBar stays null and the goToView titles are skipped.
        setSupportActionBar(findViewById(R.id.toolbar))
        mSupportActionBar = supportActionBar
        if (mSupportActionBar != null) {
            mSupportActionBar!!.setDisplayHomeAsUpEnabled(true)
            mSupportActionBar!!.elevation = 4f
        }

        mDoneButton = findViewById(R.id.done)
        mFragmentStateAdapter = ScreenSlideStateAdapter(this)
        mViewPager = findViewById(R.id.pager)
        // Swiping is off, so pages change only through nextView, previousView and back, which all
        // go through goToView and keep the title in step.
        mViewPager.isUserInputEnabled = false
        mViewPager.adapter = mFragmentStateAdapter

        mGestureActionService = GestureActionService(this)
        mGestureService = GestureService(this)
    }

    /**
     * handles destroying
     */
    override fun onDestroy() {
        super.onDestroy()
        // Detaches the back callback from the dispatcher when the activity is destroyed.
        mBackPressedCallback?.remove()
    }

    /**
     * handles menu item selections
     * @param item the menu item
     * @return whether the item was selected
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow goes through the dispatcher, so it gets the same page-by-page back
        // behaviour as the system back gesture.
        return if (android.R.id.home == item.itemId) {
            // Handle back button through the back pressed dispatcher
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * handles resuming
     */
    public override fun onResume() {
        // The back callback disables itself on the first page before passing the press on; turning
        // it back on here restores page-by-page handling if the activity is still around when it
        // resumes.
        super.onResume()
        // Re-enable back pressed callback
        mBackPressedCallback?.isEnabled = true
    }
    
    /**
     * Initialize the activity result launchers using modern API
     */
    private fun initializeActivityResultLaunchers() {
        // registerForActivityResult has to be called before the activity reaches STARTED, which is
        // why this runs from onCreate; each lambda hands the result and this activity to a
        // companion handler.
        contactPickerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleContactPickerResult(this, result)
        }
        
        appPickerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleAppPickerResult(this, result)
        }
        
        shortcutPickerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleShortcutPickerResult(this, result)
        }
    }

    /**
     * goes to the previous screen on the slider
     */
    fun previousView() {
        // Stops at the first page; the back callback handles page zero by letting the system
        // finish.
        if (mViewPager.currentItem > 0) {
            goToView(mViewPager.currentItem - 1)
        }
    }

    /**
     * Finish activity and return the gesture action
     */
    private fun finishWithAction() {
        // The action is sent back as a Serializable extra under RESULT_EXTRA_GESTURE_ACTION;
        // unlike done, nothing is saved through the services here.
        val resultIntent = Intent().apply {
            putExtra(RESULT_EXTRA_GESTURE_ACTION, gestureAction)
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * shows or hides the done button
     * @param enabled whether to show or hide
     */
    fun setDoneButtonEnabled(enabled: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button also gives up its space in the layout.
        mDoneButton.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * goes to the picked view
     * @param position the position to go to
     */
    private fun goToView(position: Int) {
        mViewPager.currentItem = position
        // The title follows the page index, for example position 1 shows title_pick_a_gesture.
        val titleRes = mFragmentStateAdapter.getTitleResource(position)
        mSupportActionBar?.setTitle(titleRes)
    }

    /**
     * fragment state adapter for the picker screens
     */
    class ScreenSlideStateAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

        /**
         * Fixed at three pages; createFragment and getTitleResource must list a case for every
         * index below this count.
         */
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                // Each call builds a new fragment, because FragmentStateAdapter may create a
                // page's fragment again after dropping it.
                0 -> ChooseActionFragment.newInstance()
                1 -> ChooseGestureFragment.newInstance()
                2 -> DrawGestureFragment.newInstance()
                else -> Fragment()
            }
        }
        
        /**
         * Get the title resource for the given position
         */
        fun getTitleResource(position: Int): Int {
            return when (position) {
                0 -> R.string.title_pick_an_action
                1 -> R.string.title_pick_a_gesture
                2 -> R.string.title_draw_your_gesture
                else -> 0
            }
        }
    }

    /**
     * Initialize the back pressed callback using modern API
     */
    private fun initBackPressedCallback() {
        // Created enabled, so it handles back presses from the first moment it is added to the
        // dispatcher.
        mBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // On pages after the first, back steps one page back instead of leaving the
                // activity.
                if (mViewPager.currentItem > 0) {
                    previousView()
                } else {
                    // Allow the system to handle the back press (finish activity)
                    isEnabled = false
                    // The callback disables itself first; otherwise this re-dispatch would come
                    // straight back to it and the press would never reach the default handling
                    // that finishes the activity.
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        }

        // Add the callback to the dispatcher
        onBackPressedDispatcher.addCallback(this, mBackPressedCallback!!)
    }

    /**
     * Reads the first row of the picked contact URI using Phone data columns, so the URI must
     * point to phone data rows. Returns null when the intent has no URI, the query gives no
     * cursor, or the cursor is empty. getColumnIndexOrThrow throws if a column is missing, and the
     * !! calls throw if any value is null.
     */
    private fun getContactInfo(data: Intent): ContactInfo? {
        val contactUri = data.data ?: return null
        val cursor = contentResolver.query(contactUri, null, null, null, null) ?: return null
        
        // use closes the cursor on every path, including when a column lookup throws.
        return cursor.use { cursor ->
            if (cursor.moveToFirst()) {
                val contactIdColumnIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
                val displayNameColumnIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val numberColumnIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)

                val contactId = cursor.getString(contactIdColumnIndex)
                val displayName = cursor.getString(displayNameColumnIndex)
                val number = cursor.getString(numberColumnIndex)
                
                ContactInfo(contactId!!, displayName!!, number!!)
            } else {
                null
            }
        }
    }
    
    /**
     * Setup system UI and window features
     */
    private fun setupSystemUI() {
        // Any failure while styling the window is logged as a warning so that it cannot stop
        // onCreate.
        try {
            // Set status bar color
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
            
            // Handle window insets using ViewCompat
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { view, windowInsets ->
                applyWindowInsets(this, view, windowInsets)
            }
        } catch (e: Exception) {
            Logger.w(TAG, "Failed to setup system UI", e)
        }
    }
    
    //endregion
    
    companion object {
        /**
         * Log tag passed to Logger in setupSystemUI.
         */
        private const val TAG = "ActionAndGesturePickerActivity"
        
        // Intent extra keys
        const val EXTRA_ACTION_ONLY = "extra_action_only"
        /**
         * Key for the GestureAction extra returned by finishWithAction in action-only mode.
         */
        const val RESULT_EXTRA_GESTURE_ACTION = "result_gesture_action"
        /**
         * Key for an optional GestureAction used to pre-fill gestureAction in onCreate.
         */
        const val EXTRA_INITIAL_GESTURE_ACTION = "extra_initial_gesture_action"
        
        /**
         * Apply window insets to the app bar and the lower button wrapper
         */
        private fun applyWindowInsets(
            activity: ActionAndGesturePickerActivity,
            view: View,
            windowInsets: WindowInsetsCompat
        ): WindowInsetsCompat {
            // System-bar insets split between two views: for example a top inset of 24 and a
            // bottom inset of 48 give the app bar 24 of top padding and the lower button wrapper
            // 48 of bottom padding.
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            
            // Apply top padding for status bar and app bar
            val appBar = activity.findViewById<AppBarLayout>(R.id.app_bar)
            // Safe call, since findViewById gives null if the layout has no view with this id.
            appBar?.setPadding(0, insets.top, 0, 0)
            
            // Apply bottom padding for navigation bar
            val buttonWrapper = activity.findViewById<View>(R.id.lowerButtonWrapper)
            buttonWrapper?.setPadding(0, 0, 0, insets.bottom)
            
            // Returning the insets unchanged lets child views still receive them.
            return windowInsets
        }
        
        /**
         * Handle contact picker result
         */
        private fun handleContactPickerResult(
            activity: ActionAndGesturePickerActivity, 
            result: ActivityResult
        ) {
            // A cancelled picker leaves gestureAction unchanged and stays on the current page.
            if (result.resultCode == Activity.RESULT_OK) {
                // Missing result data is ignored silently; only a contact URI that yields no row
                // or no cursor shows the warning toast.
                result.data?.let { data ->
                    activity.getContactInfo(data)?.let { contactInfo ->
                        activity.gestureAction.contactInfo = contactInfo
                        activity.nextView()
                    } ?: run {
                        Toast.makeText(activity, R.string.warning_no_contact_info, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        
        /**
         * Handle app picker result
         */
        private fun handleAppPickerResult(activity: ActionAndGesturePickerActivity, result: ActivityResult) {
            // Both the app name and the package name extras must be present; if either is missing,
            // nothing is stored and the page does not move.
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    val appName = data.getStringExtra("appName")
                    val packageName = data.getStringExtra("packageName")
                    
                    if (appName != null && packageName != null) {
                        activity.gestureAction.applicationInfo = LaunchApplicationInfo(appName, packageName)
                        activity.nextView()
                    }
                }
            }
        }
        
        /**
         * Handle shortcut picker result
         */
        private fun handleShortcutPickerResult(activity: ActionAndGesturePickerActivity, result: ActivityResult) {
            // A cancelled result or one without data is ignored; handleShortcutResult checks the
            // extras.
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    activity.handleShortcutResult(data)
                }
            }
        }
    }
    
    /**
     * Handle shortcut result and update gesture action
     */
    private fun handleShortcutResult(data: Intent) {
        // The package name, shortcut name and URI are all required; the icon read below is
        // optional and may be null.
        val shortcutPackageName = data.getStringExtra("shortcutPackageName")
        val shortcutName = data.getStringExtra("shortcutName")
        val shortcutUri = data.getStringExtra("shortcutUri")

        if (shortcutPackageName != null && shortcutName != null && shortcutUri != null) {
            // Typed getParcelableExtra from API 33, with the deprecated form used on older
            // versions.
            val imageBitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getParcelableExtra("shortcutIcon", Bitmap::class.java)
            } else {
                @Suppress("DEPRECATION")
                data.getParcelableExtra<Bitmap>("shortcutIcon")
            }

            // Stores the shortcut with its icon in gestureAction and then moves on through
            // nextView, as the other pickers do.
            gestureAction.activityInfo = LaunchShortcutInfo(shortcutPackageName, shortcutName, shortcutUri, imageBitmap)
            nextView()
        }
    }
}
