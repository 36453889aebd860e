package app.ui;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Serializable holder of four raw path lists. Each stays null until assigned.
 */
public final class SearchState implements Serializable {

    public LinkedList foundPaths;
    public LinkedList pendingPaths;
    public LinkedList matchedPaths;
    public LinkedList skippedPaths;

    @Override
    public final String toString() {
        return null;
    }
}
