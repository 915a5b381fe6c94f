/*
 * Turns accelerometer samples into horizontal or vertical shake callbacks. Each event adds its Y
 * reading to a rolling window of the last 60 samples. A strong X reading with small Z counts as
 * one shake stroke. After more than three strokes, the window's mean Y picks which listener method
 * fires, unless a shake was reported within the last 600 ms.
 */
package app.calmevia.com.sensepad.detector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import app.calmevia.com.sensepad.enumeration.SensorSensitivity;

import java.util.ArrayList;

import unnamed.SensorDetector;

public final class ShakeDetector extends SensorDetector
{
	public final ShakeListener listener;
	public final ArrayList<Float> recentValues = new ArrayList<>();

	public long lastShakeTime = System.currentTimeMillis();
	public long lastMotionTime = System.currentTimeMillis();
	public float threshold;
	public byte shakeCount = 0;

	public ShakeDetector( ShakeListener listener, SensorSensitivity sensitivity )
	{
		super( Sensor.TYPE_ACCELEROMETER );

		this.listener = listener;
		threshold = 15f;

		// Lower sensitivity needs stronger sideways acceleration: LOW requires more than 40 on X,
		// HIGH only more than 20.
		switch( sensitivity )
		{
			case LOW:
				threshold = 40f;
				break;

			case MEDIUM:
				threshold = 30f;
				break;

			case HIGH:
				threshold = 20f;
				break;
		}
	}

	@Override
	public void onSensorEvent( SensorEvent event )
	{
		float valuesX = event.values[0];
		float valuesY = event.values[1];
		float valuesZ = event.values[2];

		// This is taken before a stroke can refresh lastMotionTime, so the 300 ms reset measures
		// the gap since the previous stroke.
		long timeDifference = System.currentTimeMillis() - lastMotionTime;

		recentValues.add( valuesY );

		if( recentValues.size() > 60 )
		{
			recentValues.remove( 0 );
		}

		if( Math.abs( valuesX ) > threshold && Math.abs( valuesZ ) < 5 )
		{
			shakeCount += 1;
			lastMotionTime = System.currentTimeMillis();

			// The fourth stroke triggers evaluation, and the count resets whether or not a
			// callback fired.
			if( shakeCount > 3 )
			{
				long timeDifferenceShake = System.currentTimeMillis() - lastShakeTime;

				if( timeDifferenceShake > 600 )
				{
					float totalAccelerationY = 0;

					for( float value : recentValues )
					{
						totalAccelerationY += value;
					}

					// the average Y acceleration of the recent samples decides the shake direction
					boolean isShakenVertically = totalAccelerationY / recentValues.size() > 2f;

					if( isShakenVertically )
					{
						listener.onShakeVertically();
					}
					else
					{
						listener.onShakeHorizontally();
					}

					lastShakeTime = System.currentTimeMillis();
				}

				shakeCount = 0;
			}
		}
		else if( timeDifference > 300 )
		{
			shakeCount = 0;
		}
	}

	public interface ShakeListener
	{
		void onShakeHorizontally();

		void onShakeVertically();
	}
}
