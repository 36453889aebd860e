/*
 * Holds two values, either of which may be null, and compares, hashes and prints them field by
 * field.
 */
package app.util.result;

import java.io.Serializable;

import checks.ObjectChecks;

public final class Pair2 implements Serializable {

    public final Object first;
    public final Object second;

    public Pair2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2 pair = (Pair2) obj;
        if (!ObjectChecks.areEqual(this.first, pair.first) || !ObjectChecks.areEqual(this.second, pair.second)) {
            return false;
        }
        return true;
    }

    /**
     * Null counts as 0: hashes 2 and 5 give 2 * 31 + 5 = 67, and (null, null) gives 0.
     */
    public final int hashCode() {
        Object firstValue = this.first;
        int hashCode = (firstValue == null ? 0 : firstValue.hashCode()) * 31;
        Object secondValue = this.second;
        return hashCode + (secondValue != null ? secondValue.hashCode() : 0);
    }

    /**
     * Prints as (a, b), with a null value shown as null.
     */
    public final String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
