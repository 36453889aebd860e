/*
 * Compares keys by their first value alone, except tag 12, whose second value also counts; equals
 * and hashCode follow the same rule, so values must be set before either is used.
 */
package app.parser;

import java.util.Arrays;

public final class TagKey {
    public int[] values;

    public TagKey(int tag) {
        this.values = new int[]{tag};
    }

    public TagKey(int tag, int subTag) {
        this.values = new int[]{tag, subTag};
    }

    public TagKey() {
    }

    // Tag 12 also compares its second value when both keys carry one.
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TagKey)) {
            return false;
        }
        TagKey tagKey = (TagKey) obj;
        int[] ownValues = this.values;
        int tag = ownValues[0];
        int[] otherValues = tagKey.values;
        if (tag == 12 && otherValues[0] == 12) {
            // If either key lacks a second value, they match only when both lack it: (12) equals
            // (12) but not (12, 3).
            if (ownValues.length <= 1 || otherValues.length <= 1) {
                if (ownValues.length != otherValues.length) {
                    return false;
                }
            } else if (ownValues[1] != otherValues[1]) {
                return false;
            }
        } else if (tag != otherValues[0]) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int[] ownValues = this.values;
        int tag = ownValues[0];
        // Keys (12, 3) hash to 12 ^ 3 = 15, while (5, 1) and (5, 2) both hash to 5, matching
        // equals.
        return (tag != 12 || ownValues.length <= 1) ? tag : tag ^ ownValues[1];
    }

    @Override
    public final String toString() {
        return Arrays.toString(this.values);
    }
}
