/*
 * An AsyncTask base whose progress values are strings; report lets callers that hold no tracker
 * pass null.
 */
package task;

import android.os.AsyncTask;

/** A task that shows the progress text a long copy reports. */
public abstract class ProgressTracker extends AsyncTask<Object, String, Object> {

    public static void report(ProgressTracker tracker, String progress) {
        // publishProgress is protected, and report can call it because it sits in this class.
        if (tracker != null) tracker.publishProgress(progress);
    }
}
