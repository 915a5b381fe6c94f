/*
 * Runnable that calls one of four static methods of ContentLoadingProgressBar on a stored bar,
 * with an int kind choosing which.
 */
package unnamed;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressRunnable implements Runnable {
    public final int kind;
    public final ContentLoadingProgressBar bar;

    /**
     * Kinds 0, 1 and 2 map to d, c and a. Any other value maps to b.
     */
    public ProgressRunnable(ContentLoadingProgressBar contentLoadingProgressBar, int kind) {
        this.kind = kind;
        this.bar = contentLoadingProgressBar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        ContentLoadingProgressBar contentLoadingProgressBar = this.bar;
        // Run it on the thread that owns the bar's view, because the targets act on a view.
        switch (kind) {
            case 0:
                ContentLoadingProgressBar.d(contentLoadingProgressBar);
                return;
            case 1:
                ContentLoadingProgressBar.c(contentLoadingProgressBar);
                return;
            case 2:
                ContentLoadingProgressBar.a(contentLoadingProgressBar);
                return;
            default:
                ContentLoadingProgressBar.b(contentLoadingProgressBar);
                return;
        }
    }
}
