/*
 * Holds two mute-reason strings and serves them both to local callers and over a binder under the
 * IMuteThisAdReason descriptor; asInterface picks a local instance or wraps a remote binder in
 * MuteReasonProxy.
 */
package app.ads.bridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.U3_2;

public final class MuteReasonStub extends U3_2 implements MuteReasonApi {
    public final String primaryReason;
    public final String secondaryReason;

    public MuteReasonStub(String str, String str2) {
        super("com.google.android.gms.ads.internal.client.IMuteThisAdReason");
        this.primaryReason = str;
        this.secondaryReason = str2;
    }

    /**
     * A null binder gives null; a binder whose local interface is a MuteReasonApi returns that
     * object directly, and any other binder gets a new proxy.
     */
    public static MuteReasonApi asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMuteThisAdReason");
        if (queryLocalInterface instanceof MuteReasonApi) {
            return (MuteReasonApi) queryLocalInterface;
        }
        return new MuteReasonProxy(iBinder, "com.google.android.gms.ads.internal.client.IMuteThisAdReason", 0);
    }

    @Override
    public final String getPrimaryReason() {
        return this.primaryReason;
    }

    @Override
    public final String getSecondaryReason() {
        return this.secondaryReason;
    }

    /**
     * Code 1 replies with the primary reason and code 2 with the secondary, each after a
     * no-exception header; any other code returns false with no reply written.
     */
    @Override
    public final boolean o3(int i, Parcel parcel, Parcel parcel2) {
        if (i == 1) {
            parcel2.writeNoException();
            parcel2.writeString(this.primaryReason);
            return true;
        } else if (i != 2) {
            return false;
        } else {
            parcel2.writeNoException();
            parcel2.writeString(this.secondaryReason);
            return true;
        }
    }
}
