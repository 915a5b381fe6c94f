/*
 * Drives the first-run start guide through MainActivity under Robolectric. Each test starts
 * MainActivity, takes the guide intent it recorded, and builds StartGuideActivity from that same
 * intent. One test clicks the action button until the guide finishes, then checks the completion
 * flag in default shared preferences and that a second MainActivity start opens nothing. The other
 * test checks that back presses move the pager without leaving the first page.
 */
package app.calmevia.com.sensepad.start;

import static app.calmevia.com.sensepad.start.StartTestSupport.app;
import static app.calmevia.com.sensepad.start.StartTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;
import app.calmevia.com.sensepad.MainActivity;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.StartGuideActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run start guide. */
@RunWith(RobolectricTestRunner.class)
public class StartGuideTest {

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, so that singletons are built again on this test's
        // application.
        StartTestSupport.freshProcess();
    }

    /** Starts the main screen and returns the guide it opened (as the system would start it). */
    private static StartGuideActivity guideOpenedByFirstRun() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(app()).getNextStartedActivity();
        // If MainActivity started nothing, next is null, and the test fails on getComponent rather
        // than on this assertion.
        assertEquals(StartGuideActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(StartGuideActivity.class, next).setup().get();
    }

    @Test
    public void firstRunOpensGuideAndFinishingItRecordsCompletion() {
        StartGuideActivity guide = guideOpenedByFirstRun();
        View button = guide.findViewById(R.id.guide_action_button);
        // The guide is checked as still open before each of the four clicks and as finishing after
        // the fourth, so the fourth click completes it.
        for (int page = 0; page < 4; page++) {
            assertFalse(guide.isFinishing());
            button.performClick();
            // Runs the main-looper work posted by the click, such as the page change or finish,
            // before the next check.
            idle();
        }
        assertTrue(guide.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("StartGuideCompleted", false));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The guide intent was already consumed by guideOpenedByFirstRun, so null here means this
        // second start recorded no new activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void backStepsOnePageBackAndNeverLeavesTheFirstPage() {
        StartGuideActivity guide = guideOpenedByFirstRun();
        ViewPager2 pager = guide.findViewById(R.id.guide_pager);
        guide.findViewById(R.id.guide_action_button).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        guide.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        guide.getOnBackPressedDispatcher().onBackPressed();
        // A second back press on page 0 keeps the pager there and does not finish the guide.
        assertEquals(0, pager.getCurrentItem());
        assertFalse(guide.isFinishing());
        // contains rather than getBoolean: going back must not write the key at all, not even as
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).contains("StartGuideCompleted"));
    }
}
