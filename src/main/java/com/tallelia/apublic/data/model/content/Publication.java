/*
 * Holds a lightweight dated item (id, title, category) for lists sorted newest first through
 * compareTo. It renders French relative labels such as "aujourd'hui à 17h32" against a
 * caller-supplied Calendar. The date comes either as a Date or as a string parsed with an explicit
 * offset; a failed parse leaves it null, which yields an empty label and equal ordering.
 */
package com.tallelia.apublic.data.model.content;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Publication implements Comparable {

    private Integer id;
    private String  title;
    private String  category;
    private Date    publishedAt;

    /**
     * Raw Comparable, so the argument is cast, and a non-Publication argument throws
     * ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return compareByDate((Publication) o);
    }

    /**
     * A string that does not match the parser's pattern is printed and leaves publishedAt null.
     */
    public Publication(Integer id, String publishedAt, String title, String category) {
        this.id = id;
        this.title = title;
        this.category = category;

        try {
            if (this.publishedAt == null) {
                this.publishedAt = this.getDateParser().parse(publishedAt);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    public Publication(Integer id, Date publishedAt, String title, String category) {
        this.id = id;
        this.publishedAt = publishedAt;
        this.title = title;
        this.category = category;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getRelativeDateLabel(Calendar today) {
        // ex.
        // "le 29/05/2013 à 14h17"
        // "aujourd'hui à 17h32"
        // "hier à 12h54"
        if (this.publishedAt == null) {
            return "";
        }

        // Decides "same day" by comparing the formatted day strings of both instants, both
        // rendered in the device's default zone.
        String formatToday = android.text.format.DateFormat.format("d MMMM yyyy", this.publishedAt).toString();
        String formatTodayAlt = android.text.format.DateFormat.format("d MMMM yyyy", today).toString();
        boolean isSameDay = formatToday.equals(formatTodayAlt);
        if (isSameDay) {
            return "aujourd'hui à " + android.text.format.DateFormat.format("HH'h'mm", this.publishedAt).toString();
        } else {
            // test if is equal yesterday
            Calendar publishedAt = (Calendar) today.clone();
            publishedAt.setTime(this.publishedAt);
            boolean isSameYear = today.get(Calendar.YEAR) == publishedAt.get(Calendar.YEAR);
            // Example: today is day 150 and the item is day 149 of the same year, giving "hier à
            // 12h54". Anything else falls to the full "le dd/MM/yyyy à HHhmm" form.
            if (today.get(Calendar.DAY_OF_YEAR) - 1 == publishedAt.get(Calendar.DAY_OF_YEAR) && isSameYear) {
                return "hier à " + android.text.format.DateFormat.format("HH'h'mm", this.publishedAt).toString();
            } else {
                return "le " + android.text.format.DateFormat.format("dd/MM/yyyy' à 'HH'h'mm", this.publishedAt).toString();
            }
        }
    }

    /**
     * Returns 1 when this date is earlier, so sorting puts the latest first. If either date is
     * null the pair counts as equal.
     */
    public int compareByDate(@NonNull Publication other) {
        if (this.publishedAt != null && other.publishedAt != null) {
            if (this.publishedAt.compareTo(other.publishedAt) < 0) {
                // reverse order
                return 1;
            } else if (this.publishedAt.compareTo(other.publishedAt) > 0) {
                // reverse order
                return -1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public SimpleDateFormat getDateParser() {
        // The unquoted Z reads a numeric offset such as "+0200" from the text, unlike the quoted
        // 'Z' literal in Article's formatter.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ssZ", Locale.FRANCE);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
