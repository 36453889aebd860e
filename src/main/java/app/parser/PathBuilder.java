/*
 * Lazily creates a Path from its items; buildPath acts only while path is null, so later calls
 * keep the first result.
 */
package app.parser;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class PathBuilder {
    public ArrayList items;
    public Path path = null;

    public PathBuilder() {
        PointF pointF = new PointF(0.0f, 0.0f);
    }

    public final void buildPath() {
        if (this.path == null) {
            this.path = new Path();
            PointF pointF = new PointF(0.0f, 0.0f);
            ArrayList arrayList = this.items;
            Stack stack = new Stack();
            // items must be set first; each entry is either a PathClose, which empties the stack,
            // or a Number.
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (next instanceof PathClose) {
                    stack.clear();
                } else {
                    stack.push((Number) next);
                }
            }
        }
    }

    /**
     * Items [1, 2] print as [1  2], since each comma becomes a space; each '|' becomes a line
     * break.
     */
    public final String toString() {
        return this.items.toString().replace("|", "\n").replace(",", " ");
    }
}
