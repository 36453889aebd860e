/*
 * Creates a Handler for a given Looper by delegating to HandlerUtils.create; it has no other
 * members.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;

import app.compat.HandlerUtils;

public abstract class HandlerFactory {

    public static Handler createHandler(Looper looper) {
        return HandlerUtils.create(looper);
    }
}
