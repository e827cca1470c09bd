/*
 * Models a magazine search result as a list of items, each carrying the server's node fields; Gson
 * fills the public fields straight from the JSON keys. toMagazineArticle turns an item into an
 * Episode. It takes only the name, publication date, first issue number, subscription page note
 * and original image URL, so the other fields serve only deserialization.
 */
package com.tallelia.apublic.data.model.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tallelia.apublic.data.model.content.Episode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MagazineSearchResponse implements Serializable {

    /**
     * Fixed serialization ID; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1546844186745L;

    @Expose
    @SerializedName("result")
    public List<MagazineItem> results;

    /**
     * Starting empty keeps results non-null when Gson builds the object and the result key is
     * missing.
     */
    public MagazineSearchResponse() {
        this.results = new ArrayList<>();
    }

    public class MagazineItem implements Serializable {

        private static final long serialVersionUID = 1546844186745L;

        @Expose
        @SerializedName("url")
        public List<String> urls;
        @Expose
        @SerializedName("type_magazine")
        public List<String> magazineTypes;
        @Expose
        @SerializedName("numero")
        public List<String> issueNumbers;
        @Expose
        @SerializedName("parution")
        public String publicationDate;
        @Expose
        @SerializedName("nota_detaille_page_abo")
        public String aboPageNote;
        @Expose
        @SerializedName("imagefooter")
        public String footerImage;
        @Expose
        @SerializedName("_version_")
        public long version;
        /**
         * Holds a JSON object encoded inside a string, not a nested object, so toMagazineArticle
         * parses it again to reach the original key.
         */
        @Expose
        @SerializedName("image")
        public String image;
        @Expose
        @SerializedName("node_id")
        public String nodeId;
        @Expose
        @SerializedName("main_node_id")
        public String mainNodeId;
        @Expose
        @SerializedName("object_id")
        public String objectId;
        @Expose
        @SerializedName("remote_id")
        public String remoteId;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("url_alias")
        public String urlAlias;
        @Expose
        @SerializedName("class_id")
        public Integer classId;
        @Expose
        @SerializedName("class_identifier")
        public String classIdentifier;
        @Expose
        @SerializedName("published")
        public String published;
        @Expose
        @SerializedName("modified")
        public String modified;
        @Expose
        @SerializedName("is_main")
        public Boolean isMain;
        @Expose
        @SerializedName("is_hidden")
        public Boolean isHidden;
        @Expose
        @SerializedName("is_invisible")
        public Boolean isInvisible;
        @Expose
        @SerializedName("parent_node_id")
        public Integer parentNodeId;
        @Expose
        @SerializedName("path_identification_string")
        public String pathIdentificationString;
        @Expose
        @SerializedName("asc_path_identification_string")
        public String ascPathIdentificationString;
        @Expose
        @SerializedName("desc_path_identification_string")
        public String descPathIdentificationString;
        @Expose
        @SerializedName("path")
        public List<Integer> path = null;
        @Expose
        @SerializedName("breadcrumbs")
        public String breadcrumbs;
        @Expose
        @SerializedName("depth")
        public Integer depth;
        @Expose
        @SerializedName("priority")
        public Integer priority;
        @Expose
        @SerializedName("old_url_alias")
        public List<String> oldUrlAliases;
        @Expose
        @SerializedName("titre")
        public String title;
        @Expose
        @SerializedName("nota")
        public String note;
        @Expose
        @SerializedName("nota_detaille")
        public String noteDetailed;
        @Expose
        @SerializedName("timestamp")
        public String timestamp;
        @Expose
        @SerializedName("score")
        public Double score;
        @Expose
        @SerializedName("pathnames")
        public List<String> pathnames;

        public Episode toMagazineArticle() {
            Episode article = new Episode();
            article.setSubtitle(name);
            article.setPublishedAt(publicationDate);
            // An empty issue list falls back to the string "0". The list must not be null, because
            // size() is called on it directly. For numbers ["12", "13"] the episode gets "12".
            article.setNumber(issueNumbers.size() > 0 ? issueNumbers.get(0) : "0");
            article.setTitle(aboPageNote);
            // If the image string is not a JSON object or lacks an original key, the JSONException
            // is logged and the episode comes back without an image URL. The fields set above stay
            // in place.
            try {
                article.setImageUrl(new JSONObject(image).getString("original"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return article;
        }
    }
}
