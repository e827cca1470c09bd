package com.dravolin.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TcfDecoderTest {

    /** A TCF v1 consent string: the header fields, the purposes bits, then the vendor section. */
    public static String consentString(String purposes, String vendorSection) {
        String bits = bits(1, 6) + bits(15000000000L, 36) + bits(15000000000L, 36) + bits(7, 12)
                + bits(1, 12) + bits(0, 6) + bits('E' - 'A', 6) + bits('N' - 'A', 6) + bits(150, 12)
                + purposes + vendorSection;
        while (bits.length() % 8 != 0) {
            bits += "0";
        }
        byte[] bytes = new byte[bits.length() / 8];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
        }
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String bits(long value, int width) {
        StringBuilder s = new StringBuilder(Long.toBinaryString(value));
        while (s.length() < width) {
            s.insert(0, '0');
        }
        return s.toString();
    }

    private static final String PURPOSES_1_3 = "101" + bits(0, 21);

    @Test
    public void decodesPurposesOfABitfieldString() {
        // max vendor id 10, bitfield, vendors 2 and 7
        String consent = consentString(PURPOSES_1_3, bits(10, 16) + "0" + "0100001000");

        assertEquals(Arrays.asList(1, 3), TcfDecoder.decode(consent).getPurposes());
        // 100 vendors declared, a bitfield of 10 given
        assertNull(TcfDecoder.decode(consentString(PURPOSES_1_3, bits(100, 16) + "0" + "0100001000")));
    }
}
