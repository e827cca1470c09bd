/*
 * Holds a two-letter lowercase language code that can be sent through a Parcel; equality and
 * hashing use only the code.
 */
package com.dravolin.consent;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class Language implements Parcelable {

	public static final Parcelable.Creator<Language> CREATOR
			= new Parcelable.Creator<Language>() {

		public Language createFromParcelTyped(Parcel in) {
			return new Language(in);
		}

		public Language[] newTypedArray(int size) {
			return new Language[size];
		}

		@Override
		public Language createFromParcel(Parcel in) {
			return createFromParcelTyped(in);
		}

		@Override
		public Language[] newArray(int size) {
			return newTypedArray(size);
		}
	};
	private String code;

	protected Language(Parcel in) {
		// The Parcel path skips the constructor's validation and takes the string as written.
		this.code = in.readString();
	}

	public Language(@NonNull String code) {
		// Lowercasing first lets "EN" pass as "en"; any character outside a–z, or a length other
		// than two as in "eng", throws IllegalArgumentException.
		code = code.toLowerCase();

		int invalid = 0;
		for (char letter : code.toCharArray()) {
			if (!"abcdefghijklmnopqrstuvwxyz".contains(letter + "")) {
				invalid++;
			}
		}

		if (code.length() != 2 || invalid > 0) {
			throw new IllegalArgumentException("Bad language naming.");
		}

		this.code = code;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || Language.class != obj.getClass()) {
			return false;
		}

		Language language = (Language) obj;
		// Null-aware comparison, since a code read from a Parcel can be null.
		return code != null ? code.equals(language.code) : language.code == null;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[]{code});
	}

	@Override
	public String toString() {
		return code;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.code);
	}
}
