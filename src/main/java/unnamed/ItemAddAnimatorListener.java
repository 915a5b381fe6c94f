/*
 * Tracks one item-add animation for a DefaultItemAnimator, reporting start and finish for the
 * holder and releasing the animator's bookkeeping when the animation ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public class ItemAddAnimatorListener extends AnimatorListenerAdapter
{
    public final DefaultItemAnimator animator;
    public final RecyclerView.ViewHolder holder;
    public final View                    itemView;
    public final ViewPropertyAnimator    viewAnimator;

    public ItemAddAnimatorListener(
        DefaultItemAnimator animator, RecyclerView.ViewHolder holder,
        View itemView, ViewPropertyAnimator viewAnimator
    )
    {
        this.animator     = animator;
        this.holder       = holder;
        this.itemView     = itemView;
        this.viewAnimator = viewAnimator;
    }
    @Override public void onAnimationStart(Animator animator)
    {
        this.animator.dispatchAddStarting(holder);
    }
    /**
     * A cancelled fade-in is snapped to full opacity; onAnimationEnd is still called after a
     * cancel, so the cleanup there runs too.
     */
    @Override public void onAnimationCancel(Animator animator) { itemView.setAlpha(1); }
    @Override public void onAnimationEnd   (Animator animator)
    {
        // The listener is cleared first because the view's ViewPropertyAnimator is reused for
        // later animations that must not call back into this one.
        viewAnimator.setListener(null);
        this.animator.dispatchAddFinished(holder);
        // The holder leaves mAddAnimations before dispatchFinishedWhenDone so that check no longer
        // counts it as running.
        this.animator.mAddAnimations.remove(holder);
        this.animator.dispatchFinishedWhenDone();
    }
}
