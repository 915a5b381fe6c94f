/*
 * Binds the template_setting_drawer layout: a root LinearLayout holding a battery TextView,
 * brightness and volume SeekBars, and eight AppCompatImageButtons for opening settings and
 * toggling device features. The inflate overloads build the views and pass them to bind. bind
 * resolves all eleven children by ID in a fixed order and builds the binding only if every one is
 * found; otherwise it reports the first missing ID through ThrowHelper. The binding holds only
 * view references and sets no values or listeners.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import unnamed.ThrowHelper;

public final class TemplateSettingDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the view reference is held here; text for this TextView is set by callers.
   */
  @NonNull
  public final TextView batteryLevel;

  /**
   * Like volumeLevel, only the SeekBar reference is held; its range, progress and listeners come
   * from the layout or from callers.
   */
  @NonNull
  public final SeekBar brightnessLevel;

  @NonNull
  public final AppCompatImageButton openAllSettings;

  @NonNull
  public final AppCompatImageButton openBatterySetting;

  @NonNull
  public final AppCompatImageButton toggleBrightnessMode;

  @NonNull
  public final AppCompatImageButton toggleBt;

  @NonNull
  public final AppCompatImageButton toggleFlashlight;

  @NonNull
  public final AppCompatImageButton toggleRotation;

  @NonNull
  public final AppCompatImageButton toggleVolumeMode;

  @NonNull
  public final AppCompatImageButton toggleWifi;

  @NonNull
  public final SeekBar volumeLevel;

  /**
   * Eight parameters share the type AppCompatImageButton, so the compiler cannot catch two of them
   * swapped. The argument order in bind must match this list exactly.
   */
  private TemplateSettingDrawerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView batteryLevel, @NonNull SeekBar brightnessLevel,
      @NonNull AppCompatImageButton openAllSettings,
      @NonNull AppCompatImageButton openBatterySetting,
      @NonNull AppCompatImageButton toggleBrightnessMode,
      @NonNull AppCompatImageButton toggleBt, @NonNull AppCompatImageButton toggleFlashlight,
      @NonNull AppCompatImageButton toggleRotation,
      @NonNull AppCompatImageButton toggleVolumeMode, @NonNull AppCompatImageButton toggleWifi,
      @NonNull SeekBar volumeLevel) {
    this.rootView = rootView;
    this.batteryLevel = batteryLevel;
    this.brightnessLevel = brightnessLevel;
    this.openAllSettings = openAllSettings;
    this.openBatterySetting = openBatterySetting;
    this.toggleBrightnessMode = toggleBrightnessMode;
    this.toggleBt = toggleBt;
    this.toggleFlashlight = toggleFlashlight;
    this.toggleRotation = toggleRotation;
    this.toggleVolumeMode = toggleVolumeMode;
    this.toggleWifi = toggleWifi;
    this.volumeLevel = volumeLevel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateSettingDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateSettingDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; attaching happens in the branch below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.template_setting_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateSettingDrawerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and each sets id first. If toggle_bt and volume_level are both
    // missing, five lookups succeed, the sixth breaks, and toggle_bt is the ID reported.
    missingId: {
      id = R.id.battery_level;
      TextView batteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevel == null) {
        break missingId;
      }

      id = R.id.brightness_level;
      SeekBar brightnessLevel = ViewBindings.findChildViewById(rootView, id);
      if (brightnessLevel == null) {
        break missingId;
      }

      id = R.id.open_all_settings;
      AppCompatImageButton openAllSettings = ViewBindings.findChildViewById(rootView, id);
      if (openAllSettings == null) {
        break missingId;
      }

      id = R.id.open_battery_setting;
      AppCompatImageButton openBatterySetting = ViewBindings.findChildViewById(rootView, id);
      if (openBatterySetting == null) {
        break missingId;
      }

      id = R.id.toggle_brightness_mode;
      AppCompatImageButton toggleBrightnessMode = ViewBindings.findChildViewById(rootView, id);
      if (toggleBrightnessMode == null) {
        break missingId;
      }

      id = R.id.toggle_bt;
      AppCompatImageButton toggleBt = ViewBindings.findChildViewById(rootView, id);
      if (toggleBt == null) {
        break missingId;
      }

      id = R.id.toggle_flashlight;
      AppCompatImageButton toggleFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (toggleFlashlight == null) {
        break missingId;
      }

      id = R.id.toggle_rotation;
      AppCompatImageButton toggleRotation = ViewBindings.findChildViewById(rootView, id);
      if (toggleRotation == null) {
        break missingId;
      }

      id = R.id.toggle_volume_mode;
      AppCompatImageButton toggleVolumeMode = ViewBindings.findChildViewById(rootView, id);
      if (toggleVolumeMode == null) {
        break missingId;
      }

      id = R.id.toggle_wifi;
      AppCompatImageButton toggleWifi = ViewBindings.findChildViewById(rootView, id);
      if (toggleWifi == null) {
        break missingId;
      }

      id = R.id.volume_level;
      SeekBar volumeLevel = ViewBindings.findChildViewById(rootView, id);
      if (volumeLevel == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The root must be a LinearLayout, or
      // this cast throws ClassCastException.
      return new TemplateSettingDrawerBinding((LinearLayout) rootView, batteryLevel, brightnessLevel,
          openAllSettings, openBatterySetting, toggleBrightnessMode, toggleBt, toggleFlashlight,
          toggleRotation, toggleVolumeMode, toggleWifi, volumeLevel);
    }
    // getResourceName turns the numeric id into a readable resource name. The return null after
    // this call is needed only to satisfy Java's return rule.
    ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
