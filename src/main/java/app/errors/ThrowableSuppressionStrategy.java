/*
 * Attaches one exception to another as suppressed after rejecting null arguments, choosing how by
 * platform API level.
 */
package app.errors;

import app.checks.ParameterChecks;
import app.exception.ThrowableSuppressor;

/**
 * Links suppressed exceptions directly, deferring to the base implementation below level 19.
 */
public class ThrowableSuppressionStrategy extends ThrowableSuppressor {
    @Override
    public final void addSuppressed(Throwable cause, Throwable exception) {
        ParameterChecks.checkNotNull(cause, "cause");
        ParameterChecks.checkNotNull(exception, "exception");
        Integer Andrversion = PlatformVersion.apiLevel;
        // Throwable.addSuppressed exists from API 19 on; a null level takes the direct call.
        if (Andrversion != null && Andrversion < 19) {
            super.addSuppressed(cause, exception);
        } else {
            cause.addSuppressed(exception);
        }
    }

}
