/*
 * Finds, once at class load, the public Throwable method named addSuppressed that takes exactly
 * one Throwable, and publishes it in a static final field. The field stays null when no such
 * method exists, so callers must check it before invoking.
 */
package app.exception;

import java.lang.reflect.Method;

public abstract class ThrowableReflection {

    public static final Method addSuppressedMethod;

    static {
        Method[] throwableMethods = Throwable.class.getMethods();
        Method addSuppressed = null;
        // first addSuppressed method taking a single Throwable
        for (Method method : throwableMethods) {
            if ("addSuppressed".equals(method.getName())) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                // Any other parameter count maps to null, which never equals Throwable.class, so
                // those overloads are skipped.
                Class<?> parameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if (Throwable.class.equals(parameterType)) {
                    addSuppressed = method;
                    break;
                }
            }
        }
        addSuppressedMethod = addSuppressed;

        // getSuppressed is looked up but not stored
        for (Method method : throwableMethods) {
            if ("getSuppressed".equals(method.getName())) break;
        }
    }
}
