/*
 * Decodes a Base64 consent string into a TcfConsent by turning it into bits and reading
 * fixed-width fields in order through a BitCursor. The header is 173 bits; its last bit chooses
 * whether vendor ids follow as a bitfield or as a list of ranges. A truncated header, an unknown
 * flag or a short vendor section gives null rather than a partial result.
 */
package com.dravolin.consent;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;

public class TcfDecoder {

	public static TcfConsent decode(@NonNull String consent) {
		String binaryString = BinaryEncoder.encodeBase64ToBits(consent);
		if (!BitParser.isBinaryString(binaryString)) {
			return null;
		}

		BitCursor cursor = new BitCursor(binaryString);

		// Each take consumes bits, so the order and widths of these reads define the layout;
		// moving or resizing one shifts every later field.
		Long version = BitParser.parseBinaryLong(cursor.take(6));
		if (version == null) {
			return null;
		}

		Date createdDate = BitParser.parseBinaryDate(cursor.take(36));
		Date updatedDate = BitParser.parseBinaryDate(cursor.take(36));
		Long vendorListVersion = BitParser.parseBinaryLong(cursor.take(12));
		Long policyVersion = BitParser.parseBinaryLong(cursor.take(12));
		Long cmpId = BitParser.parseBinaryLong(cursor.take(6));

		Language consentLanguage = BitParser.parseBinaryLanguage(cursor.take(12));
		Long maxVendorId = BitParser.parseBinaryLong(cursor.take(12));
		// Bits 133 to 156 are the 24 purpose flags, turned into 1-based indices.
		ArrayList<Integer> purposes = bitStringToIndices(cursor.take(24));
		Long vendorIdCount = BitParser.parseBinaryLong(cursor.take(16));

		String encodingFlag = cursor.take(1);

		// When the string ends early, the fields it no longer reaches come back empty from take
		// and parse to null, which is rejected here.
		if (createdDate == null || updatedDate == null || vendorListVersion == null
				|| policyVersion == null || cmpId == null || consentLanguage == null
				|| maxVendorId == null || purposes == null || vendorIdCount == null
				|| encodingFlag == null || encodingFlag.length() != 1) {
			return null;
		}

		ArrayList<Integer> vendorIds;
		switch (encodingFlag) {
			case "0":
				vendorIds = readBitfield(cursor, vendorIdCount.intValue());
				break;
			case "1":
				vendorIds = readRanges(cursor, vendorIdCount.intValue());
				break;
			default:
				return null;
		}

		if (vendorIds == null) {
			return null;
		}

		return new TcfConsent(version.intValue(), createdDate, updatedDate, cmpId.intValue(),
				consentLanguage, vendorListVersion.intValue(), policyVersion.intValue(),
				maxVendorId.intValue(), purposes, vendorIds, vendorIdCount.intValue());
	}

	private static ArrayList<Integer> readBitfield(@NonNull BitCursor cursor, int vendorIdCount) {
		String bitfield = cursor.take(vendorIdCount);
		// A short read means the string ended before the bitfield did.
		if (bitfield.length() != vendorIdCount) {
			return null;
		}
		return bitStringToIndices(bitfield);
	}

	private static ArrayList<Integer> readRanges(@NonNull BitCursor cursor, int vendorIdCount) {
		// Range layout: a default-consent bit, a 12-bit entry count, then per entry a type bit
		// followed by one 16-bit id (type 0) or an inclusive 16-bit start and end (type 1).
		Boolean defaultConsent = BitParser.parseBinaryBoolean(cursor.take(1));
		Long numEntries = BitParser.parseBinaryLong(cursor.take(12));

		if (defaultConsent == null || numEntries == null) {
			return null;
		}

		ArrayList<Integer> vendors = new ArrayList<>();
		for (int i = 0; i < numEntries; i++) {
			String rangeType = cursor.take(1);
			if (rangeType.length() != 1) {
				return null;
			}
			Long startVendorId;
			Long endVendorId;
			switch (rangeType) {
				case "0":
					Long singleVendorId = BitParser.parseBinaryLong(cursor.take(16));
					if (singleVendorId == null) {
						return null;
					}
					vendors.add(singleVendorId.intValue());
					break;
				case "1":
					startVendorId = BitParser.parseBinaryLong(cursor.take(16));
					endVendorId = BitParser.parseBinaryLong(cursor.take(16));
					if (startVendorId == null || endVendorId == null) {
						return null;
					}
					// A start above the end adds nothing, and ids may repeat across entries.
					for (int v = startVendorId.intValue(); v <= endVendorId; v++) {
						vendors.add(v);
					}
					break;
				default:
					return null;
			}
		}

		// With default consent the entries list the exceptions, so invert them once all are read
		if (defaultConsent) {
			ArrayList<Integer> invertedVendors = new ArrayList<>();
			// Inversion covers ids 1 through vendorIdCount and drops every listed id.
			for (int v = 1; v <= vendorIdCount; v++) {
				// Example: vendorIdCount 5 with listed ids 2 and 4 yields [1, 3, 5].
				if (!vendors.contains(v)) {
					invertedVendors.add(v);
				}
			}
			vendors = invertedVendors;
		}
		return vendors;
	}

	private static ArrayList<Integer> bitStringToIndices(@NonNull String value) {
		ArrayList<Integer> indices = new ArrayList<>();
		// Positions are 1-based: "0101" gives [2, 4].
		int i = 1;
		for (char ch : value.toCharArray()) {
			if (ch == '1') {
				indices.add(i);
			}
			i++;
		}
		return indices;
	}

	/**
	 * Sequential reader over the bit string. take() returns only the bits left when fewer than
	 * quantity bits remain.
	 */
	private static class BitCursor {
		@NonNull
		private String remaining;

		BitCursor(@NonNull String value) {
			remaining = value;
		}

		String take(int quantity) {
			// A negative quantity is clamped to 0, returning "" and leaving the cursor where it
			// was.
			quantity = Math.max(0, Math.min(quantity, remaining.length()));
			String result = remaining.substring(0, quantity);
			remaining = remaining.substring(quantity);
			return result;
		}
	}
}
