/*
 * A Mobile Ads initialization callback that passes the completed InitializationStatus to the
 * static MainActivity.onMobileAdsInitialized. It holds no fields, so any instance behaves the
 * same.
 */
package unnamed;

import app.calmevia.com.sensepad.MainActivity;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class InitializationListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        MainActivity.onMobileAdsInitialized(initializationStatus);
    }
}
