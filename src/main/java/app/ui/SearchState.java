/*
 * Serializable holder of four untyped linked lists for frequent and recent folders and files.
 */
package app.ui;

import java.io.Serializable;
import java.util.LinkedList;

public final class SearchState implements Serializable {

    public LinkedList frequentFolders;
    public LinkedList frequentFiles;
    public LinkedList recentFolders;
    public LinkedList recentFiles;

    @Override
    public final String toString() {
        return null;
    }
}
