/*
 * Compares by kind. Kind 3 orders Map entries by descending Float score, with ascending keys on
 * ties. Every other kind compares String arrays by their first element.
 */
package app.support;

import java.util.Comparator;
import java.util.Map;

/**
 * The app's comparators. Kind 3: keyword scores (Map.Entry of keyword and score), highest score
 * first, then by keyword. Kind 4: {key, name} pairs by key.
 */
public final class SharedComparator implements Comparator<Object> {
    private final int kind;

    public SharedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object a, Object b) {
        if (kind == 3) {
            Map.Entry<String, Float> x = (Map.Entry<String, Float>) a;
            Map.Entry<String, Float> y = (Map.Entry<String, Float>) b;
            // y before x gives descending order: scores 0.9 and 0.4 put the 0.9 entry first.
            int byScore = Float.compare(y.getValue(), x.getValue());
            return byScore != 0 ? byScore : x.getKey().compareTo(y.getKey());
        }
        return ((String[]) a)[0].compareTo(((String[]) b)[0]);
    }
}
