/*
 * Forwards each ad listener callback across a binder as a numbered call under the IAdListener
 * descriptor; the numbers match the cases AdListenerStub.o3 switches on, so a code changed here
 * must change there too.
 */
package app.ads.bridge;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.T3_2;
import com.google.android.gms.internal.ads.V3_2;

public final class AdListenerProxy extends T3_2 implements AdListenerApi {
    public AdListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAdListener", 0);
    }

    @Override
    public final void onAdClicked() {
        K1(Z(), 6);
    }

    @Override
    public final void onAdClosed() {
        K1(Z(), 3);
    }

    @Override
    public final void onAdImpression() {
        K1(Z(), 4);
    }

    @Override
    public final void onAdLeftApplication() {
        K1(Z(), 7);
    }

    @Override
    public final void onAdLoaded() {
        K1(Z(), 1);
    }

    @Override
    public final void onAdOpened() {
        K1(Z(), 5);
    }

    @Override
    public final void onAdSwipeGestureClicked() {
        K1(Z(), 9);
    }

    /**
     * Code 8 carries a zze, which the stub rebuilds through zze.CREATOR.
     */
    @Override
    public final void onAdLoadedWithInfo(zze zze) {
        Parcel parcel = Z();
        V3_2.c(parcel, zze);
        K1(parcel, 8);
    }

    /**
     * The failure code is the only payload, written as one int, which the stub reads back with
     * readInt for code 2.
     */
    @Override
    public final void onAdFailedToLoad(int i) {
        Parcel parcel = Z();
        parcel.writeInt(i);
        K1(parcel, 2);
    }
}
