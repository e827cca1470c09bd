package com.tallelia.apublic.data.model.server.commentserver;

import com.google.gson.annotations.SerializedName;

/**
 * The text of a comment; createdAt reads as "yyyy-MM-dd'T'kk:mm:ssZ".
 */
public class BodyComment {

    @SerializedName("id")
    private Integer id;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("body")
    private String body;

    @SerializedName("username")
    private String username;

    public Integer getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getBody() {
        return body;
    }

    public String getUsername() {
        return username;
    }
}
