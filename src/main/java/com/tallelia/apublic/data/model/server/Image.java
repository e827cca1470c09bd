/*
 * Gson-mapped description of a server image; width and height arrive as strings and are never
 * parsed. Only the url has an accessor, and SearchResponse reads it for its advertiser logo.
 */
package com.tallelia.apublic.data.model.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable {

    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("width")
    private String width;
    @Expose
    @SerializedName("height")
    private String height;
    @Expose
    @SerializedName("mime_type")
    private String mimeType;
    @Expose
    @SerializedName("format")
    private String format;
    @Expose
    @SerializedName("alternative_text")
    private String alternativeText;
    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("identifier")
    private String identifier;

    public String getUrl() {
        return url;
    }
}
