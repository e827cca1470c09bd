/*
 * Static helpers that read binary substrings as numbers, flags, timestamps and letter codes; a
 * failure in parseBinaryLong, such as an empty string, becomes a null result.
 */
package com.dravolin.consent;

import androidx.annotation.NonNull;

import java.util.Date;

public class BitParser {
	private static int letterBits = 6;

	public static Long parseBinaryLong(@NonNull String value) {
		try {
			// An empty or non-binary string makes parseLong throw, which becomes null; the decoder
			// relies on this to reject truncated input.
			return Long.parseLong(value, 2);
		} catch (Exception e) {
			return null;
		}
	}

	public static Boolean parseBinaryBoolean(@NonNull String value) {
		switch (value) {
			case "0":
				return false;
			case "1":
				return true;
		}
		return null;
	}

	public static Date parseBinaryDate(@NonNull String value) {
		Long time = parseBinaryLong(value);
		if (time == null) {
			return null;
		}
		// Treats the value as tenths of a second since the epoch: 15 becomes 1500 ms.
		return new Date(time * 100);
	}

	public static String parseBinaryLetter(@NonNull String value) {
		String language = "";
		Long index = parseBinaryLong(value);
		if (index != null) {
			// Index 0 is 'a': "000100" (4) gives "e", "001101" (13) gives "n".
			language += "abcdefghijklmnopqrstuvwxyz".toCharArray()[index.intValue()];
		} else {
			return null;
		}
		return language;
	}

	public static Language parseBinaryLanguage(@NonNull String value) {
		String letter;
		String value1 = "";

		// One letter per 6 bits, so a 12-bit field yields the two letters the Language constructor
		// requires.
		for (int i = 0; i < value.length(); i += letterBits) {
			letter = parseBinaryLetter(value.substring(i, i + letterBits));
			if (letter != null) {
				value1 += letter;
			} else {
				return null;
			}
		}
		return new Language(value1);
	}

	public static boolean isBinaryString(@NonNull String value) {
		for (char ch : value.toCharArray()) {
			if (ch != '0' && ch != '1') {
				return false;
			}
		}
		return true;
	}
}
