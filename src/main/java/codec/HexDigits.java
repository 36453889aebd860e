/*
 * A table of lower-case hexadecimal digits, indexed by nibble value 0 to 15.
 */
package codec;

public final class HexDigits {
    public static final char[] DIGITS = "0123456789abcdef".toCharArray();
}
