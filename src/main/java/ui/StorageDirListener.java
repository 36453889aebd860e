/*
 * Turns the tapped position into roots[which] and opens the folder chooser there in folder mode
 * (false), with the dialog's context and the same listener, so the folder picked later reaches
 * that listener.
 */
package ui;

import android.app.Dialog;
import android.content.DialogInterface;

import com.cyverix.pro.main.TextApp;

import java.io.File;

import app.ui.FileChosenListener;

/**
 * A storage root picked in TextApp.showStorageDirChooser: the folder chooser opens on it. The
 * default folder the dialog is built with is not needed here.
 */
public final class StorageDirListener implements DialogInterface.OnClickListener {
    private final String[] roots;
    private final FileChosenListener listener;

    public StorageDirListener(File[] defaults, String[] roots, FileChosenListener listener) {
        this.roots = roots;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast holds because the click comes from a Dialog.
        TextApp.showFileChooser(roots[which], ((Dialog) dialog).getContext(), listener, false);
    }
}
