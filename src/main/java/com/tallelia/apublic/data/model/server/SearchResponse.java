/*
 * Models a search result list and the server's total hit count. Each item carries node fields,
 * article text, advertiser data, image sets, streaming URLs and flags, and Gson fills the image
 * and streaming classes declared below from nested JSON objects. SearchItem.toArticle flattens an
 * item into the app's Article: it picks images, parses the notation string and builds the page URL
 * from the URL alias. Callers read getResults and convert each item, and getNbFounds gives the
 * reported total.
 */
package com.tallelia.apublic.data.model.server;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tallelia.apublic.data.model.content.Article;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchResponse implements Serializable {

    /**
     * Fixed serialization ID shared by the classes in this file; changing it breaks reading
     * instances serialized under the old value.
     */
    private static final long serialVersionUID = 1546844186745L;

    @Expose
    @SerializedName("result")
    private List<SearchItem> results;
    @Expose
    @SerializedName("nbFounds")
    private Integer nbFounds;

    /**
     * Keeps getResults non-null when Gson builds the object without a result key; nbFounds stays
     * null in that case.
     */
    public SearchResponse() {
        this.results = new ArrayList<>();
    }

    public List<SearchItem> getResults() {
        return results;
    }

    /**
     * Boxed, so it is null when the server omits nbFounds.
     */
    public Integer getNbFounds() {
        return nbFounds;
    }

    public class SearchItem implements Serializable {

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
        private String title;
        /**
         * Primitive, so a missing key leaves 0.
         */
        @Expose
        @SerializedName("nombre_photos")
        private int photoCount;
        @Expose
        @SerializedName("description")
        private String description;
        @Expose
        @SerializedName("copyright_image_paysage")
        private String copyrightPaysage;
        /**
         * The Nullable fields may be absent. toArticle copies most of them as they are and
         * null-checks only logoAnnonceur and streamingUrls, the two it dereferences.
         */
        @Expose
        @SerializedName("keyword_pub")
        @Nullable
        private String keywordPub;
        @Expose
        @SerializedName("nom_annonceur")
        @Nullable
        private String nomAnnonceur;
        @Expose
        @SerializedName("logo_annonceur")
        @Nullable
        private Image logoAnnonceur;
        @Expose
        @SerializedName("url_destination_android")
        @Nullable
        private String destinationAndroid;
        @Expose
        @SerializedName("tag_comptage_android")
        @Nullable
        private String tagComptageAndroid;
        @Expose
        @SerializedName("format")
        @Nullable
        private StreamingUrls streamingUrls;
        /**
         * Primitive boolean, so a missing key reads as false.
         */
        @Expose
        @SerializedName("desactiver_monetisation")
        private boolean desactiverMonetisation;
        /**
         * Raw string, passed unparsed to setKeywordsFromJson.
         */
        @Expose
        @SerializedName("meta_tag")
        private String metaTag;
        @Expose
        @SerializedName("score")
        private Double score;
        @Expose
        @SerializedName("timestamp")
        private String timestamp;
        @Expose
        @SerializedName("top_free")
        private Boolean topFree;
        @Expose
        @SerializedName("libelle")
        private List<String> libelle;
        @Expose
        @SerializedName("combo_libelle")
        private String comboLabel;
        @Expose
        @SerializedName("chapo")
        private String chapo;
        /**
         * Two landscape image objects may arrive, under image_landscape and image_paysage;
         * toArticle prefers the latter's original and falls back to the former.
         */
        @Expose
        @SerializedName("image_landscape")
        private LandscapeImage imageLandscape;
        @Expose
        @SerializedName("image_paysage")
        private LandscapeImages imagePaysage;
        @Expose
        @SerializedName("image_portrait")
        private PortraitImages imagePortrait;
        @Expose
        @SerializedName("copyright_image_portrait")
        private String copyrightPortrait;
        @Expose
        @SerializedName("afficher_portrait")
        private Boolean afficherPortrait;
        @Expose
        @SerializedName("publi_prog")
        private String publiProg;
        @Expose
        @SerializedName("pathnames")
        private List<String> pathnames;
        @Expose
        @SerializedName("lien_personnalite__name")
        private List<String> lienPersonnalite;
        @Expose
        @SerializedName("premium")
        private Boolean premium;
        @Expose
        @SerializedName("was_premium")
        private Boolean wasPremium;
        @Expose
        @SerializedName("premium_alerting_sent")
        private Boolean premiumAlertingSent;
        @Expose
        @SerializedName("premium_timeout")
        private String premiumTimeout;
        @Expose
        @SerializedName("afficher_home")
        private Boolean afficherHome;
        @Expose
        @SerializedName("commentaires_desactives")
        private Boolean commentairesDesactives;
        @Expose
        @SerializedName("commentaires_raison")
        private String commentairesRaison;
        @Expose
        @SerializedName("gplus")
        private String gplus;
        @Expose
        @SerializedName("is_alerting_people")
        private Boolean isAlertingPeople;
        @Expose
        @SerializedName("identifiant_twitter")
        private String identifiantTwitter;
        @Expose
        @SerializedName("reaction_fb")
        private String reactionFb;
        /**
         * A JSON array encoded as a string; toArticle parses it and uses it only when it holds
         * exactly ten entries.
         */
        @Expose
        @SerializedName("notations")
        private String notations;

        /**
         * Copies fields straight across, then calls the optional setters only when their source is
         * present, so thumbnail, summary, tags and title may never be set. objectId and nodeId
         * must both be decimal integer strings: parseInt throws NumberFormatException on null or
         * non-numeric input, and nothing here catches it.
         */
        public Article toArticle() {
            Article article = new Article();
            article.setPosition(Integer.parseInt(objectId));
            article.setId(Integer.parseInt(nodeId));
            article.setKey(title);
            article.setBody(description);
            article.setDescription(chapo);
            article.setDate(published);
            article.setType(classIdentifier);
            article.setCount(photoCount);
            article.setCopyright(copyrightPaysage);
            article.setAuthor(keywordPub);
            article.setSource(nomAnnonceur);
            article.setCommentable(desactiverMonetisation);
            article.setCategory(tagComptageAndroid);
            article.setSection(destinationAndroid);
            article.setKeywordsFromJson(metaTag);

            // Locked is set only when the path string is present: true if it contains the marker
            // substring, false otherwise. With no path string, setLocked is not called at all.
            if (pathIdentificationString != null)
                article.setLocked(pathIdentificationString.contains("vdm"));
            // Only the first linked name becomes the thumbnail; an empty or missing list leaves it
            // unset.
            if (lienPersonnalite != null && lienPersonnalite.size() > 0) {
                article.setThumbnail(lienPersonnalite.get(0));
            }

            // The advertiser logo's url is what goes into the video URL field.
            if (logoAnnonceur != null)
                article.setVideoUrl(logoAnnonceur.getUrl());

            // The image_paysage original wins even when that object's original is null, because
            // the check is on the object, not on its value.
            if (imagePaysage != null) {
                article.setSummary(imagePaysage.getOriginal());
            } else if (imageLandscape != null) {
                article.setSummary(imageLandscape.getOriginal());
            }

            // A malformed notation string is logged and skipped, leaving tags unset; the rest of
            // the Article is still built.
            if (notations != null) {
                try {
                    List<String[]> tags = new ArrayList<String[]>();
                    JSONArray array = new JSONArray(notations);
                    // a flat array of ten strings, read as consecutive pairs
                    if (array.length() == 10) {
                        // Each pass reads index i and then ++i, so i advances by two per pair.
                        // With ten entries the pairs are (0,1), (2,3), (4,5), (6,7) and (8,9),
                        // giving five tags.
                        for (int i = 0; i < array.length(); i++) {
                            tags.add(new String[]{array.getString(i), array.getString(++i)});
                        }
                        article.setTags(tags);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Title and headline both receive the same streaming URL; without a format object
            // neither is set.
            if (streamingUrls != null) {
                article.setTitle(streamingUrls.getStreamingWowzaUrl());
                article.setHeadline(streamingUrls.getStreamingWowzaUrl());
            }
            // The alias is appended as it is to a fixed base URL, so a null alias puts the text
            // null at the end of the URL.
            article.setUrl("https://www.magazine.example/" + urlAlias);
            article.setLegend(urlAlias);
            return article;
        }
    }

    /**
     * Portrait image variants by size; deserialized but not read by any method here.
     */
    public class PortraitImages implements Serializable {

        private static final long serialVersionUID = 1546844186745L;

        @Expose
        @SerializedName("image_portrait_original")
        private String imagePortraitOriginal;
        @Expose
        @SerializedName("image_portrait_reference")
        private String imagePortraitReference;
        @Expose
        @SerializedName("image_portrait_portrait_w674")
        private String imagePortraitPortraitW674;
        @Expose
        @SerializedName("image_portrait_carre_332x332")
        private String imagePortraitCarre332x332;
        @Expose
        @SerializedName("image_portrait_carre_130x130")
        private String imagePortraitCarre130x130;
    }

    /**
     * Video URLs in several qualities; only the streaming entry has an accessor, which toArticle
     * uses.
     */
    public class StreamingUrls implements Serializable {

        private static final long serialVersionUID = 1546844186745L;

        @Expose
        @SerializedName("sd")
        private String sd;
        @Expose
        @SerializedName("hd")
        private String hd;
        @Expose
        @SerializedName("streamingWowza")
        private String streamingWowza;

        public String getStreamingWowzaUrl() {
            return streamingWowza;
        }
    }

    /**
     * Single-variant landscape image; toArticle reads its original only when the image_paysage set
     * is absent.
     */
    public class LandscapeImage implements Serializable {

        private static final long serialVersionUID = 1546844186745L;

        @Expose
        @SerializedName("image_landscape_original")
        private String original;

        public String getOriginal() {
            return original;
        }
    }

    /**
     * Landscape image variants by size; only the original is read, and toArticle prefers it over
     * the single-variant image.
     */
    public class LandscapeImages implements Serializable {

        private static final long serialVersionUID = 1546844186745L;

        @Expose
        @SerializedName("image_paysage_original")
        private String original;
        @Expose
        @SerializedName("image_paysage_reference")
        private String imagePaysageReference;
        @Expose
        @SerializedName("image_paysage_portrait_w674")
        private String imagePaysagePortraitW674;
        @Expose
        @SerializedName("image_paysage_carre_332x332")
        private String imagePaysageCarre332x332;
        @Expose
        @SerializedName("image_paysage_carre_130x130")
        private String imagePaysageCarre130x130;

        public String getOriginal() {
            return original;
        }
    }
}
