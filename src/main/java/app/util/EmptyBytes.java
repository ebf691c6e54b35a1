/*
 * Returns a new zero-length byte array on each call.
 */
package app.util;

public final class EmptyBytes {

    public static byte[] emptyBytes() {
        return new byte[0];
    }

}
