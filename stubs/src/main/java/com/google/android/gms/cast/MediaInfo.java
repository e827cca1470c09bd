/*
 * Stand-in for the Google Cast SDK (com.google.android.gms.cast, not served), types and members the
 * cast code calls only. A cast device can't be had: they describe the simulated receiver of the
 * companion library stand-in.
 */
package com.google.android.gms.cast;

import java.util.List;

/** A media to load on the receiver. */
public class MediaInfo {
    private final String contentId;
    private final String contentType;
    private final MediaMetadata metadata;
    private final List<MediaTrack> mediaTracks;

    public MediaInfo(String contentId, String contentType, MediaMetadata metadata, List<MediaTrack> mediaTracks) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.metadata = metadata;
        this.mediaTracks = mediaTracks;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public List<MediaTrack> getMediaTracks() {
        return mediaTracks;
    }
}
