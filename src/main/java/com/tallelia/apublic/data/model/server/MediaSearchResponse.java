package com.tallelia.apublic.data.model.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tallelia.apublic.data.model.content.Photo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaSearchResponse {

    @Expose
    @SerializedName("result")
    private List<MediaItem> results;
    @Expose
    @SerializedName("nbFounds")
    private Integer nbFounds;

    /**
     * Keeps getResults non-null when the result key is absent from the JSON.
     */
    public MediaSearchResponse() {
        this.results = new ArrayList<>();
    }

    public List<MediaItem> getResults() {
        return results;
    }

    public class MediaItem {
        @Expose
        @SerializedName("image")
        private String image;
        @Expose
        @SerializedName("copyright")
        private String copyright;
        @Expose
        @SerializedName("legende")
        private String legende;
        @Expose
        @SerializedName("embed")
        private String embed;
        @Expose
        @SerializedName("timestamp")
        private String timestamp;
        @Expose
        @SerializedName("score")
        private Double score;
        @Expose
        @SerializedName("pathnames")
        private List<String> pathnames;
        @Expose
        @SerializedName("node_id")
        private String nodeId;
        @Expose
        @SerializedName("main_node_id")
        private String mainNodeId;
        @Expose
        @SerializedName("object_id")
        private String objectId;
        @Expose
        @SerializedName("remote_id")
        private String remoteId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("url_alias")
        private String urlAlias;
        @Expose
        @SerializedName("class_id")
        private Integer classId;
        @Expose
        @SerializedName("class_identifier")
        private String classIdentifier;
        @Expose
        @SerializedName("published")
        private String published;
        @Expose
        @SerializedName("modified")
        private String modified;
        @Expose
        @SerializedName("is_main")
        private Boolean isMain;
        @Expose
        @SerializedName("is_hidden")
        private Boolean isHidden;
        @Expose
        @SerializedName("is_invisible")
        private Boolean isInvisible;
        @Expose
        @SerializedName("parent_node_id")
        private Integer parentNodeId;
        @Expose
        @SerializedName("path_identification_string")
        private String pathIdentificationString;
        @Expose
        @SerializedName("asc_path_identification_string")
        private String ascPathIdentificationString;
        @Expose
        @SerializedName("desc_path_identification_string")
        private String descPathIdentificationString;
        @Expose
        @SerializedName("path")
        private List<Integer> path = null;
        @Expose
        @SerializedName("breadcrumbs")
        private String breadcrumbs;
        @Expose
        @SerializedName("depth")
        private Integer depth;
        @Expose
        @SerializedName("priority")
        private Integer priority;
        @Expose
        @SerializedName("old_url_alias")
        private List<String> oldUrlAliases;
        @Expose
        @SerializedName("titre")
        private String titre;

        public Photo toMediaImage() {
            Photo image = new Photo();
            // objectId must be a decimal integer string. A null or non-numeric value makes
            // parseInt throw NumberFormatException, which is not caught here, so no Photo is
            // returned.
            image.setId(Integer.parseInt(objectId));
            image.setCaption(titre);
            image.setCopyright(copyright);
            // The legende field is what becomes the Photo url.
            image.setUrl(legende);
            // When image parses as a JSON object with an image_original key, that value becomes
            // the thumbnail. If parsing fails or the key is missing, the exception is logged and
            // the raw image string becomes the thumbnail instead, so a plain URL string still
            // yields a thumbnail.
            try {
                image.setThumbnailUrl(new JSONObject(this.image).getString("image_original"));
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                image.setThumbnailUrl(this.image);
            }
            return image;
        }
    }
}
