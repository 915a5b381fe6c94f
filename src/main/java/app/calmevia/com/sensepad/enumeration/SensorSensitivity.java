/*
 * Three sensitivity levels, which each detector maps to its own trigger threshold.
 */
package app.calmevia.com.sensepad.enumeration;

public enum SensorSensitivity
{
	LOW,
	MEDIUM,
	HIGH
}
