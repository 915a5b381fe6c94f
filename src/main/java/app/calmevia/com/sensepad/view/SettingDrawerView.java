/*
 * Builds a quick-settings drawer that floats over other apps as a system overlay window, with
 * controls for brightness, media volume, Wi-Fi, Bluetooth, auto-rotate, flashlight, battery and
 * system settings pages. getInstance creates the one shared view, whose constructor inflates the
 * layout, adds itself to the WindowManager, wires every control and registers a battery receiver;
 * destroy undoes the receiver and window registration and clears the instance. refreshStates reads
 * the system settings back into the controls and is run on creation and before each openDrawer.
 * Collapsing the panel, including through the back key or openSettingsPage, hides the view via the
 * slide listener.
 */
package app.calmevia.com.sensepad.view;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.calmevia.com.sensepad.R;
import unnamed.AllSettingsClickListener;
import unnamed.BatteryClickListener;
import unnamed.BatteryUpdateRunnable;
import unnamed.BluetoothClickListener;
import unnamed.BluetoothLongClickListener;
import unnamed.DrawerOpenRunnable;
import unnamed.FlashlightClickListener;
import unnamed.RotationClickListener;
import unnamed.RotationLongClickListener;
import unnamed.WifiClickListener;
import unnamed.WifiLongClickListener;

public final class SettingDrawerView extends SlidingUpPanelLayout {


    /**
     * Shared instance, assigned only by getInstance and cleared by destroy; while it is set the
     * constructor refuses to build another view.
     */
    @SuppressLint("StaticFieldLeak")
    public static SettingDrawerView instance;
    public final Context context;
    public final WindowManager windowManager;
    public final AppCompatImageButton brightnessModeButton;
    public final SeekBar brightnessSeekBar;
    public final AppCompatImageButton volumeModeButton;
    public final SeekBar volumeSeekBar;
    public final AppCompatImageButton wifiButton;
    public final AppCompatImageButton bluetoothButton;
    public final AppCompatImageButton rotationButton;
    public final AppCompatImageButton flashlightButton;
    public final TextView batteryLevelText;
    /**
     * Cached toggle states, public so code holding this view can read them. refreshStates sets the
     * Wi-Fi, Bluetooth and rotation flags from the system; flashlightOn is only read in this class
     * and stays false unless set elsewhere.
     */
    public boolean wifiEnabled = false;
    public boolean bluetoothEnabled = false;
    public boolean autoRotateEnabled = false;
    public boolean flashlightOn = false;
    /**
     * Kept in a field so onDetachedFromWindow can remove the same listener object that the
     * constructor added.
     */
    public final SlidingUpPanelLayout.PanelSlideListener panelSlideListener;
    private BroadcastReceiver batteryReceiver;

    public SettingDrawerView(Context context) {
        super(context);
        // Direct construction while an instance exists fails, so callers must go through
        // getInstance.
        if (instance != null) {
            throw new UnsupportedOperationException(
                    "Use getInstance() method to get the" + " single instance of this class.");
        } else {
            // SlidingUpPanelLayout treats its first child as the main content and the next as the
            // sliding panel, so an empty View fills the content slot before the drawer template is
            // inflated as the panel.
            this.addView(new View(context));
            ViewGroup.inflate(context, R.layout.template_setting_drawer, this);
            brightnessModeButton = this.findViewById(R.id.toggle_brightness_mode);
            brightnessSeekBar = this.findViewById(R.id.brightness_level);

            volumeModeButton = this.findViewById(R.id.toggle_volume_mode);
            volumeSeekBar = this.findViewById(R.id.volume_level);

            wifiButton = this.findViewById(R.id.toggle_wifi);
            bluetoothButton = this.findViewById(R.id.toggle_bt);
            rotationButton = this.findViewById(R.id.toggle_rotation);
            AppCompatImageButton batteryButton = this.findViewById(R.id.open_battery_setting);
            batteryLevelText = this.findViewById(R.id.battery_level);
            flashlightButton = this.findViewById(R.id.toggle_flashlight);
            ImageButton allSettingsButton = this.findViewById(R.id.open_all_settings);
            this.setClipPanel(false);
            this.setGravity(Gravity.BOTTOM);
            this.context = context;
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Full-width, content-height translucent overlay window, pinned to the bottom-left by
            // the gravity set below.
            WindowManager.LayoutParams layoutParams =
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSLUCENT);

            // From Android O, apps must use TYPE_APPLICATION_OVERLAY for windows over other apps
            // instead of the older system alert type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
            // The view is only attached to a window when the window service was obtained.
            if (windowManager != null) {
                windowManager.addView(this, layoutParams);
            }
            // hide drawer when collapsed
            panelSlideListener = new PanelSlideListener() {
                @Override public void onPanelSlide(View panel, float slideOffset) {

                }

                @Override public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                    // Any collapse, from a drag, the back key or openSettingsPage, ends with the
                    // view GONE, so it takes no space or touches until it is shown again.
                    if (newState == PanelState.COLLAPSED) {
                        setVisibility(View.GONE);
                    }
                }
            };
            this.addPanelSlideListener(panelSlideListener);
            brightnessModeButton.setOnClickListener((View v) -> {
                // Mode 1 is SCREEN_BRIGHTNESS_MODE_AUTOMATIC, so the button flips automatic to
                // manual and anything else to automatic, then reloads the slider from the stored
                // brightness.
                if (getBrightnessMode() == 1) {
                    setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                } else {
                    setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                }
                int currentBrightnessLevel = getCurrentBrightnessLevel();
                brightnessSeekBar.setProgress(currentBrightnessLevel);
            });
            brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is ignored, so setProgress calls from refreshStates and the mode
                    // button also write the brightness setting.
                    applyBrightness(SettingDrawerView.this, progress);
                }

                @Override public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            volumeModeButton.setOnClickListener((View v) -> {
                int targetValue;
                // Any audible level mutes to 0 and a muted stream jumps to 100 (the maximum);
                // setting the slider afterwards fires applyVolume again with the same value.
                if (this.getCurrentVolumeLevel() > 0) {
                    targetValue = 0;
                } else {
                    targetValue = 100;
                }
                this.setVolume(targetValue);
                volumeSeekBar.setProgress(targetValue);
            });
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    applyVolume(SettingDrawerView.this, progress);
                }

                @Override public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // set up click / long-click listeners for the system settings toggles
            wifiButton.setOnClickListener(new WifiClickListener(this));
            wifiButton.setOnLongClickListener(new WifiLongClickListener(this));
            bluetoothButton.setOnClickListener(new BluetoothClickListener(this));
            bluetoothButton.setOnLongClickListener(new BluetoothLongClickListener(this));
            rotationButton.setOnClickListener(new RotationClickListener(this));
            rotationButton.setOnLongClickListener(new RotationLongClickListener(this));
            flashlightButton.setOnClickListener(new FlashlightClickListener(this));
            batteryButton.setOnClickListener(new BatteryClickListener(this));
            allSettingsButton.setOnClickListener(new AllSettingsClickListener(this));

            // This receiver is unregistered in destroy. ACTION_BATTERY_CHANGED is sticky, so
            // registering also delivers the current status at once.
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // update the battery status when there are any change to the info
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    // A full battery counts as charging as well, so a plugged-in device at 100%
                    // shows the charging state.
                    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                            status == BatteryManager.BATTERY_STATUS_FULL;

                    int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                    // Stays -1 when level or scale is missing or scale is not positive, which also
                    // avoids dividing by zero; otherwise level 45 with scale 100 gives 45, and
                    // level 3 with scale 4 gives 75.
                    int percentage = -1;
                    if (batteryLevel >= 0 && scale > 0) {
                        percentage = batteryLevel * 100 / scale;
                    }

                    // The update runnable receives this receiver, the percentage, the charging
                    // flag and the battery button, and runs on the main looper; any exception
                    // while posting is dropped.
                    try {
                        new Handler(SettingDrawerView.this.context.getMainLooper()).post(
                                new BatteryUpdateRunnable(this, percentage, isCharging, batteryButton));
                    } catch (Exception e) {
                        //intentionally left blank
                    }
                }
            };
            // Registered on the same context that destroy later unregisters from.
            context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            // Brings every control in line with the current system values before the drawer is
            // first shown.
            refreshStates();
        }
    }

    /**
     * Destroy the instance if there's view attached to this class.
     */
    public static void destroy() {
        // Only a live instance has a receiver and window registration to undo; instance is cleared
        // either way so the next getInstance builds a fresh view.
        if (instance != null) {
            instance.context.unregisterReceiver(instance.batteryReceiver);
            instance.windowManager.removeView(instance);
        }
        instance = null;
    }

    /**
     * Falls back to manual mode when the setting is absent, which leaves the brightness slider
     * enabled.
     */
    private int getBrightnessMode() {
        int brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        try {
            brightnessMode = Settings.System.getInt(this.context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightnessMode;
    }

    /**
     * Maps the stored 0 to 255 value to the slider's 0 to 100 range, e.g. 128 / 255 * 100 = 50.2,
     * rounded to 50; a missing setting yields 0.
     */
    private int getCurrentBrightnessLevel() {
        ContentResolver cResolver = this.context.getContentResolver();
        int systemBrightness = 0;
        try {
            // get the value between 0 and 255, then convert it to 0 to 100
            systemBrightness = Math.round(
                    Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS) / 255.0f *
                            100);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("Error", "Cannot access system brightness");
        }
        return systemBrightness;
    }

    /**
     * Reports the music stream as a 0 to 100 percentage, e.g. level 7 of 15 gives 46.7, rounded to
     * 47; 0 when no AudioManager is available.
     */
    private int getCurrentVolumeLevel() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = 0;
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume =
                    Math.round(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) /
                            (maxVolume * 1.0f) * 100);
        }
        return currentVolume;
    }

    /**
     * Retrieve the single instance of {@code SettingDrawerView} class,
     * create a new one if there isn't any existed instance.
     *
     * @return Instance of {@code SettingDrawerView} class.
     */
    public static synchronized SettingDrawerView getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDrawerView.class) {
                if (instance == null) {
                    instance = new SettingDrawerView(context);
                }
            }
        }
        return instance;
    }

    /**
     * Static entry points used by the seek bar listeners to reach the private setters.
     */
    public static void applyBrightness(SettingDrawerView instance, int progress) {
        instance.setBrightness(progress);
    }

    public static void applyVolume(SettingDrawerView instance, int progress) {
        instance.setVolume(progress);
    }

    /**
     * Converts the 0 to 100 slider value back to 0 to 255 with integer division, e.g. 50 * 255 /
     * 100 = 127, so a read and write round trip can shift the stored value slightly.
     */
    private void setBrightness(int brightness) {
        ContentResolver cResolver = context.getContentResolver();
        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS,
                brightness * 255 / 100);
    }

    /**
     * Besides storing the mode, swaps the button icon and disables the slider in automatic mode,
     * where a manual level has no effect.
     */
    private void setBrightnessMode(int mode) {
        ContentResolver cResolver = context.getContentResolver();
        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        brightnessModeButton.setImageDrawable(ContextCompat.getDrawable(getContext(),
                mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL ?
                        R.drawable.ic_action_brightness_increase :
                        R.drawable.ic_brightness_auto));
        brightnessSeekBar.setEnabled(
                mode != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * Scales 0 to 100 to the stream's steps with integer division, e.g. 50 on a 15-step stream
     * gives 7; flags 0 changes the volume without showing the system volume UI. Icons follow the
     * percentage: 50 and up is loud, 6 to 49 is quiet, 5 or below is muted.
     */
    private void setVolume(int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int targetVolume = volume * maxVolume / 100;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
            if (volume >= 50) {
                volumeModeButton.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.ic_action_volume_increase));
            } else if (volume > 5) {
                volumeModeButton.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.ic_action_volume_decrease));
            } else {
                volumeModeButton.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.ic_volume_muted));
            }
        }
    }

    /**
     * Every back key event is consumed here, so the key never reaches the parent and only
     * collapses the drawer, which then hides itself through the slide listener.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent ev) {
        // Handle back button press event by collapsing the settings drawer.
        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.setPanelState(PanelState.COLLAPSED);
            return true;
        }
        return super.dispatchKeyEvent(ev);
    }

    /**
     * call refresh states of settings elements
     */
    public final void refreshStates() {
        // Mode is applied first so the slider's enabled state is right; setProgress then also
        // writes the brightness through the listener, and setBrightness writes the rescaled value
        // once more.
        setBrightnessMode(getBrightnessMode());
        int currentBrightnessLevel = getCurrentBrightnessLevel();
        brightnessSeekBar.setProgress(currentBrightnessLevel);
        setBrightness(currentBrightnessLevel);

        int currentVolumeLevel = getCurrentVolumeLevel();
        // Volume is written back the same way, which also picks the matching volume icon.
        volumeSeekBar.setProgress(currentVolumeLevel);
        setVolume(currentVolumeLevel);

        WifiManager wifiManager = (WifiManager) this.context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Read through the application context; a missing WifiManager counts as Wi-Fi off.
        wifiEnabled = wifiManager != null && wifiManager.isWifiEnabled();
        // A color of 0 is fully transparent, so inactive toggles keep their untinted icon while
        // active ones take the accent color.
        wifiButton.setColorFilter(
                wifiEnabled ? ContextCompat.getColor(getContext(), R.color.colorAccent) : 0);
        wifiButton.setImageDrawable(ContextCompat.getDrawable(getContext(),
                wifiEnabled ? R.drawable.ic_wifi_on : R.drawable.ic_wifi_off));

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Devices without a Bluetooth adapter are shown as Bluetooth off.
        bluetoothEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        bluetoothButton.setColorFilter(
                bluetoothEnabled ? ContextCompat.getColor(getContext(), R.color.colorAccent) : 0);
        bluetoothButton.setImageDrawable(ContextCompat.getDrawable(getContext(),
                bluetoothEnabled ? R.drawable.ic_bt_on : R.drawable.ic_bt_off));
        try {
            // Auto-rotate is on only when the setting is exactly 1; a missing setting counts as
            // locked.
            autoRotateEnabled = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            autoRotateEnabled = false;
        }
        rotationButton.setColorFilter(
                autoRotateEnabled ? ContextCompat.getColor(getContext(), R.color.colorAccent) : 0);
        rotationButton.setImageDrawable(ContextCompat.getDrawable(getContext(),
                autoRotateEnabled ? R.drawable.ic_rotation_auto : R.drawable.ic_rotation_locked));
        // The flashlight tint comes only from the cached flag, since no system state is queried
        // for it here.
        flashlightButton.setColorFilter(
                flashlightOn ? ContextCompat.getColor(getContext(), R.color.colorAccent) : 0);
    }

    /**
     * Target pages for openSettingsPage; ALL has no matching case there and opens the main
     * settings screen.
     */
    public enum SettingsPage {
        WIFI, BT, DISPLAY, BATTERY, ALL
    }

    /**
     * open system settings activity for a given page.
     */
    public final void openSettingsPage(SettingsPage settingsPage) {
        // Collapses the drawer before launching, so it is hidden behind the opened settings
        // screen.
        this.setPanelState(PanelState.COLLAPSED);
        // Default intent used for ALL, the one value without its own case.
        Intent i = new Intent(Settings.ACTION_SETTINGS);
        switch (settingsPage) {

            case WIFI:
                i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;
            case BT:
                i = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                break;
            case DISPLAY:
                i = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                break;
            case BATTERY:
                i = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                break;

        }
        // A new task flag is needed because the view's context may not be an Activity, and
        // starting an activity from a non-Activity context requires it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Drops the slide listener when the view leaves its window so it no longer reacts to panel
     * state changes.
     */
    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.removePanelSlideListener(panelSlideListener);
    }

    public void openDrawer() {
        // Does nothing when the drawer is already expanded; otherwise refreshes the controls first
        // so it opens with current values.
        if (this.getPanelState() != PanelState.EXPANDED) {
            this.refreshStates();

            // The runnable is posted after 200 ms through a Handler bound to the calling thread's
            // looper.
            new Handler().postDelayed(new DrawerOpenRunnable(this), 200);
        }
    }
}
