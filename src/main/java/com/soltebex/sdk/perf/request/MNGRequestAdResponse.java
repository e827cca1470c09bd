/*
 * Holds one ad's server response as a mutable bean that display code reads through getters.
 * Setters normalize raw values as they arrive: seconds become milliseconds, null strings become
 * empty, JSON arrays become String arrays, and colour strings become ARGB ints. URL and markup
 * setters expand macros through DisplayUtils.replaceMacros using the adId, adTag and urlClick
 * stored at the time of the call, so those three must be set first. clearUrlImpressions fires
 * impression URLs once, and reportViewability fills a URL template with viewing periods. The
 * object moves as a Parcelable, so writeToParcel and the Parcel constructor must read and write
 * fields in the same order.
 */
package com.soltebex.sdk.perf.request;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.soltebex.sdk.appsfire.config.AdDimens;
import com.soltebex.sdk.appsfire.utils.AdImageUtils;
import com.soltebex.sdk.perf.bidding.BluestackBiddingResponse;
import com.soltebex.sdk.perf.util.AdFormat;
import com.soltebex.sdk.perf.util.AdType;
import com.soltebex.sdk.perf.util.ClickType;
import com.soltebex.sdk.perf.util.ClosePosition;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.perf.video.util.MNGVideoSettings;
import com.soltebex.sdk.perf.viewability.MAdvertiseViewability.MAdvertiseViewabilitySettings;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Instances are built either empty around a request builder and filled by setters, or rebuilt from
 * a Parcel; nothing checks that the fields agree with each other.
 */
public class MNGRequestAdResponse implements Parcelable {

    private double averageUserRating;
    private int ratingCount;
    private int downloadCount;
    private String category;
    private String description;
    private String price;
    private String title;
    private String ctaText;
    private String iconUrl;
    private String[] screenshotUrls;
    private String[] videoUrls;
    private String[] vastUrls;
    /**
     * Stored exactly as given, without the seconds-to-milliseconds scaling that refresh, duration
     * and closeAppearanceDelay get.
     */
    private int autoclose;
    private String contentUrl = "";
    private String content = "";
    /**
     * ARGB colour int; the default 0 is the same value as Color.TRANSPARENT, so an unset
     * background is transparent.
     */
    private int background;
    private String template = "";
    /**
     * Milliseconds, because setRefresh multiplies its argument by 1000.
     */
    private int refresh;
    private int adId;
    private AdFormat format;
    private boolean mraid;
    private String adTag = "";
    /**
     * When true, setContent stores markup untouched instead of expanding macros, so it must be set
     * before setContent.
     */
    private boolean useRawContent = false;
    private MNGRequestBuilder requestBuilder;
    private AdType type;
    private boolean adChoiceEnabled = false;
    private ClickType clickType;
    private String adChoiceUrl;
    private String adChoiceImageUrl;
    /**
     * TOPRIGHT only for objects built by the builder constructor; a parcel carrying -1 restores
     * this as null.
     */
    private ClosePosition closePosition = ClosePosition.TOPRIGHT;
    private ClosePosition adChoicePosition = ClosePosition.TOPRIGHT;
    private boolean hasAdChoice = false;
    /**
     * Milliseconds; stays 0 unless setDuration receives a positive value.
     */
    private int duration;
    private int closeAppearanceDelay;
    /**
     * Macro-expanded impression URLs; replaced with an empty array after clearUrlImpressions fires
     * them.
     */
    private String[] urlImpressions;
    private String[] scriptImpressions;
    private String urlClick;
    private String adChoiceLabel;
    private double secondaryRating;
    private MNGVastConfiguration vastConfiguration;
    private MNGVideoSettings videoSettings;
    private BluestackBiddingResponse biddingResponse;
    private String trackingId;
    private int width;
    private int height;
    private String videoUrl;
    private String pixelUrl;
    private String endCardUrl;
    private String appUrl;
    private String ctaUrl;
    private String skipUrl;
    private String impressionTracker;
    private String installUrl;
    private MAdvertiseViewabilitySettings viewabilitySettings;
    /**
     * Contains the placeholders that reportViewability replaces with the viewed and total periods.
     */
    private String viewabilityUrlTemplate;
    private String closeImageUrl;

    /**
     * Sets only the request builder; the array fields stay null until their setters run, and the
     * has...Urls checks treat null as empty.
     */
    public MNGRequestAdResponse(MNGRequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    public String[] getVideoUrls() {
        return videoUrls;
    }

    /**
     * A null array and a zero-length array both give false, so callers can skip a separate null
     * check.
     */
    public boolean hasVastUrls() {
        return !(this.vastUrls == null || this.vastUrls.length == 0);
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public double getAverageUserRating() {
        return averageUserRating;
    }

    /**
     * Holds this object's monitor, the same one reportViewability uses, so two threads cannot both
     * fire the list. A second call fires nothing because the array is emptied. urlImpressions must
     * already be non-null; setUrlImpressions and the Parcel constructor can supply it.
     */
    public void clearUrlImpressions() {
        synchronized (this) {
            for (int i = 0; i < getUrlImpressions().length; i++) {
                DisplayUtils.fireUrl(getUrlImpressions()[i]);
            }
            urlImpressions = new String[0]; // avoid resubmission of impressions
        }
    }

    public boolean hasVideoUrls() {
        return !(this.videoUrls == null || this.videoUrls.length == 0);
    }

    public MNGRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    public String getAdTag() {
        return adTag;
    }

    public boolean isUseRawContent() {
        return useRawContent;
    }

    public MNGVastConfiguration getVastConfiguration() {
        return vastConfiguration;
    }

    /**
     * Get {@link com.soltebex.sdk.perf.request.MNGRequestAdResponse#adChoiceImageUrl} getter
     *
     * @return adChoiceImageUrl
     */
    public String getAdChoiceImageUrl() {
        return adChoiceImageUrl;
    }

    /**
     * Get {@link com.soltebex.sdk.perf.request.MNGRequestAdResponse#adChoiceUrl} getter
     *
     * @return adChoiceUrl
     */
    public String getAdChoiceUrl() {
        return adChoiceUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String[] getVastUrls() {
        return vastUrls;
    }

    public String getPixelUrl() {
        return pixelUrl;
    }

    public String getEndCardUrl() {
        return endCardUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public String getImpressionTracker() {
        return impressionTracker;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public MAdvertiseViewabilitySettings getViewabilitySettings() {
        return viewabilitySettings;
    }

    public MNGVideoSettings getVideoSettings() {
        return videoSettings;
    }

    public void setAverageUserRating(double averageUserRating) {
        this.averageUserRating = averageUserRating;
    }

    /**
     * Example: period 2.5f and totalPeriod 10f put "2.5" and "10.0" in place of the two
     * placeholders, because String.valueOf on a float always prints a decimal point. With no
     * template set, nothing is fired.
     */
    public synchronized void reportViewability(float period, float totalPeriod) {
        if (this.viewabilityUrlTemplate == null) return;
        DisplayUtils.fireUrl(viewabilityUrlTemplate.replace("soltebex:viewabilityperiod", String.valueOf(period))
                .replace("soltebex:viewabilitytotalperiod", String.valueOf(totalPeriod)));
    }

    /**
     * Converts seconds to milliseconds, so 3 becomes 3000. Zero or negative input keeps the
     * previous value, which is 0 by default.
     */
    public void setCloseAppearanceDelay(int closeAppearanceDelay) {
        if (closeAppearanceDelay > 0) {
            this.closeAppearanceDelay = closeAppearanceDelay * 1000;
        }
    }

    public void setBiddingResponse(BluestackBiddingResponse biddingResponse) {
        this.biddingResponse = biddingResponse;
    }

    public void setClickType(ClickType clickType) {
        this.clickType = clickType;
    }

    public void setClosePosition(ClosePosition closePosition) {
        this.closePosition = closePosition;
    }

    public void setFormat(AdFormat format) {
        this.format = format;
    }

    public void setType(AdType type) {
        this.type = type;
    }

    public void setVastConfiguration(MNGVastConfiguration vastConfiguration) {
        this.vastConfiguration = vastConfiguration;
    }

    public void setVideoSettings(MNGVideoSettings videoSettings) {
        this.videoSettings = videoSettings;
    }

    public void setViewabilitySettings(MAdvertiseViewabilitySettings mAdvertiseViewabilitySettings) {
        this.viewabilitySettings = mAdvertiseViewabilitySettings;
    }

    /**
     * Null or blank input leaves the current colour in place, whether that is the default or one
     * set earlier.
     */
    public void setBackgroundColor(String backgroundColor) {
        // set background color, default to transparent
        if (backgroundColor == null || backgroundColor.trim().isEmpty())
            return;

        // Adds the '#' prefix that Color.parseColor requires, so "ff0000" and "#ff0000" both parse
        // to opaque red.
        backgroundColor = !backgroundColor.startsWith("#") ? "#" + backgroundColor : backgroundColor;

        try {
            this.background = Color.parseColor(backgroundColor);
        } catch (IllegalArgumentException e) {
            this.background = Color.TRANSPARENT;
        }
    }

    /**
     * Expands macros with the adId, urlClick and adTag stored now; setting any of them later does
     * not change the stored contentUrl.
     */
    public void setContentUrl(String contentUrlUnencoded, MNGRequestBuilder builder) {
        this.contentUrl = DisplayUtils.replaceMacros(contentUrlUnencoded, adId, urlClick, builder, adTag);
    }

    /**
     * Copies entries unchanged, without the macro expansion setUrlImpressions applies. A null
     * array gives an empty one, so the field is never null after this call.
     */
    public void setScriptImpressions(JSONArray scriptImpressions) {
        if (scriptImpressions == null) {
            this.scriptImpressions = new String[0];
        } else {
            this.scriptImpressions = new String[scriptImpressions.length()];
            for (int i = 0; i < scriptImpressions.length(); i++) {
                this.scriptImpressions[i] = scriptImpressions.optString(i, "");
            }
        }
    }

    /**
     * Each entry is expanded with the current adId, urlClick and adTag, so setUrlClick must come
     * first if impressions should embed the click URL. A null array stores an empty one, which
     * makes clearUrlImpressions a no-op.
     */
    public void setUrlImpressions(JSONArray urlImpressions, MNGRequestBuilder builder) {
        if (urlImpressions == null) {
            this.urlImpressions = new String[0];
        } else {
            this.urlImpressions = new String[urlImpressions.length()];
            for (int i = 0; i < urlImpressions.length(); i++) {
                this.urlImpressions[i] = DisplayUtils.replaceMacros(urlImpressions.optString(i, ""),
                        adId, urlClick, builder, adTag);
            }
        }
    }

    public void setMraid(boolean mraid) {
        this.mraid = mraid;
    }

    public ClosePosition getClosePosition() {
        return closePosition;
    }

    /**
     * Converts seconds to milliseconds, so 15 becomes 15000; non-positive input keeps the current
     * value.
     */
    public void setDuration(int duration) {
        if (duration > 0) {
            this.duration = duration * 1000;
        }
    }

    public void setAdChoicePosition(ClosePosition adChoicePosition) {
        this.adChoicePosition = adChoicePosition;
    }

    /**
     * Null becomes "" so getters never return null for the title. setDescription, setCategory,
     * setPrice and setIconUrl use the same rule.
     */
    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    /**
     * Depends on useRawContent at call time: with it true, content is stored exactly as given;
     * otherwise macros are expanded with the current adId, urlClick and adTag.
     */
    public void setContent(String content, MNGRequestBuilder builder) {
        this.content = useRawContent ? content : DisplayUtils
                .replaceMacros(content, adId, urlClick, builder, adTag);
    }

    /**
     * A null array stores an empty array, so getScreenshotUrls returns null only before this
     * setter or a parcel has run.
     */
    public void setScreenshotUrls(JSONArray screenshotUrls) {
        if (screenshotUrls != null) {
            this.screenshotUrls = new String[screenshotUrls.length()];
            for (int i = 0; i < screenshotUrls.length(); i++) {
                this.screenshotUrls[i] = screenshotUrls.optString(i, "");
            }
        } else {
            this.screenshotUrls = new String[0];
        }
    }

    public void setUseRawContent(boolean useRawContent) {
        this.useRawContent = useRawContent;
    }

    public ClosePosition getAdChoicePosition() {
        return adChoicePosition;
    }

    /**
     * Multiplies by 1000 with no range check, so 30 becomes 30000, 0 stays 0 and negatives stay
     * negative.
     */
    public void setRefresh(int refresh) {
        this.refresh = refresh * 1000;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    /**
     * The previous urlClick, not the new one, goes to replaceMacros as its click argument. The
     * stored value therefore depends on what was set before this call.
     */
    public void setUrlClick(String urlClick, MNGRequestBuilder builder) {
        this.urlClick = DisplayUtils.replaceMacros(urlClick, adId, this.urlClick, builder, adTag);
    }

    /**
     * A null array stores an empty one; hasVideoUrls then reports false.
     */
    public void setVideoUrls(JSONArray videoUrls) {
        if (videoUrls != null) {
            this.videoUrls = new String[videoUrls.length()];
            for (int i = 0; i < videoUrls.length(); i++) {
                this.videoUrls[i] = videoUrls.optString(i, "");
            }
        } else {
            this.videoUrls = new String[0];
        }
    }

    /**
     * A null array stores an empty one, which makes hasVastUrls false.
     */
    public void setVastUrls(JSONArray vastUrls) {
        if (vastUrls != null) {
            this.vastUrls = new String[vastUrls.length()];
            for (int i = 0; i < vastUrls.length(); i++) {
                this.vastUrls[i] = vastUrls.optString(i, "");
            }
        } else {
            this.vastUrls = new String[0];
        }
    }

    public int getCloseAppearanceDelay() {
        return closeAppearanceDelay;
    }

    public void setAutoclose(int autoclose) {
        this.autoclose = autoclose;
    }

    public void setCategory(String category) {
        this.category = category == null ? "" : category;
    }

    // Parcelable impl methods
    @Override
    public int describeContents() {
        return 0;
    }

    public int getDuration() {
        return duration;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setPrice(String price) {
        this.price = price == null ? "" : price;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * Only null triggers the fallback; an empty string is kept as given.
     */
    public void setCtaText(String ctaText) {
        if (ctaText == null) {
            // Looks up a localized label by the device's language code, such as "fr", and uses the
            // library default when the table is missing or has no entry for that language.
            String language = Locale.getDefault().getLanguage();
            if (AdImageUtils.localizedEntries != null && AdImageUtils.localizedEntries.get(language) != null) {
                ctaText = AdImageUtils.localizedEntries.get(language).getText();
            } else {
                ctaText = AdDimens.defaultCtaText;
            }
        }
        this.ctaText = ctaText;
    }

    public int getBackgroundColor() {
        return this.background;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl == null ? "" : iconUrl;
    }

    public String getTemplate() {
        return template;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public ClickType getClickType() {
        return clickType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public int getRefresh() {
        return refresh;
    }

    public void setAdChoiceImageUrl(String adChoiceImageUrl) {
        this.adChoiceImageUrl = adChoiceImageUrl;
    }

    public int getAutoclose() {
        return autoclose;
    }

    public void setAdChoiceUrl(String adChoiceUrl) {
        this.adChoiceUrl = adChoiceUrl;
    }

    public String getContent() {
        return content;
    }

    /**
     * The test is a substring match on "http" anywhere in the value; a value without it gets
     * "https:" prepended. Null is stored as null.
     */
    public void setVideoUrl(String videoUrl) {
        if (videoUrl != null) {
            // protocol-relative urls get an https scheme
            if (videoUrl.contains("http"))
                this.videoUrl = videoUrl;
            else this.videoUrl = "https:" + videoUrl;
        } else {
            this.videoUrl = videoUrl;
        }
    }

    public AdFormat getFormat() {
        return format;
    }

    public void setPixelUrl(String pixelUrl) {
        this.pixelUrl = pixelUrl;
    }

    public int getAdId() {
        return adId;
    }

    /**
     * Null leaves any earlier end-card URL in place, unlike setPixelUrl and the other plain URL
     * setters, which store null.
     */
    public void setEndCardUrl(String endCardUrl) {
        if (endCardUrl != null) {
        } else {
            return;
        }
        this.endCardUrl = endCardUrl;
    }

    public BluestackBiddingResponse getBiddingResponse() {
        return biddingResponse;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setCtaUrl(String ctaUrl) {
        this.ctaUrl = ctaUrl;
    }

    public String[] getScriptImpressions() {
        return scriptImpressions;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String[] getUrlImpressions() {
        return urlImpressions;
    }

    public String getUrlClick() {
        return urlClick;
    }

    public void setImpressionTracker(String impressionTracker) {
        this.impressionTracker = impressionTracker;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public boolean isMraid() {
        return mraid;
    }

    public String getTitle() {
        return title;
    }

    public void setCloseImageUrl(String closeImageUrl) {
        this.closeImageUrl = closeImageUrl;
    }

    /**
     * @return the width the ad's resources are prepared for: the ad space's
     */
    public int getPreloadWidth() {
        return width;
    }

    public void setViewabilityUrlTemplate(String viewabilityUrlTemplate) {
        this.viewabilityUrlTemplate = viewabilityUrlTemplate;
    }

    /**
     * Lists a subset of the fields; arrays are rendered element by element with Arrays.toString,
     * and null arrays print as "null".
     */
    @Override
    public String toString() {
        return "MNGRequestAdResponse [contentUrl=" + contentUrl + ", background=" + background + ", template=" + template
                + ", format=" + format + ", clicktype=" + clickType + ", urlClick=" + urlClick + ", refresh=" + refresh + ", content="
                + content + ", adId=" + adId + ", autoclose=" + autoclose + ", type=" + type + ", urlImpressions="
                + Arrays.toString(urlImpressions) + ", scriptImpressions=" + Arrays.toString(scriptImpressions)
                + ", closePosition=" + closePosition + ", closeAppearanceDelay=" + closeAppearanceDelay + ", duration="
                + duration + ", mraid=" + mraid + ", title=" + title + ", category= " + category + ", price= " + price
                + ", cTAText= " + ctaText + ", iconURL=" + iconUrl + ", screenshotURLs= " + Arrays.toString(screenshotUrls)
                + ", ratingCount=" + ratingCount + ", averageUserRating=" + averageUserRating + ", videoURLs= " + Arrays.toString(videoUrls) + "]"
                + ", vast urls= " + Arrays.toString(vastUrls)
                + ", adChoiceImageUrl= " + adChoiceImageUrl
                + ", adChoiceUrl= " + adChoiceUrl + ", adChoicePosition= " + adChoicePosition;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later read and corrupts the object.
     */
    public MNGRequestAdResponse(Parcel in) {
        this.contentUrl = in.readString();
        this.background = in.readInt();
        int formatOrdinal = in.readInt();
        // -1 stands for a null enum. Any other number indexes the current values() array, so
        // reordering enum constants changes what a stored ordinal decodes to.
        this.format = formatOrdinal == -1 ? null : AdFormat.values()[formatOrdinal];
        int clickTypeOrdinal = in.readInt();
        this.clickType = clickTypeOrdinal == -1 ? null : ClickType.values()[clickTypeOrdinal];
        this.urlClick = in.readString();
        this.refresh = in.readInt();
        this.content = in.readString();
        this.adId = in.readInt();
        this.autoclose = in.readInt();
        int typeOrdinal = in.readInt();
        this.type = typeOrdinal == -1 ? null : AdType.values()[typeOrdinal];
        this.urlImpressions = in.createStringArray();
        int closePositionOrdinal = in.readInt();
        this.closePosition = closePositionOrdinal == -1 ? null : ClosePosition.values()[closePositionOrdinal];
        this.closeAppearanceDelay = in.readInt();
        this.duration = in.readInt();
        this.mraid = (in.readByte() != 0);
        // Nested parcelables are read with a class loader so their own creators can be found; a
        // null written by writeParcelable comes back as null.
        this.requestBuilder = in.readParcelable(MNGRequestBuilder.class.getClassLoader());
        this.title = in.readString();
        this.description = in.readString();
        this.category = in.readString();
        this.price = in.readString();
        this.ctaText = in.readString();
        this.iconUrl = in.readString();
        this.screenshotUrls = in.createStringArray();
        this.videoUrls = in.createStringArray();
        this.downloadCount = in.readInt();
        this.ratingCount = in.readInt();
        this.averageUserRating = in.readDouble();
        this.adTag = in.readString();
        this.useRawContent = (in.readByte() != 0);
        this.vastConfiguration = in.readParcelable(MNGRequestBuilder.class.getClassLoader());
        this.adChoiceImageUrl = in.readString();
        this.adChoiceUrl = in.readString();
        // Booleans travel as one byte each: any nonzero byte reads as true.
        this.adChoiceEnabled = (in.readByte() != 0); //myBoolean == true if byte != 0

        this.hasAdChoice = (in.readByte() != 0);
        this.adChoiceLabel = in.readString();
        this.secondaryRating = in.readDouble();
        this.scriptImpressions = in.createStringArray();
        int adChoicePositionOrdinal = in.readInt();
        this.adChoicePosition = adChoicePositionOrdinal == -1 ? null : ClosePosition.values()[adChoicePositionOrdinal];
        this.videoSettings = in.readParcelable(MNGVideoSettings.class.getClassLoader());
        this.biddingResponse = in.readParcelable(BluestackBiddingResponse.class.getClassLoader());
        this.trackingId = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.videoUrl = in.readString();
        this.vastUrls = in.createStringArray();
        this.pixelUrl = in.readString();
        this.endCardUrl = in.readString();
        this.appUrl = in.readString();
        this.ctaUrl = in.readString();
        this.skipUrl = in.readString();
        this.impressionTracker = in.readString();
        this.installUrl = in.readString();
        this.viewabilitySettings = in.readParcelable(MAdvertiseViewabilitySettings.class.getClassLoader());
        this.viewabilityUrlTemplate = in.readString();
        this.template = in.readString();

    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels the class, so it must
     * stay public, static and named this way. Each entry point forwards to the typed helpers
     * above.
     */
    public static final Parcelable.Creator<MNGRequestAdResponse> CREATOR = new Parcelable.Creator() {

        public MNGRequestAdResponse createResponse(Parcel in) {
            return new MNGRequestAdResponse(in);
        }

        public MNGRequestAdResponse[] createResponseArray(int size) {
            return new MNGRequestAdResponse[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createResponse(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createResponseArray(size);
        }
    };

    /**
     * Field order here defines the parcel layout that the Parcel constructor reads back. Enums are
     * written as ordinal or -1 for null, booleans as 0 or 1 bytes, and arrays with
     * writeStringArray, which also accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentUrl);
        dest.writeInt(background);
        // Writing -1 for null lets the reader restore null instead of indexing values() with an
        // invalid position.
        dest.writeInt(format == null ? -1 : format.ordinal());
        dest.writeInt(clickType == null ? -1 : clickType.ordinal());
        dest.writeString(urlClick);
        dest.writeInt(refresh);
        dest.writeString(content);
        dest.writeInt(adId);
        dest.writeInt(autoclose);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeStringArray(urlImpressions);
        dest.writeInt(closePosition == null ? -1 : closePosition.ordinal());
        dest.writeInt(closeAppearanceDelay);
        dest.writeInt(duration);
        dest.writeByte((byte) (mraid ? 1 : 0));
        dest.writeParcelable(requestBuilder, flags);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(category);
        dest.writeString(price);
        dest.writeString(ctaText);
        dest.writeString(iconUrl);
        dest.writeStringArray(screenshotUrls);
        dest.writeStringArray(videoUrls);
        dest.writeInt(downloadCount);
        dest.writeInt(ratingCount);
        dest.writeDouble(averageUserRating);
        dest.writeString(adTag);
        dest.writeByte((byte) (useRawContent ? 1 : 0));
        dest.writeParcelable(vastConfiguration, flags);
        dest.writeString(adChoiceImageUrl);
        dest.writeString(adChoiceUrl);
        // adChoiceEnabled is written as 1 only when true, matching the nonzero test on the reading
        // side.
        dest.writeByte((byte) (adChoiceEnabled ? 1 : 0));   //if myBoolean == true, byte == 1
        dest.writeByte((byte) (hasAdChoice ? 1 : 0));
        dest.writeString(adChoiceLabel);
        dest.writeDouble(secondaryRating);
        dest.writeStringArray(scriptImpressions);
        dest.writeInt(adChoicePosition == null ? -1 : adChoicePosition.ordinal());
        dest.writeParcelable(videoSettings, flags);
        dest.writeParcelable(biddingResponse, flags);
        dest.writeString(trackingId);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(videoUrl);
        dest.writeStringArray(vastUrls);
        dest.writeString(pixelUrl);
        dest.writeString(endCardUrl);
        dest.writeString(appUrl);
        dest.writeString(ctaUrl);
        dest.writeString(skipUrl);
        dest.writeString(impressionTracker);
        dest.writeString(installUrl);
        dest.writeParcelable(viewabilitySettings, flags);
        // The template is written last, after the viewability template, and the constructor reads
        // it last as well.
        dest.writeString(viewabilityUrlTemplate);
        dest.writeString(template);

    }

    public String getCtaText() {
        return ctaText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String[] getScreenshotUrls() {
        return screenshotUrls;
    }

}
