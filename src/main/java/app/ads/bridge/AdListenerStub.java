/*
 * Receives numbered binder calls under the IAdListener descriptor and turns each into the matching
 * AdListenerApi callback, which subclasses implement; it is the receiving side of the codes
 * AdListenerProxy sends.
 */
package app.ads.bridge;

import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.U3_2;
import com.google.android.gms.internal.ads.V3_2;

public abstract class AdListenerStub extends U3_2 implements AdListenerApi {
    public AdListenerStub() {
        super("com.google.android.gms.ads.internal.client.IAdListener");
    }

    /**
     * Codes 1 to 9 each call one callback and then write a no-exception reply and return true; any
     * other code returns false and writes nothing to parcel2.
     */
    @Override
    public final boolean o3(int i, Parcel parcel, Parcel parcel2) {
        switch (i) {
            case 1:
                onAdLoaded();
                break;
            case 2:
                // Code 2 reads its int before dispatch because the proxy writes exactly one int
                // for this call, e.g. onAdFailedToLoad(3) on the proxy side arrives here as
                // readInt() == 3.
                int readInt = parcel.readInt();
                V3_2.b(parcel);
                onAdFailedToLoad(readInt);
                break;
            case 3:
                onAdClosed();
                break;
            case 4:
                onAdImpression();
                break;
            case 5:
                onAdOpened();
                break;
            case 6:
                onAdClicked();
                break;
            case 7:
                onAdLeftApplication();
                break;
            case 8:
                zze error = (zze) V3_2.a(parcel, zze.CREATOR);
                V3_2.b(parcel);
                onAdLoadedWithInfo(error);
                break;
            case 9:
                onAdSwipeGestureClicked();
                break;
            default:
                return false;
        }
        parcel2.writeNoException();
        return true;
    }
}
