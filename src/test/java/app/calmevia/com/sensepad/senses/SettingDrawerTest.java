/*
 * Opens the setting drawer overlay and clicks each of its six toggle buttons once. It then checks
 * that each button flipped the system value it controls: auto-rotation, brightness mode, media
 * volume, Wi-Fi, Bluetooth and the torch. The starting state is fixed first through the platform
 * APIs and Robolectric shadows, so the direction of each change is known.
 */
package app.calmevia.com.sensepad.senses;

import static app.calmevia.com.sensepad.senses.SenseRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.util.ActionUtil;
import app.calmevia.com.sensepad.view.SettingDrawerView;

/** The setting drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingDrawerTest {

    @Before
    public void setUp() throws Exception {
        // Grants the overlay permission so the drawer can be added as a window.
        freshProcess();
    }

    @Test
    public void eachDrawerButtonChangesTheSystemValueItNames() throws Exception {
        ContentResolver settings = app().getContentResolver();
        // Known starting values: rotation off, brightness manual, music volume 5 and Wi-Fi off, so
        // each click has one expected result.
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // Grants the runtime permission the Bluetooth toggle needs to change the adapter.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothManager bluetooth = (BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE);
        CameraManager cameras = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        // Registers camera "0" so the torch button has a camera; the final assertion reads that
        // id's torch mode.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());

        ActionUtil.openSettingDrawer(app());
        // Gives the drawer 1000 ms of looper time to be added before it is looked up.
        idleFor(1000);
        SettingDrawerView drawer = overlays(SettingDrawerView.class).get(0);
        // Bluetooth's starting state is not set here, so it is recorded and the opposite is
        // expected afterwards.
        boolean bluetoothWasOn = bluetooth.getAdapter().isEnabled();
        for (int button : new int[] {R.id.toggle_rotation, R.id.toggle_brightness_mode, R.id.toggle_volume_mode,
                                     R.id.toggle_wifi, R.id.toggle_bt, R.id.toggle_flashlight}) {
            // performClick returns true only when a click listener ran, so this also checks that
            // each button has one.
            assertTrue(drawer.findViewById(button).performClick());
        }
        idle();

        assertEquals(1, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
        // The volume-mode toggle is expected to take media volume from 5 to 0.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(!bluetoothWasOn, bluetooth.getAdapter().isEnabled());
        assertTrue(shadowOf(cameras).getTorchMode("0"));
    }
}
