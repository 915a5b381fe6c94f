/*
 * Supplies three ways to obtain an interstitial ad for RemoteAdCreator: through a remote zzxy,
 * through a local factory reached from the zzwc, or as a new zzaac placeholder. All three use the
 * values captured by the constructor.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzaac;
import com.google.android.gms.internal.ads.zzane;
import com.google.android.gms.internal.ads.zzvs;
import com.google.android.gms.internal.ads.zzwc;
import com.google.android.gms.internal.ads.zzxy;

public final class InterstitialAdCreator extends RemoteAdCreator
{
    /**
     * Despite its name this holds the Android Context; the remote path wraps it with
     * ObjectWrapper, while the local and placeholder paths pass it as is.
     */
    public final Context    options;
    public final zzvs       adUnitId;
    public final String     loader;
    public final zzane      adSize;
    /**
     * Despite its name this is the zzwc whose field a supplies the local factory.
     */
    public final zzwc      context;

    @Override
    public final Object createAdFromRemote(final zzxy zzxy)
        throws RemoteException
    {
        return zzxy.zzb(
            ObjectWrapper.wrap(this.options), this.adUnitId, this.loader,
            this.adSize, 204204000
        );
    }

    @Override
    public final Object createLocalAd()
    {
        return this.context.a.zza(
            this.options, this.adUnitId, this.loader, this.adSize, 2
        );
    }

    @Override
    public final Object createPlaceholderAd()
    {
        zzwc.a(this.options, "interstitial");
        return new zzaac();
    }

    public InterstitialAdCreator(
        final zzwc context, final Context options,
        final zzvs adUnitId, final String loader,
        final zzane adSize
    )
    {
        super();
        this.context = context;
        this.options = options;
        this.adUnitId = adUnitId;
        this.loader = loader;
        this.adSize = adSize;
    }
}
