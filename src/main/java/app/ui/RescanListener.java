/*
 * Handles a dialog button by reloading the settings and reopening the file chooser at the first
 * storage root, keeping the listener and the file-or-folder mode given at construction.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.cyverix.pro.main.TextApp;

/**
 * The file chooser's "rescan": reads the storage volumes again and reopens the chooser on the
 * first one, in the same mode.
 */
public final class RescanListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final FileChosenListener listener;
    private final boolean isFolder;

    public RescanListener(Context context, FileChosenListener listener, boolean isFolder) {
        this.context = context;
        this.listener = listener;
        this.isFolder = isFolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The reload comes first so that storageRoots[0] is read from the fresh settings; the code
        // expects at least one root.
        TextApp.settings.reload();
        TextApp.showFileChooser(TextApp.settings.storageRoots[0], context, listener, isFolder);
    }
}
