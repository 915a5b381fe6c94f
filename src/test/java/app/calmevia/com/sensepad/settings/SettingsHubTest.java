/*
 * Drives the settings hub through real row clicks and checks where each row leads. Every test
 * enters through SettingsHost.openSettings, which performs the main toolbar's settings action and
 * builds SettingsActivity from the intent that action started. SettingsHost.shown then idles the
 * main looper and reads the fragment held in settings_container. Links that leave the app are not
 * followed: each intent a click starts is taken from the shadow Application's queue of started
 * activities, and its action, data and extras are compared.
 */
package app.calmevia.com.sensepad.settings;

import static app.calmevia.com.sensepad.settings.SettingsHost.clickRow;
import static app.calmevia.com.sensepad.settings.SettingsHost.latestDialog;
import static app.calmevia.com.sensepad.settings.SettingsHost.openSettings;
import static app.calmevia.com.sensepad.settings.SettingsHost.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;
import androidx.preference.PreferenceFragmentCompat;
import app.calmevia.com.sensepad.BuildConfig;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.SettingsActivity;
import app.calmevia.com.sensepad.fragment.setting.EdgeSenseFragment;
import app.calmevia.com.sensepad.fragment.setting.IconSenseFragment;
import app.calmevia.com.sensepad.fragment.setting.MotionSenseFragment;
import app.calmevia.com.sensepad.fragment.setting.NavSenseFragment;
import app.calmevia.com.sensepad.fragment.setting.PadSenseFragment;
import app.calmevia.com.sensepad.fragment.setting.SettingsFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    /**
     * Both annotations sit on one method, so the singletons are reset before a test builds
     * anything and again after it, and no singleton still holds this test's Application when the
     * next test in the same JVM starts.
     */
    @Before
    @After
    public void forgetSingletons() throws Exception {
        SettingsHost.forgetSingletons();
    }

    /** The hub shows the version and each sense row opens its own screen. */
    @Test
    public void hubShowsVersionAndOpensEachSenseScreen() {
        SettingsActivity settings = openSettings();
        PreferenceFragmentCompat hub = shown(settings);
        // The version summary is compared with BuildConfig.VERSION_NAME, so the hub must show the
        // name of the running build exactly as it is, with nothing added around it.
        assertEquals(BuildConfig.VERSION_NAME, hub.findPreference("versionName").getSummary().toString());

        // rows and screens are paired by index: rows[i] is a preference key and screens[i] is the
        // fragment class that key's row must show. A new sense screen needs an entry at the same
        // position in both arrays, or the loop checks the wrong class or runs past the end of the
        // shorter array.
        String[] rows = {"PadSenseScreen", "IconSenseScreen", "NavSenseScreen", "EdgeSenseScreen", "MotionSenseScreen"};
        Class<?>[] screens = {PadSenseFragment.class, IconSenseFragment.class, NavSenseFragment.class,
                EdgeSenseFragment.class, MotionSenseFragment.class};
        for (int i = 0; i < rows.length; i++) {
            // shown(settings) is called again on each pass instead of keeping one hub reference,
            // because each click and each back press swaps the fragment in settings_container.
            clickRow(shown(settings), rows[i]);
            assertSame(screens[i], shown(settings).getClass());
            // Back must pop the sense screen and return to the hub. The assert that follows makes
            // sure each pass starts from SettingsFragment, so the next key is looked up in the
            // hub's own list.
            settings.getOnBackPressedDispatcher().onBackPressed();
            assertSame(SettingsFragment.class, shown(settings).getClass());
        }
    }

    /** "Rate us" opens its dialog, whose Rate button opens the app's store page. */
    @Test
    public void rateUsOpensTheStorePage() {
        SettingsActivity settings = openSettings();
        // "Rate us" opens a dialog rather than starting anything, so latestDialog idles the looper
        // first and then picks up the dialog the click showed.
        clickRow(shown(settings), "RateUsDialog");
        Dialog dialog = latestDialog();
        // The positive button is the app's own view, found by R.id.dialog_positive_button inside
        // the dialog, not a framework dialog button.
        dialog.findViewById(R.id.dialog_positive_button).performClick();

        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=app.calmevia.com.sensepad"), store.getData());
    }

    /** The fallback: with no store app the same page opens on the web. */
    @Test
    public void rateUsFallsBackToTheWebPageWithoutAStoreApp() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A fake browser activity is registered, and the filter added below lets it take only VIEW
        // intents with the http scheme and the DEFAULT category.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("web.browser", "web.browser.Browser"));
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName("web.browser", "web.browser.Browser"), web);
        SettingsActivity settings = openSettings();
        // Activity checking is switched on only after settings is open, so it applies just to the
        // clicks that follow: an intent that no registered activity can take fails to start, and
        // only the http page matches the fake browser.
        app.checkActivities(true);
        clickRow(shown(settings), "RateUsDialog");
        latestDialog().findViewById(R.id.dialog_positive_button).performClick();

        Intent page = app.getNextStartedActivity();
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=app.calmevia.com.sensepad"), page.getData());
    }

    /** "Feedback" starts an e-mail to the feedback address with the app's subject. */
    @Test
    public void feedbackStartsAnEmail() {
        SettingsActivity settings = openSettings();
        // Unlike "Rate us", the Feedback row starts the mail intent directly, with no dialog in
        // between.
        clickRow(shown(settings), "Feedback");

        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data carries only the bare "mailto:" scheme; the recipient travels in EXTRA_EMAIL as
        // a one-element array, which assertArrayEquals compares element by element.
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[] {"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Sense Pad Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** "Developer page" opens the developer's store page. */
    @Test
    public void developerPageOpensTheDeveloperStorePage() {
        SettingsActivity settings = openSettings();
        clickRow(shown(settings), "DeveloperPage");

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"), page.getData());
    }
}
