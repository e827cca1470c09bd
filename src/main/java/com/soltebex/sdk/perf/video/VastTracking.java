/*
 * Sends VAST tracking pings. sendEvent fills in the macros of each tracker's URL from the device,
 * consent, error and playback values it is given. fireTracker then decides whether the tracker may
 * fire, and fireUrl sends the HTTP request on a thread pool. One lazily created instance sets up
 * the static executor that all pings use. A tracker is marked as tracked before its request is
 * queued, so a non-repeatable tracker that is already marked is skipped even if its earlier
 * request failed.
 */
package com.soltebex.sdk.perf.video;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.webkit.WebSettings;

import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.util.HttpUtils;
import com.soltebex.sdk.perf.vast.util.MNGTracker;
import com.soltebex.sdk.perf.vast.util.VastError;
import com.soltebex.util.AdUtils;
import com.soltebex.util.ConsentUtils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VastTracking {

    private static VastTracking instance = null;
    private static ThreadPoolExecutor executor = null;

    private VastTracking() {
        int processors = Runtime.getRuntime().availableProcessors();
        // Core and maximum sizes are both twice the processor count, for example 8 threads on 4
        // cores. With an unbounded queue, extra pings wait instead of adding threads, and the
        // 15-second keep-alive does not retire core threads by default.
        executor = new ThreadPoolExecutor(processors * 2, processors * 2, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * The first call creates the instance and, with it, the executor.
     */
    public static VastTracking getInstance() {
        if (instance == null) {
            instance = new VastTracking();
        }
        return instance;
    }

    /**
     * Fills the three playhead macros with the same hh:mm:ss:mmm value; for example 3723456 ms
     * gives 1 h, 62−60=2 min, 3723−3720=3 s and 456 ms, so "01:02:03:456".
     */
    private String replacePlayhead(Integer currentPosition, String eventUrl) {
        eventUrl = eventUrl.replace("[CONTENTPLAYHEAD]", String.format(Locale.FRANCE, "%02d:%02d:%02d:%03d",
                TimeUnit.MILLISECONDS.toHours(currentPosition),
                TimeUnit.MILLISECONDS.toMinutes(currentPosition) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currentPosition)),
                TimeUnit.MILLISECONDS.toSeconds(currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition)),
                currentPosition - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(currentPosition))));

        eventUrl = eventUrl.replace("[ADPLAYHEAD]", String.format(Locale.FRANCE, "%02d:%02d:%02d:%03d",
                TimeUnit.MILLISECONDS.toHours(currentPosition),
                TimeUnit.MILLISECONDS.toMinutes(currentPosition) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currentPosition)),
                TimeUnit.MILLISECONDS.toSeconds(currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition)),
                currentPosition - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(currentPosition))));

        eventUrl = eventUrl.replace("[MEDIAPLAYHEAD]", String.format(Locale.FRANCE, "%02d:%02d:%02d:%03d",
                TimeUnit.MILLISECONDS.toHours(currentPosition),
                TimeUnit.MILLISECONDS.toMinutes(currentPosition) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currentPosition)),
                TimeUnit.MILLISECONDS.toSeconds(currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition)),
                currentPosition - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(currentPosition))));
        return eventUrl;
    }

    private void fireUrl(final String url) {
        // We need to perform this query in background
        Runnable task = new Runnable() {

            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = HttpUtils.openConnection(url);
                    // Opening the input stream is what sends the request; the body is not read,
                    // errors are swallowed, and the connection is always closed in finally.
                    urlConnection.getInputStream();
                } catch (Exception e) {
                    // failures are ignored
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        };
        executor.execute(task);
    }

    private void fireTracker(MNGTracker tracker, String eventUrl) {
        // Fires when the tracker has not fired yet, or on every call if it is repeatable.
        if (!tracker.isTracked() || tracker.isRepeatable()) {
            tracker.setTracked();
            fireUrl(eventUrl);
        }
    }

    /**
     * Each call fills the macros of the trackers' URLs afresh, so a repeatable tracker carries the
     * playhead, timestamp and cache buster of that call. The trackers keep their URLs as given.
     */
    public void sendEvent(List<MNGTracker> trackers, VastError vastError, Integer currentPosition, String mediaFileURL, Context context, String adId) {
        // Replace tracker variable
        for (MNGTracker tracker : trackers) {

            String trackerURL = tracker.getUrl();
            // Trackers without a URL are neither fired nor marked.
            if (trackerURL != null) {

                // The timestamp is taken afresh for each tracker at the moment its URL is built.
                String eventUrl = trackerURL.replace("[TIMESTAMP]", Uri.encode(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date())));
                if (context != null) {
                    try {
                        eventUrl = eventUrl.replace("[IFA]", AdUtils.getAdvertisingId(context));
                    } catch (Exception e) {
                        // If the advertising id lookup throws or gives no id, the macro is left
                        // as is and the other macros are still filled in.
                    }
                }

                if (context != null) {
                    // Loaders report their errors from their own thread, where no web view can be made.
                    eventUrl = eventUrl.replace("[DEVICEUA]", Uri.encode(WebSettings.getDefaultUserAgent(context)));
                }

                if (context != null) {
                    Location location = DisplayUtils.getLocation(context);
                    if (location != null) {
                        double longitude = location.getLongitude();
                        double latitude = location.getLatitude();

                        // The location is filled in only when both coordinates are nonzero;
                        // otherwise the macro is left in place.
                        if (latitude != 0 && longitude != 0) {
                            eventUrl = eventUrl.replace("[LATLONG]", latitude + "," + longitude);
                        }
                    }
                }

                if (context != null && context.getPackageName() != null) {
                    eventUrl = eventUrl.replace("[APPBUNDLE]", context.getPackageName());
                }

                if (context != null) {
                    eventUrl = eventUrl.replace("[VASTVERSIONS]", "1,2,3,4,5,6,7,8,11,12");
                }

                // If the MIME type cannot be encoded, this tracker is skipped and not fired, and
                // the loop moves on.
                if (AdUtils.getMediaMimeType() != null) {
                    try {
                        eventUrl = eventUrl.replace("[MEDIAMIME]", URLEncoder.encode(AdUtils.getMediaMimeType(), "UTF-8"));
                    } catch (Exception e) {
                        continue;
                    }
                }

                if (context != null && ConsentUtils.getGdprConsent(context) != null) {
                    eventUrl = eventUrl.replace("[GDPRCONSENT]", ConsentUtils.getGdprConsent(context));
                }

                // A null error, position or media URL leaves its macro untouched rather than
                // emptying it.
                if (vastError != null) {
                    eventUrl = eventUrl.replace("[ERRORCODE]", vastError.getCode());
                }

                if (currentPosition != null) {
                    eventUrl = replacePlayhead(currentPosition, eventUrl);
                }

                if (mediaFileURL != null) {
                    eventUrl = eventUrl.replace("[ASSETURI]", mediaFileURL);
                }

                // A random number below 100000000 is zero-padded to eight digits, for example
                // 0.00042 × 100000000 = 42000, which gives "00042000".
                eventUrl = eventUrl.replace("[CACHEBUSTING]", String.format(Locale.US, "%08d", Math.round(Math.random() * 100000000)));

                fireTracker(tracker, eventUrl);
            }
        }
    }
}
