/*
 * Lists the supported gestures and pairs each with a string resource for its title and a drawable
 * for its icon. The title text is looked up through the given Context on each call, so it comes
 * from that context's resources.
 */
package app.calmevia.com.sensepad.enumeration;

import android.content.Context;

import app.calmevia.com.sensepad.R;

public enum GestureType
{
	DOUBLE_TAP( R.string.DOUBLE_TAP, R.drawable.ic_gesture_double_tap ),
	LONG_TOUCH( R.string.LONG_TOUCH, R.drawable.ic_gesture_long_touch ),

	SWIPE_LEFT( R.string.SWIPE_LEFT, R.drawable.ic_gesture_swipe_left ),
	SWIPE_RIGHT( R.string.SWIPE_RIGHT, R.drawable.ic_gesture_swipe_right ),
	SWIPE_UP( R.string.SWIPE_UP, R.drawable.ic_gesture_swipe_up ),
	SWIPE_DOWN( R.string.SWIPE_DOWN, R.drawable.ic_gesture_swipe_down ),

	SCROLL_VERTICAL( R.string.SCROLL_VERTICAL, R.drawable.ic_gesture_scroll_vertical ),

	CUSTOM_GESTURE( R.string.CUSTOM_GESTURE, R.drawable.ic_gesture_custom_gesture );

	private final int iconResource;
	private final int titleResource;

	/**
	 * The first argument is the title string and the second the icon, the same order used by every
	 * constant above.
	 */
	GestureType( final int resource, final int icon )
	{
		titleResource = resource;
		iconResource = icon;
	}

	public int getIconResource()
	{
		return iconResource;
	}

	public String getTitle( final Context context )
	{
		return context.getString( titleResource );
	}
}
