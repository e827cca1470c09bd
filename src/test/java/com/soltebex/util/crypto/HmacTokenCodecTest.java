package com.soltebex.util.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HmacTokenCodecTest {

    private static HmacTokenCodec.TokenKeys keys(String iv, String checksum) throws Exception {
        return new HmacTokenCodec.TokenKeys(new SecretKeySpec(iv.getBytes(), "HmacSHA1"),
                new SecretKeySpec(checksum.getBytes(), "HmacSHA1"));
    }

    private static byte[] hmac(javax.crypto.SecretKey key, byte[]... parts) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);
        for (byte[] part : parts) {
            mac.update(part);
        }
        return mac.doFinal();
    }

    /** Opens a token of up to 20 payload bytes: the payload, or null when the checksum fails. */
    private static String open(String token, HmacTokenCodec.TokenKeys keys) throws Exception {
        byte[] data = Base64.decode(token, Base64.DEFAULT);
        byte[] iv = Arrays.copyOfRange(data, 0, 16);
        byte[] payload = Arrays.copyOfRange(data, 16, data.length - 4);
        byte[] stream = hmac(keys.getIvKey(), iv);
        for (int i = 0; i < payload.length; i++) {
            payload[i] ^= stream[i];
        }
        int checksum = ByteBuffer.wrap(data, data.length - 4, 4).getInt();
        int expected = ByteBuffer.wrap(hmac(keys.getChecksumKey(), payload, iv)).getInt();
        return checksum == expected ? new String(payload, StandardCharsets.UTF_8) : null;
    }

    @Test
    public void encodedPayloadOpensWithTheSameKeysOnly() throws Exception {
        HmacTokenCodec.TokenKeys keys = keys("iv-key", "checksum-key");

        String token = new HmacTokenCodec.TokenEncoder(keys).encodeString("price=1.25");

        assertEquals("price=1.25", open(token, keys));
        assertNull(open(token, keys("iv-key", "other-key")));
    }
}
