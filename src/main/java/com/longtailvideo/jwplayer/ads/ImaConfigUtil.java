/*
 * Decides whether the player needs IMA. The result is true when the global advertising client is
 * IMA; otherwise it is true when any playlist item's ad schedule has a first break whose ad source
 * is IMA.
 */
package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public final class ImaConfigUtil {
    public static boolean isImaEnabled(PlayerConfig config) {
        boolean enabled = false;
        List<PlaylistItem> items = config.getPlaylist();
        AdvertisingBase adver = config.getAdvertising();
        if (adver != null && adver.getClient() == AdSource.IMA) {
            enabled = true;
        } else if (items != null) {
            // Only the first ad break of each item's schedule is inspected, and the loop stops at
            // the first item that uses IMA.
            for (PlaylistItem item : items) {
                if (item.getAdSchedule() != null) {
                    AdSource adtype;
                    AdBreak breaki = (AdBreak) item.getAdSchedule().get(0);
                    adtype = breaki.getAd().getSource();
                    if (adtype == AdSource.IMA) {
                        enabled = true;
                        break;
                    }
                }
            }
        }
        return enabled;
    }
}
