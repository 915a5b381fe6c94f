/*
 * Supplies the gesture and action lists for configuration. It wraps a gesture library kept in the
 * app's private file and builds the built-in gesture and action choices from enum values. It also
 * reads and writes the user's gesture-to-action assignments as a JSON list under the
 * "gestureActions" setting. getAvailableGestures combines both sides, removing already-assigned
 * gesture types from the built-in list.
 */
package app.calmevia.com.sensepad.managers;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureStore;

import app.calmevia.com.sensepad.enums.ActionType;
import app.calmevia.com.sensepad.enums.GestureType;
import app.calmevia.com.sensepad.models.ActionModel;
import app.calmevia.com.sensepad.models.GestureActionModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GestureActionManager {
    private static final int ORIENTATION_SENSITIVE_4 = 4;
    private final GestureLibrary gestureLibrary;

    /**
     * Orientation style and sequence-sensitive matching are set before any load, so recognition
     * uses them once the gestures are read.
     */
    public GestureActionManager(Context context) {
        gestureLibrary = GestureLibraries.fromPrivateFile(context, "gestures");

        gestureLibrary.setOrientationStyle(ORIENTATION_SENSITIVE_4);
        gestureLibrary.setSequenceType(GestureStore.SEQUENCE_SENSITIVE);
    }

    /**
     * Reloads from the private file on every call, so the returned library includes gestures saved
     * since the previous call.
     */
    public GestureLibrary getGestureLibrary() {
        gestureLibrary.load();
        return gestureLibrary;
    }

    private List<GestureActionModel> getAllGestures() {
        List<GestureActionModel> allGestures = new ArrayList<>();

        allGestures.addAll(getDefaultGestures());

        return allGestures;
    }

    /**
     * One entry per GestureType except SCROLL_VERTICAL, named from the enum constant with
     * underscores turned into spaces; for example, a constant A_B becomes "A B".
     */
    private List<GestureActionModel> getDefaultGestures() {
        List<GestureActionModel> defaultGestures = new ArrayList<>();

        for (GestureType gType : GestureType.values()) {
            if (gType != GestureType.SCROLL_VERTICAL) {
                GestureActionModel gesture = new GestureActionModel();
                gesture.gestureType = gType;
                gesture.gestureName = gType.toString().replace("_", " ");

                defaultGestures.add(gesture);
            }
        }

        return defaultGestures;
    }

    /**
     * Every ActionType except CHANGE_VOLUME, CHANGE_BRIGHTNESS and WAKE_DEVICE, which this list
     * leaves out.
     */
    public List<ActionModel> getDefaultActions() {
        List<ActionModel> defaultActions = new ArrayList<>();

        for (ActionType aType : ActionType.values()) {
            if (aType != ActionType.CHANGE_VOLUME && aType != ActionType.CHANGE_BRIGHTNESS && aType != ActionType.WAKE_DEVICE) {
                ActionModel action = new ActionModel();
                action.type = aType;

                defaultActions.add(action);
            }
        }

        return defaultActions;
    }

    /**
     * Reads the stored list, using an empty JSON array when nothing is saved, and drops entries
     * missing either an action type or a gesture type.
     */
    public List<GestureActionModel> getUsedGestures(Context context) {
        List<GestureActionModel> usedGestures = new ArrayList<>();

        SettingManager settingManager = new SettingManager(context);
        List<GestureActionModel> ug = (List<GestureActionModel>) settingManager.getObject("gestureActions", "[]",
                new TypeToken<List<GestureActionModel>>() {}.getType());

        for (GestureActionModel gam : ug) {
            if (gam.actionType != null && gam.gestureType != null) {
                usedGestures.add(gam);
            }
        }

        return usedGestures;
    }

    /**
     * Overwrites the whole stored list, so callers must pass the full set of assignments.
     */
    public void setUsedGestures(Context context, List<GestureActionModel> list) {
        SettingManager settingManager = new SettingManager(context);
        settingManager.putObject("gestureActions", list);
    }

    /**
     * A built-in gesture is offered only if no stored assignment has its gestureType. The match is
     * by gestureType alone, so with one assignment for type X, the result holds every built-in
     * type except X.
     */
    public List<GestureActionModel> getAvailableGestures(Context context) {
        List<GestureActionModel> availableGestures = new ArrayList<>();
        List<GestureActionModel> usedGestures = getUsedGestures(context);
        List<GestureActionModel> allGestures = getAllGestures();

        for (GestureActionModel gesture : allGestures) {
            boolean isExists = false;

            for (GestureActionModel uGesture : usedGestures) {
                if (Objects.equals(uGesture.gestureType, gesture.gestureType)) {
                    isExists = true;
                }
            }

            if (!isExists) {
                availableGestures.add(gesture);
            } else {
                // Custom gestures can be assigned more than once
                if (gesture.gestureType == GestureType.CUSTOM_GESTURE) {
                    availableGestures.add(gesture);
                }
            }
        }

        return availableGestures;
    }
}
