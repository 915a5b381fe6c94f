/*
 * Tests that the sense settings screens write values the running overlays and the settings readers
 * accept. A colour picked for the pad is stored as an int, and the running pad is replaced by one
 * drawn in it. Writes to the icon position keys and the service switch leave the overlays running,
 * while another sense key rebuilds them. Every list on the five sense screens may offer only enum
 * constant names of its reader, including its default.
 */
package app.calmevia.com.sensepad.settings;

import static app.calmevia.com.sensepad.settings.SettingsHost.clickRow;
import static app.calmevia.com.sensepad.settings.SettingsHost.latestDialog;
import static app.calmevia.com.sensepad.settings.SettingsHost.openSettings;
import static app.calmevia.com.sensepad.settings.SettingsHost.shown;
import static app.calmevia.com.sensepad.settings.SettingsHost.viewsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import app.calmevia.com.sensepad.MainService;
import app.calmevia.com.sensepad.activity.SettingsActivity;
import app.calmevia.com.sensepad.enumeration.EdgeSenseCornerType;
import app.calmevia.com.sensepad.enumeration.EdgeSenseFillingType;
import app.calmevia.com.sensepad.enumeration.EdgeSenseLength;
import app.calmevia.com.sensepad.enumeration.EdgeSensePlacement;
import app.calmevia.com.sensepad.enumeration.EdgeSenseWidth;
import app.calmevia.com.sensepad.enumeration.GesturePadSensitivity;
import app.calmevia.com.sensepad.enumeration.IconSenseSize;
import app.calmevia.com.sensepad.enumeration.MotionDetectorSensitivity;
import app.calmevia.com.sensepad.view.PadSenseView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SenseSettingsTest {

    @Before
    @After
    public void forgetSingletons() throws Exception {
        SettingsHost.forgetSingletons();
    }

    /**
     * Returns the first PadSenseView among the window manager's views, or null. The tests compare
     * these instances by identity to detect a rebuild.
     */
    private static PadSenseView padOverlay() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof PadSenseView) {
                return (PadSenseView) view;
            }
        }
        return null;
    }

    /**
     * With the overlays running, a colour picked on the pad screen is saved as an int under
     * the key the pad reads, and the pad is rebuilt in that colour.
     */
    @Test
    public void pickedPadColourIsSavedAndTheRunningPadRestartsInIt() {
        // The overlay permission lets MainService's onCreate add the pad window; no start command
        // is needed for that here.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(MainService.class).create();
        PadSenseView before = padOverlay();
        assertNotNull(before);

        SettingsActivity settings = openSettings();
        clickRow(shown(settings), "PadSenseScreen");
        clickRow(shown(settings), "PadSenseColor");
        AlertDialog picker = (AlertDialog) latestDialog();
        // The colour picker's seek bars are expected in alpha, red, green, blue order.
        int[] argb = {0x80, 0x10, 0x20, 0x30};
        // viewsOf collects the dialog's SeekBars so each can be set by index.
        List<SeekBar> bars = viewsOf(picker.getWindow().getDecorView(), SeekBar.class);
        for (int i = 0; i < argb.length; i++) {
            bars.get(i).setProgress(argb[i]);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsHost.idle();

        // Color.argb packs the four channels into one int, here 0x80102030.
        int picked = Color.argb(0x80, 0x10, 0x20, 0x30);
        // The fallback 0 is returned if nothing was stored under the key.
        assertEquals(picked, PreferenceManager.getDefaultSharedPreferences(settings).getInt("PadSenseColor", 0));
        PadSenseView after = padOverlay();
        // A new instance means the pad was removed and added again.
        assertNotSame(before, after);
        // The rebuilt pad's background is a ColorDrawable in the picked colour.
        assertEquals(picked, ((ColorDrawable) after.getBackground()).getColor());
    }

    /** Only the icon's own position writes (and the on/off switch) leave the running overlays alone. */
    @Test
    public void iconPositionWritesDoNotRestartTheOverlays() {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(MainService.class).create();
        SettingsActivity settings = openSettings();
        PadSenseView running = padOverlay();

        // Both icon coordinates and the switch go in one commit, and the same pad must still be
        // running afterwards.
        PreferenceManager.getDefaultSharedPreferences(settings).edit()
                .putInt("IconSenseIconX", 40).putInt("IconSenseIconY", 80).putBoolean("SensePadServiceSwitch", true).commit();
        assertSame(running, padOverlay());
        // Any other sense key triggers the rebuild.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("NavSenseHideWhenNoTouch", true).commit();
        assertNotSame(running, padOverlay());
    }

    /**
     * Every list on the five sense screens offers exactly the enum constant names its reader
     * takes (SettingService.getEnum silently falls back to the default on any other value).
     */
    @Test
    public void everySenseListOffersTheEnumNamesItsReaderTakes() {
        // Maps each list key to the enum whose constant names its values must be.
        Map<String, Class<? extends Enum<?>>> readers = new HashMap<>();
        readers.put("PadSenseSensitivity", GesturePadSensitivity.class);
        readers.put("IconSenseSize", IconSenseSize.class);
        readers.put("MotionSenseSensitivity", MotionDetectorSensitivity.class);
        readers.put("EdgeSenseWidth", EdgeSenseWidth.class);
        readers.put("EdgeSenseCornerType", EdgeSenseCornerType.class);
        readers.put("EdgeSenseFillingType", EdgeSenseFillingType.class);
        // Each of the three edges has its own length and placement key, which makes 12 keys in
        // all.
        for (String edge : new String[] {"Left", "Right", "Bottom"}) {
            readers.put(edge + "EdgeSenseLength", EdgeSenseLength.class);
            readers.put(edge + "EdgeSensePlacement", EdgeSensePlacement.class);
        }

        SettingsActivity settings = openSettings();
        // Counts the mapped keys found across all screens; the total must equal the map's size.
        int lists = 0;
        for (String row : new String[] {"PadSenseScreen", "IconSenseScreen", "NavSenseScreen", "EdgeSenseScreen", "MotionSenseScreen"}) {
            clickRow(shown(settings), row);
            PreferenceFragmentCompat screen = shown(settings);
            for (String key : readers.keySet()) {
                ListPreference list = screen.findPreference(key);
                // Keys that belong to another screen are not found here and are skipped.
                if (list == null) {
                    continue;
                }
                lists++;
                for (CharSequence value : list.getEntryValues()) {
                    assertTrue(key + "=" + value, isConstant(readers.get(key), value.toString()));
                }
                // The list's current value must be a constant name too.
                assertTrue(key + " default", isConstant(readers.get(key), list.getValue()));
            }
            // Going back returns to the root screen, so the next row can be clicked.
            settings.getOnBackPressedDispatcher().onBackPressed();
        }
        assertEquals(readers.size(), lists);
    }

    /**
     * Compares name() of each constant with the string exactly, so case matters.
     */
    private static boolean isConstant(Class<? extends Enum<?>> type, String name) {
        for (Enum<?> constant : type.getEnumConstants()) {
            if (constant.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
