/*
 * Tests the app drawer opened through ActionUtil.openAppDrawer. The first test checks that the
 * grid lists the launcher apps by label and that an app launched from it shows up in the
 * favourites grid at the next opening. The second checks that a click on the drawer's first child
 * hides it, and that an app installed and announced by a package-added broadcast is listed when
 * the drawer opens again. Each opening is followed by idleFor(1000) before the grids are read.
 */
package app.calmevia.com.sensepad.senses;

import static app.calmevia.com.sensepad.senses.SenseRig.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.util.ActionUtil;
import app.calmevia.com.sensepad.view.AppDrawerView;

/** The app drawer. */
@RunWith(RobolectricTestRunner.class)
public class AppDrawerTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
        // Installed Zoo first and Atlas second, so the expected ["Atlas", "Zoo"] below is not the
        // install order.
        installLauncherApp("com.example.zoo", "Zoo");
        installLauncherApp("com.example.atlas", "Atlas");
    }

    @Test
    public void theDrawerListsTheLauncherAppsAndALaunchedAppJoinsTheFavourites() {
        ActionUtil.openAppDrawer(app());
        idleFor(1000);
        AppDrawerView drawer = overlays(AppDrawerView.class).get(0);
        RecyclerView apps = drawer.findViewById(R.id.app_grid);
        RecyclerView favourites = drawer.findViewById(R.id.favorite_app_grid);
        assertEquals(List.of("Atlas", "Zoo"), labels(apps));
        // labels() also returns an empty list when the grid is not VISIBLE, so this holds whether
        // the favourites grid is empty or hidden.
        assertEquals(List.of(), labels(favourites));

        // Child 1 is "Zoo", the second entry of the grid checked just above; the click goes to its
        // icon view, not to the row.
        apps.getChildAt(1).findViewById(R.id.app_icon).performClick();
        idleFor(1000);
        assertEquals("com.example.zoo", startedPackage());
        ActionUtil.openAppDrawer(app());
        idleFor(1000);
        // favourites still refers to the grid found at the first opening, so this reads that same
        // view after the drawer is opened again.
        assertEquals(List.of("Zoo"), labels(favourites));
    }

    @Test
    public void aTapBesideThePanelClosesItAndAnAppInstalledMeanwhileIsListedOnTheNextOpening() throws Exception {
        ActionUtil.openAppDrawer(app());
        idleFor(1000);
        AppDrawerView drawer = overlays(AppDrawerView.class).get(0);
        drawer.getChildAt(0).performClick();
        idleFor(1000);
        assertEquals(View.GONE, drawer.getVisibility());

        installLauncherApp("com.example.maps", "Maps");
        // A package: URI naming the new app, sent after it is installed, as the system announces
        // an added package.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        idle();
        ActionUtil.openAppDrawer(app());
        idleFor(1000);

        assertEquals(List.of("Atlas", "Maps", "Zoo"), labels(drawer.findViewById(R.id.app_grid)));
    }

    /**
     * Reads the app_name text of each child the RecyclerView has attached, in child order; only
     * laid-out children count, not every adapter item.
     */
    private static List<String> labels(RecyclerView grid) {
        List<String> labels = new ArrayList<>();
        if (grid.getVisibility() != View.VISIBLE) return labels;
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return labels;
    }
}
