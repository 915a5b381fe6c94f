/*
 * Reports a twist once the device leaves a tilted pose. A sample with X below -9.8, Y above -3 and
 * Z below the negative threshold sets the twisting flag and refreshes the timestamp. The callback
 * fires on the first non-matching sample that arrives more than 800 ms after the last matching
 * one. The flag is then cleared, so each twist fires once.
 */
package app.calmevia.com.sensepad.detector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import app.calmevia.com.sensepad.enumeration.SensorSensitivity;

import unnamed.SensorDetector;

public final class TwistDetector extends SensorDetector
{
	public final TwistListener listener;

	public long lastTwistTime = System.currentTimeMillis();

	public float threshold;
	public final long resetDelayMillis = 800;
	public boolean twisting = false;

	public TwistDetector( TwistListener listener, SensorSensitivity sensitivity )
	{
		super( Sensor.TYPE_ACCELEROMETER );

		this.listener = listener;
		threshold = 10f;

		// The threshold is the Z depth needed: LOW needs below -30, MEDIUM below -20, HIGH below
		// -10.
		switch( sensitivity )
		{
			case LOW:
				threshold = 30f;
				break;

			case MEDIUM:
				threshold = 20f;
				break;

			case HIGH:
				threshold = 10f;
				break;
		}
	}

	@Override
	public void onSensorEvent( SensorEvent event )
	{
		float deviceOrientationX = event.values[0];
		float deviceOrientationY = event.values[1];
		float deviceOrientationZ = event.values[2];

		if( deviceOrientationX < -9.8f && deviceOrientationY > -3f && deviceOrientationZ < -threshold )
		{
			lastTwistTime = System.currentTimeMillis();
			twisting = true;
		}
		else if( System.currentTimeMillis() - lastTwistTime > resetDelayMillis && twisting )
		{
			twisting = false;
			listener.onTwist();
		}
	}

	public interface TwistListener
	{
		void onTwist();
	}
}
