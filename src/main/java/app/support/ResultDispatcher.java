/*
 * A Runnable that later delivers a stored result code and payload to the object in target.f, cast
 * to InstallCallback. A ClassCastException follows if that object is of another type.
 */
package app.support;

import com.google.android.gms.internal.ads.Bl;

public final class ResultDispatcher implements Runnable {
    public final Bl target;
    public final int resultCode;
    public final Object payload;

    public ResultDispatcher(Bl target, int resultCode, Object payload) {
        this.target = target;
        this.resultCode = resultCode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        ((InstallCallback) target.f).onResult(resultCode, payload);
    }
}
