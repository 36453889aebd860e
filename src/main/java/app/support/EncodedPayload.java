/*
 * Holds a size, a byte array and a compressed flag in final fields; the array reference is stored
 * as passed.
 */
package app.support;

public final class EncodedPayload {
    public final int size;
    public final byte[] data;
    public final boolean compressed;

    public EncodedPayload(int size, byte[] data, boolean compressed) {
        this.size = size;
        this.data = data;
        this.compressed = compressed;
    }
}
