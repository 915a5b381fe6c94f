/*
 * Click listener for the quick setting tiles of the setting drawer view. A code fixed at
 * construction picks which tile handler receives the click. Codes 0 to 7 cover Wi-Fi, Bluetooth,
 * flashlight, rotation, brightness, sound mode, location and airplane mode, and every other code
 * goes to mobile data.
 */
package unnamed;

import android.view.View;

import app.calmevia.com.sensepad.view.SettingDrawerView;

public final class SettingClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * The drawer that owns the tiles, passed to each handler together with the clicked view.
     */
    public final SettingDrawerView view;

    public SettingClickListener(SettingDrawerView settingDrawerView, int i) {
        this.kind = i;
        this.view = settingDrawerView;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0:
                SettingDrawerView.onWifiClick(this.view, view);
                return;
            case 1:
                SettingDrawerView.onBluetoothClick(this.view, view);
                return;
            case 2:
                SettingDrawerView.onFlashlightClick(this.view, view);
                return;
            case 3:
                SettingDrawerView.onRotationClick(this.view, view);
                return;
            case 4:
                SettingDrawerView.onBrightnessClick(this.view, view);
                return;
            case 5:
                SettingDrawerView.onSoundModeClick(this.view, view);
                return;
            case 6:
                SettingDrawerView.onLocationClick(this.view, view);
                return;
            case 7:
                SettingDrawerView.onAirplaneModeClick(this.view, view);
                return;
            default:
                SettingDrawerView.onMobileDataClick(this.view, view);
                return;
        }
    }
}
