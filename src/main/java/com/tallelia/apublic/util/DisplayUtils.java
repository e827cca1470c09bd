package com.tallelia.apublic.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.TypedValue;

import com.tallelia.apublic.R;
import com.tallelia.apublic.data.preferences.PreferencesManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen kinds, sizes and image URLs. Image URLs go through the resize service that the menu gives
 * (stored as URL_RESIZE_KEY), whose -WIDTH-, -HEIGHT-, -MODE- and -URL- are filled in.
 */
public class DisplayUtils {

    private static final Pattern IFRAME = Pattern.compile("<iframe[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern WIDTH = Pattern.compile("width=\"(\\d+)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern HEIGHT = Pattern.compile("height=\"(\\d+)\"", Pattern.CASE_INSENSITIVE);

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** A tablet: the large layout bucket (values-sw600dp). */
    public static boolean isTablet(Context context) {
        Context c = context != null ? context : appContext;
        return c.getResources().getBoolean(R.bool.isLarge);
    }

    /** A large or extra-large screen, whatever its density. */
    public static boolean isLargeScreen(Context context) {
        Context c = context != null ? context : appContext;
        int size = c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPx(float dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static int pxToDp(int px, Resources resources) {
        return Math.round(px / resources.getDisplayMetrics().density);
    }

    public static int getSpanCount(Context context) {
        return getSpanCount(context, false);
    }

    /**
     * Columns of a list: 1 on a phone (2 in landscape when twoOnLandscapePhone), 2 on a tablet in
     * portrait and 3 in landscape.
     */
    public static int getSpanCount(Context context, boolean twoOnLandscapePhone) {
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isTablet(context)) {
            return landscape ? 3 : 2;
        }
        return landscape && twoOnLandscapePhone ? 2 : 1;
    }

    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static String buildImageUrl(int width, int height, String url, Context context) {
        return buildImageUrl(width, height, url, context, false);
    }

    /**
     * The URL of the image resized to width x height: cut to that size when crop, else fit inside.
     * Without a resize service or an image, the URL is returned as it is.
     */
    public static String buildImageUrl(int width, int height, String url, Context context, boolean crop) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        String service = PreferencesManager.getInstance(context).getString2("GLOBAL_NAMESPACE", "URL_RESIZE_KEY");
        if (service == null || service.isEmpty()) {
            return url;
        }
        return service.replace("-WIDTH-", String.valueOf(width))
                .replace("-HEIGHT-", String.valueOf(height))
                .replace("-MODE-", crop ? "crop" : "fit")
                .replace("-URL-", Uri.encode(url));
    }

    /**
     * Gives each iframe of the body the width widthDp and the height that keeps its ratio; when
     * keepSizes, the body stays as it is.
     */
    public static String replaceIframeDimensions(String body, int widthDp, boolean keepSizes) {
        if (body == null || keepSizes) {
            return body;
        }
        Matcher iframes = IFRAME.matcher(body);
        StringBuffer result = new StringBuffer();
        while (iframes.find()) {
            String tag = iframes.group();
            Matcher w = WIDTH.matcher(tag);
            Matcher h = HEIGHT.matcher(tag);
            if (w.find() && h.find() && Integer.parseInt(w.group(1)) > 0) {
                int height = Math.round(Integer.parseInt(h.group(1)) * (float) widthDp / Integer.parseInt(w.group(1)));
                tag = WIDTH.matcher(tag).replaceFirst("width=\"" + widthDp + "\"");
                tag = HEIGHT.matcher(tag).replaceFirst("height=\"" + height + "\"");
            }
            iframes.appendReplacement(result, Matcher.quoteReplacement(tag));
        }
        iframes.appendTail(result);
        return result.toString();
    }
}
