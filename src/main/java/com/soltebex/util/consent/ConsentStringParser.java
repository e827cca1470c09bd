/*
 * Decodes a Base64 consent string into a VendorConsent by reading fixed-width fields in order from
 * a bit string. A BitReader is shared by parse and the two vendor-section readers, and each read
 * consumes bits from its front, so the sequence of reads fixes the layout. The header is read
 * field by field, and then one bit selects either a bitfield or a range encoding for the vendor
 * ids. A field that cannot be read makes parse return null instead of throwing; the one exception
 * is a language code that Language rejects.
 */
package com.soltebex.util.consent;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;

/**
 * Parses consent strings.
 */
public class ConsentStringParser {
    /**
     * Reads stored consent string and parses it to Java objects.
     *
     * @param consent any string.
     * @return a VendorConsent object, null otherwise.
     * @throws IllegalArgumentException if the language field is not a valid language code.
     */
    public static VendorConsent parse(@NonNull String consent) throws IllegalArgumentException {
        // The reader owns the decoded bit string and consumes it from the front, so every read
        // below depends on the earlier reads having taken exactly their widths.
        BitReader parserReader = new BitReader(BitStringCodec.decodeBits(consent));

        //make sure the string isn’t corrupted
        if (!ConsentFields.isBinary(parserReader.string))
            return null;

        Long cmpId;
        Long cmpVersion;
        Long consentScreen;
        Language language;
        Long vendorListVersion;
        ArrayList<Integer> purposesIds;
        Long vendorIdsMax;
        ArrayList<Integer> vendorIds;

        // Header layout: 6-bit version, two 36-bit decisecond dates, 12-bit cmp id, 12-bit cmp
        // version, 6-bit screen, 12-bit language, 12-bit list version, 24 purpose bits, 16-bit max
        // vendor id and a 1-bit type, 173 bits in all.
        Long version = ConsentFields.parseBinary(parserReader.read(6));
        if (version == null) {
            return null;
        }
        // The dates are not checked until all header reads are done, so a short string still
        // consumes what remains, and the nulls are all caught together below.
        Date created = ConsentFields.parseDate(parserReader.read(36));
        Date lastModifiedDate = ConsentFields.parseDate(parserReader.read(36));
        cmpId = ConsentFields.parseBinary(parserReader.read(12));
        cmpVersion = ConsentFields.parseBinary(parserReader.read(12));
        consentScreen = ConsentFields.parseBinary(parserReader.read(6));
        // Unlike the other fields, letters that Language rejects raise an
        // IllegalArgumentException, which propagates out of parse.
        language = ConsentFields.parseLanguage(parserReader.read(12));

        vendorListVersion = ConsentFields.parseBinary(parserReader.read(12));
        // Bit n of the 24 purpose bits, counted from 1, puts purpose n in the list: "101000..."
        // gives [1, 3]. A short read gives fewer ids rather than null.
        purposesIds = bitsToIds(parserReader.read(24));

        vendorIdsMax = ConsentFields.parseBinary(parserReader.read(16));
        // BitReader returns an empty string once the bits run out, so the length check below is
        // what detects truncation at this point.
        String isRange = parserReader.read(1);

        if (created == null || lastModifiedDate == null ||
                cmpId == null || cmpVersion == null || consentScreen == null ||
                language == null || vendorListVersion == null || purposesIds == null ||
                vendorIdsMax == null || isRange == null || isRange.length() != 1) {
            return null;
        }

        // A '0' means that vendorIdsMax consent bits follow; a '1' means that a list of single ids
        // and ranges follows.
        switch (isRange) {
            case "0":
                vendorIds = readBitfield(parserReader, vendorIdsMax.intValue());
                break;
            case "1":
                vendorIds = readRangeEncoding(parserReader, vendorIdsMax.intValue());
                break;
            default:
                return null;
        }

        if (vendorIds == null) {
            return null;
        }

        // VendorConsent keeps only the vendor id list from these arguments.
        return new VendorConsent(version.intValue(), created, lastModifiedDate, consentScreen.intValue(), language, cmpId.intValue(), cmpVersion.intValue(), vendorListVersion.intValue(), purposesIds, vendorIds, vendorIdsMax.intValue());
    }

    /**
     * Instanciates a reader of the binary string created in base 64 string.
     */
    private static class BitReader {
        public BitReader(@NonNull String string) {
            this.string = string;
        }

        /**
         * Gets bits from the current cursor.
         *
         * @param length how many bits it has to get.
         * @return a string of the length specified.
         */
        public String read(int length) {
            // Clamping to the remaining length means a read past the end returns a shorter or
            // empty string instead of throwing. Callers must compare lengths, or rely on
            // parseBinary failing on empty input.
            int end = Math.min(length, string.length());
            String bits = string.substring(0, end);
            // Dropping the consumed prefix is what advances the cursor.
            string = string.substring(end);
            return bits;
        }

        /**
         * Binary string cursor.
         */
        @NonNull
        private String string;
    }

    /**
     * Reads a bit field of vendorIdsMax bits.
     *
     * @param reader the reader positioned at the bit field.
     * @param vendorIdsMax the number of bits to read.
     */
    private static ArrayList<Integer> readBitfield(@NonNull BitReader reader, int vendorIdsMax) {
        String value = reader.read(vendorIdsMax);
        // An incomplete field is rejected outright. A full field maps set bit n to vendor id n, so
        // with vendorIdsMax 4, "0110" gives [2, 3].
        return value.length() != vendorIdsMax ? null : bitsToIds(value);
    }

    /**
     * Reads a range encoded list of ids.
     *
     * @param reader the reader positioned at the range encoding.
     * @param vendorIdsMax the upper bound used when the ranges are inverted.
     */
    private static ArrayList<Integer> readRangeEncoding(@NonNull BitReader reader, int vendorIdsMax) {

        // Range section: a 1-bit default flag and a 12-bit entry count, then for each entry a type
        // bit followed by either one 16-bit id or a 16-bit first id and a 16-bit last id.
        Boolean isInverted = ConsentFields.parseBoolean(reader.read(1));
        Long totalEntries = ConsentFields.parseBinary(reader.read(12));
        if (isInverted == null || totalEntries == null) return null;

        ArrayList<Integer> results = new ArrayList<>();
        int entries = totalEntries.intValue();
        for (int i = 0; i < entries; i++) {
            String isRange = reader.read(1);
            // Running out of bits partway through the list ends parsing with null instead of
            // returning a partial list.
            if (isRange.length() != 1) return null;

            switch (isRange) {
                case "0":
                    Long singleId = ConsentFields.parseBinary(reader.read(16));
                    if (singleId == null) return null;
                    results.add(singleId.intValue());
                    break;
                case "1":
                    Long firstId = ConsentFields.parseBinary(reader.read(16));
                    Long lastId = ConsentFields.parseBinary(reader.read(16));
                    if (firstId == null || lastId == null) return null;
                    // Both ends are included: first 3 and last 5 adds 3, 4 and 5, and a last id
                    // below the first adds nothing. Duplicates across entries are kept.
                    for (int id = firstId.intValue(); id <= lastId; id++) results.add(id);
                    break;
                default:
                    return null;
            }
        }

        // With default consent the entries are the exceptions: the vendors are the other ids of
        // 1..vendorIdsMax.
        if (isInverted) {
            ArrayList<Integer> reverseRange = new ArrayList<>();
            // Builds the complement over 1 to vendorIdsMax: with max 5 and entries [2, 4], the
            // result is [1, 3, 5]. contains scans the list, so the cost grows with the entry count
            // times vendorIdsMax.
            for (int id = 1; id <= vendorIdsMax; id++) {
                if (!results.contains(id)) reverseRange.add(id);
            }
            results = reverseRange;
        }

        return results;
    }

    /**
     * Converts binary ids to real ids.
     *
     * @param binary binary string that represents consumer preferences.
     * @return list of ids agreed by the user.
     */
    private static ArrayList<Integer> bitsToIds(@NonNull String binary) {
        // Ids are the 1-based positions of '1' characters; any other character counts as unset,
        // but its position is still counted.
        ArrayList<Integer> found = new ArrayList<>();
        int current = 1;
        for (char c : binary.toCharArray()) {
            if (c == '1') {
                found.add(current);
            }
            current++;
        }
        return found;
    }
}
