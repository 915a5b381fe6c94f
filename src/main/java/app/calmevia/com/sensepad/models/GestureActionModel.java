package app.calmevia.com.sensepad.models;

import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.enumeration.GestureDirection;
import app.calmevia.com.sensepad.enumeration.GestureType;

/**
 * Model class for storing gesture action information.
 */

public class GestureActionModel {
    /**
     * Type and direction together identify which gesture triggers actionType.
     */
    public GestureType gestureType;
    public GestureDirection gestureDirection;
    /**
     * Attached action to a gesture type.
     */
    public ActionType actionType;
    /**
     * If the gesture is custom. Gesture info is kept here.
     */
    public GestureModel gestureInfo;
    /**
     * If the gesture is custom. Gesture name is kept here.
     */
    public String gestureName;
    /**
     * If the action is  for contact type, contact info is kept here.
     */
    public ContactInfoModel contactInfo;
    /**
     * If the action is  for application launch type, application info is kept here.
     */
    public ApplicationInfoModel appInfo;

    public GestureActionModel() {

    }
}
