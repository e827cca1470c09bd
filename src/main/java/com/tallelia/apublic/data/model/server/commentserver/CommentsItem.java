package com.tallelia.apublic.data.model.server.commentserver;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A comment with its answers; children is null when it has none.
 */
public class CommentsItem {

    @SerializedName("comment")
    private BodyComment comment;

    @SerializedName("children")
    private List<CommentsItem> children;

    public BodyComment getComment() {
        return comment;
    }

    public List<CommentsItem> getChildren() {
        return children;
    }
}
