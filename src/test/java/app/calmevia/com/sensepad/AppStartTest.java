/*
 * Starts the app under Robolectric and checks that the manifest's application class is
 * SensePadApplication and that MainActivity, taken through setup, shows the gestures tab title as
 * its first tab.
 */
package app.calmevia.com.sensepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationAndMainScreenComeUpThroughTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SensePadApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(activity.getString(R.string.title_tab_gestures), tabs.getTabAt(0).getText().toString());
    }
}
