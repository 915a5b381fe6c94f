package app.calmevia.com.sensepad.models;

import app.calmevia.com.sensepad.enumeration.ActionType;

/**
 * Model class for default actions in the application.
 */

public class ActionModel {
    /**
     * Null until assigned; the no-argument constructor sets nothing.
     */
    public ActionType type;

    public ActionModel() {
    }
}
