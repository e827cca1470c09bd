/*
 * Packs four bytes into a big-endian int, with the first byte highest.
 */
package com.soltebex.util.crypto;

/**
 * Byte packing helpers.
 */
public class ByteUtils {
    
    public static int packInt(byte b0, byte b1, byte b2, byte b3) {
        // Only the lower three bytes need masking, because shifting b0 by 24 discards its
        // sign-extended bits; for example, 0x80, 0, 0, 1 gives 0x80000001.
        return b0 << 24 | (b1 & 0xFF) << 16 | (b2 & 0xFF) << 8 | (b3 & 0xFF);
    }

    public static int packInt(byte[] buff) {
        return packInt(buff[0], buff[1], buff[2], buff[3]);
    }
    
}
