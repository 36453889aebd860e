/*
 * Maps the tapped position to files[which], so files must be in the same order as the names shown.
 * A folder opens the chooser again on that path with the same listener and mode, and a file goes
 * to onFileSelected.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;

import com.cyverix.pro.main.TextApp;

import java.io.File;

import app.ui.FileChosenListener;

/** A tapped entry of the file chooser: a folder is opened, a file is handed on. */
public final class FileChooserListener implements DialogInterface.OnClickListener {
    private final String[] names;
    private final Context context;
    private final File[] files;
    private final FileChosenListener listener;
    private final boolean isFolder;

    public FileChooserListener(String[] names, Context context, File[] files, FileChosenListener listener, boolean isFolder) {
        this.names = names;
        this.context = context;
        this.files = files;
        this.listener = listener;
        this.isFolder = isFolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = files[which];
        // isFolder is passed on, so every level keeps the chooser's mode.
        if (file.isDirectory()) TextApp.showFileChooser(file.getPath(), context, listener, isFolder);
        else listener.onFileSelected(file);
    }
}
