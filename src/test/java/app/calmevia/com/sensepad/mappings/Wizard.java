package app.calmevia.com.sensepad.mappings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.calmevia.com.sensepad.MainActivity;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.TestProcess;
import app.calmevia.com.sensepad.activity.ActionAndGesturePickerActivity;
import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.enumeration.SenseType;
import app.calmevia.com.sensepad.fragment.actionpicker.ChooseActionFragment;
import app.calmevia.com.sensepad.fragment.actionpicker.ChooseGestureFragment;
import app.calmevia.com.sensepad.fragment.actionpicker.DrawGestureFragment;
import app.calmevia.com.sensepad.model.GestureAction;
import app.calmevia.com.sensepad.service.GestureActionService;
import app.calmevia.com.sensepad.service.SettingService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Drives the main screen and the add wizard the way a user does: the FAB, list rows, the Done button. */
final class Wizard {

    final Application app = RuntimeEnvironment.getApplication();
    final MainActivity main;
    Intent wizardIntent;
    ActionAndGesturePickerActivity picker;
    /** The intent the wizard started its last picker with. */
    Intent pickerIntent;

    /** Opens the main screen over the given saved mappings (none: an empty list). */
    Wizard(GestureAction... mappings) {
        // The app's singletons outlive one test in this JVM: start every test as a new process.
        try {
            TestProcess.freshProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (mappings.length > 0) saved().saveGestureActions(Arrays.asList(mappings));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** The mappings service over the app's settings, as the screens build it. */
    static GestureActionService saved() {
        Application app = RuntimeEnvironment.getApplication();
        return new GestureActionService(app, SettingService.Companion.getInstance(app));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The next activity that {@code from} started for a result, skipping others (e.g. the start guide). */
    static Intent startedForResult(Activity from, Class<?> cls) {
        ShadowActivity shadow = shadowOf(from);
        ShadowActivity.IntentForResult next;
        while ((next = shadow.getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(cls.getName())) {
                return next.intent;
            }
        }
        fail("nothing started " + cls.getSimpleName());
        return null;
    }

    /** The next activity that {@code from} started for a result whose intent has this action. */
    static Intent startedForResult(Activity from, String action) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (action.equals(next.intent.getAction())) return next.intent;
        }
        fail("nothing started for " + action);
        return null;
    }

    /**
     * Puts another app on the device: a launcher activity {@code <pkg>.Main} and, if named, one more
     * exported activity with the given filter (e.g. a create-shortcut activity).
     */
    static void installApp(String pkg, String label, String otherActivity, IntentFilter otherFilter) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.name = label;
        ai.nonLocalizedLabel = label;
        ai.enabled = true;
        info.applicationInfo = ai;
        List<ActivityInfo> activities = new ArrayList<>();
        for (String name : otherActivity == null ? new String[] {pkg + ".Main"} : new String[] {pkg + ".Main", otherActivity}) {
            ActivityInfo a = new ActivityInfo();
            a.name = name;
            a.packageName = pkg;
            a.applicationInfo = ai;
            a.exported = true;
            a.enabled = true;
            a.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
            activities.add(a);
        }
        shadowOf(pm).installPackage(info);
        for (ActivityInfo a : activities) shadowOf(pm).addOrUpdateActivity(a);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"), launcher);
        if (otherActivity != null) {
            shadowOf(pm).addIntentFilterForActivity(new ComponentName(pkg, otherActivity), otherFilter);
        }
    }

    /** Opens the picker activity the wizard started for a result. */
    <T extends Activity> T openPicker(Class<T> cls) {
        pickerIntent = startedForResult(picker, cls);
        T activity = Robolectric.buildActivity(cls, pickerIntent).setup().get();
        idle();
        return activity;
    }

    /** Hands a finished picker's result back to the activity that started it. */
    static void returnResult(Activity caller, Intent started, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    /** Taps the first child row of the first group of an expandable picker list. */
    static void clickFirstChild(ExpandableListView list) {
        list.expandGroup(0);
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        list.performItemClick(child, 1, 0);
        idle();
    }

    /** Clicks the main screen's FAB and opens the wizard it starts. */
    ActionAndGesturePickerActivity openWizard() {
        main.findViewById(R.id.action_fab_button).performClick();
        wizardIntent = startedForResult(main, ActionAndGesturePickerActivity.class);
        picker = Robolectric.buildActivity(ActionAndGesturePickerActivity.class, wizardIntent).setup().get();
        idle();
        return picker;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        fail("no " + cls.getSimpleName() + " shown");
        return null;
    }

    /** Taps the row of the action picker that offers {@code type}. */
    void clickAction(ActionType type) {
        TestProcess.clickActionRow(fragment(picker, ChooseActionFragment.class).requireView().findViewById(R.id.action_list), type);
    }

    /** The gesture row of the gesture picker for sense and gesture; null if the picker does not offer it. */
    View gestureRow(SenseType sense, GestureType gesture) {
        ExpandableListView list = fragment(picker, ChooseGestureFragment.class).requireView().findViewById(R.id.gesture_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (adapter.getGroup(g) != sense) continue;
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((GestureAction) adapter.getChild(g, c)).getGestureType() == gesture) {
                    return adapter.getChildView(g, c, false, null, list);
                }
            }
        }
        return null;
    }

    void clickGesture(SenseType sense, GestureType gesture) {
        View row = gestureRow(sense, gesture);
        assertNotNull(sense + "/" + gesture + " not offered", row);
        row.performClick();
        idle();
    }

    /** Hands the wizard's result back to the main screen, as the system does when the wizard finishes. */
    void returnToMain() {
        returnResult(main, wizardIntent, picker);
    }

    static GestureAction mapping(SenseType sense, GestureType gesture, ActionType action) {
        GestureAction mapping = new GestureAction(sense, gesture);
        mapping.setActionType(action);
        return mapping;
    }

    /** A "Z" stroke about 890 px long, as points x0,y0,x1,y1,... */
    static final float[] ZIGZAG = {40, 40, 300, 40, 40, 300, 300, 300};

    /** Draws one stroke through the corners on the wizard's drawing page, 10 px a move. */
    void draw(float... corners) {
        View overlay = fragment(picker, DrawGestureFragment.class).requireView().findViewById(R.id.gestures_overlay);
        long t = SystemClock.uptimeMillis();
        List<float[]> points = stroke(corners);
        for (int i = 0; i < points.size(); i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.size() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + 10L * i, action, points.get(i)[0], points.get(i)[1], 0);
            overlay.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** The same stroke as a gesture, as the pad hands it to the recogniser. */
    static Gesture gesture(float... corners) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        long t = 0;
        for (float[] p : stroke(corners)) points.add(new GesturePoint(p[0], p[1], t += 10));
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }

    private static List<float[]> stroke(float[] corners) {
        List<float[]> points = new ArrayList<>();
        points.add(new float[] {corners[0], corners[1]});
        for (int c = 2; c < corners.length; c += 2) {
            float x0 = corners[c - 2], y0 = corners[c - 1], x1 = corners[c], y1 = corners[c + 1];
            int steps = (int) Math.max(1, Math.hypot(x1 - x0, y1 - y0) / 10);
            for (int i = 1; i <= steps; i++) points.add(new float[] {x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps});
        }
        return points;
    }

    /** The first view of a class under root, depth first. */
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types text into the latest dialog's field and presses its positive button. */
    static void answerDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Long-presses a row of the action list and picks an entry of the context menu that opens. */
    void contextMenu(int position, String entry) {
        ListView list = main.findViewById(R.id.actions_list);
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " not laid out", row);
        list.showContextMenuForChild(row);
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (entry.equals(String.valueOf(items.getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        fail("no context menu entry " + entry);
    }

    /** The action list's rows as "title | subtitle" (subtitle empty when hidden). */
    List<String> rows() {
        ListView list = main.findViewById(R.id.actions_list);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView desc = row.findViewById(R.id.item_desc);
            rows.add(((TextView) row.findViewById(R.id.item_name)).getText() + " | "
                    + (desc.getVisibility() == View.VISIBLE ? desc.getText() : ""));
        }
        return rows;
    }
}
