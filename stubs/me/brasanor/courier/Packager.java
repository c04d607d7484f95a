/*
 * Stand-in for the Courier library's Packager (see Courier): packs the int payloads that the
 * app sends into the bytes of a wearable message, and unpacks them again.
 */
package me.brasanor.courier;

import java.nio.ByteBuffer;

public class Packager {

    public static byte[] pack(Object data) {
        // Unlike Courier's, this packs only Integer data.
        if (!(data instanceof Integer)) {
            throw new IllegalArgumentException("Only int payloads are packed: " + data);
        }
        return ByteBuffer.allocate(Integer.BYTES).putInt((Integer) data).array();
    }

    @SuppressWarnings("unchecked")
    public static <T> T unpack(byte[] data, Class<T> type) {
        if (type != int.class && type != Integer.class) {
            throw new IllegalArgumentException("Only int payloads are unpacked: " + type);
        }
        return (T) Integer.valueOf(ByteBuffer.wrap(data).getInt());
    }
}
