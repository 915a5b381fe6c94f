/*
 * Holds one action type value as a serializable wrapper.
 */
package app.calmevia.com.sensepad.model;

import app.calmevia.com.sensepad.enumeration.ActionType;

import java.io.Serializable;

public class Action implements Serializable {
    public final ActionType actionType;

    public Action(ActionType actionType) {
        this.actionType = actionType;
    }

    public ActionType getType() {
        return actionType;
    }
}
