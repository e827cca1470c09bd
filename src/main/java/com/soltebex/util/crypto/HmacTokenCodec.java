/*
 * Builds opaque tokens laid out as a 16-byte IV, a payload and a 4-byte checksum, then
 * Base64-encodes them. createBlock allocates the zeroed block and fills the IV, an encoder writes
 * the payload, and seal or protect computes the checksum over the plain payload and then XORs the
 * payload with an HMAC-SHA1 key stream. The checksum must be taken before the key stream is
 * applied, and the IV and checksum bytes are never XORed. TokenKeys carries the two keys that
 * every HMAC uses, and TokenEncoder holds the entry points for timestamps and strings.
 */
package com.soltebex.util.crypto;

import android.util.Base64;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

/**
 * Builds tokens made of a 16-byte IV, a payload and a 4-byte checksum. The checksum is an
 * HMAC-SHA1 over the payload and the IV, and the payload is XORed with an HMAC-SHA1 key stream.
 */
public class HmacTokenCodec {
    /**
     * Data type for collecting together the secret key used for encryption and the secret key used
     * for the checksum.
     */
    public static class TokenKeys {
        
        /**
         * Receives the secret key used for encryption, and the secret key used for the checksum,
         * and checks that both can initialise an HMAC.
         * 
         * @param ivKey
         *            the secret key used for encryption.
         * @param checksumKey
         *            the secret key used for the checksum.
         * @throws InvalidKeyException
         *             if there is a problem with any of the keys.
         */
        public TokenKeys(SecretKey ivKey, SecretKey checksumKey) throws InvalidKeyException {
            // Initialising a throwaway HMAC with each key makes an unusable key fail here, at
            // construction, instead of later while a token is being built.
            this.ivKey = ivKey;
            this.checksumKey = checksumKey;
            // Check for valid HMAC keys
            Mac hmac = createHmac();
            hmac.init(ivKey);
            hmac.reset();
            hmac.init(checksumKey);
            hmac.reset();
        }
        
        /**
         * @return the secret key used for encryption.
         */
        public SecretKey getIvKey() {
            return ivKey;
        }
        
        /**
         * @return the secret key used for the checksum.
         */
        public SecretKey getChecksumKey() {
            return checksumKey;
        }
        
        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof TokenKeys)) {
                return false;
            }
            TokenKeys o = (TokenKeys) other;
            return ivKey.equals(o.ivKey) && checksumKey.equals(o.checksumKey);
        }
        
        @Override
        public int hashCode() {
            // XOR of the two key hashes agrees with equals, which requires both keys to match
            // pairwise.
            return ivKey.hashCode() ^ checksumKey.hashCode();
        }
        
        private final SecretKey ivKey;
        private final SecretKey checksumKey;
    }
    
    /**
     * Encodes timestamps and strings as Base64 tokens, each with its own IV.
     */
    public static class TokenEncoder extends HmacTokenCodec {
        
        /**
         * Receives the secret key used for encryption, and the secret key used for the checksum.
         * 
         * @param keys
         *            the keys to use when building tokens.
         */
        public TokenEncoder(TokenKeys keys) {
            super(keys);
        }

        public String encodeDouble(double timestamp) {
            // The double is scaled by a million and truncated, so 1.5 becomes 1500000; passing no
            // IV makes createBlock generate a fresh one.
            long ts = (long) (timestamp * 1e6);
            return encodeTimestamp(ts, null);
        }

        public String encodeString(String s) {
            // Passing null makes createBlock generate a time-and-random IV, so the same string
            // encodes to a different token on each call.
            byte[] plainish = encodePayload(s, null);
            return toBase64(plainish);
        }

        private String encodeTimestamp(long timestamp, @Nullable byte[] initVector) {
            byte[] plainish = buildTimestampBlock(timestamp, initVector);
            return toBase64(plainish);
        }
        
        /**
         * The payload bytes use the platform default charset and are placed at offset 16, right
         * after the IV.
         */
        private byte[] encodePayload(String payload, @Nullable byte[] initVector) {
            // Block with the IV, room for the payload and 4 checksum placeholder bytes.
            byte[] plain = createBlock(payload.getBytes().length, initVector);
            // Put the payload in it.
            System.arraycopy(payload.getBytes(), 0, plain, IV_LEN, payload.getBytes().length);
            // Generate the checksum and XOR the payload with the key stream
            return protect(plain);
        }

        private byte[] buildTimestampBlock(long ts, @Nullable byte[] initVector) {
            // Block with the IV, 8 payload bytes and 4 checksum placeholder bytes.
            byte[] tokenBlock = createBlock(8, initVector);
            ByteBuffer buff = ByteBuffer.wrap(tokenBlock);
            // The long fills payload bytes 16 to 23 in big-endian order, and the 28-byte block
            // keeps bytes 24 to 27 for the checksum.
            buff.putLong(IV_LEN, ts);
            // seal and protect perform identical steps, so either one yields the same token for
            // the same block.
            return seal(tokenBlock);
        }

    }
   
    private static final String HMAC_ALG = "HmacSHA1";
    /**
     * Size of an HMAC-SHA1 output, which is also the size of one key stream block.
     */
    private static final int HMAC_BLOCK_LEN = 20;
    private static final int IV_LEN = 16;
    /**
     * Only the first four bytes of the checksum HMAC are kept in the token.
     */
    private static final int CHECK_LEN = 4;
    /**
     * Shared by all instances; it supplies the random half of generated IVs.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The key stream always uses the IV key, and the checksum always uses the checksum key.
     */
    private final TokenKeys keys;
    
    /**
     * Creates a token codec that uses the specified keys in the HMAC operations.
     * 
     * @param keys
     *            the set of HMAC keys to use.
     */
    public HmacTokenCodec(TokenKeys keys) {
        // Stores the key set by reference.
        this.keys = keys;
    }

    /**
     * Packs a time in milliseconds into whole seconds in the upper 32 bits and the remaining
     * milliseconds, expressed in microseconds, in the lower bits.
     * 
     * @param time
     *            the time, in milliseconds since the epoch.
     * @return the packed time.
     */
    private static long toNtpTime(long time) {
        // For example, 1234567 ms gives 1234 seconds and 567 ms; 567 times 1000 is 567000, so the
        // low half holds microseconds, and the upper 32 bits hold 1234.
        long seconds = time / 1000;
        long fraction = time % 1000;
        return (seconds << 32) | (fraction * 1000);
    }
    
    /**
     * @return a new, uninitialised HMAC-SHA1 instance.
     * @throws IllegalStateException
     *             if the HMAC algorithm isn't supported.
     */
    private static Mac createHmac() {
        try {
            // Each call returns a new Mac, so no HMAC state is shared between calls.
            return Mac.getInstance(HMAC_ALG);
        } catch (NoSuchAlgorithmException nsae) {
            throw new IllegalStateException(nsae);
        }
    }

    /**
     * XORs the payload (the bytes between the IV and the checksum) in place with a key stream.
     * Each 20-byte key stream block is the HMAC, under the IV key, of the IV followed by a counter
     * that is empty for the first block.
     * 
     * @param cipherBlock
     *            the token block to transform in place.
     */
    private void applyKeystream(byte[] cipherBlock) {
        // For example, a 28-byte timestamp block has 8 payload bytes and needs one key stream
        // block, while a 45-byte block has 25 payload bytes and needs two.
        int totalBodyLength = cipherBlock.length - IV_LEN - CHECK_LEN;
        // Number of key stream blocks needed to cover the payload.
        int totalBlocksCount = (totalBodyLength + HMAC_BLOCK_LEN - 1) / HMAC_BLOCK_LEN;
        Mac hmac = createHmac();
        // HMAC output followed by the counter bytes.
        byte[] keyBlock = new byte[HMAC_BLOCK_LEN + CHECK_LEN - 1];
        int leftmostNonZeroOffset = 0;
        for (int index = 0; index < totalBlocksCount; index++) {
            // The payload starts right after the IV, so block 1 covers payload bytes 20 to 39,
            // which are token bytes 36 to 55.
            int baseBlockOffset = IV_LEN + HMAC_BLOCK_LEN * index;
            // The length of the payload covered by the current key stream block.
            int blockLength = Math.min(
                totalBodyLength - HMAC_BLOCK_LEN * index,
                HMAC_BLOCK_LEN);
            try {
                // Every key stream block is a separate HMAC of the IV and the current counter
                // under the IV key, so state from the previous block never carries over.
                hmac.reset();
                hmac.init(keys.getIvKey());
                // The IV bytes themselves stay unmasked, so the same key stream can be recomputed
                // from the token with the IV key.
                hmac.update(cipherBlock, 0, IV_LEN);
                if (leftmostNonZeroOffset != 0) {
                    hmac.update(keyBlock, HMAC_BLOCK_LEN, leftmostNonZeroOffset);
                }
                // Writes the 20 output bytes over keyBlock[0..19], leaving the counter bytes after
                // them unchanged.
                hmac.doFinal(keyBlock, 0);
            } catch (ShortBufferException e) {
                throw new IllegalStateException(e);
            } catch (InvalidKeyException e) {
                throw new IllegalStateException(e);
            }
            // blockLength is below 20 only for the last block, so the XOR stops at the end of the
            // payload and never reaches the checksum bytes.
            for (int i = 0; i < blockLength; i++) {
                cipherBlock[baseBlockOffset + i] ^= keyBlock[i];
            }
            // Clear the HMAC output, keeping the counter bytes.
            Arrays.fill(keyBlock, 0, HMAC_BLOCK_LEN, (byte) 0);
            // Start the counter after the first block, and widen it when its last byte wraps.
            if (leftmostNonZeroOffset == 0 || ++keyBlock[HMAC_BLOCK_LEN + leftmostNonZeroOffset - 1] == 0) {
                leftmostNonZeroOffset++;
            }
        }
    }
    
    /**
     * Calculates an HMAC over the payload followed by the IV, under the checksum key.
     * 
     * @param ivBlock
     *            the plaintext block to check-sum.
     * @return the first four bytes of the HMAC as a big-endian int.
     */
    private int computeChecksum(byte[] ivBlock) {
        // Feeding the payload before the IV is part of the token format; the reverse order would
        // give a different value.
        try {
            Mac sip = createHmac();
            sip.init(keys.getChecksumKey());
            // The payload, between the IV and the checksum
            sip.update(ivBlock, IV_LEN, ivBlock.length - IV_LEN - CHECK_LEN);
            // Then the IV
            sip.update(ivBlock, 0, IV_LEN);
            // The first 4 bytes act as the checksum
            return ByteUtils.packInt(sip.doFinal());
        } catch (InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param plainish
     *            the bytes to encode, or null.
     * @return the Base64 encoding of the bytes, or null if they are null.
     */
    @Nullable
    protected String toBase64(@Nullable byte[] plainish) {
        // Flag 0 is Base64.DEFAULT, which pads the output and breaks long output into lines.
        return plainish == null ? null : Base64.encodeToString(plainish, 0);
    }

    /**
     * Creates a not-yet-encrypted block containing:
     *  * 16 bytes IV
     *  * bodyLength bytes of zeroed body
     *  * 4 byte placeholder for the checksum
     * 
     * @param bodyLength the number of bytes of body data.
     * @param ivSeed the IV bytes to copy, or null to use the current time and random bytes.
     * @return the new block.
     */
    protected byte[] createBlock(final int bodyLength, @Nullable byte[] ivSeed) {
        // The body and the checksum placeholder stay zero until an encoder fills the body and seal
        // or protect overwrites the placeholder.
        byte[] tokenBlock = new byte[IV_LEN + bodyLength + CHECK_LEN];
        if (ivSeed == null) {
            // 8 bytes of packed time, then 8 random bytes.
            ByteBuffer buff = ByteBuffer.wrap(tokenBlock);
            // Bytes 0 to 3 hold the current whole seconds and bytes 4 to 7 the remaining
            // microseconds, and bytes 8 to 15 are random.
            buff.putLong(0, toNtpTime(System.currentTimeMillis()));
            buff.putLong(8, RANDOM.nextLong());
        } else {
            // Copy up to 16 IV bytes from the seed.
            System.arraycopy(ivSeed, 0, tokenBlock, 0, Math.min(IV_LEN, ivSeed.length));
        }
        return tokenBlock;
    }

    /**
     * Copies the block, writes the checksum into its last four bytes and XORs the payload with the
     * key stream.
     * 
     * @param plainish
     *            the token data, with an IV prefix, payload, and checksum suffix.
     * @return the protected copy.
     */
    public byte[] seal(byte[] plainish) {
        // Working on a clone leaves the caller's block unchanged.
        byte[] tokenData = plainish.clone();
        ByteBuffer token = ByteBuffer.wrap(tokenData);
        int codaOffset = tokenData.length - CHECK_LEN;
        // The checksum is written big-endian into the last four bytes. computeChecksum skips those
        // bytes, so whatever the placeholder holds doesn't affect the checksum.
        token.putInt(codaOffset, computeChecksum(tokenData));
        // This must come after the checksum; XORing first would make the checksum cover the masked
        // payload instead of the plain one.
        applyKeystream(tokenData);
        return tokenData;
    }

    /**
     * Copies the block, writes the checksum into its last four bytes and XORs the payload with the
     * key stream.
     * 
     * @param plainish
     *            the token data, with an IV prefix, payload, and checksum suffix.
     * @return the protected copy.
     */
    public byte[] protect(byte[] plainish) {
        // Runs the same steps as seal: clone the block, compute the checksum over the plain
        // payload and IV, then apply the key stream.
        byte[] tokenData = plainish.clone();
        ByteBuffer token = ByteBuffer.wrap(tokenData);
        int codaOffset = tokenData.length - CHECK_LEN;
        token.putInt(codaOffset, computeChecksum(tokenData));
        // The order matters here too, since the checksum has to see the payload before it is
        // masked.
        applyKeystream(tokenData);
        return tokenData;
    }
}
