/*
 * Reflective helpers for tests: freshProcess nulls named static fields and resets flags so each
 * test starts from a new process's state, and clickActionRow finds the picker row for an action
 * type and clicks it.
 */
package app.calmevia.com.sensepad;

import app.calmevia.com.sensepad.service.GestureActionService;
import app.calmevia.com.sensepad.service.NfcTagRepository;
import app.calmevia.com.sensepad.service.SettingService;
import app.calmevia.com.sensepad.service.ViewService;
import app.calmevia.com.sensepad.util.ActionUtil;
import app.calmevia.com.sensepad.view.AppDrawerView;
import app.calmevia.com.sensepad.view.PadSenseView;
import app.calmevia.com.sensepad.view.SettingDrawerView;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.model.Action;
import java.lang.reflect.Field;
import org.robolectric.Shadows;

public final class TestProcess {
    private TestProcess() {}

    /** Robolectric keeps static fields between tests while each test gets a new Application: clear the app's singletons as a new process would. */
    public static void freshProcess() throws Exception {
        // A renamed field makes getDeclaredField throw NoSuchFieldException, so the test fails in
        // setup.
        clear(SettingService.class, "instance");
        clear(ViewService.class, "sViewService");
        clear(GestureActionService.class, "cachedGestureActions");
        clear(NfcTagRepository.class, "instance");
        clear(PadSenseView.class, "sPadSenseView");
        clear(AppDrawerView.class, "sAppDrawerView");
        clear(SettingDrawerView.class, "sSettingDrawerView");
        clear(MainAccessibilityService.class, "foregroundPackage");
        clear(MainAccessibilityService.class, "mainAccessibilityService");
        // A primitive boolean cannot take null, so it is reset with setBoolean instead of clear.
        field(MainAccessibilityService.class, "isServiceConnected").setBoolean(null, false);
        ActionUtil.toast = null;
        ActionUtil.torchOn = false;
    }

    /** Clicks the row of the action picker's list that offers {@code type}, as the user does. */
    public static void clickActionRow(ListView list, ActionType type) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The first matching row wins; every item must be an Action or the cast throws.
            if (((Action) adapter.getItem(i)).getType() == type) {
                // A fresh row view is built with no recycled view, and idle runs what its click
                // posted before returning.
                adapter.getView(i, null, list).performClick();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(type + " is not offered");
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        field(owner, name).set(null, null);
    }

    /**
     * getDeclaredField only finds fields declared on owner itself, not inherited ones.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
