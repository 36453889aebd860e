/*
 * Only action 5 does anything: it passes files[0] to the listener, so files must hold at least one
 * element. Any other action ignores the click.
 */
package listener;

import android.content.DialogInterface;

import java.io.File;

import app.ui.FileChosenListener;

/**
 * A dialog button that hands a file on. Action 5: the chooser's "choose this", which hands on the
 * folder shown.
 */
public final class ButtonListener implements DialogInterface.OnClickListener {
    private final FileChosenListener listener;
    private final int action;
    private final File[] files;

    /**
     * files is kept by reference, so its first element is read at click time.
     */
    public ButtonListener(FileChosenListener listener, int action, File[] files) {
        this.listener = listener;
        this.action = action;
        this.files = files;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action == 5) listener.onFileSelected(files[0]);
    }
}
