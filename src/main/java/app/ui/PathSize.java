package app.ui;

import java.io.Serializable;

/**
 * Serializable pair of a path and a size, both fixed at construction.
 */
public final class PathSize implements Serializable {
    public final String path;
    public final long size;

    public PathSize(String path, long size) {
        this.path = path;
        this.size = size;
    }
}
