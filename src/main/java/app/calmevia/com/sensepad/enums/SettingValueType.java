/*
 * Says which kind of value a setting holds: integer, string or boolean.
 */
package app.calmevia.com.sensepad.enums;

public enum SettingValueType {
    INTEGER, STRING, BOOLEAN
}
