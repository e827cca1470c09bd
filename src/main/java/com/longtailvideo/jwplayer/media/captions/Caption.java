package com.longtailvideo.jwplayer.media.captions;

/** A captions file of an item. */
public class Caption {
    private final String file;

    public Caption(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }
}
