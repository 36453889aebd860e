/*
 * Sends ad event callbacks across a binder as numbered calls: onAdReady sends code 1 with an empty
 * parcel, and onAdEventFired sends code 2 carrying a zze.
 */
package app.ads.bridge;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.T3_2;
import com.google.android.gms.internal.ads.V3_2;

public final class AdEventProxy extends T3_2 implements AdEventApi {
    @Override
    public final void onAdEventFired(zze zze) {
        Parcel parcel = Z();
        V3_2.c(parcel, zze);
        K1(parcel, 2);
    }

    @Override
    public final void onAdReady() {
        K1(Z(), 1);
    }

    /**
     * The descriptor and int are handed to the superclass unchanged.
     */
    public AdEventProxy(IBinder binder, String descriptor, int i) {
        super(binder, descriptor, i);
    }
}
