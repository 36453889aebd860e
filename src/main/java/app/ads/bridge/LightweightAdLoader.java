/*
 * Acts as an ad loader that never loads: each request is routed to the failure path, which logs a
 * message that Google Play services is missing or out of date and posts a CallbackRunnable.
 */
package app.ads.bridge;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.internal.ads.Db;
import com.google.android.gms.internal.ads.t9;

import tasks.CallbackRunnable;

public final class LightweightAdLoader extends AdLoaderStub {
    public final AdLoaderBuilder loader;

    public LightweightAdLoader(AdLoaderBuilder builder) {
        this.loader = builder;
    }

    /**
     * Always false, and both reason getters return null, since nothing is ever loaded here.
     */
    @Override
    public final boolean isAdLoaded() {
        return false;
    }

    @Override
    public final String getPrimaryReason() {
        return null;
    }

    @Override
    public final String getSecondaryReason() {
        return null;
    }

    @Override
    public final void onAdRequest(zzl zzl) {
        onAdRequestFailed(zzl, 1);
    }

    /**
     * Whatever i holds, every failure posts the same CallbackRunnable built from this loader and
     * 4.
     */
    @Override
    public final void onAdRequestFailed(zzl zzl, int i) {
        t9.p("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        Db.b.post(new CallbackRunnable(this, 4));
    }
}
