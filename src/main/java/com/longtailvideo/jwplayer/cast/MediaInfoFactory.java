package com.longtailvideo.jwplayer.cast;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The cast receiver's view of the player's media: what it can play (by file extension) and the
 * MediaInfo it is given.
 */
public final class MediaInfoFactory {
    private MediaInfoFactory() {
    }

    private static String extension(String url) {
        String path = url == null ? null : Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** WebVTT captions. */
    public static boolean isSupportedCaption(String url) {
        return extension(url).equals("vtt");
    }

    /** MP4, WebM, HLS, DASH and MP3/AAC audio. */
    public static boolean isSupportedMedia(String url) {
        return contentType(url) != null;
    }

    private static String contentType(String url) {
        switch (extension(url)) {
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "webm":
                return "video/webm";
            case "m3u8":
                return "application/x-mpegurl";
            case "mpd":
                return "application/dash+xml";
            case "mp3":
                return "audio/mpeg";
            case "aac":
                return "audio/aac";
            default:
                return null;
        }
    }

    public static MediaInfo buildMediaInfo(String url, MediaMetadata metadata, List<MediaTrack> tracks) {
        return new MediaInfo(url, contentType(url), metadata, tracks);
    }

    public static MediaMetadata buildItemMetadata(PlaylistItem item) {
        MediaMetadata metadata = new MediaMetadata();
        metadata.putString(MediaMetadata.KEY_TITLE, item.getTitle());
        metadata.putString(MediaMetadata.KEY_SUBTITLE, item.getDescription());
        metadata.putString(MediaMetadata.KEY_IMAGE, item.getImage());
        return metadata;
    }

    /** A configuration of one file: its first item describes it, when there is one. */
    public static MediaMetadata buildConfigMetadata(PlayerConfig config) {
        List<PlaylistItem> playlist = config.getPlaylist();
        return playlist != null && !playlist.isEmpty() ? buildItemMetadata(playlist.get(0)) : new MediaMetadata();
    }

    /** The item's supported captions, numbered from 1. */
    public static List<MediaTrack> buildTracks(PlaylistItem item) {
        List<MediaTrack> tracks = new ArrayList<>();
        if (item.getTracks() != null) {
            for (Caption caption : item.getTracks()) {
                if (isSupportedCaption(caption.getFile())) {
                    tracks.add(new MediaTrack(tracks.size() + 1, caption.getFile()));
                }
            }
        }
        return tracks;
    }
}
