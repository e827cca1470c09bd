package io.didomi.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the configurations write them: ISO 8601 in UTC, with or without milliseconds.
 */
public final class DateUtils {
    private DateUtils() {
    }

    public static Date parseDate(String value) {
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // the next pattern is tried
            }
        }
        return null;
    }

    /** A date can be used as a limit when it is not in the future. */
    public static boolean isValid(Date date) {
        return date != null && !date.after(new Date());
    }
}
