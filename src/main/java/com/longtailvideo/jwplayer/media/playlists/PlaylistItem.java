package com.longtailvideo.jwplayer.media.playlists;

import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A video of the playlist: its file, texts, poster image and ad breaks. An item built from a file
 * has that file as its one source and no media id of a video platform.
 */
public class PlaylistItem {
    private final String file;
    private final String title;
    private final String description;
    private final String image;
    private final List<AdBreak> adSchedule;

    PlaylistItem(Builder builder) {
        this.file = builder.file;
        this.title = builder.title;
        this.description = builder.description;
        this.image = builder.image;
        this.adSchedule = builder.adSchedule;
    }

    public String getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getMediaId() {
        return null;
    }

    public List<AdBreak> getAdSchedule() {
        return adSchedule;
    }

    public List<MediaSource> getSources() {
        List<MediaSource> sources = new ArrayList<>();
        if (file != null) {
            sources.add(new MediaSource(file, MediaUrlType.typeName(file)));
        }
        return sources;
    }

    public List<Caption> getTracks() {
        return Collections.emptyList();
    }

    public static class Builder {
        private String file;
        private String title;
        private String description;
        private String image;
        private List<AdBreak> adSchedule;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder adSchedule(List<AdBreak> adSchedule) {
            this.adSchedule = adSchedule;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
