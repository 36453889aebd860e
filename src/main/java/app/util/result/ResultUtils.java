/*
 * Returns the Throwable inside a Failure, or null for any other object, null included.
 */
package app.util.result;

import java.io.Serializable;

public abstract class ResultUtils implements Serializable {

    public static final Throwable exceptionOrNull(Object obj) {
        if (obj instanceof Failure) {
            return ((Failure) obj).exception;
        }
        return null;
    }
}
