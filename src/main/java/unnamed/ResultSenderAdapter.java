/*
 * Result that forwards a single MediaItem to a support ResultReceiver when the browser service
 * sends it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.os.ResultReceiver;

import androidx.media.MediaBrowserServiceCompat;

public class ResultSenderAdapter extends MediaBrowserServiceCompat.Result
{
    public final ResultReceiver receiver;

    public ResultSenderAdapter(MediaBrowserServiceCompat parent, Object
                               ticket, ResultReceiver receiver) {super(ticket); this.receiver = receiver;}
    @Override public void onResultSent(Object output)
    {
        MediaBrowserCompat.MediaItem mediaItem = (MediaBrowserCompat.MediaItem)output;
        // If bit 2 of mFlags is set, code -1 is sent with no Bundle; otherwise code 0 goes out
        // with the item stored under "media_item".
        if ((mFlags & 2) != 0)
            receiver.send(-1, null);
        else
        {
            Bundle result = new Bundle();
            result.putParcelable("media_item", mediaItem);
            receiver.send(0, result);
        }
    }
}
