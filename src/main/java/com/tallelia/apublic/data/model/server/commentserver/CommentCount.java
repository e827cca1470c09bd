package com.tallelia.apublic.data.model.server.commentserver;

import com.google.gson.annotations.SerializedName;

/**
 * The number of comments of an article.
 */
public class CommentCount {

    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
