/*
 * Checks both ways the toggle-pad shortcut is made and what opening it does. The settings row pins
 * a shortcut through ShortcutManager, and that shortcut's intent is then given to
 * ToggleGesturePadActivity. The launcher's create-shortcut request goes straight to the same
 * activity, which answers with a result intent. Whether a pad appeared is judged from the views
 * the shadow window manager holds, read through overlays() and pad().
 * ShadowSettings.setCanDrawOverlays decides whether the tap shows the pad or a warning toast.
 */
package app.calmevia.com.sensepad.settings;

import static app.calmevia.com.sensepad.settings.SettingsHost.clickRow;
import static app.calmevia.com.sensepad.settings.SettingsHost.openSettings;
import static app.calmevia.com.sensepad.settings.SettingsHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.WindowManager;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.ToggleGesturePadActivity;
import app.calmevia.com.sensepad.view.PadSenseView;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ToggleGesturePadShortcutTest {

    /**
     * Both annotations sit on one method, so pinned shortcuts and overlay views left by an earlier
     * test cannot show up in this one's counts.
     */
    @Before
    @After
    public void forgetSingletons() throws Exception {
        SettingsHost.forgetSingletons();
    }

    /**
     * The pad is added to the application's window manager, not to an activity's views, so it is
     * looked for in the list of views held by ShadowWindowManagerImpl.
     */
    private static List<View> overlays() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    /**
     * Returns the first PadSenseView in that list, or null when none was added; a null makes the
     * later getVisibility call fail with a NullPointerException rather than an assertion message.
     */
    private static PadSenseView pad() {
        for (View view : overlays()) {
            if (view instanceof PadSenseView) {
                return (PadSenseView) view;
            }
        }
        return null;
    }

    /**
     * The shortcut row asks the launcher to pin the toggle-pad shortcut, and tapping the
     * pinned shortcut opens the gesture pad.
     */
    @Test
    public void shortcutRowPinsAShortcutThatTogglesThePad() {
        // Permission is granted before anything is clicked, because the later tap on the pinned
        // shortcut needs it to show the pad.
        ShadowSettings.setCanDrawOverlays(true);
        clickRow(shown(openSettings()), "ToggleGesturePadShortcut");

        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        // Exactly one shortcut may be pinned, so a second pin request from the single row click
        // would fail here.
        assertEquals(1, pinned.size());
        assertEquals("toggleGesturePad", pinned.get(0).getId());
        Intent tap = pinned.get(0).getIntent();
        assertEquals(ToggleGesturePadActivity.class.getName(), tap.getComponent().getClassName());

        // Only create() is run; the activity must show the pad and begin finishing within
        // onCreate, which the isFinishing check below confirms.
        Activity toggle = Robolectric.buildActivity(ToggleGesturePadActivity.class, tap).create().get();
        // Idling runs any work the activity posted to the main looper, so the pad view is in place
        // before its visibility is read.
        SettingsHost.idle();
        assertEquals(View.VISIBLE, pad().getVisibility());
        assertTrue(toggle.isFinishing());
    }

    /** From the launcher's list: the create-shortcut request is answered with the shortcut. */
    @Test
    public void createShortcutRequestIsAnsweredWithTheToggleShortcut() {
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        // The manifest is queried for CREATE_SHORTCUT activities with the DEFAULT category, and
        // the toggle activity must be the first match.
        List<android.content.pm.ResolveInfo> offered =
                RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(create.addCategory(Intent.CATEGORY_DEFAULT), 0);
        assertEquals(ToggleGesturePadActivity.class.getName(), offered.get(0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(ToggleGesturePadActivity.class, create).create().get();

        // The create-shortcut request is answered with a result and not with a pad: RESULT_OK plus
        // an intent that names and describes the shortcut.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The shortcut's tap intent travels as a Parcelable extra. Its VIEW action and component
        // match the hand-built tap used in the permission test below.
        Intent tap = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(ToggleGesturePadActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(activity.getString(R.string.TOGGLE_GESTURE_PAD), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    /** Without the overlay permission the shortcut shows no pad and says what is missing. */
    @Test
    public void shortcutWithoutOverlayPermissionShowsNoPad() {
        ShadowSettings.setCanDrawOverlays(false);
        // A tap intent is built by hand with the same action and class that the pinned shortcut
        // carries, so no settings screen is needed here.
        Intent tap = new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication(), ToggleGesturePadActivity.class.getName());

        Robolectric.buildActivity(ToggleGesturePadActivity.class, tap).create();

        // An empty list means no view of any kind was added to the window manager, not only no
        // PadSenseView.
        assertTrue(overlays().isEmpty());
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.warning_draw_over_other_apps_permission_not_granted)));
    }
}
