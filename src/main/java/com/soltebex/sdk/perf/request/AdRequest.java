/*
 * Turns the ad server's JSON reply into an MNGRequestAdResponse and keeps the last body and
 * builder so the same reply can be parsed again without a new download. parseResponse fills the
 * response key by key, choosing enum values by comparing strings against each enum's value. It
 * also builds nested video, bidding and viewability settings when their objects are present.
 * getCachedResult, which the inherited fetch uses once a body exists, delegates to requestAd, and
 * requestAd reparses the stored body.
 */
package com.soltebex.sdk.perf.request;

import com.soltebex.sdk.perf.bidding.BluestackBiddingResponse;
import com.soltebex.sdk.perf.util.AdFormat;
import com.soltebex.sdk.perf.util.AdType;
import com.soltebex.sdk.perf.util.ClickType;
import com.soltebex.sdk.perf.util.ClosePosition;
import com.soltebex.sdk.perf.video.util.MNGVideoSettings;
import com.soltebex.sdk.perf.viewability.MAdvertiseViewability.MAdvertiseViewabilitySettings;
import com.soltebex.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest extends AbstractAdRequest<MNGRequestAdResponse> {

    /**
     * Set by every successful null check in parseResponse before the JSON is read, so even a body
     * later rejected as an error reply is kept here.
     */
    private String mCachedResponseBody;
    private MNGRequestBuilder mCachedRequestBuilder;

    /**
     * Before any parseResponse call both cached fields are null, so this throws No fill; otherwise
     * each call builds a fresh response object from the stored body.
     */
    public MNGRequestAdResponse requestAd() throws RequestException {
        return parseResponse(mCachedResponseBody, mCachedRequestBuilder);
    }

    @Override
    public MNGRequestAdResponse parseResponse(String responseBody, MNGRequestBuilder requestBuilder) throws RequestException {
        // A null body is reported as no fill and leaves the cached body and builder untouched.
        if (responseBody == null) {
            throw new RequestException("No fill");
        }
        mCachedResponseBody = responseBody;
        mCachedRequestBuilder = requestBuilder;

        Logger.debug("MNGRequest", requestBuilder.buildUrl());
        Logger.debug("MNGRequestAd", "response body is : "+responseBody);

        try {
            JSONObject jsonResp = new JSONObject(responseBody);
            // checkBody Error!
            if (jsonResp.has("error")) {
                // The key's presence alone is enough, whatever value it holds.
                throw new RequestException("No fill");
            }
            MNGRequestAdResponse adResponse = new MNGRequestAdResponse(requestBuilder);

            // Keys read with an explicit null default stay null when absent, while the plain
            // optString calls further down give an empty string and optInt gives 0, so the setters
            // see both conventions.
            adResponse.setTitle(jsonResp.optString("title", null));
            adResponse.setDescription(jsonResp.optString("description", null));
            adResponse.setCategory(jsonResp.optString("category", null));
            adResponse.setPrice(jsonResp.optString("price", null));
            adResponse.setCtaText(jsonResp.optString("cta", null));
            adResponse.setIconUrl(jsonResp.optString("iconurl", null));
            adResponse.setScreenshotUrls(jsonResp.optJSONArray("screenshotUrls"));
            adResponse.setVideoUrls(jsonResp.optJSONArray("videoUrls"));
            adResponse.setRatingCount(jsonResp.optInt("userRatingCount", 0));
            adResponse.setAverageUserRating(jsonResp.optDouble("averageUserRating", 0));
            adResponse.setDownloadCount(jsonResp.optInt("autoplay"));

            //handle video settings
            MNGVideoSettings videoSettings = new MNGVideoSettings();
            // getJSONObject throws if videosettings is present but not an object, which ends as
            // Internal error; when the key is absent the response still gets a default
            // MNGVideoSettings.
            if(jsonResp.has("videosettings")){
                JSONObject jObjectVideoSettings = jsonResp.getJSONObject("videosettings");
                videoSettings.setAudio(jObjectVideoSettings.optString("audio"));
                videoSettings.setAutoplay(jObjectVideoSettings.optInt("autoplay"));
                videoSettings.setCloseRadius(jObjectVideoSettings.optString("radius"));
                videoSettings.setCloseOpacity(jObjectVideoSettings.optString("opacity"));
                videoSettings.setBlur(jObjectVideoSettings.optInt("blur"));
            }
            adResponse.setVideoSettings(videoSettings);
            // A missing format key defaults to the string image before the comparison. A VAST
            // match only flags raw content and leaves the format unset, and a value matching none
            // of the four sets nothing.
            if (AdFormat.IMAGE.getValue().equals(jsonResp.optString("format", "image"))) {
                adResponse.setFormat(AdFormat.IMAGE);
            } else if (AdFormat.VAST.getValue().equals(jsonResp.optString("format"))) {
                adResponse.setUseRawContent(true);
            } else if (AdFormat.HTML.getValue().equals(jsonResp.optString("format"))) {
                adResponse.setFormat(AdFormat.HTML);
            }else if(AdFormat.VIDEO.getValue().equals(jsonResp.optString("format"))){
                adResponse.setFormat(AdFormat.VIDEO);
            }

            // Any clicktype other than EXTERNAL's value, including a missing one, becomes INAPP.
            adResponse.setClickType(ClickType.EXTERNAL.getValue().equals(jsonResp.optString("clicktype")) ? ClickType.EXTERNAL : ClickType.INAPP);

            // Type is checked against BANNER, then INTERSTITIAL; anything else, including an
            // absent key, becomes NATIVE.
            adResponse.setType(AdType.BANNER.getValue().equals(jsonResp.optString("type")) ? AdType.BANNER :
                    AdType.INTERSTITIAL.getValue().equals(jsonResp.optString("type")) ? AdType.INTERSTITIAL : AdType.NATIVE);

            adResponse.setTemplate(jsonResp.optString("template"));
            adResponse.setAdId(jsonResp.optInt("adid"));
            adResponse.setAdTag(jsonResp.optString("publisherid"));

            // Unlike the plain string setters around them, these three also receive the request
            // builder along with the raw string.
            adResponse.setUrlClick(jsonResp.optString("clickurl"), requestBuilder);
            adResponse.setContentUrl(jsonResp.optString("contentUrl"), requestBuilder);
            adResponse.setContent(jsonResp.optString("content"), requestBuilder);

            adResponse.setUrlImpressions(jsonResp.optJSONArray("impurl"), requestBuilder);
            adResponse.setScriptImpressions(jsonResp.optJSONArray("impscript"));
            adResponse.setBackgroundColor(jsonResp.optString("background"));

            adResponse.setMraid(jsonResp.optBoolean("mraid"));

            adResponse.setAutoclose(jsonResp.optInt("autoclose"));
            adResponse.setClosePosition(ClosePosition.fromValue(jsonResp.optString("closePosition")));
            adResponse.setCloseAppearanceDelay(jsonResp.optInt("closeAppearanceDelay"));

            adResponse.setDuration(jsonResp.optInt("duration"));
            adResponse.setRefresh(jsonResp.optInt("refresh"));

            adResponse.setAdChoiceImageUrl(jsonResp.optString("adchoiceimg", null));
            adResponse.setAdChoiceUrl(jsonResp.optString("adchoiceurl", null));
            adResponse.setAdChoicePosition(ClosePosition.fromValue(jsonResp.optString("adchoiceposition")));

            adResponse.setHeight(jsonResp.optInt("adspaceHeight"));
            adResponse.setWidth(jsonResp.optInt("adspaceWidth"));

            // getString is used only after has confirms the key, and an absent key leaves the
            // matching setter uncalled.
            if (jsonResp.has("baseUrl"))
                adResponse.setVideoUrl(jsonResp.getString("baseUrl"));
            if (jsonResp.has("closeimg"))
                adResponse.setCloseImageUrl(jsonResp.getString("closeimg"));
            if (jsonResp.has("omscript"))
                adResponse.setEndCardUrl(jsonResp.getString("omscript"));
            if (jsonResp.has("omverificationscript"))
                adResponse.setInstallUrl(jsonResp.getString("omverificationscript"));
            if (jsonResp.has("omvendorkey"))
                adResponse.setSkipUrl(jsonResp.getString("omvendorkey"));
            if (jsonResp.has("omverificationparameters"))
                adResponse.setImpressionTracker(jsonResp.getString("omverificationparameters"));
            adResponse.setVastUrls(jsonResp.optJSONArray("vastUrls"));
            //blutstack request
            JSONObject jBidStack = jsonResp.optJSONObject("bid_w");
            // Bidding data is attached only when bid_w is an object; a missing data object leaves
            // the bid token unset but the adapter name is still stored.
            if (jBidStack != null) {
                BluestackBiddingResponse bluestackBiddingResponse = new BluestackBiddingResponse();
                bluestackBiddingResponse.setAdapter(jBidStack.optString("adapter"));
                JSONObject jData = jBidStack.optJSONObject("data");
                if (jData != null) {
                    bluestackBiddingResponse.setBidToken(jData.optString("bidToken"));
                }
                adResponse.setBiddingResponse(bluestackBiddingResponse);
            }

            JSONObject jViewabilitySettings = jsonResp.optJSONObject("viewabilitySettings");
            // Viewability settings are built only when the object exists; each sub-value is passed
            // as a string, an empty one when its key is missing.
            if (jViewabilitySettings != null) {
                MAdvertiseViewabilitySettings viewabilitySettings = new MAdvertiseViewabilitySettings();
                viewabilitySettings.parseSize(jViewabilitySettings.optString("size"));
                viewabilitySettings.setPercent(jViewabilitySettings.optString("percent"));
                viewabilitySettings.setPeriod(jViewabilitySettings.optString("period"));
                viewabilitySettings.setAlpha(jViewabilitySettings.optString("alpha"));
                adResponse.setViewabilitySettings(viewabilitySettings);
            }
            adResponse.setViewabilityUrlTemplate(jsonResp.optString("viewabilityurl"));


            return adResponse;
        } catch (JSONException e) {
            // Malformed JSON, or a key holding the wrong type for a get call above, ends up here
            // as Internal error.
            throw new RequestException("Internal error", e);
        }
    }

    @Override
    public MNGRequestAdResponse getCachedResult() throws RequestException {
        // Reached from the inherited fetch once the base class already holds a body; it reparses
        // this class's own stored copy.
        return requestAd();
    }
}
