/*
 * Static helpers that turn fixed-width slices of a bit string into typed values: numbers,
 * booleans, dates, letters and two-letter language codes. parseBinary is the base that the date
 * and letter parsers build on, and a null from it means the slice could not be read as binary.
 * parseLanguage reads consecutive six-bit letters. isBinary lets callers reject a decoded string
 * before they slice it.
 */
package com.soltebex.util.consent;

import androidx.annotation.NonNull;

import java.util.Date;

public class ConsentFields {

    /**
     * Binary length for one alphabet letter.
     */
    private static int letterBits = 6;

    /**
     * Extracts a long from its binary string representation.
     *
     * @param value binary string.
     * @return long or null if it fails.
     */
    public static Long parseBinary(@NonNull String value) {
        long result;
        try {
            // Any failure yields null instead of an exception, including an empty slice, a
            // character other than '0' or '1', or a value too long for a long.
            result = Long.parseLong(value, 2);
        } catch (Exception e) {
            return null;
        }

        return result;
    }

    /**
     * Extracts a boolean from a binary string.
     *
     * @param value binary string.
     * @return true if '1', false if '0' else null.
     */
    public static Boolean parseBoolean(@NonNull String value) {
        switch (value) {
            case "1":
                return true;
            case "0":
                return false;
            default:
                return null;
        }
    }

    /**
     * Extracts a date from a binary string holding deciseconds.
     *
     * @param def binary string.
     * @return a Date object parsed from the binary number (as the number of deciseconds since
     * 1970-01-01T00:00:00Z).
     */
    public static Date parseDate(@NonNull String def) {
        Long parserString = parseBinary(def);
        if (parserString == null) return null;
        // The value counts tenths of a second, so multiplying by 100 gives milliseconds: binary
        // "1010" is 10 deciseconds, which is 1000 ms after the epoch.
        return new Date(parserString * 100);
    }

    /**
     * Extracts a lowercase letter from a binary string.
     *
     * @param def binary string.
     * @return corresponding letter, null otherwise.
     */
    public static String parseLetter(@NonNull String def) {
        Long parserValue = parseBinary(def);
        if (parserValue != null) {
            String alphabet = "abcdefghijklmnopqrstuvwxyz";
            // Value 0 maps to 'a' and 25 to 'z'; for example, "000111" is 7, which gives 'h'.
            return "" + alphabet.toCharArray()[parserValue.intValue()];
        } else {
            return null;
        }
    }

    /**
     * Extracts a language code from a binary string.
     *
     * @param def binary string.
     * @return 2-letter language code, or null if a letter can't be parsed.
     * @throws IllegalArgumentException if the letters don't form a valid language code.
     */
    public static Language parseLanguage(@NonNull String def) throws IllegalArgumentException {
        String name = "";
        String temp;
        // Steps through the slice six bits at a time, so twelve bits yield two letters. Any
        // unreadable letter makes the whole result null, and the Language constructor then
        // requires exactly two letters.
        for (int i = 0; i < def.length(); i += letterBits) {
            temp = parseLetter(def.substring(i, i + letterBits));
            if (temp != null) { name += temp; } else { return null; }
        }
        return new Language(name);
    }

    /**
     * Evaluates if all the caracters of a binary string are '0' and '1'.
     *
     * @param bits any string.
     * @return true if it only contains '0' and '1', false otherwise.
     */
    public static boolean isBinary(@NonNull String bits) {
        char[] cs = bits.toCharArray();

        // An empty string passes, since no character fails the test.
        for (char c : cs) {
            if (c != '0' && c != '1') return false;
        }

        return true;
    }

}
