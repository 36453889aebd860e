/*
 * Static helpers build strings by chaining StringBuilder appends or + concatenation, and some also
 * log through PackingUtils.log or print to a stream. Others map small integer codes to upper-case
 * names or reach into lists by an offset from the end. The name lookups return the four-letter
 * string "null", not a null reference, for codes they do not know.
 */
package app.support;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.harmony.pack200.PackingUtils;
import org.apache.lucene.util.BytesRef;
import org.apache.poi.util.HexDump;

public abstract class StringHelpers {

    /**
     * Codes 1 to 6 map to names. Zero, negatives and anything above 6 fall to the default.
     */
    public static String networkTypeName(int type) {
        switch (type) {
            case 1: return "NOT_REQUIRED";
            case 2: return "CONNECTED";
            case 3: return "UNMETERED";
            case 4: return "NOT_ROAMING";
            case 5: return "METERED";
            case 6: return "TEMPORARILY_UNMETERED";
            default: return "null";
        }
    }

    /**
     * Offset 1 gives the last element and offset size gives the first. Offset 0 or anything above
     * size throws IndexOutOfBoundsException.
     */
    public static Object peekFromEnd(int offsetFromEnd, ArrayList list) {
        return list.get(list.size() - offsetFromEnd);
    }

    /**
     * new StringBuilder(prefix) throws NullPointerException for a null prefix, while the +
     * versions such as concatTwo turn a null into the text "null". For example, appendInt(7, "id")
     * gives "id7".
     */
    public static String appendInt(int value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * The File is appended through its toString, so the path appears as given rather than made
     * absolute.
     */
    public static String concatWithFile(File file, String pre, String post) {
        return new StringBuilder(pre).append(file).append(post).toString();
    }

    public static String concatMixed(String a, int b, String c, int d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e).toString();
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatFour(String a, String b, String c, String d) {
        return new StringBuilder(a).append(b).append(c).append(d).toString();
    }

    public static String appendMap(String prefix, Map value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * The builder is changed in place and its whole content returned, so earlier text is included.
     * A builder holding "a" with prefix "b" and suffix 'c' returns "abc".
     */
    public static String appendCharAndGet(StringBuilder builder, String prefix, char suffix) {
        builder.append(prefix);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * The returned builder is new and holds only suffix; it is not built from the written bytes.
     */
    public static StringBuilder writeBytesThen(OutputStream out, byte[] bytes, String suffix) throws IOException {
        out.write(bytes);
        return new StringBuilder(suffix);
    }

    public static StringBuilder appendLong(String prefix, String suffix, long value) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder appendRef(String prefix, BytesRef ref, String mid, int start, String end) {
        return new StringBuilder(prefix).append(ref).append(mid).append(start).append(end);
    }

    /**
     * Char keys are boxed to Character. When both keys are equal, the second value replaces the
     * first.
     */
    public static void putTwoEntries(char firstKey, HashMap map, String firstValue, char secondKey, String secondValue) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
    }

    /**
     * Uses the same end offset as peekFromEnd, so offset 1 removes the last element.
     */
    public static void removeFromEnd(int offsetFromEnd, List list) {
        list.remove(list.size() - offsetFromEnd);
    }

    public static void appendClassName(Class value, StringBuilder builder, String suffix) {
        builder.append(value.getName());
        builder.append(suffix);
    }

    /**
     * Null passes silently, and any non-null value throws ClassCastException, whatever its type.
     */
    public static void failIfNotNull(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }

    public static void appendHexShort(StringBuffer buffer, String suffix, int value) {
        buffer.append(HexDump.shortToHex(value));
        buffer.append(suffix);
    }

    /**
     * The full builder content, including any text it already held, is logged after the two ints
     * and strings are added.
     */
    public static void logBuilderWithInts(StringBuilder builder, int first, String middle, int second, String suffix) {
        builder.append(first);
        builder.append(middle);
        builder.append(second);
        builder.append(suffix);
        PackingUtils.log(builder.toString());
    }

    public static void appendFourParts(StringBuilder builder, int value, String p0, String p1, String p2) {
        builder.append(value);
        builder.append(p0);
        builder.append(p1);
        builder.append(p2);
    }

    public static void appendAndLogInt(StringBuilder builder, String suffix, int value) {
        builder.append(value);
        builder.append(suffix);
        PackingUtils.log(builder.toString());
    }

    /**
     * Prints the builder's whole content after adding suffix, and the builder keeps the added
     * text.
     */
    public static void appendAndPrint(StringBuilder builder, String suffix, PrintStream target) {
        builder.append(suffix);
        target.println(builder.toString());
    }

    public static void appendThreeParts(StringBuilder builder, String p0, String p1, String p2) {
        builder.append(p0);
        builder.append(p1);
        builder.append(p2);
    }

    public static void appendFourStrings(StringBuilder builder, String p0, String p1, String p2, String p3) {
        builder.append(p0);
        builder.append(p1);
        builder.append(p2);
        builder.append(p3);
    }

    public static void logListSize(List list, StringBuilder builder, String suffix) {
        builder.append(list.size());
        builder.append(suffix);
        PackingUtils.log(builder.toString());
    }

    public static String concatFourParts(String p0, String p1, String p2, String p3) {
        return p0 + p1 + p2 + p3;
    }

    /**
     * Codes 1 to 11 map to token names, and any other code yields "null".
     */
    public static String tokenTypeName(int type) {
        switch (type) {
            case 1: return "NONE";
            case 2: return "STRING";
            case 3: return "NAME";
            case 4: return "LITERAL";
            case 5: return "REAL";
            case 6: return "INTEGER";
            case 7: return "START_ARRAY";
            case 8: return "END_ARRAY";
            case 9: return "START_PROC";
            case 10: return "END_PROC";
            case 11: return "CHARSTRING";
            default: return "null";
        }
    }
}
