/*
 * Runs a paged wizard that records which action an NFC tag should trigger. It adds a new tag in
 * three steps (pick an action, scan a tag, enter a name) or edits an existing one in two (action,
 * name). Picking an action, either directly or through a contact, app or shortcut picker, builds
 * `selectedGestureAction` and moves one page forward. NFC foreground dispatch runs only between
 * `onResume` and `onPause`, and delivers a scanned tag to `onNewIntent`, which sets
 * `scannedTagId`. `save` checks the name, tag id and action target before it writes an `NfcTag` to
 * `NfcTagRepository` and finishes.
 */
package app.calmevia.com.sensepad.activity

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.enumeration.ActionType
import app.calmevia.com.sensepad.fragment.actionpicker.ChooseActionFragment
import app.calmevia.com.sensepad.fragment.nfc.NfcNameFragment
import app.calmevia.com.sensepad.fragment.nfc.NfcScanFragment
import app.calmevia.com.sensepad.model.Action
import app.calmevia.com.sensepad.model.ContactInfo
import app.calmevia.com.sensepad.model.GestureAction
import app.calmevia.com.sensepad.model.LaunchApplicationInfo
import app.calmevia.com.sensepad.model.LaunchShortcutInfo
import app.calmevia.com.sensepad.model.NfcTag
import app.calmevia.com.sensepad.service.NfcTagRepository
import app.calmevia.com.sensepad.util.Logger
import app.calmevia.com.sensepad.util.NfcTagActionUtil

import com.google.android.material.appbar.AppBarLayout

import java.util.Objects
import java.util.UUID

/**
 * Besides the action chosen in place, `ChooseActionFragment` can ask for one of four pickers, and
 * each of them ends in a handler in the companion object.
 */
class NfcTagRecordActivity : AppCompatActivity(), ChooseActionFragment.ActionSelectedListener {

    /**
     * The launchers are registered in field initializers so they exist before the activity starts,
     * as the Activity Result API requires. Each callback hands `this` to a companion handler.
     */
    private val contactPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleContactPickerResult(this, result) }

    private val appPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleAppPickerResult(this, result) }

    private val shortcutPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleShortcutPickerResult(this, result) }
    /**
     * Kept so `onResume` can switch back on a callback that was disabled to let a back press fall
     * through.
     */
    private var backPressedCallback: OnBackPressedCallback? = null
    /**
     * This is non-null only in edit mode. The pager, the page count, the titles and NFC handling
     * all branch on it.
     */
    private var editingTagId: String? = null
    private var nfcAdapter: NfcAdapter? = null
    private lateinit var mAdapter: NfcPagerAdapter
    private lateinit var mViewPager: ViewPager2
    private lateinit var mSaveButton: Button

    private lateinit var repository: NfcTagRepository

    /**
     * This intent brings a discovered tag back to this same activity while foreground dispatch is
     * on.
     */
    private lateinit var pendingNfcIntent: PendingIntent

    /**
     * This is the action being recorded. Each action selection or picker result replaces it with a
     * new object, so it never mixes targets from two picks.
     */
    private var selectedGestureAction: GestureAction? = null
    private var scannedTagId: String? = null
    /**
     * This holds the action that started an external picker until its result comes back. The
     * result handlers clear it, so a result that arrives without a pending action is ignored.
     */
    private var pendingAction: Action? = null

    /**
     * The name page sits one place earlier in edit mode because that mode has no scan page. Its
     * index is 1 when editing and 2 when adding.
     */
    private val namePage: Int
        get() = if (editingTagId != null) PAGE_NAME - 1 else PAGE_NAME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfc_tag_record)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupSystemUI()

        repository = NfcTagRepository.getInstance(this)

        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        // `FLAG_MUTABLE` lets the system fill the tag extras into the intent. With `SINGLE_TOP`,
        // the running instance receives it in `onNewIntent` and no new activity is started.
        pendingNfcIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, NfcTagRecordActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_MUTABLE
        )

        mSaveButton = findViewById(R.id.btn_save)
        mAdapter = NfcPagerAdapter(this)
        mViewPager = findViewById(R.id.pager)
        // Swiping is off, so pages change only through `goToPage`, which also updates the title
        // and the save button.
        mViewPager.isUserInputEnabled = false
        mViewPager.adapter = mAdapter

        // Back press: go to previous page instead of finishing activity
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (mViewPager.currentItem > 0) {
                    previousPage()
                } else {
                    // Turning itself off before dispatching again lets the default handling, which
                    // finishes the activity, run instead of this callback.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, callback)
        backPressedCallback = callback

        // Edit mode
        val editTagId = intent.getStringExtra(EXTRA_EDIT_TAG_ID)
        // This is set after the adapter is attached. That order still works because the adapter
        // reads the value lazily, and it first counts pages at layout time, which comes after
        // `onCreate`.
        editingTagId = editTagId

        if (editTagId != null) {
            applyEditMode(editTagId)
        } else {
            supportActionBar?.title = getString(R.string.title_add_nfc_tag)
            updateTitle(0)
        }
    }

    private fun applyEditMode(editTagId: String) {
        val tag = repository.getById(editTagId)
        // If the id is unknown (for example the tag was deleted), the activity shows an error and
        // closes without building any pages' state.
        if (tag == null) {
            Toast.makeText(this, R.string.error_nfc_tag_not_found, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        supportActionBar?.title = getString(R.string.title_edit_nfc_tag)
        scannedTagId = tag.tagId
        // When the stored tag resolves to no action type, the selection stays null and `save` will
        // ask the user to pick an action.
        val actionType = NfcTagActionUtil.resolveActionType(tag)
        if (actionType != null) {
            selectedGestureAction = GestureAction().apply {
                this.actionType = actionType
                this.applicationInfo = tag.applicationInfo
                this.activityInfo = tag.activityInfo
                this.contactInfo = tag.contactInfo
                this.actionParam = tag.actionParam
            }
        }
        updateTitle(0)
        updateSaveButton(0)
        // The pager keeps the name page next to the action page, so the name fragment is attached
        // by the first layout; the posted lookup runs after it and fills the name in.
        mViewPager.offscreenPageLimit = 1
        mViewPager.post { setNameFromTag(this, tag) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Tags are only taken while adding a tag and the page at index PAGE_SCAN is showing.
        // Intents arriving on any other page, or while editing, are dropped.
        if (editingTagId == null && mViewPager.currentItem == PAGE_SCAN &&
            (intent.action == NfcAdapter.ACTION_TAG_DISCOVERED ||
                    intent.action == NfcAdapter.ACTION_NDEF_DISCOVERED ||
                    intent.action == NfcAdapter.ACTION_TECH_DISCOVERED)
        ) {
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            tag?.let {
                // Tag id as upper-case hex string
                val tagId = it.id.joinToString("") { b -> byteToHex(b) }
                // A tag id that is already registered shows the owner's name and keeps the user on
                // the scan page, so one physical tag maps to one record.
                val existing = repository.findByTagId(tagId)
                if (existing != null) {
                    Toast.makeText(this, getString(R.string.error_nfc_tag_already_registered, existing.name), Toast.LENGTH_LONG).show()
                    return
                }
                scannedTagId = tagId
                val scanFrag = scanFragment()
                scanFrag?.showTagScanned(tagId)
                // This jumps straight to the name page (index 2 in add mode) rather than stepping
                // one page forward.
                goToPage(PAGE_NAME)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This re-enables the back callback in case an earlier back press on the first page
        // disabled it.
        backPressedCallback?.isEnabled = true
        // With null filters and tech lists, every discovered tag goes to this activity as a
        // tag-discovered intent while it is in the foreground.
        nfcAdapter?.enableForegroundDispatch(this, pendingNfcIntent, null, null)
    }

    override fun onPause() {
        super.onPause()
        // Foreground dispatch must be turned off before the activity leaves the foreground, which
        // is why it is paired with `onResume`.
        nfcAdapter?.disableForegroundDispatch(this)
    }

    @Suppress("UNUSED_PARAMETER")
    fun save(v: View) {
        val nameFrag = nameFragment()
        val name = nameFrag?.getName()
        // The checks run in this order: name, then tag id, then action, then the action's target.
        // Only the first failure is reported. If the name fragment is not attached, `name` is null
        // and the method returns without showing anything.
        if (name.isNullOrBlank()) {
            nameFrag?.showError(getString(R.string.hint_nfc_tag_name))
            return
        }
        nameFrag?.clearError()

        val tagId = scannedTagId
        if (tagId.isNullOrBlank()) {
            Toast.makeText(this, R.string.hint_nfc_tag_ready, Toast.LENGTH_SHORT).show()
            return
        }

        val action = selectedGestureAction
        val actionType = action?.actionType
        if (action == null || actionType == null) {
            Toast.makeText(this, R.string.hint_pick_action, Toast.LENGTH_SHORT).show()
            return
        }

        // Each target-based type needs its own field. The remaining types need `actionParam` only
        // when `requiresParam()` says so. For example, `LAUNCH_APP` with no `applicationInfo`
        // stops here with a "no target" toast.
        when (actionType) {
            ActionType.CALL_CONTACT, ActionType.SHOW_CONTACT -> {
                if (action.contactInfo == null) {
                    Toast.makeText(this, R.string.label_no_target_selected, Toast.LENGTH_SHORT).show()
                    return
                }
            }

            ActionType.LAUNCH_APP -> {
                if (action.applicationInfo == null) {
                    Toast.makeText(this, R.string.label_no_target_selected, Toast.LENGTH_SHORT).show()
                    return
                }
            }

            ActionType.LAUNCH_SHORTCUT -> {
                if (action.activityInfo == null) {
                    Toast.makeText(this, R.string.label_no_target_selected, Toast.LENGTH_SHORT).show()
                    return
                }
            }

            else -> {
                if (actionType.requiresParam()) {
                    if (action.actionParam.isNullOrBlank()) {
                        Toast.makeText(this, R.string.label_no_target_selected, Toast.LENGTH_SHORT).show()
                        return
                    }
                }
            }
        }

        // In edit mode the record keeps its existing id, while a new record gets a random UUID.
        val id = editingTagId ?: UUID.randomUUID().toString()
        // The action type is stored as its enum constant name, so `LAUNCH_APP` becomes the string
        // "LAUNCH_APP".
        val tag = NfcTag(
            id,
            name,
            tagId,
            actionType.name,
            actionType.name,
            action.actionParam,
            action.applicationInfo,
            action.activityInfo,
            action.contactInfo
        )

        repository.save(tag)
        Toast.makeText(this, getString(R.string.message_nfc_tag_saved, name), Toast.LENGTH_SHORT)
            .show()
        finish()
    }

    private fun goToNextPage() {
        goToPage(mViewPager.currentItem + 1)
    }

    private fun previousPage() {
        val prev = mViewPager.currentItem - 1
        goToPage(prev)
    }

    private fun goToPage(page: Int) {
        // Out-of-range pages are ignored. For example, moving forward from the last page does
        // nothing, and moving back from page 0 is handled by the back callback instead.
        if (page < 0 || page >= mAdapter.itemCount) return
        mViewPager.setCurrentItem(page)
        updateTitle(page)
        updateSaveButton(page)
    }

    private fun updateTitle(page: Int) {
        // This mode keeps the edit title that `applyEditMode` set.
        if (editingTagId != null) return // title set once in edit mode
        val titleRes: Int = when (page) {
            PAGE_ACTION -> R.string.title_pick_an_action
            PAGE_SCAN -> R.string.title_scan_nfc_tag
            PAGE_NAME -> R.string.title_name_nfc_tag
            else -> R.string.title_add_nfc_tag
        }
        supportActionBar?.setTitle(titleRes)
    }

    private fun updateSaveButton(page: Int) {
        // The save button shows only on the name page, which is index 2 when adding and 1 when
        // editing.
        mSaveButton.visibility = if (page == namePage) View.VISIBLE else View.GONE
    }

    /**
     * Any earlier target is dropped here. Only the type and parameter of the chosen action are
     * kept, and the wizard then advances one page (to scan when adding, to name when editing).
     */
    override fun onActionSelected(action: Action) {
        val gestureAction = GestureAction()
        gestureAction.actionType = action.type
        gestureAction.actionParam = action.param
        selectedGestureAction = gestureAction
        goToNextPage()
    }

    override fun launchContactPickerForAction(action: Action) {
        pendingAction = action
        // This picks from phone-number entries, so the returned URI points at a phone row that
        // `getContactInfo` can read.
        val intent = Intent(Intent.ACTION_PICK).apply {
            setDataAndType(
                ContactsContract.Contacts.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            )
        }
        contactPickerLauncher.launch(intent)
    }

    override fun launchAppPickerForAction(action: Action) {
        pendingAction = action
        val intent = Intent(this, AppPickerActivity::class.java)
        appPickerLauncher.launch(intent)
    }

    override fun launchShortcutPickerForAction(action: Action) {
        pendingAction = action
        val intent = Intent(this, ShortcutActivityPickerActivity::class.java)
        shortcutPickerLauncher.launch(intent)
    }

    override fun launchActivityPickerForAction(action: Action) {
        // The activity picker returns the shortcut picker's extras.
        pendingAction = action
        shortcutPickerLauncher.launch(Intent(this, ActivityPickerActivity::class.java))
    }

    private fun scanFragment(): NfcScanFragment? {
        // Fragments are found by the tag that `FragmentStateAdapter` gives them, "f" plus the item
        // id, which here is the page position.
        return supportFragmentManager.findFragmentByTag("f$PAGE_SCAN") as? NfcScanFragment
    }

    private fun nameFragment(): NfcNameFragment? {
        return supportFragmentManager.findFragmentByTag("f$namePage") as? NfcNameFragment
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The toolbar up arrow goes through the dispatcher, so it steps back a page just like
            // the back key.
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * There are two pages when editing (action, name) and three when adding (action, scan, name).
     */
    inner class NfcPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        /**
         * This is read on each call, so it reflects `editingTagId` even though the adapter is
         * created before that field is set.
         */
        private val isEdit get() = editingTagId != null

        override fun getItemCount(): Int = if (isEdit) 2 else 3

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                PAGE_ACTION -> {
                    val frag = ChooseActionFragment.newInstance()
                    frag.actionSelectedListener = this@NfcTagRecordActivity
                    frag
                }
                // In edit mode position 1 holds the name page, which matches `namePage`.
                PAGE_SCAN -> if (isEdit) NfcNameFragment.newInstance() else NfcScanFragment.newInstance()
                PAGE_NAME -> NfcNameFragment.newInstance()
                else -> NfcNameFragment.newInstance()
            }
        }
    }

    private fun setupSystemUI() {
        try {
            @Suppress("DEPRECATION")
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)

            val contentView = findViewById<View>(android.R.id.content)
            // This pads the app bar below the status bar and the button area above the navigation
            // bar. Any exception during this setup is logged and the screen continues with default
            // colors and padding.
            ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, insets ->
                applySystemBarInsets(this, v, insets)
            }
        } catch (e: Exception) {
            Logger.w(TAG, "Failed to setup system UI", e)
        }
    }

    /**
     * The URI is queried with every column, and three phone columns are read by name. It returns
     * null when there is no URI, the query returns no cursor, or there is no row. It throws if a
     * needed column is missing or null. `use` closes the cursor on every path.
     */
    private fun getContactInfo(result: Intent): ContactInfo? {
        val contactUri: Uri = result.data ?: return null
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
        )

        contentResolver.query(contactUri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return ContactInfo(
                    Objects.requireNonNull(
                        cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                projection[0]
                            )
                        )
                    ),
                    Objects.requireNonNull(
                        cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                projection[1]
                            )
                        )
                    ),
                    Objects.requireNonNull(
                        cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                projection[2]
                            )
                        )
                    )
                )
            }
        }
        return null
    }

    companion object {
        private const val TAG = "NfcTagRecordActivity"
        const val EXTRA_EDIT_TAG_ID = "extra_edit_nfc_tag_id"
        private const val PAGE_ACTION = 0
        private const val PAGE_SCAN = 1
        private const val PAGE_NAME = 2

        fun createEditIntent(context: Context, tagId: String): Intent {
            return Intent(context, NfcTagRecordActivity::class.java).putExtra(EXTRA_EDIT_TAG_ID, tagId)
        }

        /**
         * `%02X` formats a negative byte as its unsigned value. For example, bytes 0x04 and -94
         * become "04" and "A2", so that id reads "04A2".
         */
        internal fun byteToHex(b: Byte) = String.format("%02X", b)
        /**
         * This runs from the posted lookup in `applyEditMode`. If the name fragment is not
         * attached yet, nothing is filled in.
         */
        private fun setNameFromTag(activity: NfcTagRecordActivity, tag: NfcTag) {
            activity.nameFragment()?.setName(tag.name)
        }
        /**
         * Cancelled results, or results that arrive with no pending action, are ignored. The
         * pending action is cleared before the contact is read, so a failed read cannot be retried
         * with the same result.
         */
        private fun handleContactPickerResult(activity: NfcTagRecordActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val selectedPendingAction = activity.pendingAction
                if (selectedPendingAction != null) {
                    activity.pendingAction = null
                    val contactInfo = activity.getContactInfo(result.data!!)
                    if (contactInfo == null) {
                        Toast.makeText(activity, R.string.warning_no_contact_info, Toast.LENGTH_SHORT).show()
                        // When no contact is read, the user stays on the action page and the
                        // previous selection is left unchanged.
                        return
                    }
                    val gestureAction = GestureAction()
                    gestureAction.actionType = selectedPendingAction.type
                    gestureAction.contactInfo = contactInfo
                    activity.selectedGestureAction = gestureAction
                    activity.goToNextPage()
                }
            }
        }

        private fun handleAppPickerResult(activity: NfcTagRecordActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val selectedPendingAction = activity.pendingAction
                if (selectedPendingAction != null) {
                    activity.pendingAction = null
                    // If either extra is missing, nothing happens and the wizard stays on the
                    // action page.
                    val appName = result.data!!.getStringExtra("appName")
                    val packageName = result.data!!.getStringExtra("packageName")
                    if (appName != null && packageName != null) {
                        val gestureAction = GestureAction()
                        gestureAction.actionType = selectedPendingAction.type
                        gestureAction.applicationInfo = LaunchApplicationInfo(appName, packageName)
                        activity.selectedGestureAction = gestureAction
                        activity.goToNextPage()
                    }
                }
            }
        }

        private fun handleShortcutPickerResult(activity: NfcTagRecordActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val selectedPendingAction = activity.pendingAction
                if (selectedPendingAction != null) {
                    activity.pendingAction = null
                    val packageName = result.data!!.getStringExtra("shortcutPackageName")
                    val shortcutName = result.data!!.getStringExtra("shortcutName")
                    val shortcutUri = result.data!!.getStringExtra("shortcutUri")
                    // From Android 13 the typed `getParcelableExtra` overload is used. Older
                    // versions fall back to the untyped one.
                    val iconBitmap: Bitmap? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        result.data!!.getParcelableExtra("shortcutIcon", Bitmap::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        result.data!!.getParcelableExtra("shortcutIcon")
                    }
                    // The package, name and URI are required, while the icon may be null.
                    if (packageName != null && shortcutName != null && shortcutUri != null) {
                        val gestureAction = GestureAction()
                        gestureAction.actionType = selectedPendingAction.type
                        gestureAction.activityInfo =
                            LaunchShortcutInfo(packageName, shortcutName, shortcutUri, iconBitmap)
                        activity.selectedGestureAction = gestureAction
                        activity.goToNextPage()
                    }
                }
            }
        }

        private fun applySystemBarInsets(activity: NfcTagRecordActivity, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val appBarLayout = activity.findViewById<AppBarLayout>(R.id.app_bar)
            if (appBarLayout != null) {
                appBarLayout.setPadding(0, systemBars.top, 0, 0)
            }
            val buttonWrapper = activity.findViewById<View>(R.id.lowerButtonWrapper)
            if (buttonWrapper != null) {
                buttonWrapper.setPadding(0, 0, 0, systemBars.bottom)
            }
            // The insets are returned unconsumed, so child views still receive them.
            return insets
        }
    }
}
