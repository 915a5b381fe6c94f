package app.calmevia.com.sensepad.nfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import androidx.viewpager2.widget.ViewPager2;
import app.calmevia.com.sensepad.MainActivity;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.TestProcess;
import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.model.NfcTag;
import app.calmevia.com.sensepad.service.NfcTagRepository;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared setup for the NFC tests: a fresh app, pro, the main screen on its NFC tab, tag intents. */
final class NfcTestSupport {
    static final byte[] TAG_ID = {0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3};
    static final String TAG_HEX = "04A1B2C3";

    private NfcTestSupport() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The sandbox keeps static singletons between tests: point them at this test's application. */
    static void freshApp() throws Exception {
        TestProcess.freshProcess();
    }

    static void proOn() {
        app.calmevia.com.sensepad.billing.ProEntitlement.INSTANCE.startTrial(app());
    }

    static NfcTagRepository repo() {
        return NfcTagRepository.Companion.getInstance(app());
    }

    static NfcTag cameraTag(String id, String name, String tagHex) {
        return new NfcTag(id, name, tagHex, "LAUNCH_CAMERA", "LAUNCH_CAMERA", null, null, null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity on a device with NFC, switched to its NFC tab. */
    static ActivityController<MainActivity> mainOnNfcTab() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager2 pager = controller.get().findViewById(R.id.container);
        pager.setCurrentItem(1, false);
        idle();
        return controller;
    }

    /** What the system delivers for a discovered tag: EXTRA_TAG and EXTRA_ID. */
    static Intent tagIntent(Intent base, String action, byte[] id) {
        Tag tag = Tag.createMockTag(id, new int[0], new Bundle[0], 0L);
        return new Intent(base).setAction(action).putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, id);
    }

    /** Clicks the row of the given action in the action page, as the user does. */
    static void pickAction(Activity activity, ActionType type) {
        idle();
        TestProcess.clickActionRow(activity.findViewById(R.id.action_list), type);
    }
}
