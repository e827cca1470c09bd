/*
 * Stand-in for the Google Cast SDK (com.google.android.gms.cast, not served), types and members the
 * cast code calls only. A cast device can't be had: they describe the simulated receiver of the
 * companion library stand-in.
 */
package com.google.android.gms.cast;

/** A text track of a media: its id and file. */
public class MediaTrack {
    private final long id;
    private final String contentId;

    public MediaTrack(long id, String contentId) {
        this.id = id;
        this.contentId = contentId;
    }

    public long getId() {
        return id;
    }

    public String getContentId() {
        return contentId;
    }
}
