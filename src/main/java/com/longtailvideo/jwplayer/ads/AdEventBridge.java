/*
 * Turns IMA ad callbacks into JavaScript calls on the player. Each event is a JSON object built
 * from the ad tag, the ad's metadata and the ad player's current progress, and it is sent through
 * the script runner as a playerInstance.trigger call. The constructor points the given
 * JwVideoAdPlayer's eventBridge at the new bridge, so a newer bridge for the same player takes
 * over its callbacks.
 */
package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.JsEvaluator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes ad event data from IMA to the player's JavaScript.
 */
public class AdEventBridge {
    public final JsEvaluator scriptRunner;
    private final JwVideoAdPlayer player;

    private String adTag;

    public AdEventBridge(String adTag, JsEvaluator scriptRunner, JwVideoAdPlayer player) {
        this.adTag = adTag;
        this.scriptRunner = scriptRunner;
        this.player = player;
        // Creating a bridge rebinds the player's eventBridge to it, so the latest bridge receives
        // the player's callbacks.
        player.eventBridge = this;
    }

    /**
     * Every payload starts from this base, with the client fixed to "googima" and the tag given to
     * the constructor; callers add their own keys to the returned object.
     */
    public final JSONObject buildRequestJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("client", "googima");
        object.put("tag", adTag);
        return object;
    }

    /**
     * Sends a play event that reports the state moving from IDLE to PLAYING.
     */
    public final void sendPlayEvent(Ad ad) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("oldstate", "IDLE");
        properties.put("newstate", "PLAYING");
        sendEvent("jwplayer.events.JWPLAYER_AD_PLAY", ad, properties);
    }

    /**
     * The event is a JavaScript expression placed unquoted into the trigger call, and
     * extraProperties may be null. Extras are written before the fixed keys, so an extra with the
     * same name as a fixed key is overwritten.
     */
    final void sendEvent(String event, Ad currentAd, Map<String, String> extraProperties) {
        assert (currentAd != null) : " currentAd is null!";

        VideoProgressUpdate progress = player.getAdProgress();
        JSONObject command;
        try {
            command = buildRequestJson();
            if (extraProperties != null) {
                for (Map.Entry<String, String> entry : extraProperties.entrySet()) {
                    command.put(entry.getKey(), entry.getValue());
                }
            }
            // Keeps only the part before the first slash, so "video/mp4" becomes "video".
            command.put("creativetype", currentAd.getContentType().replaceAll("/.*", ""));
            command.put("linear", currentAd.isLinear() ? "linear" : "non-linear");
            command.put("adtitle", currentAd.getTitle());

            String adPosition;
            // Pod index 0 gives "pre", -1 gives "post", and any other index gives "mid".
            switch (currentAd.getAdPodInfo().getPodIndex()) {
                case 0:
                    adPosition = "pre";
                    break;
                case -1:
                    adPosition = "post";
                    break;
                default:
                    adPosition = "mid";
                    break;
            }
            command.put("adposition", adPosition);
            command.put("position", progress.getCurrentTime());
            command.put("duration", progress.getDuration());
            command.put("sequence", currentAd.getAdPodInfo().getAdPosition());
            command.put("podCount", currentAd.getAdPodInfo().getTotalAds());

            command.put("adsystem", "JW Player");


            // For a play event this builds
            // playerInstance.trigger(jwplayer.events.JWPLAYER_AD_PLAY, {...}); with the JSON text
            // inline.
            event = "playerInstance.trigger(" + event + ", " + command.toString() + ");";
            scriptRunner.evaluate(event);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }
}
