/*
 * Wraps a remote binder for telemetry calls, passing the descriptor and code unchanged to T3_2.
 */
package app.telemetry;

import android.os.IBinder;

import com.google.android.gms.internal.ads.T3_2;

public final class TelemetryServiceProxy extends T3_2 {
    public TelemetryServiceProxy(IBinder remote, String interfaceDescriptor, int callingCallbackCode) {
        super(remote, interfaceDescriptor, callingCallbackCode);
    }
}
