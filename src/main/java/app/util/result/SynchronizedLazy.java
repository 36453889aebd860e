/*
 * Computes a value on first request by passing the initializer's f field to K_2.d, caches it, and
 * serves later calls without locking; the UNINITIALIZED marker tells the two states apart.
 */
package app.util.result;

import androidx.activity.k_2;
import androidx.activity.m;
import androidx.lifecycle.K_2;

import java.io.Serializable;

import checks.ObjectChecks;

public final class SynchronizedLazy implements Serializable {

    public m initializer;
    public volatile Object value;
    public final Object lock;

    public SynchronizedLazy(m initializer) {
        this.initializer = initializer;
        this.value = UninitializedMarker.UNINITIALIZED;
        // The lock is the instance itself, so outside code synchronizing on it contends with
        // initialization.
        this.lock = this;
    }

    // Double-checked locking: the initializer runs at most once, then is released.
    public final Object getValue() {
        // The volatile read lets the unlocked fast path see a value published by another thread.
        Object _v1 = value;
        if (_v1 != UninitializedMarker.UNINITIALIZED) {
            return _v1;
        }
        Object _v2;
        synchronized (lock) {
            _v2 = value;
            if (_v2 == UninitializedMarker.UNINITIALIZED) {
                m init = initializer;
                ObjectChecks.checkNotNull(init);
                _v2 = K_2.d((k_2) init.f);
                this.value = _v2;
                this.initializer = null;
            }
        }
        return _v2;
    }


    public final String toString() {
        // Checks the marker first so that printing never triggers the initializer.
        if (value != UninitializedMarker.UNINITIALIZED) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
