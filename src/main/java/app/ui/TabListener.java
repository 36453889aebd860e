package app.ui;

import java.io.File;

/** Receives what the file chooser picked. */
public interface TabListener {
    void onFileSelected(File file);
}
