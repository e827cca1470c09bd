package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;

/**
 * An ad break in the schedule with its start time: -1 for a pre-roll, -2 for a post-roll, else ms into
 * the content. A percentage offset gets its time once the content's duration is known. Breaks order by
 * start: pre-rolls first, post-rolls last.
 */
public final class AdBreakEntry implements Comparable<AdBreakEntry> {
    public final AdBreak adBreak;
    public float startTime;

    public AdBreakEntry(AdBreak adBreak) {
        this.adBreak = adBreak;
    }

    /** Reads the offset: "pre", "post", "50%" of durationMs, "hh:mm:ss(.ms)" or seconds. */
    public void updateStartTime(long durationMs) {
        String offset = adBreak.getOffset().trim();
        try {
            if (offset.equalsIgnoreCase("pre")) {
                startTime = -1f;
            } else if (offset.equalsIgnoreCase("post")) {
                startTime = -2f;
            } else if (offset.endsWith("%")) {
                startTime = durationMs > 0 ? Float.parseFloat(offset.substring(0, offset.length() - 1)) / 100f * durationMs : -2f;
            } else {
                float seconds = 0;
                for (String part : offset.split(":")) {
                    seconds = seconds * 60 + Float.parseFloat(part);
                }
                startTime = seconds * 1000f;
            }
        } catch (NumberFormatException e) {
            throw new AdvertisingException("Unreadable ad break offset: " + offset);
        }
    }

    @Override
    public int compareTo(AdBreakEntry other) {
        return Float.compare(rank(), other.rank());
    }

    private float rank() {
        return startTime == -2f ? Float.MAX_VALUE : startTime;
    }
}
