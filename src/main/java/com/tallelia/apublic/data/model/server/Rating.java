/*
 * Gson-mapped voting data for one content object: an id, a count, a vote total and a rate kept as
 * a string. No method reads these fields.
 */
package com.tallelia.apublic.data.model.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rating implements Serializable {

    private static final long serialVersionUID = 1546844186745L;

    @Expose
    @SerializedName("content_object_id")
    private String contentObjectId;
    @Expose
    @SerializedName("count")
    private int count;
    @Expose
    @SerializedName("nb_votes")
    private int nbVotes;
    @Expose
    @SerializedName("rate")
    private String rate;
}
