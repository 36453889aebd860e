/*
 * Attaches one throwable to another as suppressed through the reflected addSuppressed method, and
 * does nothing when that lookup found none; it also hands out a FallbackRandomSource.
 */
package app.exception;

import java.lang.reflect.Method;

import random.FallbackRandomSource;
import random.RandomSource;

public class ThrowableSuppressor {
    public void addSuppressed(Throwable cause, Throwable exception) {
        Method addSuppressed = ThrowableReflection.addSuppressedMethod;
        if(addSuppressed != null) {
            try {
                addSuppressed.invoke(cause, exception);
            } catch (ReflectiveOperationException e) {
                // A reflective failure escapes as its own checked type, because sneakyThrow throws
                // it itself; the outer throw is never reached.
                throw sneakyThrow(e);
            }
        }
    }
    public RandomSource createStrategy() {
        return new FallbackRandomSource();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
