/*
 * Configures a service connection for a client telemetry service on top of the base client f_2.
 * The overrides return fixed values: the feature list, the service interface name, the start
 * action and an empty Bundle. o turns a connected IBinder into a TelemetryServiceProxy. The
 * settings object is read only in r.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.connection.ClientConfig;
import app.features.TelemetryFeatures;
import app.listeners.ConnectionListener;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.f_2;
import com.google.android.gms.common.internal.i_2;

public final class TelemetryServiceClient extends f_2 {
    public final i_2 clientSettings;

    public TelemetryServiceClient(Context context, Looper looper, ClientConfig config, i_2 ClientSettings, ConnectionListener callbacks, ConnectionListener connectionFailedListener) {
        super(context, looper, 270, config, callbacks, connectionFailedListener);
        this.clientSettings = ClientSettings;
    }

    @Override
    public final Feature[] q() {
        return TelemetryFeatures.FEATURES;
    }

    @Override
    public final int i() {
        return 203400000;
    }

    @Override
    public final Bundle r() {
        // getClass throws NullPointerException when no settings were passed, so a missing settings
        // object fails here.
        this.clientSettings.getClass();
        return new Bundle();
    }

    @Override
    public final IInterface o(IBinder iBinder) {
        // A null binder gives a null interface.
        if (iBinder == null) {
            return null;
        } else {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            // queryLocalInterface returns an object only for a binder in this process; it is
            // reused if it is already a proxy, otherwise the binder is wrapped with the same
            // descriptor.
            if (queryLocalInterface instanceof TelemetryServiceProxy) {
                return (TelemetryServiceProxy) queryLocalInterface;
            } else {
                return new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 2);
            }
        }
    }

    @Override
    public final String u() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String v() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean x() {
        return true;
    }
}
