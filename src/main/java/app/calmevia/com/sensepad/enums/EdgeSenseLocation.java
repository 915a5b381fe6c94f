/*
 * Identifies a screen edge by side: left, right or bottom.
 */
package app.calmevia.com.sensepad.enums;

public enum EdgeSenseLocation {
    LEFT, RIGHT, BOTTOM
}
