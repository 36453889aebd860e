/*
 * Hidden entries are always dropped, and plain files pass only when isFolder is true.
 */
package ui;

import java.io.File;
import java.io.FileFilter;

/**
 * What the file chooser lists: visible folders, and visible files too when isFolder is set (the
 * chooser then picks a file; without it, it picks a folder with its "choose this" button).
 */
public final class FileVisibilityFilter implements FileFilter {
    private final boolean isFolder;

    public FileVisibilityFilter(boolean isFolder) {
        this.isFolder = isFolder;
    }

    @Override
    public boolean accept(File file) {
        // With isFolder false a visible folder passes, while a visible file or a hidden folder
        // fails.
        return !file.isHidden() && (file.isDirectory() || isFolder);
    }
}
