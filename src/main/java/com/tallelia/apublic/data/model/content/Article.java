/*
 * Holds one content item (news, slideshow, voting slideshow, video or native ad, told apart by its
 * type string) as a serializable bean filled through setters or the two-argument constructor. The
 * type checks drive derived values such as the analytics key. The raw date string is parsed on the
 * first call to getTime or getDay and cached in parsedDate, which getDayKey then reads without
 * parsing, so getDayKey needs one of those calls to have succeeded first. Display helpers turn
 * null or blank fields into empty strings, null or other fields.
 */
package com.tallelia.apublic.data.model.content;

import android.text.Html;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Article implements Serializable {

    private int           id;
    private String        key;
    private String        summary;
    private String        type;
    private String        body;
    private String        description;
    private String        date;
    private String        headline;
    private List<Photo>   photos;
    private List<String[]> tags;
    private String         copyright;
    private String         title;
    private String         url;
    private String         videoUrl;
    private String         author;
    private String         source;
    private String         thumbnail;
    private String         legend;
    private int            count;
    private boolean        locked;
    private boolean        commentable;
    private Date           parsedDate;
    private String         category;
    private int            position;
    /**
     * Starts at -1 rather than 0, so a later setSelectedIndex(0) can be told apart from the unset
     * default.
     */
    private int            selectedIndex = -1;
    private String         keywords;
    private String         section;

    public Article() {
    }

    /**
     * Sets id by parsing key as an int, so a non-numeric key throws NumberFormatException, and
     * leaves the key field itself null. The type comes from markers inside title, which must be
     * non-null.
     */
    public Article(String key, String title) {
        this.id = Integer.valueOf(key);
        if (title.contains("ipublic://diaporama_vote")) {
            this.setType("diaporama_vote");
        } else if(title.contains("ipublic://diaporama")){
            this.setType("diaporama");
        } else if(title.contains("ipublic://video_laencoder")){
            this.setType("video_laencoder");
        } else {
            this.setType("news");
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getKey() {
        return key;
    }

    /**
     * Slideshows get the item count appended between markers. For example, key "abc" with count 12
     * gives "abc_|12|", while any other type returns the key unchanged (null if unset).
     */
    public String getAnalyticsKey() {
        if (this.isDiaporama() || this.isDiaporamaVote()) {
            return this.key + "_|" + this.count + "|";
        } else {
            return this.key;
        }
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getType() {
        return type;
    }

    public boolean isDiaporama() {

        // Uses contains rather than equals, so both "diaporama" and "diaporama_vote" count as
        // slideshows. isDiaporamaVote narrows this to the vote variant only.
        return this.type != null && this.type.contains("diaporama");
    }

    public boolean isDiaporamaVote() {

        return this.type != null && this.type.equals("diaporama_vote");
    }

    public boolean isVideoLaencoder() {

        return this.type != null && this.type.equals("video_laencoder");
    }

    public boolean isNativeCpc() { return this.type != null && this.type.equals("native_cpc"); }

    public String getBody() {
        return body;
    }

    /**
     * Renvoi maximum 200 caracteres de body
     */
    public String getBodyPreview() {
        if (this.body == null) {
            return "";
        }
        // fromHtml followed by toString drops the markup, so the limit counts visible characters.
        // For example, 250 visible characters give the first 200 plus "...", wrapped between two
        // <br/> tags.
        String description = Html.fromHtml(this.body).toString().trim();
        return "<br/>" + (description.length() > 200 ? description.substring(0, 200) + "..." : description) + "<br/>";
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return this.description != null ? this.description : "";
    }

    /**
     * Parses date once with the UTC ISO formatter and caches the result. A ParseException is
     * printed and leaves parsedDate null, so this returns "" and the next call tries again. Output
     * is like "14h05" in the device's default time zone.
     */
    public String getTime() {
        if (this.parsedDate == null) {
            try {
                this.parsedDate = this.getIsoDateFormat().parse(this.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return (this.parsedDate != null)
                ? this.getTimeFormat().format(this.parsedDate)
                : "";
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Shares the parsedDate cache with getTime, so whichever runs first does the parsing. Output
     * is like "29/05/2013".
     */
    public String getDay() {
        if (this.parsedDate == null) {
            try {
                this.parsedDate = this.getIsoDateFormat().parse(this.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return (this.parsedDate != null)
                ? this.getDayFormat().format(this.parsedDate)
                : "";
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Photo> getPhotos() {
        // An unset list yields a new empty list on each call, so callers can iterate safely, but
        // adding to that list stores nothing on the article.
        return this.photos == null ? new ArrayList<>() : this.photos;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    /**
     * Retourne le text de copyright précédé du signe ©
     * "" si aucun copyright
     */
    public String getCopyrightText() {
        return (this.copyright == null || this.copyright.trim().equals(""))
                ? ""
                : "© " + this.copyright;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getCount() {
        return this.count;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setTags(List<String[]> tags) {
        this.tags = tags;
    }

    public List<String[]> getTags() {
        return tags;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {

        // Falls back to title only when headline is null. An empty headline is returned as is.
        return headline == null ? title : headline;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * A new formatter is built on each call. T and Z are literal text and the zone is forced to
     * UTC, so "2013-05-29T14:17:00Z" is read as a UTC instant.
     */
    public SimpleDateFormat getIsoDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss'Z'", Locale.FRANCE);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * No time zone is set here or in getTimeFormat, so parsed UTC instants are shown in the
     * device's default zone.
     */
    public SimpleDateFormat getDayFormat() {
        SimpleDateFormat format = new SimpleDateFormat("dd'/'MM'/'yyyy", Locale.FRANCE);
        return format;
    }

    public SimpleDateFormat getTimeFormat() {
        SimpleDateFormat format = new SimpleDateFormat("HH'h'mm", Locale.FRANCE);
        return format;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean hasVideoUrl() {
        // Only null counts as missing, so an empty URL still reports true.
        return videoUrl != null;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAuthor() {
        // A blank or whitespace-only author becomes null, unlike getDescription, which turns null
        // into "".
        return (this.author == null || this.author.trim().equals(""))
                ? null : this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setCommentable(boolean commentable) {
        this.commentable = commentable;
    }

    public boolean isCommentable() {
        return commentable;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    public String getLegend() {
        return legend;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * Example: a parsedDate of 29 May 2013 gives "20130529".
     */
    public String getDayKey() {
        // yyyyMMdd
        return android.text.format.DateFormat.format("yyyyMMdd", parsedDate).toString();
    }

    /**
     * Expects a JSON object with a string "keywords" entry. Null input, a parse error or a missing
     * entry all leave keywords unchanged; the errors are only printed.
     */
    public void setKeywordsFromJson(String value) {
        if (value != null) {
            try {
                JSONObject json = new JSONObject(value);
                this.keywords = json.getString("keywords") ;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public String getKeywords(){
        return this.keywords;
    }
}
