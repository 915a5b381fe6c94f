/*
 * Describes one gesture binding that pairs the gesture's name, type and direction with an action
 * type and up to three possible targets: an app, a shortcut or a contact. Every field is public
 * and has a plain getter and setter. The object is serializable, but the recognized Gesture is
 * transient, so it must be set again after the object is read back. The Context-based overload of
 * setApplicationInfo fills the app target from an installed package's label, rather than taking a
 * prebuilt value.
 */
package app.calmevia.com.sensepad.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.gesture.Gesture;

import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.enumeration.GestureDirection;
import app.calmevia.com.sensepad.enumeration.GestureType;

import java.io.Serializable;

public class GestureAction implements Serializable {
    public String gestureName;

    public GestureType gestureType;

    public GestureDirection gestureDirection;

    public ActionType actionType;

    public LaunchApplicationInfo applicationInfo;

    public LaunchShortcutInfo activityInfo;

    public ContactInfo contactInfo;

    /**
     * Transient, so it is skipped by Java serialization and is null after deserialization until
     * setGesture is called again.
     */
    public transient Gesture gesture;

    public ActionType getActionType() {
        return actionType;
    }

    public LaunchShortcutInfo getActivityInfo() {
        return activityInfo;
    }

    public LaunchApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public Gesture getGesture() {
        return gesture;
    }

    public GestureDirection getGestureDirection() {
        return gestureDirection;
    }

    public String getGestureName() {
        return gestureName;
    }

    public GestureType getGestureType() {
        return gestureType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public void setActivityInfo(LaunchShortcutInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public void setApplicationInfo(LaunchApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setGesture(Gesture gesture) {
        this.gesture = gesture;
    }

    public void setGestureDirection(GestureDirection gestureDirection) {
        this.gestureDirection = gestureDirection;
    }

    public void setGestureName(String gestureName) {
        this.gestureName = gestureName;
    }

    public void setGestureType(GestureType gestureType) {
        this.gestureType = gestureType;
    }

    public GestureAction() {}

    /**
     * Sets only the gesture type, so every other field starts out null.
     */
    public GestureAction(GestureType gestureType) {
        this.gestureType = (gestureType);
    }

    /**
     * Builds the app target from the installed package's label, for example a package whose label
     * is "Clock" yields a LaunchApplicationInfo with name "Clock" and that package name. If the
     * package is not installed, getApplicationInfo throws NameNotFoundException to the caller and
     * applicationInfo keeps its previous value.
     */
    public void setApplicationInfo(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        String label = packageManager.getApplicationLabel(info).toString();
        this.applicationInfo = new LaunchApplicationInfo(label, packageName);
    }
}
