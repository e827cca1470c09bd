/*
 * Holds a server payload of an affiliate record and a list of castings, filled by Gson from the
 * JSON keys named in the annotations. Callers read getCastings and turn each entry into the app's
 * Schedule model with toCasting; no method here reads the affiliate data.
 */
package com.tallelia.apublic.data.model.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tallelia.apublic.data.model.content.Schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CastingResponse implements Serializable {
    @Expose
    @SerializedName("affiliate")
    private Affiliate affiliate;
    @Expose
    @SerializedName("castings")
    private List<Casting> castings;

    /**
     * Because the list starts empty, getCastings returns an empty list rather than null when Gson
     * builds the object and the castings key is absent.
     */
    public CastingResponse() {
        this.castings = new ArrayList<>();
    }

    public List<Casting> getCastings() {
        return castings;
    }

    public class Affiliate implements Serializable {
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("tracked_link")
        private String trackedLink;
        @Expose
        @SerializedName("feed_url")
        private String feedUrl;
    }

    public class Casting implements Serializable {
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("datePublish")
        private String datePublish;
        @Expose
        @SerializedName("dateStart")
        private String dateStart;
        @Expose
        @SerializedName("dateEnd")
        private String dateEnd;
        @Expose
        @SerializedName("description")
        private String description;
        @Expose
        @SerializedName("art")
        private String art;
        @Expose
        @SerializedName("url")
        private String url;

        /**
         * Passes title, description, art, publish date and url in that order; the start and end
         * dates are not carried over.
         */
        public Schedule toCasting() {
            return new Schedule(title, description, art, datePublish, url);
        }
    }
}
