package com.soltebex.sdk.perf.vast.util;

import android.content.Context;

import org.w3c.dom.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A linear creative: its media files, tracking events by name, click-through and click trackers,
 * duration and skip offset.
 */
public class VastCreative implements Serializable {

    private static final String[] PLAYABLE = {"video/mp4", "video/3gpp", "video/webm"};

    private final List<MNGMediaFile> mediaFiles = new ArrayList<>();
    private final HashMap<String, List<MNGTracker>> trackingEvents = new HashMap<>();
    private final List<MNGTracker> videoClickTrackers;
    private final String clickThrough;
    private final Integer durationMillis;
    private final String skipOffset;

    VastCreative(Element linear) {
        for (Element file : VastXml.children(VastXml.child(linear, "MediaFiles"), "MediaFile")) {
            String url = VastXml.text(file);
            if (url != null && !url.isEmpty()) {
                mediaFiles.add(new MNGMediaFile(url, file.getAttribute("type"), VastXml.intAttribute(file, "width"),
                        VastXml.intAttribute(file, "height"), file.getAttribute("apiFramework")));
            }
        }
        for (Element tracking : VastXml.children(VastXml.child(linear, "TrackingEvents"), "Tracking")) {
            String url = VastXml.text(tracking);
            if (url != null && !url.isEmpty()) {
                String event = tracking.getAttribute("event");
                List<MNGTracker> trackers = trackingEvents.get(event);
                if (trackers == null) {
                    trackers = new ArrayList<>();
                    trackingEvents.put(event, trackers);
                }
                trackers.add(new MNGTracker(url, "progress".equals(event)));
            }
        }
        Element videoClicks = VastXml.child(linear, "VideoClicks");
        videoClickTrackers = VastXml.trackers(VastXml.children(videoClicks, "ClickTracking"), false);
        clickThrough = VastXml.text(VastXml.child(videoClicks, "ClickThrough"));
        durationMillis = parseTime(VastXml.text(VastXml.child(linear, "Duration")));
        skipOffset = linear.getAttribute("skipoffset");
    }

    /** "HH:MM:SS" or "HH:MM:SS.mmm" as milliseconds, null otherwise. */
    static Integer parseTime(String time) {
        if (time == null) {
            return null;
        }
        String[] parts = time.trim().split(":");
        if (parts.length != 3) {
            return null;
        }
        try {
            return (int) Math.round((Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + Double.parseDouble(parts[2])) * 1000);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The media file closest in size to the slot among the playable ones (VPAID files count as
     * playable); null when there is none.
     */
    public MNGMediaFile getBestMediaFile(int width, int height, Context context) {
        MNGMediaFile best = null;
        long bestScore = Long.MAX_VALUE;
        for (MNGMediaFile file : mediaFiles) {
            if (!file.isVpaid() && !isPlayable(file.getType())) {
                continue;
            }
            long score = Math.abs((long) file.getWidth() - width) + Math.abs((long) file.getHeight() - height);
            if (score < bestScore) {
                best = file;
                bestScore = score;
            }
        }
        return best;
    }

    private static boolean isPlayable(String type) {
        for (String playable : PLAYABLE) {
            if (playable.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    public Map<String, List<MNGTracker>> getTrackingEvents() {
        return trackingEvents;
    }

    public List<MNGTracker> getVideoClickTrackers() {
        return videoClickTrackers;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public Integer getDuration() {
        return durationMillis;
    }

    /**
     * @return when the ad may be skipped, in milliseconds ("HH:MM:SS" or a percentage of the
     * duration), null when it can't
     */
    public Integer getSkipOffset() {
        if (skipOffset == null || skipOffset.isEmpty()) {
            return null;
        }
        if (skipOffset.endsWith("%")) {
            try {
                return durationMillis == null ? null
                        : (int) (durationMillis * Double.parseDouble(skipOffset.substring(0, skipOffset.length() - 1)) / 100);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return parseTime(skipOffset);
    }

    public boolean isVpaid() {
        for (MNGMediaFile file : mediaFiles) {
            if (file.isVpaid()) {
                return true;
            }
        }
        return false;
    }
}
