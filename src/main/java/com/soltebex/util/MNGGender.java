package com.soltebex.util;

/**
 * The user's gender for ad targeting.
 */
public enum MNGGender {
    MNGGenderMale, MNGGenderFemale, MNGGenderUnknown
}
