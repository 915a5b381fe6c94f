/*
 * Enumerates three edge positions: left, right and bottom.
 */
package app.calmevia.com.sensepad.enumeration;

public enum EdgeSenseLocation
{
	LEFT,
	RIGHT,
	BOTTOM
}
