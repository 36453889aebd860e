/*
 * Pairs a source range with a mapped range of the same length, both given by a start and that
 * shared length.
 */
package app.parser;

import app.support.StringHelpers;
import strings.ListJoiner;

public final class MappedRange {
    public final int end;
    public final int mappedEnd;
    public final int mappedStart;
    public final int start;

    /**
     * The third argument is that length; start 5, mappedStart 20 and 3 give end 8 and mappedEnd
     * 23.
     */
    public MappedRange(int start, int mappedStart, int i) {
        this.start = start;
        this.end = start + i;
        this.mappedStart = mappedStart;
        this.mappedEnd = mappedStart + i;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        StringHelpers.appendClassName(MappedRange.class, sb, "[start value=");
        sb.append(this.start);
        sb.append(", end value=");
        sb.append(this.end);
        sb.append(", start mapped-value=");
        sb.append(this.mappedStart);
        sb.append(", end mapped-value=");
        return ListJoiner.appendAndClose(sb, "]", this.mappedEnd);
    }
}
