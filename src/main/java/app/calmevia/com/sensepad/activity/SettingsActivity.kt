/*
 * Hosts the settings screens in one container and offers backup save and restore through system
 * file pickers. An intent extra can choose the first fragment, but only a class from the settings
 * fragment package is accepted. Anything else falls back to the root settings fragment. Nested
 * preference screens are swapped into the same container and pushed on the back stack, so Back
 * returns to the parent screen. Both picker launchers are registered in onCreate and must exist
 * before restoreBackup or saveBackup is called; each hands the chosen Uri to BackupService.
 */
package app.calmevia.com.sensepad.activity

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.fragment.setting.SettingsFragment
import app.calmevia.com.sensepad.service.BackupService
import app.calmevia.com.sensepad.util.Logger
import com.google.android.material.appbar.AppBarLayout
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Settings [AppCompatActivity]
 */
class SettingsActivity : AppCompatActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Set only in onCreate; calling restoreBackup or saveBackup before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mGetBackup: ActivityResultLauncher<String>
    private lateinit var mSaveBackup: ActivityResultLauncher<String>

    companion object {
        // The extra holds a fully qualified fragment class name.
        const val EXTRA_INITIAL_FRAGMENT_CLASS = "initialFragmentClass"
        private const val TAG = "SettingsActivity"
    }

    /**
     * Returns SettingsFragment when the extra is null or blank, points outside the settings
     * package, or cannot be instantiated, so the container is never left empty.
     */
    private fun resolveInitialFragment(): Fragment {
        val className = intent.getStringExtra(EXTRA_INITIAL_FRAGMENT_CLASS)
        if (className.isNullOrBlank()) {
            return SettingsFragment()
        }

        if (!isSettingsFragmentClass(className)) {
            Logger.w(TAG, "Ignoring requested initial fragment outside settings: $className")
            return SettingsFragment()
        }

        return try {
            supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
        } catch (e: Exception) {
            Logger.w(TAG, "Failed to open requested initial fragment: $className", e)
            SettingsFragment()
        }
    }

    /**
     * The trailing dot makes the test match whole package segments. With package "a.setting",
     * "a.setting.X" passes but "a.settings.X" fails. Subpackages also pass. A null package rejects
     * every name.
     */
    private fun isSettingsFragmentClass(className: String): Boolean {
        val settingsPackage = SettingsFragment::class.java.`package`?.name ?: return false
        return className.startsWith("$settingsPackage.")
    }

    /**
     * Configure system UI
     */
    private fun setupSystemUI(){
        // Failures are only logged, so the screen still opens without the colour or inset
        // handling.
        try {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
            val rootView = findViewById<View>(android.R.id.content)
            ViewCompat.setOnApplyWindowInsetsListener(rootView, ::onApplyWindowInsets)
        } catch (e: Exception) {
            Logger.w(TAG, "Failed to setup system UI", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        setupSystemUI()

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            elevation = 4f
        }

        // After recreation the fragment manager restores the current fragment and back stack
        // itself, so replacing here would discard them.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.settings_container, resolveInitialFragment())
                    .commit()
        }

        // Registration runs on every onCreate, including recreation, because the Activity Result
        // API requires launchers to be registered before the activity is started.
        val backupService = BackupService(this)
        mGetBackup = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            run {
                if (uri != null) {
                    backupService.restoreBackupFile(this, uri)
                }
            }
        }

        // The created document is given a wildcard MIME type rather than a specific backup type.
        val createDocMimeType: String = "*/*"
        mSaveBackup = registerForActivityResult(ActivityResultContracts.CreateDocument(createDocMimeType)) { uri ->
            run {
                if (uri != null) {
                    backupService.createBackupFile(this, uri)
                }
            }
        }
    }

    /**
     * Adjusts the app bar padding to accommodate the system bars.
     *
     * @param view The view the insets are applied to.
     * @param insets Insets including the system bars (status bar, navigation bar,
     * etc.).
     * @return The provided [WindowInsetsCompat] instance to allow for
     * further insets processing.
     */
    private fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Only the top system-bar inset is applied, as app bar padding; the insets are returned
        // unconsumed so child views can still react to them.
        val topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top

        findViewById<AppBarLayout>(R.id.app_bar)?.apply {
            setPadding(0, topInset, 0, 0)
        }

        return insets
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow goes through the back dispatcher, so it pops a nested settings
        // screen before finishing the activity.
        if (android.R.id.home == item.itemId) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // Returning false leaves preferences without a fragment class to the default handling.
        val fragmentName = pref.fragment ?: return false

        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentName)
        // The preference's extras become the new fragment's arguments.
        fragment.arguments = pref.extras

        // Replace the existing Fragment with the new Fragment
        supportFragmentManager.beginTransaction()
                .replace(R.id.settings_container, fragment)
                .addToBackStack(null)
                .commit()

        return true
    }

    fun restoreBackup() {
        mGetBackup.launch("*/*")
    }

    fun saveBackup() {
        // The pattern gives a 14-digit local timestamp from year down to second, so suggested
        // names sort by creation time. The user can still edit the name in the picker.
        val dateFormat = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
        val currentDate = dateFormat.format(LocalDateTime.now())
        mSaveBackup.launch("SensePadv2_${currentDate}.backup")
    }
}
