/*
 * Wraps a pair of resource URLs from the server, one for phones and one for tablets, and picks the
 * one for the current device.
 */
package com.tallelia.apublic.data.model.server;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tallelia.apublic.R;

import java.io.Serializable;

public class ResourceResponse implements Serializable {

    private static final long serialVersionUID = 1546844186745L;

    @Expose
    @SerializedName("res")
    private ResponsiveUrls res;

    public ResponsiveUrls getRes() {
        return res;
    }

    public class ResponsiveUrls implements Serializable {
        @Expose
        @SerializedName("android_tel")
        private String androidTelUrl;
        @Expose
        @SerializedName("android_tab")
        private String androidTabUrl;

        /**
         * Returns the tablet URL only when the isLarge boolean resource is true for this context's
         * configuration; a false flag or a null context yields the phone URL.
         */
        public String pickUrl(Context context) {
            if (context != null) {
                if (context.getResources().getBoolean(R.bool.isLarge)) {
                    return androidTabUrl;
                } else {
                    return androidTelUrl;
                }
            } else {
                return androidTelUrl;
            }
        }
    }
}
