/*
 * Holds one episode's number, titles, image URL and publication date string for display.
 * getFormattedDate parses publishedAt on first use, caches the Date in parsedDate and formats it
 * as a long day label with the French month name.
 */
package com.tallelia.apublic.data.model.content;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Episode implements Serializable {

    private String number;
    private String title;
    private String subtitle;
    private String imageUrl;
    private String publishedAt;
    private Date   parsedDate;

    public Episode() {
    }

    /**
     * Prefixes the raw number string, for example "12" gives "N°12". A null number gives "N°null"
     * by string concatenation.
     */
    public String getFormattedNumber() {
        return "N°" + this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    /**
     * A parse failure is printed and leaves parsedDate null, so this returns "" and retries on the
     * next call. For example, "2013-05-29T14:17:00Z" gives "29 mai 2013".
     */
    public String getFormattedDate() {
        if (this.parsedDate == null) {
            try {
                this.parsedDate = this.getIsoDateFormat().parse(this.publishedAt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Format date dd MMMM yyyy
        return (this.parsedDate != null)
                ? this.getDayFormat().format(this.parsedDate)
                : "";
    }

    public SimpleDateFormat getIsoDateFormat() {
        // No time zone is set here, so the quoted Z is plain text and the time is read in the
        // device's default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss'Z'", Locale.FRANCE);

        return format;
    }

    public SimpleDateFormat getDayFormat() {
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.FRANCE);
        return format;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
