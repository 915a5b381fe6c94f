package unnamed;

import com.google.android.gms.internal.ads.zzafn;
import com.google.android.gms.internal.ads.zzagb;
import com.google.android.gms.internal.ads.zzagx;

/**
 * Passes a loaded custom template ad, wrapped by {@link zzagx}, on to the
 * listener that {@link zzagx} holds.
 */
public final class CustomTemplateAdAdapter extends zzagb {
    public final zzagx host;

    public CustomTemplateAdAdapter(zzagx host, NativeAdOwner owner) {
        this.host = host;
    }

    @Override
    public final void zza(zzafn customTemplateAd) {
        // The listener never gets the raw zzafn; it gets the result of zzagx.a(host,
        // customTemplateAd).
        host.a.onCustomTemplateAdLoaded(zzagx.a(host, customTemplateAd));
    }
}
