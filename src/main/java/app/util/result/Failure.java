/*
 * Wraps a Throwable as a serializable value whose equality, hash and text all come from that
 * exception.
 */
package app.util.result;

import java.io.Serializable;

import checks.ObjectChecks;

public final class Failure implements Serializable {

    public final Throwable exception;

    /**
     * The exception is checked against null first, as hashCode dereferences it without a guard.
     */
    public Failure(Throwable th) {
        ObjectChecks.checkNotNullParameter(th, "exception");
        this.exception = th;
    }

    public final boolean equals(Object obj) {
        return (obj instanceof Failure) && ObjectChecks.areEqual(this.exception, ((Failure) obj).exception);
    }

    public final int hashCode() {
        return this.exception.hashCode();
    }

    public final String toString() {
        return "Failure(" + this.exception + ')';
    }
}
