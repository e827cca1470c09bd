/*
 * Turns a URL-safe Base64 consent string into a string of '0' and '1' characters, eight per
 * decoded byte, most significant bit first; decodeBits chains the alphabet mapping, the Base64
 * decoding and the byte-to-bits conversion.
 */
package com.soltebex.util.consent;

import android.util.Base64;

public class BitStringCodec {

    /**
     * Decodes base 64 string to bit string.
     *
     * @param consent base 64 string.
     * @return bit string.
     */
    public static String decodeBits(String consent) {
        return toBitString(decodeBase64Url(consent));
    }

    /**
     * Converts a byte array to a bit (binary) string.
     *
     * @param buffer a byte array.
     * @return bit string.
     */
    public static String toBitString(byte[] buffer) {
        String result = "";
        for (byte b : buffer) {
            // Masking with 0xFF drops sign extension, so byte -1 gives "11111111" rather than 32
            // ones; the format right-aligns short results, so 5 becomes "     101" and then
            // "00000101".
            result += String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0');
        }
        return result;
    }

    /**
     * Decodes a URL-safe base 64 string.
     *
     * @param str base 64 string.
     * @return a byte array.
     */
    private static byte[] decodeBase64Url(String str) {
        // Maps '-' and '_' back to '+' and '/' so the standard Android decoder can read the
        // URL-safe alphabet.
        str = str.replaceAll("-", "+");
        str = str.replaceAll("_", "/");
        return Base64.decode(str.getBytes(), Base64.NO_WRAP);
    }

}
