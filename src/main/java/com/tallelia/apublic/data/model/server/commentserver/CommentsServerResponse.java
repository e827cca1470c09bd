package com.tallelia.apublic.data.model.server.commentserver;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of comments of the comment server.
 */
public class CommentsServerResponse {

    @SerializedName("comments")
    private List<CommentsItem> comments;

    public List<CommentsItem> getComments() {
        return comments;
    }
}
