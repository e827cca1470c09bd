package com.tallelia.apublic.data.model.content;

import java.io.Serializable;

public class Photo implements Serializable {

    private static final long serialVersionUID = 1455326355L;
    private              int  id;
    private              String caption;
    private              String thumbnailUrl;
    // Copyright de l'image
    private              String copyright;
    private String url;

    public Photo() {

    }

    public Photo(Article article) {
        this.id = article.getId();
        this.caption = article.getKey();
        this.thumbnailUrl = article.getSummary();
        this.copyright = article.getCopyrightText();
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setThumbnailUrl(String resume) {
        this.thumbnailUrl = resume;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getCopyrightText() {
        // The startsWith check stops a second prefix on text copied from an Article. "© Foo" stays
        // as is, "Foo" becomes "© Foo", and a blank value gives "".
        return (this.copyright == null || this.copyright.trim().equals(""))
                ? ""
                : (this.copyright.startsWith("©") ? this.copyright : "© " + this.copyright);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
}
