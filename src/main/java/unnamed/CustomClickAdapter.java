package unnamed;

import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.google.android.gms.internal.ads.zzafn;
import com.google.android.gms.internal.ads.zzafw;
import com.google.android.gms.internal.ads.zzaqw;

/**
 * Passes custom clicks on to the click listener that {@link zzaqw} holds, if one is set.
 */
public final class CustomClickAdapter extends zzafw {
    public final zzaqw host;

    public CustomClickAdapter(zzaqw host, CustomFormatAdOwner owner) {
        this.host = host;
    }

    @Override
    public final void zza(zzafn customTemplateAd, String assetName) {
        // Read once into a local so the null check and the call see the same listener even if
        // host.b changes in between.
        NativeCustomFormatAd.OnCustomClickListener clickListener = host.b;
        // Without a listener the click is dropped silently.
        if (clickListener == null) {
            return;
        }
        clickListener.onCustomClick(zzaqw.a(host, customTemplateAd), assetName);
    }
}
