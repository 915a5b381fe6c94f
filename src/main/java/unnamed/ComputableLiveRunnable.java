/*
 * Runnable that applies one of two static operations of the computable live data class to the data
 * it holds.
 */
package unnamed;

import androidx.lifecycle.ComputableLiveData;

public final class ComputableLiveRunnable implements Runnable {
    public final int kind;
    public final ComputableLiveData<?> computableLiveData;

    public ComputableLiveRunnable(ComputableLiveData<?> data, int i) {
        this.kind = i;
        this.computableLiveData = data;
    }

    @Override
    public final void run() {
        // Code 0 calls a, and every other code (not only 1) calls b.
        switch (this.kind) {
            case 0:
                ComputableLiveData.a(this.computableLiveData);
                return;
            default:
                ComputableLiveData.b(this.computableLiveData);
                return;
        }
    }
}
