/*
 * A Runnable that delivers a stored diagnostics code and data object to a
 * ProfileInstaller.DiagnosticsCallback, through ProfileInstaller.a when kind is 0 or
 * ProfileInstaller.b for any other kind.
 */
package unnamed;

import androidx.profileinstaller.ProfileInstaller;

public final class ProfileDiagnosticsTask implements Runnable {
    public final int code;
    public final int kind;
    public final ProfileInstaller.DiagnosticsCallback callback;
    public final Object data;

    /**
     * The constructor takes callback, code, data and then kind.
     */
    public ProfileDiagnosticsTask(ProfileInstaller.DiagnosticsCallback diagnosticsCallback, int i, Object obj, int i2) {
        this.kind = i2;
        this.callback = diagnosticsCallback;
        this.code = i;
        this.data = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ProfileInstaller.a(this.callback, this.code, this.data);
                return;
            default:
                ProfileInstaller.b(this.callback, this.code, this.data);
                return;
        }
    }
}
