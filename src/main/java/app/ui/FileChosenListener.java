/*
 * One-method callback the file chooser calls with the picked file.
 */
package app.ui;

import java.io.File;

/** Receives what the file chooser picked. */
public interface FileChosenListener {
    void onFileSelected(File file);
}
