/*
 * Value object for one decoded consent string; the decoder fills every field through the
 * constructor, and only the purpose list is readable.
 */
package com.dravolin.consent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TcfConsent {
	private int version;
	private Date createdDate;
	private Date updatedDate;
	private int cmpId;
	private Language consentLanguage;
	private int vendorListVersion;
	private int policyVersion;
	private int maxVendorId;
	/**
	 * The empty default is replaced by the constructor argument; TcfDecoder passes the 1-based
	 * indices of set purpose bits, such as [1, 3].
	 */
	private List<Integer> purposes = new ArrayList<>();
	/**
	 * No constructor parameter sets this, so it stays AUTOMATIC.
	 */
	private EncodingType encoding = EncodingType.AUTOMATIC;
	private int vendorIdCount;
	private List<Integer> vendorIds;

	public TcfConsent(int version, Date createdDate, Date updatedDate, int cmpId, Language consentLanguage, int vendorListVersion, int policyVersion, int maxVendorId, List<Integer> purposes, List<Integer> vendorIds, int vendorIdCount) {
		this.version = version;
		this.createdDate = createdDate;
		this.updatedDate = updatedDate;
		this.cmpId = cmpId;
		this.consentLanguage = consentLanguage;
		this.vendorListVersion = vendorListVersion;
		this.policyVersion = policyVersion;
		this.maxVendorId = maxVendorId;
		this.purposes = purposes;
		this.vendorIds = vendorIds;
		this.vendorIdCount = vendorIdCount;
	}

	public List<Integer> getPurposes() {
		return purposes;
	}

	public enum EncodingType {
		/**
		 * Each constant carries an integer code, 0 to 2.
		 */
		AUTOMATIC(0), BITFIELD(1), RANGE(2);
		private int value;

		EncodingType(int value) {
			this.value = value;
		}
	}
}
