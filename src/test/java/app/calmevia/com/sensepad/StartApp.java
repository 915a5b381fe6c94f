/*
 * Prints what comes up instead of asserting, so it fails only on an exception. It resolves the
 * MAIN/LAUNCHER activity from the manifest, builds it through setup, and lists its tabs and any
 * activity it started. It then grants the overlay permission, clicks the activation switch, runs
 * MainService from the recorded start Intent and lists the app's overlay views. Last, it draws the
 * activity's window into a PNG under target.
 */
package app.calmevia.com.sensepad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import org.robolectric.RuntimeEnvironment;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowSettings;

/**
 * The app's host here: starts SensePad as a launcher would, under Robolectric.
 * Run it with the README's start command (mvn -q test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher's part: find the activity the manifest offers for MAIN/LAUNCHER.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // get(0) throws when the manifest offers no launcher activity; with several matches, the
        // first is taken.
        String name = found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("Application:  " + app.getClass().getName());
        System.out.println("Activity:     " + activity.getClass().getName());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i > 0 ? ", " : "").append(tabs.getTabAt(i).getText());
        System.out.println("Tabs:         " + titles);
        // peek leaves the Intent queued and only reports the first started activity.
        Intent next = shadowOf(app).peekNextStartedActivity();
        System.out.println("Also started: " + (next == null ? "-" : next.getComponent().getClassName()));

        // The user grants "draw over other apps" in the system's screen, then turns SensePad on.
        ShadowSettings.setCanDrawOverlays(true);
        CompoundButton toggle = activity.findViewById(R.id.activation_switch);
        toggle.performClick();
        // Runs work posted by the switch's listener so that a service start is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        System.out.println("Switch:       " + (toggle.isChecked() ? "on" : "off"));
        System.out.println("Service:      " + (service == null ? "not started" : service.getComponent().getClassName()));
        if (service != null) {
            // The service is built from the recorded Intent and given one start command with flags
            // 0 and start id 1.
            MainService running = Robolectric.buildService(MainService.class, service).create().startCommand(0, 1).get();
            System.out.println("Service running in foreground: " + (shadowOf(running).getLastForegroundNotification() != null));
            ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
            StringBuilder overlays = new StringBuilder();
            for (View view : windows.getViews()) {
                // Keeps only views whose class lies in the app's package, which drops framework
                // layouts added as windows.
                if (view.getClass().getName().startsWith(app.getPackageName())) {
                    overlays.append(overlays.length() > 0 ? ", " : "").append(view.getClass().getSimpleName());
                }
            }
            System.out.println("Overlays added: " + overlays);
        }

        View root = activity.getWindow().getDecorView();
        // setup has laid out the decor view; a zero width or height would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Resolved against the working directory, so the target directory must already exist.
        File out = new File("target/start-screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot:   " + out.getAbsolutePath());
    }
}
