package com.longtailvideo.jwplayer.media.playlists;

/** A file of an item with its type: "mp4", "hls", "dash" or the file's extension. */
public class MediaSource {
    private final String file;
    private final String type;

    public MediaSource(String file, String type) {
        this.file = file;
        this.type = type;
    }

    public String getFile() {
        return file;
    }

    public String getType() {
        return type;
    }
}
