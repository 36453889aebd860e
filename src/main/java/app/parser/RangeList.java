/*
 * A final AbstractRangeList that passes list, start and end straight to its parent.
 */
package app.parser;

import java.util.List;

public final class RangeList extends AbstractRangeList {

    public RangeList(List list, int start, int end) {
        super(list, start, end);
    }
}
