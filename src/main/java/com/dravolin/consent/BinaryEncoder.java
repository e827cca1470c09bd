/*
 * Turns a URL-safe or standard Base64 string into a text of '0' and '1' characters, eight per
 * decoded byte.
 */
package com.dravolin.consent;

import android.util.Base64;

public class BinaryEncoder {
	public static String encodeBase64ToBits(String base64Value) {
		byte[] bytes = decodeBase64(base64Value);
		return toBinaryString(bytes);
	}

	public static String toBinaryString(byte[] bytes) {
		String binaryString = "";
		for (int singleByte : bytes) {
			// Masking with 0xFF maps negative bytes to 0–255, and padding fills eight places: byte
			// 5 becomes "00000101", byte -1 "11111111".
			binaryString += String.format("%8s", Integer.toBinaryString(singleByte & 0xFF))
					.replace(' ', '0');
		}
		return binaryString;
	}

	private static byte[] decodeBase64(String base64Value) {
		base64Value = base64Value.replaceAll("-", "+");
		base64Value = base64Value.replaceAll("_", "/");
		byte[] bytes =
				Base64.decode(
						base64Value.getBytes(), Base64.NO_WRAP);
		return bytes;
	}
}
