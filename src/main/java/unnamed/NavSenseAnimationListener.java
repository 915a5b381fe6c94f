/*
 * Feeds each ValueAnimator frame to a NavSenseView. The LayoutParams and view captured at
 * construction are passed, with the animator, to the static that applies the animated X (kind 0)
 * or Y (any other kind).
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.WindowManager;

import app.calmevia.com.sensepad.view.NavSenseView;

// AnimatorUpdateListener that holds a (WindowManager.LayoutParams, NavSenseView) pair
// and forwards each update to the NavSenseView static selected by kind.
public final class NavSenseAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final WindowManager.LayoutParams params;
    public final NavSenseView view;

    public NavSenseAnimationListener(WindowManager.LayoutParams params, NavSenseView view, int kind) {
        this.kind = kind;
        this.params = params;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        WindowManager.LayoutParams params = this.params;
        NavSenseView view = this.view;
        // The same LayoutParams object is passed on every frame, so a change one update makes to
        // it is seen by the next.
        switch (kind) {
            case 0:
                NavSenseView.access$applyAnimatedX(params, view, animation);
                break;
            default:
                NavSenseView.access$applyAnimatedY(params, view, animation);
                break;
        }
    }
}
