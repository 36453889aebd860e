/*
 * Serializable path paired with a mutable use counter that starts at one.
 */
package app.ui;

import java.io.Serializable;

public final class CountedPath implements Serializable {
    public final String path;
    public int count;

    public CountedPath(String path) {
        this.path = path;
        count = 1;
    }
}
