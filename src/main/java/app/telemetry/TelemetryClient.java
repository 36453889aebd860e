/*
 * Defines the client telemetry API descriptor once per class load; a client passes its api,
 * settings and policy to the base class i_2.
 */
package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.b_2;
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.common.api.h_2;
import com.google.android.gms.common.api.i_2;

import app.clients.ClientBuilder;
import app.parser.ApiDescriptor;

public final class TelemetryClient extends i_2 {
    public static final ApiDescriptor API;
    static {
        // The key and builder made here are bound into API.
        d_2 key = new d_2();
        ClientBuilder builder = new ClientBuilder(2);
        API = new ApiDescriptor("ClientTelemetry.API", builder, key);
    }

    public TelemetryClient(Context context, ApiDescriptor api, b_2 settings, h_2 policy) {
        super(context, api, settings, policy);
    }
}
