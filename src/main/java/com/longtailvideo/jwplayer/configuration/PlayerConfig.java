package com.longtailvideo.jwplayer.configuration;

import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * How a player is set up: its playlist, whether it starts at once, its look (skin colour, captions
 * colour, logo) and its advertising.
 */
public class PlayerConfig {
    private final List<PlaylistItem> playlist;
    private final boolean autostart;
    private final boolean logoHide;
    private final String skinActive;
    private final String captionsColor;
    private final String logoFile;
    private final String logoPosition;
    private final AdvertisingBase advertising;

    PlayerConfig(Builder builder) {
        playlist = builder.playlist;
        autostart = builder.autostart;
        logoHide = builder.logoHide;
        skinActive = builder.skinActive;
        captionsColor = builder.captionsColor;
        logoFile = builder.logoFile;
        logoPosition = builder.logoPosition;
        advertising = builder.advertising;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    /** The file of the first item. */
    public String getFile() {
        return playlist.isEmpty() ? null : playlist.get(0).getFile();
    }

    public boolean getAutostart() {
        return autostart;
    }

    public boolean getLogoHide() {
        return logoHide;
    }

    public String getSkinActive() {
        return skinActive;
    }

    public String getCaptionsColor() {
        return captionsColor;
    }

    public String getLogoFile() {
        return logoFile;
    }

    public String getLogoPosition() {
        return logoPosition;
    }

    public AdvertisingBase getAdvertising() {
        return advertising;
    }

    /** Ads come from the player's advertising or from an item's own breaks. */
    public boolean usesAdvertising() {
        if (advertising != null) {
            return true;
        }
        for (PlaylistItem item : playlist) {
            if (item.getAdSchedule() != null && !item.getAdSchedule().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** A configuration holds no DRM settings, so none uses DRM. */
    public boolean usesDrm() {
        return false;
    }

    public static class Builder {
        private List<PlaylistItem> playlist = new ArrayList<>();
        private boolean autostart;
        private boolean logoHide;
        private String skinActive;
        private String captionsColor;
        private String logoFile;
        private String logoPosition;
        private AdvertisingBase advertising;

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = playlist;
            return this;
        }

        public Builder autostart(boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public Builder logoHide(boolean logoHide) {
            this.logoHide = logoHide;
            return this;
        }

        public Builder skinActive(String skinActive) {
            this.skinActive = skinActive;
            return this;
        }

        public Builder captionsColor(String captionsColor) {
            this.captionsColor = captionsColor;
            return this;
        }

        public Builder logoFile(String logoFile) {
            this.logoFile = logoFile;
            return this;
        }

        public Builder logoPosition(String logoPosition) {
            this.logoPosition = logoPosition;
            return this;
        }

        public Builder advertising(AdvertisingBase advertising) {
            this.advertising = advertising;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
