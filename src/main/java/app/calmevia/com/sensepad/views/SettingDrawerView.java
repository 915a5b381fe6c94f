/*
 * A single quick-settings panel that lives in its own overlay window, added through WindowManager
 * and sliding up from the bottom of the screen. The constructor wires buttons and seek bars to
 * handlers that read and write system brightness, media volume, Wi-Fi, Bluetooth, auto-rotation
 * and torch state. It also registers a battery broadcast receiver that updates the battery icon
 * and percentage text. openDrawer refreshes every control from the system through
 * checkCurrentSettings before expanding, and collapsing hides the view again. Cached booleans hold
 * the toggle states between refreshes, and destroy detaches the window, unregisters the receiver,
 * releases any camera and clears the single instance.
 */
package app.calmevia.com.sensepad.views;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageButton;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.views.slidingpanel.SlidingPanelLayout;

import java.io.IOException;

/**
 * Suppressing deprecation covers the class's use of Resources.getDrawable(int), getColor(int),
 * TYPE_SYSTEM_ALERT and android.hardware.Camera.
 */
@SuppressWarnings("deprecation")
public class SettingDrawerView extends SlidingPanelLayout {

    /**
     * Holds the only instance and is volatile, so the first null check in getInstance sees a fully
     * built object. The static reference keeps the view and its Context alive until destroy clears
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile SettingDrawerView sSettingDrawerView;

    /**
     * Context from the first getInstance call, used for system services, the settings content
     * resolver, starting activities and registering and unregistering the battery receiver.
     */
    private final Context mContext;
    /**
     * The constructor adds this view to this window manager, and removeView takes it off again.
     */
    private final WindowManager mWindowManager;

    private final AppCompatImageButton mToggleBrightnessModeButton;
    private final SeekBar mBrightnessSeekBar;
    private final AppCompatImageButton mToggleVolumeModeButton;
    private final SeekBar mVolumeSeekBar;
    private final AppCompatImageButton mToggleWIFIButton;
    private final AppCompatImageButton mToggleBTButton;
    private final AppCompatImageButton mToggleRotationButton;
    private final AppCompatImageButton mToggleFlashlightButton;
    private final TextView mBatteryLevelText;
    @SuppressWarnings("FieldCanBeLocal")
    private final PanelSlideListener mPanelSlideListener;

    /**
     * Cached toggle states. checkCurrentSettings reloads the Wi-Fi, Bluetooth and rotation flags
     * from the system, and their toggles flip them locally. No system value is read for the torch
     * flag, so only toggleFlashlight changes it.
     */
    private boolean mIsWIFIEnabled = false;
    private boolean mIsBTEnabled = false;
    private boolean mIsAutoRotationEnabled = false;
    private boolean mIsTorchEnabled = false;

    /**
     * Non-null only while the torch is lit through the legacy Camera path on API 21 and 22;
     * toggleFlashlight and destroy release it.
     */
    private Camera mCamera;

    /**
     * Kept so destroy can unregister the same receiver instance that the constructor registered.
     */
    private BroadcastReceiver mBatteryLevelReceiver;

    /**
     * Creates the instance on the first call and returns that same object afterwards. Later calls
     * ignore their context argument, so the first caller's context stays in use.
     */
    public static synchronized SettingDrawerView getInstance(@NonNull Context context) {
        if (sSettingDrawerView == null) {
            synchronized (AppDrawerView.class) {
                if (sSettingDrawerView == null)
                    sSettingDrawerView = new SettingDrawerView(context);
            }
        }
        return sSettingDrawerView;
    }

    private SettingDrawerView(@NonNull Context context) {
        super(context);

        // getInstance only calls this constructor while the field is still null, so this guard
        // never trips on that path.
        if (sSettingDrawerView != null)
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        addView(new View(context));

        // Inflates the template into this layout after the blank child added above; every
        // findViewById lookup below relies on IDs from this template.
        inflate(context, app.calmevia.com.sensepad.R.layout.template_setting_drawer, this);

        mToggleBrightnessModeButton = (AppCompatImageButton) findViewById(R.id.toggle_brightness_mode);
        mBrightnessSeekBar = (SeekBar) findViewById(R.id.brightness_level);
        mToggleVolumeModeButton = (AppCompatImageButton) findViewById(R.id.toggle_volume_mode);
        mVolumeSeekBar = (SeekBar) findViewById(R.id.volume_level);
        mToggleWIFIButton = (AppCompatImageButton) findViewById(R.id.toggle_wifi);
        mToggleBTButton = (AppCompatImageButton) findViewById(R.id.toggle_bt);
        mToggleRotationButton = (AppCompatImageButton) findViewById(R.id.toggle_rotation);
        final AppCompatImageButton mOpenBatterySettingButton = (AppCompatImageButton) findViewById(R.id.open_battery_setting);
        mBatteryLevelText = (TextView) findViewById(R.id.battery_level);
        mToggleFlashlightButton = (AppCompatImageButton) findViewById(R.id.toggle_flashlight);
        final AppCompatImageButton mOpenAllSettingsButton = (AppCompatImageButton) findViewById(R.id.open_all_settings);

        setClipPanel(false);
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // A full-width, content-high overlay window laid out in screen coordinates with the
        // fullscreen flag; the translucent pixel format allows transparent areas.
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);

        // From Android O on, TYPE_APPLICATION_OVERLAY takes the place of TYPE_SYSTEM_ALERT for app
        // overlays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        mLayoutParams.gravity = Gravity.BOTTOM | Gravity.START;

        // The window is added only here, once. If the window manager is unavailable, the view is
        // built but never shown.
        if (mWindowManager != null) mWindowManager.addView(this, mLayoutParams);

        mPanelSlideListener = new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                // Reaching COLLAPSED hides the whole view (GONE), and openDrawer sets it VISIBLE
                // again before expanding.
                switch (newState) {
                    case COLLAPSED:
                        setVisibility(GONE);
                        break;
                    default:
                        break;
                }
            }
        };
        addPanelSlideListener(mPanelSlideListener);

        setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
            }
        });

        // Switches between automatic (1) and manual (0) brightness mode, then reads the stored
        // brightness back into the seek bar. setBrightnessMode enables the seek bar only in manual
        // mode.
        mToggleBrightnessModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int mBrightnessMode = getBrightnessMode();
                if (mBrightnessMode == 1)
                    setBrightnessMode(0);
                else
                    setBrightnessMode(1);

                int mBrightnessLevel = getCurrentBrightnessLevel();
                // If the progress actually changes, the seek bar listener below fires and writes
                // that level back through setBrightness.
                mBrightnessSeekBar.setProgress(mBrightnessLevel);
            }
        });

        // Every progress change, whether from the user or from setProgress, is written straight to
        // the system brightness setting, and setBrightness treats the value as a percent.
        mBrightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                setBrightness(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Mute toggle: any non-zero volume goes to 0, and zero goes to 100 percent of the media
        // stream maximum. For example, at 47 percent a tap sets 0 and a second tap sets full
        // volume.
        mToggleVolumeModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int mCurrentVolumeLevel = getCurrentVolumeLevel();
                final int mVolumeLevel = mCurrentVolumeLevel > 0 ? 0 : 100;

                setVolume(mVolumeLevel);
                // setProgress fires the volume seek bar listener if the value changed, which calls
                // setVolume again with the same level.
                mVolumeSeekBar.setProgress(mVolumeLevel);
            }
        });

        // Each progress change sets the music stream volume through setVolume, which also updates
        // the mute button icon.
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                setVolume(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A tap toggles Wi-Fi, while the long press handler below opens the Wi-Fi settings screen
        // instead.
        mToggleWIFIButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleWIFI();
            }
        });

        mToggleWIFIButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                openSettings(SettingType.WIFI);
                // Returning true consumes the long press.
                return true;
            }
        });

        mToggleBTButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleBT();
            }
        });

        // Same pattern as Wi-Fi: a long press opens the Bluetooth settings screen and consumes the
        // event.
        mToggleBTButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                openSettings(SettingType.BT);
                return true;
            }
        });

        mToggleRotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleRotation();
            }
        });

        // A long press on the rotation button opens the display settings screen.
        mToggleRotationButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                openSettings(SettingType.DISPLAY);
                return true;
            }
        });

        mToggleFlashlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFlashlight();
            }
        });

        // The battery button has no toggle. It opens the power usage screen, and the battery
        // receiver sets its icon.
        mOpenBatterySettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings(SettingType.BATTERY);
            }
        });

        mOpenAllSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings(SettingType.ALL);
            }
        });

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the current
        // battery state right away as well as every later change.
        final BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // FULL counts as charging, so a plugged-in full battery also shows the charging
                // icon with no text.
                final boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;

                final int mLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                final int mScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                int mPercentage = -1;

                // The percentage stays -1 when level or scale is missing, and a zero scale never
                // reaches the division. Example: level 45 with scale 100 gives 45, and level 90
                // with scale 200 also gives 45.
                if (mLevel >= 0 && mScale > 0) {
                    mPercentage = (mLevel * 100) / mScale;
                }

                // The UI update is posted to the main looper. Any exception while building or
                // posting it is swallowed, which leaves the icon and text unchanged.
                try {
                    Handler mainHandler = new Handler(mContext.getMainLooper());
                    // Copies into final locals so the anonymous Runnable can capture them.
                    final int finalPercentage = mPercentage;
                    final boolean finalIsCharging = isCharging;
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            int mBatteryIconId;
                            String mBatteryText = String.valueOf(finalPercentage);

                            // While charging, at 95 or above, and below 15, only an icon is shown
                            // with empty text; from 15 to 94 a level icon is shown together with
                            // the number. Example: 45 maps to ic_battery_50 with text "45", and
                            // the -1 fallback lands in the alert branch with no text.
                            if (finalIsCharging) {
                                mBatteryIconId = R.drawable.ic_battery_charging;
                                mBatteryText = "";
                            } else if (finalPercentage >= 95) {
                                mBatteryIconId = R.drawable.ic_battery_full;
                                mBatteryText = "";
                            } else if (85 <= finalPercentage && finalPercentage < 95) {
                                mBatteryIconId = R.drawable.ic_battery_90;
                            } else if (75 <= finalPercentage && finalPercentage < 85) {
                                mBatteryIconId = R.drawable.ic_battery_80;
                            } else if (65 <= finalPercentage && finalPercentage < 75) {
                                mBatteryIconId = R.drawable.ic_battery_60;
                            } else if (45 <= finalPercentage && finalPercentage < 65) {
                                mBatteryIconId = R.drawable.ic_battery_50;
                            } else if (25 <= finalPercentage && finalPercentage < 45) {
                                mBatteryIconId = R.drawable.ic_battery_30;
                            } else if (15 <= finalPercentage && finalPercentage < 25) {
                                mBatteryIconId = R.drawable.ic_battery_20;
                            } else {
                                mBatteryIconId = R.drawable.ic_battery_alert;
                                mBatteryText = "";
                            }

                            mOpenBatterySettingButton.setImageDrawable(getResources().getDrawable(mBatteryIconId));
                            mBatteryLevelText.setText(mBatteryText);
                        }
                    };
                    mainHandler.post(myRunnable);
                } catch (Exception e) {

                }
            }
        };

        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(batteryLevelReceiver, batteryLevelFilter);
        // Stored so destroy can unregister it later.
        mBatteryLevelReceiver = batteryLevelReceiver;

        // Syncs every control with the current system state before the panel is first shown.
        checkCurrentSettings();
    }

    /**
     * Does nothing when the panel is already expanded. Otherwise it refreshes every control, and
     * 200 ms later makes the view visible and expands it. new Handler() binds to the calling
     * thread's looper, so the caller must be on a thread that has one.
     */
    public void openDrawer() {
        if (getPanelState() != PanelState.EXPANDED) {
            checkCurrentSettings();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.VISIBLE);
                    setPanelState(PanelState.EXPANDED);
                }
            }, 200);
        }
    }

    /**
     * The change to COLLAPSED reaches the panel listener, which sets the view GONE.
     */
    private void closeDrawer() {
        setPanelState(PanelState.COLLAPSED);
    }

    /**
     * Back collapses the drawer and consumes the event. The action is not checked, so both the
     * key-down and key-up events call closeDrawer; any other key goes through normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                closeDrawer();
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Collapses the drawer first, then opens the settings screen for the given type. ALL, and any
     * type without a case, falls back to the main settings screen. FLAG_ACTIVITY_NEW_TASK lets
     * startActivity work from a context that is not an Activity.
     */
    private void openSettings(SettingType settingType) {
        closeDrawer();
        Intent intent = new Intent(Settings.ACTION_SETTINGS);

        switch (settingType) {
            case WIFI:
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;
            case BT:
                intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                break;
            case DISPLAY:
                intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                break;
            case BATTERY:
                intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                break;
            default:
                break;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Reads each system value and passes it through the same setters the controls use. This keeps
     * the icons, seek bar positions and the brightness seek bar's enabled state in line with the
     * system.
     */
    private void checkCurrentSettings() {
        final int mBrightnessMode = getBrightnessMode();
        setBrightnessMode(mBrightnessMode);

        // The explicit setBrightness call writes the level even when the seek bar progress is
        // unchanged and its listener does not fire. The setVolume call below does the same for
        // volume and also refreshes the volume icon.
        int mBrightnessLevel = getCurrentBrightnessLevel();
        mBrightnessSeekBar.setProgress(mBrightnessLevel);
        setBrightness(mBrightnessLevel);

        int mVolumeLevel = getCurrentVolumeLevel();
        mVolumeSeekBar.setProgress(mVolumeLevel);
        setVolume(mVolumeLevel);

        mIsWIFIEnabled = isWIFIEnabled();
        mToggleWIFIButton.setColorFilter(
                mIsWIFIEnabled ? getResources().getColor(R.color.colorAccent)
                        : Color.TRANSPARENT);
        mToggleWIFIButton.setImageDrawable(getResources().getDrawable(
                mIsWIFIEnabled ? R.drawable.ic_wifi_on
                        : R.drawable.ic_wifi_off));

        mIsBTEnabled = isBTEnabled();
        mToggleBTButton.setColorFilter(
                mIsBTEnabled ? getResources().getColor(R.color.colorAccent)
                        : Color.TRANSPARENT);
        mToggleBTButton.setImageDrawable(getResources().getDrawable(
                mIsBTEnabled ? R.drawable.ic_bt_on
                        : R.drawable.ic_bt_off));

        mIsAutoRotationEnabled = isAutoRotationEnabled();
        mToggleRotationButton.setColorFilter(
                mIsAutoRotationEnabled ? getResources().getColor(R.color.colorAccent)
                        : Color.TRANSPARENT);
        mToggleRotationButton.setImageDrawable(getResources().getDrawable(
                mIsAutoRotationEnabled ? R.drawable.ic_rotation_auto
                        : R.drawable.ic_rotation_locked));

        // No system value is read for the torch, so the button colour follows only the flag kept
        // by toggleFlashlight.
        mToggleFlashlightButton.setColorFilter(
                mIsTorchEnabled ? getResources().getColor(R.color.colorAccent)
                        : Color.TRANSPARENT);
    }

    /**
     * Asks WifiManager for the opposite of its current state, then flips the cached flag and icon.
     * The icon follows that flag rather than a fresh read of the Wi-Fi state.
     */
    private void toggleWIFI() {
        WifiManager mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            if (mWifiManager.isWifiEnabled()) {
                mWifiManager.setWifiEnabled(false);
            } else {
                mWifiManager.setWifiEnabled(true);
            }
            mIsWIFIEnabled = !mIsWIFIEnabled;
            mToggleWIFIButton.setColorFilter(
                    mIsWIFIEnabled ? getResources().getColor(R.color.colorAccent)
                            : Color.TRANSPARENT);
            mToggleWIFIButton.setImageDrawable(getResources().getDrawable(
                    mIsWIFIEnabled ? R.drawable.ic_wifi_on
                            : R.drawable.ic_wifi_off));
        }
    }

    /**
     * Returns false when the Wi-Fi service is unavailable.
     */
    private boolean isWIFIEnabled() {
        WifiManager mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return mWifiManager != null && mWifiManager.isWifiEnabled();
    }

    /**
     * Same pattern as toggleWIFI, applied to the default Bluetooth adapter. On a device without
     * Bluetooth the adapter is null and nothing changes.
     */
    private void toggleBT() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
            } else {
                mBluetoothAdapter.enable();
            }
            mIsBTEnabled = !mIsBTEnabled;
            mToggleBTButton.setColorFilter(
                    mIsBTEnabled ? getResources().getColor(R.color.colorAccent)
                            : Color.TRANSPARENT);
            mToggleBTButton.setImageDrawable(getResources().getDrawable(
                    mIsBTEnabled ? R.drawable.ic_bt_on
                            : R.drawable.ic_bt_off));
        }
    }

    private boolean isBTEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Flips the cached flag first, then writes 1 (auto) or 0 (locked) to ACCELEROMETER_ROTATION.
     * Writing system settings requires the WRITE_SETTINGS permission.
     */
    private void toggleRotation() {
        mIsAutoRotationEnabled = !mIsAutoRotationEnabled;
        Settings.System.putInt(mContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION,
                !mIsAutoRotationEnabled ? 0 : 1);
        mToggleRotationButton.setColorFilter(
                mIsAutoRotationEnabled ? getResources().getColor(R.color.colorAccent)
                        : Color.TRANSPARENT);
        mToggleRotationButton.setImageDrawable(getResources().getDrawable(
                mIsAutoRotationEnabled ? R.drawable.ic_rotation_auto
                        : R.drawable.ic_rotation_locked));
    }

    /**
     * Returns false when the setting does not exist.
     */
    private boolean isAutoRotationEnabled() {
        boolean mRotationState = false;
        try {
            mRotationState = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return mRotationState;
    }

    /**
     * volume is a percent of the music stream maximum, and the product is divided as integers
     * before Math.round sees it. With a maximum of 15 and volume 50, 15*50/100 gives 7. The icon
     * is the increase icon from 50 up, the decrease icon from 6 to 49, and the muted icon at 5 or
     * below.
     */
    private void setVolume(int volume) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            final int mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    Math.round(mMaxVolume * volume / 100), 0);

            if (volume >= 50) {
                mToggleVolumeModeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_volume_increase));
            } else if (volume > 5 && volume < 50) {
                mToggleVolumeModeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_volume_decrease));
            } else {
                mToggleVolumeModeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_muted));
            }


        }
    }

    /**
     * Converts the current music volume to a 0 to 100 percent with float rounding. Example: 7 of
     * 15 gives 46.67, which rounds to 47. Returns 0 when AudioManager is unavailable.
     */
    private int getCurrentVolumeLevel() {
        int mVolumeLevel = 0;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            final int mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            final int mCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mVolumeLevel = Math.round((float) mCurrentVolume / ((float) mMaxVolume * 1.0f) * 100.0f);
        }
        return mVolumeLevel;
    }

    /**
     * Returns 0 (manual) when the setting is missing; 1 means automatic.
     */
    private int getBrightnessMode() {
        int mBrightnessMode = 0;
        try {
            mBrightnessMode = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return mBrightnessMode;
    }

    /**
     * Any mode other than 0 shows the automatic icon, while only mode 1 disables the seek bar.
     */
    private void setBrightnessMode(int mode) {
        Settings.System.putInt(mContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                mode);
        mToggleBrightnessModeButton.setImageDrawable(getResources().getDrawable(
                mode == 0 ? R.drawable.ic_action_brightness_increase
                        : R.drawable.ic_brightness_auto));

        if (mode == 1)
            mBrightnessSeekBar.setEnabled(false);
        else
            mBrightnessSeekBar.setEnabled(true);
    }

    /**
     * Maps percent 0 to 100 onto the system range 0 to 255 using integer division. Example: 50
     * gives 12750/100 = 127, and 100 gives 255.
     */
    private void setBrightness(int brightness) {
        Settings.System.putInt(mContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                Math.round(brightness * 255) / 100);
    }

    /**
     * The reverse of setBrightness: a raw value of 127 becomes 127/255*100 = 49.8, which rounds to
     * 50. Returns 0 when the setting cannot be read.
     */
    private int getCurrentBrightnessLevel() {
        int mCurBrightness = 0;
        int mBrightnessLevel = 0;

        ContentResolver mContentResolver = mContext.getContentResolver();
        try {
            mCurBrightness = Settings.System.getInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS);
            mBrightnessLevel = Math.round((float) mCurBrightness / 255.0f * 100.0f);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("Error", "Cannot access system brightness");
        }
        return mBrightnessLevel;
    }

    /**
     * Below Lollipop nothing happens. From API 23 up, torch mode is toggled on the first camera ID
     * through CameraManager. On API 21 and 22 the legacy Camera is opened in torch mode with a
     * preview on a SurfaceTexture, and it is released on the next call. The button colour is
     * updated only when a camera ID exists, and any exception is only logged.
     */
    private void toggleFlashlight() {
        try {
            CameraManager cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && cameraManager != null) {
                String[] camIDList;
                camIDList = cameraManager.getCameraIdList();
                if (camIDList.length > 0) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        cameraManager.setTorchMode(camIDList[0], !mIsTorchEnabled);
                        mIsTorchEnabled = !mIsTorchEnabled;
                    } else {
                        if (mCamera == null) {
                            mCamera = Camera.open();
                            Camera.Parameters p = mCamera.getParameters();
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            mCamera.setParameters(p);

                            SurfaceTexture mPreviewTexture = new SurfaceTexture(0);

                            // An IOException from setPreviewTexture is ignored, so startPreview
                            // still runs and the flag is still set.
                            try {
                                mCamera.setPreviewTexture(mPreviewTexture);
                            } catch (IOException ex) {
                                // Ignore
                            }
                            mCamera.startPreview();
                            mIsTorchEnabled = true;
                        } else {
                            mCamera.stopPreview();
                            mCamera.release();
                            mCamera = null;
                            mIsTorchEnabled = false;
                        }
                    }
                    mToggleFlashlightButton.setColorFilter(
                            mIsTorchEnabled ? getResources().getColor(R.color.colorAccent)
                                    : Color.TRANSPARENT);
                }
            }
        } catch (Exception ex) {
            Log.e("Torch", "Torch Failed: " + ex.getMessage());
        }
    }

    /**
     * Removes the window, unregisters the battery receiver, releases any legacy camera, then
     * clears the single instance so the next getInstance builds a new view. With no instance, it
     * only sets the field to null.
     */
    public static void destroy() {
        if (sSettingDrawerView != null) {
            sSettingDrawerView.removeView();
            sSettingDrawerView.mContext.unregisterReceiver(sSettingDrawerView.mBatteryLevelReceiver);
            if (sSettingDrawerView.mCamera != null) {
                sSettingDrawerView.mCamera.stopPreview();
                sSettingDrawerView.mCamera.release();
                sSettingDrawerView.mCamera = null;
            }
        }
        sSettingDrawerView = null;
    }

    public void removeView() {
        mWindowManager.removeView(this);
    }

    /**
     * Drops the panel listener when the view leaves its window, for example after removeView.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removePanelSlideListener(mPanelSlideListener);
    }

    /**
     * Settings screens that openSettings can open; ALL maps to the main settings screen.
     */
    private enum SettingType {
        WIFI, BT, DISPLAY, BATTERY, ALL
    }
}
