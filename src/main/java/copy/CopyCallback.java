/*
 * Typed as Object, so users cast it to ProgressTracker before reporting through it.
 */
package copy;

/** What a copy reports to: progress is the ProgressTracker of the running task, or null. */
public class CopyCallback {
    public Object progress;
}
