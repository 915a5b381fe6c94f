/*
 * GservicesValue with a string key and a Boolean default, both handed unchanged to the superclass
 * constructor.
 */
package unnamed;

import com.google.android.gms.common.config.GservicesValue;

public final class BooleanConfigValue extends GservicesValue
{
    public BooleanConfigValue(String key, Boolean defaultValue)
    {
        super(key, defaultValue);
    }

    @Override
    public final Object zza(String str)
    {
        Boolean bool = (Boolean)zzb;
        throw null;
    }
}
