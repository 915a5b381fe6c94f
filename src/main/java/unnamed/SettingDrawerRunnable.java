/*
 * Runs deferred work on a SettingDrawerView. The view and a kind are captured at construction, and
 * run() passes the view to a Wi-Fi state update, a Bluetooth state update, a drawer open, or one
 * of the two broadcast-receiver refresh calls.
 */
package unnamed;

import app.calmevia.com.sensepad.view.SettingDrawerView;
import app.calmevia.com.sensepad.view.SettingDrawerView$initBroadcastReceivers$1;
import app.calmevia.com.sensepad.view.SettingDrawerView$initBroadcastReceivers$2;

// Runnable that holds a SettingDrawerView and passes it to one of several statics;
// kind selects which.
public final class SettingDrawerRunnable implements Runnable {
    public final int kind;
    public final SettingDrawerView view;

    public SettingDrawerRunnable(SettingDrawerView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void run() {
        SettingDrawerView view = this.view;
        // Kinds 0 to 3 each pick one call; every other value, negatives included, runs the
        // Bluetooth refresh of the second receiver class.
        switch (kind) {
            case 0: {
                SettingDrawerView.postUpdateWifiState(view);
                break;
            }
            case 1: {
                SettingDrawerView.runUpdateBluetoothState(view);
                break;
            }
            case 2: {
                SettingDrawerView.runOpenDrawer(view);
                break;
            }
            case 3: {
                SettingDrawerView$initBroadcastReceivers$1.refreshWifiState(view);
                break;
            }
            default: {
                SettingDrawerView$initBroadcastReceivers$2.refreshBluetoothState(view);
                break;
            }
        }
    }
}
