/*
 * Checks the main screen a fresh process opens to: which tabs it has, the FAB and the banner, the
 * toolbar's way into settings, and the press-back-twice exit. Each test launches MainActivity
 * through its whole lifecycle with launch() and reads its views or the shadow Application's
 * queues. The NFC test changes the package manager before launching, because the tab set is read
 * when the activity is built.
 */
package app.calmevia.com.sensepad.start;

import static app.calmevia.com.sensepad.start.StartTestSupport.app;
import static app.calmevia.com.sensepad.start.StartTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import app.calmevia.com.sensepad.MainActivity;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.SettingsActivity;
import app.calmevia.com.sensepad.fragment.setting.SettingsFragment;
import com.google.android.material.tabs.TabLayout;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its tabs, the way into the settings and leaving with back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        StartTestSupport.freshProcess();
    }

    /**
     * setup() runs create, start, resume and the visible step, so views are laid out and the
     * isShown check on the FAB can pass.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void mainScreenShowsGestureTabFabAndBannerForFreeUser() {
        MainActivity activity = launch();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // A device without the NFC feature gets only the gestures tab.
        assertEquals(1, tabs.getTabCount());
        assertEquals(activity.getString(R.string.title_tab_gestures), tabs.getTabAt(0).getText().toString());
        assertTrue(activity.findViewById(R.id.action_fab_button).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lowerAdBanner).getVisibility());
    }

    @Test
    public void deviceWithNfcGetsTheNfcTab() {
        // The feature is set before launch, since the tabs come from the state at creation;
        // setting it afterwards would still leave a single tab.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        TabLayout tabs = launch().findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(app().getString(R.string.title_tab_nfc), tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void toolbarSettingsButtonOpensSettings() {
        MainActivity activity = launch();
        // Any activity the launch itself queued is dropped, so the next started activity is the
        // one from the click.
        shadowOf(app()).clearNextStartedActivities();
        // The toolbar item's view is clicked directly, whereas SettingsHost performs the menu
        // action; both paths must start SettingsActivity.
        activity.findViewById(R.id.action_settings).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        idle();
        // The settings screen must stay open once built from the intent and must show
        // SettingsFragment.
        assertFalse(settings.isFinishing());
        assertTrue(settings.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SettingsFragment));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity activity = launch();
        // The first back press only shows the "press back again" toast and keeps the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.message_press_back_again), ShadowToast.getTextOfLatestToast());
        activity.getOnBackPressedDispatcher().onBackPressed();
        // A second press straight after the first, with no time passing, finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondBackAfterTheMessageExpiredAsksAgain() {
        MainActivity activity = launch();
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Advancing the main looper by 2 seconds means the first press no longer counts, so the
        // second press is treated as a first press again: no finish and a second toast, giving a
        // count of 2.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
