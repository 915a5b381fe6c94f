package unnamed;

import android.window.BackEvent;

// Creates platform BackEvent instances.
public abstract class BackEventFactory {

    // Builds a BackEvent with the platform's 4-arg constructor (touchX, touchY, progress, swipeEdge).
    public static BackEvent createBackEvent(float touchX, float touchY, float progress, int swipeEdge) {
        // android.window.BackEvent exists only from API 34, so callers must check the SDK level
        // first.
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }

    public static void noOp() {}
}
