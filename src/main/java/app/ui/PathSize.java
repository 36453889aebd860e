package app.ui;

import java.io.Serializable;

/**
 * Serializable pair of a path and the time it was last opened, both fixed at construction.
 */
public final class PathSize implements Serializable {
    public final String path;
    public final long accessTime;

    public PathSize(String path, long accessTime) {
        this.path = path;
        this.accessTime = accessTime;
    }
}
