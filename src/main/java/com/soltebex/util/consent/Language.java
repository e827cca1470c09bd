/*
 * Holds a validated lowercase two-letter language code and lets it travel through an Android
 * Parcel. The public constructor lowercases and checks its input, while the Parcel constructor
 * used by CREATOR restores the string written by writeToParcel without checking it. Equality and
 * hashing depend only on the code.
 */
package com.soltebex.util.consent;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * Two-letter language code.
 */
public class Language implements Parcelable {
    protected Language(Parcel in) {
        code = in.readString();
    }

    public Language(@NonNull String code) throws IllegalArgumentException {
        // Lowercasing first means "EN" is accepted and stored as "en".
        code = code.toLowerCase();

        int wrong = 0;
        char[] chars = code.toCharArray();
        for (char aChar : chars) {
            if (!"abcdefghijklmnopqrstuvwxyz".contains(aChar + ""))
                wrong++;
        }

        // Both tests must pass: "e1" has one wrong character and "eng" has length 3, so each of
        // them throws.
        if (code.length() != 2 || wrong > 0)
            throw new IllegalArgumentException("Bad language naming.");

        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
    }

    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Language.class != o.getClass()) return false;

        Language language = (Language) o;
        // The comparison allows for null, since the Parcel constructor stores whatever readString
        // returns.
        return code != null ? code.equals(language.code) : language.code == null;
    }

    @Override
    public int hashCode() {
        // Hashes the single field, which keeps hashCode consistent with equals.
        return Arrays.hashCode(new Object[]{code});
    }

    @Override
    public String toString() {
        return code;
    }

    /**
     * Lowercase two-letter code.
     */
    private String code;
}
