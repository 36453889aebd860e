/*
 * Bundles the context, the listener to call and the options flag, so a picked file can reopen the
 * chooser the same way.
 */
package app.ui;

import android.content.Context;

/** Where a picked file reopens the chooser: its context, listener and mode. */
public final class FileOpenRequest {
    public final Context source;
    public final FileChosenListener target;
    public final boolean options;

    public FileOpenRequest(Context source, FileChosenListener target, boolean options) {
        this.source = source;
        this.target = target;
        this.options = options;
    }
}
