/*
 * Asks the loader for the named module's version in the host context, returns it in zzb and sets
 * zzc to 1 when it is nonzero, else 0.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteVersionPolicy implements DynamiteModule.VersionPolicy
{
    @Override
    public final zza zza(Context hostContext, String name, zzb loader)
    {
        zza result = new zza();
        result.zzb = loader.zza(hostContext, name, false);
        if ( result.zzb == 0 )
            result.zzc = 0;
        else
            result.zzc = 1;
        return result;
    }
}
