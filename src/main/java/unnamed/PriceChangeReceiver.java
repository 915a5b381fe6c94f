/*
 * Turns a price-change result delivered to this ResultReceiver into a BillingResult and passes it
 * to the stored listener.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.google.android.gms.internal.play_billing.zza;

public final class PriceChangeReceiver extends ResultReceiver
{
    public final PriceChangeConfirmationListener listener;

    public PriceChangeReceiver(Handler handler, PriceChangeConfirmationListener listener)
    {
        // The handler decides which thread onReceiveResult runs on.
        super(handler);
        this.listener = listener;
    }

    @Override public final void onReceiveResult(int resultCode, Bundle data)
    {
        final BillingResult.Builder builder;
        builder = BillingResult.newBuilder();
        // The incoming result code becomes the response code unchanged, and the debug message
        // comes from the data Bundle through zza.zze with the tag BillingClient.
        builder.setResponseCode(resultCode);
        builder.setDebugMessage(zza.zze(data, "BillingClient"));

        final BillingResult result;
        result = builder.build();
        listener.onPriceChangeConfirmationResult(result);
    }
}
