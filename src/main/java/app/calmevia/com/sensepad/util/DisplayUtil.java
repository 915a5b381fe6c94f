package app.calmevia.com.sensepad.util;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public final class DisplayUtil
{
    /**
     * Gets the real size of device's display.
     *
     * @param windowManager WindowManager
     *
     * @return Size of device's display represented by Point.
     */
    public static Point getDisplaySize(final @NonNull WindowManager windowManager)
    {
        // getRealSize includes system decoration such as the navigation bar, unlike getSize.
        final Display mDisplay = windowManager.getDefaultDisplay();
        final Point mSize = new Point();
        mDisplay.getRealSize(mSize);
        return mSize;
    }

    /**
     * Boolean check whether device's display is on or not.
     *
     * @param context parent context
     *
     * @return true if device's display is on, false otherwise
     */
    public static boolean isScreenOn(@NonNull Context context)
    {
        final DisplayManager displayManager
                = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null)
        {
            // The screen counts as on if any display, including a secondary one, is in STATE_ON.
            for (Display display : displayManager.getDisplays())
            {
                if (display.getState() == Display.STATE_ON)
                {
                    return true;
                }
            }
        }

        // Also reached when the display service is unavailable.
        return false;
    }
}
