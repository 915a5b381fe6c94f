/*
 * Defers a Context-based call until run time. The Runnable keeps one Context and, when run, passes
 * it to the ActionUtil screenshot or view-service call, or to a static of AppCompatDelegate or
 * ProfileInstallerInitializer.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.profileinstaller.ProfileInstallerInitializer;

import app.calmevia.com.sensepad.util.ActionUtil;

// Runnable that holds a Context and forwards run() to one of several static entry
// points; kind selects which.
public final class ContextRunnable implements Runnable {
    public final int kind;
    public final Context ctx;

    public ContextRunnable(Context ctx, int kind) {
        this.kind = kind;
        this.ctx = ctx;
    }

    @Override
    public void run() {
        Context ctx = this.ctx;
        // Kinds 0 to 4 each select one call; every value above 4, and any negative value, runs
        // ProfileInstallerInitializer.a.
        switch (kind) {
            case 0: {
                ActionUtil.performScreenshot(ctx);
                break;
            }
            case 1: {
                ActionUtil.initViewService(ctx);
                break;
            }
            case 2: {
                AppCompatDelegate.a(ctx);
                break;
            }
            case 3: {
                AppCompatDelegate.b(ctx);
                break;
            }
            case 4: {
                ProfileInstallerInitializer.b(ctx);
                break;
            }
            default: {
                ProfileInstallerInitializer.a(ctx);
                break;
            }
        }
    }
}
