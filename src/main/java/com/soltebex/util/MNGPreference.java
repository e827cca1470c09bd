package com.soltebex.util;

import android.content.Context;
import android.location.Location;

/**
 * What the app tells the ad networks about the user and the page: keywords, age, gender, location
 * (as far as consent allows), content URL, language and where the AdChoices badge goes.
 */
public class MNGPreference {

    private String keyword;
    private int age = -1;
    private MNGGender gender = MNGGender.MNGGenderUnknown;
    private Location location;
    private int consentFlag;
    private String contentUrl;
    private int adChoicePosition;
    private String language;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** @return the age, -1 when unknown */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public MNGGender getGender() {
        return gender;
    }

    public void setGender(MNGGender gender) {
        this.gender = gender;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Keeps the location as the consent flag allows: 1 always, 2 and 3 when no GDPR applies or a
     * consent string is stored, any other flag never.
     */
    public void setLocation(Location location, int consentFlag, Context context) {
        this.consentFlag = consentFlag;
        boolean allowed = consentFlag == 1 || ((consentFlag == 2 || consentFlag == 3)
                && (!ConsentUtils.isGdprApplicable(context) || ConsentUtils.getTcfString(context) != null));
        this.location = allowed ? location : null;
    }

    public int getConsentFlag() {
        return consentFlag;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public int getAdChoicePosition() {
        return adChoicePosition;
    }

    public void setAdChoicePosition(int adChoicePosition) {
        this.adChoicePosition = adChoicePosition;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
