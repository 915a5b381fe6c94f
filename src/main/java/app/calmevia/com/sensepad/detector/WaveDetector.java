/*
 * Counts near and far changes from the proximity sensor and fires a wave callback after three
 * quick changes. A reading is near when it is below half of the sensor's maximum range.
 */
package app.calmevia.com.sensepad.detector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import app.calmevia.com.sensepad.enumeration.SensorSensitivity;

import unnamed.SensorDetector;

public final class WaveDetector extends SensorDetector
{
	public final WaveListener listener;

	public long lastSampleTime = 0;
	public float intervalThreshold;

	public boolean lastNear = false;

	public byte waveCount = 0;

	public WaveDetector( WaveListener listener, SensorSensitivity sensitivity )
	{
		super( Sensor.TYPE_PROXIMITY );

		this.listener = listener;
		intervalThreshold = 800.f;

		switch( sensitivity )
		{
			case LOW:
				intervalThreshold = 1000.f;
				break;

			case MEDIUM:
				intervalThreshold = 900.f;
				break;

			case HIGH:
				intervalThreshold = 800.f;
				break;
		}
	}

	@Override
	public void onSensorEvent( SensorEvent event )
	{
		long timeDifference = System.currentTimeMillis() - lastSampleTime;
		boolean near = event.values[0] < event.sensor.getMaximumRange() / 2;

		// A gap longer than intervalThreshold clears the count, but at zero any gap is accepted so
		// a new run can start. For example, at HIGH the readings near, far, near, each under 800
		// ms apart, reach 3 and fire once.
		if( waveCount == 0 || timeDifference < intervalThreshold )
		{
			if( !near && lastNear || near && !lastNear )
			{
				waveCount += 1;
			}

			if( waveCount > 2 )
			{
				listener.onWave();
				waveCount = 0;
			}
		}
		else
		{
			waveCount = 0;
		}

		// This is updated on every sample, so the interval measures consecutive events and not
		// time since the first change.
		lastSampleTime = System.currentTimeMillis();
		lastNear = near;
	}

	public interface WaveListener
	{
		void onWave();
	}
}
