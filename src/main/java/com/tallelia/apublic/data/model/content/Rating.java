/*
 * Holds the vote result for one content item, read from a Gson JsonObject, optionally paired with
 * a Photo for display. compareTo delegates to compareByRate, so sorting puts the highest rate
 * first.
 */
package com.tallelia.apublic.data.model.content;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class Rating implements Serializable, Comparable {

    private static final long serialVersionUID = 1546844186745L;

    private double  rate;
    private int     voteCount;
    private int     count;
    private Integer contentId;
    private Photo   photo;

    @Override
    public int compareTo(@NonNull Object o) {
        return this.compareByRate((Rating) o);
    }

    /**
     * All four keys must be present. JsonObject.get returns null for a missing key, and the
     * following getAs call then throws NullPointerException.
     */
    public Rating(JsonObject content) {
        this.contentId = content.get("content_object_id").getAsInt();
        this.count = content.get("count").getAsInt();
        this.voteCount = content.get("nb_votes").getAsInt();
        this.rate = content.get("rate").getAsDouble();
    }

    public double getRate() {
        return this.rate;
    }

    public int getVoteCount() {
        return this.voteCount;
    }

    public Integer getContentId() {
        return this.contentId;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public Photo getPhoto() {
        return photo;
    }

    /**
     * Reversed order, for example rate 4.5 against 3.0 returns -1, so 4.5 sorts first. Equal rates
     * return 0 whatever the vote counts are.
     */
    public int compareByRate(@NonNull Rating other) {
        if (this.rate > other.rate) {
            return -1;
        } else if (this.rate < other.rate) {
            return 1;
        } else {
            return 0;
        }
    }
}
