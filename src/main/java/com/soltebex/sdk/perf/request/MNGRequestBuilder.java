/*
 * Collects targeting, device and consent data and turns it into the ad server request URL, and can
 * be passed between Android components as a Parcelable. Callers set optional values and feature
 * flags, then buildUrl refreshes device info from the context and appends query parameters,
 * leaving most unset values out. The parcel constructor and writeToParcel must list the same
 * fields in the same order. buildUrl needs a non-null context and extraParams.
 */
package com.soltebex.sdk.perf.request;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.util.AdUtils;
import com.soltebex.util.ConsentUtils;

import java.util.Locale;

public class MNGRequestBuilder implements Parcelable {

    private Context context;

    private String requestType;
    private String userAgent;
    private String slot;
    private String target;
    private String age;
    private String zip;
    private String carrier;
    private String bundleId;
    private String locale;
    private String connectionType;
    private String advertisingId;

    private double longitude = 0;
    private double latitude = 0;
    private Gender gender;

    /**
     * -1 means unknown; sc_w and sc_h are sent only after computeScreenSize has made both
     * positive.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;

    /**
     * Stays -1 until setAdSize; w and h are sent only when both are above zero.
     */
    private int adWidth = -1;
    private int adHeight = -1;

    private Boolean supportsVideo = false;

    private String extraParams;
    private String vastVersion;
    private String infeed;
    private String parallax;

    public MNGRequestBuilder(Context context, String slot, String extraParams) {
        this.context = context;
        this.slot = slot;
        this.extraParams = extraParams;
        // Each builder made through this constructor starts with this request type until
        // setRequestType replaces it.
        this.requestType = "android_app_json";
    }

    /**
     * Reads in exactly the order writeToParcel writes. context, requestType, target, screen size
     * and the video flag are not in the parcel, so a rebuilt builder holds null, null, null, -1
     * and false for them.
     */
    protected MNGRequestBuilder(Parcel in) {
        slot = in.readString();
        age = in.readString();
        zip = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        int tmpGender = in.readInt();
        // -1 marks a null gender and any other value is an ordinal, so reordering the Gender
        // constants changes what an existing parcel decodes to.
        gender = tmpGender == -1 ? null : Gender.values()[tmpGender];
        userAgent = in.readString();
        extraParams = in.readString();
        carrier = in.readString();
        bundleId = in.readString();
        locale = in.readString();
        connectionType = in.readString();
        adWidth = in.readInt();
        adHeight = in.readInt();
        advertisingId = in.readString();
        vastVersion = in.readString();
        infeed = in.readString();
        parallax = in.readString();
    }

    /**
     * Overwrites advertising id, user agent, connection type, bundle id and locale on each call,
     * and carrier when a telephony manager exists, so values read from a parcel are replaced on
     * the next buildUrl.
     */
    private void collectDeviceInfo() {
        advertisingId = AdUtils.getAdvertisingId(context);

        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            carrier = manager.getNetworkOperatorName();
        }

        userAgent = DisplayUtils.getUserAgent();

        connectionType = DisplayUtils.getConnectionType(context);
        bundleId = context.getPackageName();
        locale = Locale.getDefault().toString();
    }

    public Context getContext() {
        return context;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAdSize(int width, int height) {
        this.adWidth = width;
        this.adHeight = height;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * An empty string for a null slot keeps the s parameter present in every URL.
     */
    public String getSlot() {
        return slot != null ? slot : "";
    }

    public void setTarget(final String target) {
        this.target = target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRequestType() {
        return requestType;
    }

    public void computeScreenSize() {
        // The cast requires the context to be an Activity. Pixels are divided by density and
        // truncated: 1080 by 1920 pixels at density 2.75 gives 392 by 698.
        DisplayMetrics displayMetrics = ((Activity) context).getResources().getDisplayMetrics();
        float screenHeightDp = displayMetrics.heightPixels / displayMetrics.density;
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        this.screenHeight = (int) screenHeightDp;
        this.screenWidth = (int) screenWidthDp;
    }

    public Gender getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getZip() {
        return zip;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getLocale() {
        return locale;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void enableVast() {
        vastVersion = "2";
    }

    public String buildUrl() {
        // Runs first so the device fields appended below reflect the current device state.
        collectDeviceInfo();

        Uri.Builder uriBuilder = Uri.parse("https://adserver.example/").buildUpon();

        uriBuilder.appendQueryParameter("rt", getRequestType());
        if (userAgent != null) {
            uriBuilder.appendQueryParameter("u", userAgent);
        }
        uriBuilder.appendQueryParameter("s", getSlot());
        uriBuilder.appendQueryParameter("v", "3.2.0");
        uriBuilder.appendQueryParameter("c_mraid", String.valueOf(1));
        // Null and empty advertising ids are both left out of the query.
        if (advertisingId != null && !advertisingId.isEmpty()) {
            uriBuilder.appendQueryParameter("o[andadvid]", advertisingId);
        }
        uriBuilder.appendQueryParameter("donottrack", DisplayUtils.isLimitAdTrackingEnabled(context) ? "1" : "0");
        uriBuilder.appendQueryParameter("connection_type", connectionType);
        uriBuilder.appendQueryParameter("long", Double.toString(longitude));
        uriBuilder.appendQueryParameter("lat", Double.toString(latitude));
        if (age != null) {
            uriBuilder.appendQueryParameter("age", age);
        }
        if (zip != null) {
            uriBuilder.appendQueryParameter("zip", zip);
        }
        if (gender != null) {
            uriBuilder.appendQueryParameter("gender", gender.getValue());
        }
        if (adWidth > 0 && adHeight > 0) {
            uriBuilder.appendQueryParameter("w", "" + adWidth);
            uriBuilder.appendQueryParameter("h", "" + adHeight);
        }
        if (vastVersion != null) {
            uriBuilder.appendQueryParameter("c_vast", vastVersion);
        }
        if (infeed != null) {
            uriBuilder.appendQueryParameter("c_infeed", infeed);
        }
        if (parallax != null) {
            uriBuilder.appendQueryParameter("c_parallax", parallax);
        }

        if (screenWidth > 0 && screenHeight > 0) {
            uriBuilder.appendQueryParameter("sc_w", "" + screenWidth);
            uriBuilder.appendQueryParameter("sc_h", "" + screenHeight);
        }

        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            uriBuilder.appendQueryParameter("mccmnc", String.valueOf(manager.getNetworkOperator()));
        }

        uriBuilder.appendQueryParameter("pxratio", String.valueOf(getContext().getResources().getDisplayMetrics().density));
        if (carrier != null && !carrier.isEmpty()) {
            uriBuilder.appendQueryParameter("carrier", carrier);
        }

        uriBuilder.appendQueryParameter("appName", DisplayUtils.getAppName(context));
        uriBuilder.appendQueryParameter("bundleId", bundleId);
        if (locale != null && !locale.isEmpty()) {
            uriBuilder.appendQueryParameter("locale", locale);
        }
        uriBuilder.appendQueryParameter("osVersion", Build.VERSION.RELEASE);

        if (target != null && !target.isEmpty()) {
            uriBuilder.appendQueryParameter("tgt", target);
        }

        // c_video is always sent, as 1 only after enableVideo has been called.
        uriBuilder.appendQueryParameter("c_video", supportsVideo ? "1" : "0");

        uriBuilder.appendQueryParameter("gdpr", ConsentUtils.isGdprApplicable(context) ? "1" : "0");

        final String uspString = ConsentUtils.getUspString(context);
        final String tcfString = ConsentUtils.getTcfString(context);

        // Consent slots are fixed: the USP string goes to index 0 and the TCF string to index 1,
        // each only when present, so index 1 can appear without index 0.
        if (uspString != null) {
            uriBuilder.appendQueryParameter("consent[0][format]", "IAB");
            uriBuilder.appendQueryParameter("consent[0][value]", uspString);
        }
        if (tcfString != null) {
            uriBuilder.appendQueryParameter("consent[1][format]", "IABTCF_TCString");
            uriBuilder.appendQueryParameter("consent[1][value]", tcfString);
        }

        // c_omsdk depends only on whether the named class can be found at runtime.
        if (DisplayUtils.isClassAvailable("com.iab.omid.library.madvertise.Omid")) {
            uriBuilder.appendQueryParameter("c_omsdk", "1");
        }

        // extra parameters come as "key=value" pairs separated by ';'
        String[] extras = extraParams.split(";");
        // Example: a=1;b;c=d=e;=x;k= adds only a=1, because b and k= split into one part, c=d=e
        // into three, and =x has an empty key.
        for (int i = 0; i < extras.length; i++) {
            String[] extra = extras[i].split("=");
            if (extra.length == 2) {
                String key = extra[0];
                String value = extra[1];
                if (key != null && value != null && !key.equals("") && !value.equals("")) {
                    uriBuilder.appendQueryParameter(key, value);
                }
            }
        }
        // Parameters appear in append order; appendQueryParameter encodes each key and value.
        return uriBuilder.build().toString();
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void enableVideo() {
        supportsVideo = true;
    }

    public void enableInfeed() {
        this.infeed = "1";
    }

    public void enableParallax() {
        this.parallax = "1";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the parcel constructor field for field.
        dest.writeString(slot);
        dest.writeString(age);
        dest.writeString(zip);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(gender == null ? -1 : gender.ordinal());
        dest.writeString(userAgent);
        dest.writeString(extraParams);
        dest.writeString(carrier);
        dest.writeString(bundleId);
        dest.writeString(locale);
        dest.writeString(connectionType);
        dest.writeInt(adWidth);
        dest.writeInt(adHeight);
        dest.writeString(advertisingId);
        dest.writeString(vastVersion);
        dest.writeString(infeed);
        dest.writeString(parallax);
    }

    /**
     * Required by Parcelable; rebuilds each builder through the protected parcel constructor.
     */
    public static final Creator<MNGRequestBuilder> CREATOR = new Creator<MNGRequestBuilder>() {
        @Override
        public MNGRequestBuilder createFromParcel(Parcel in) {
            return new MNGRequestBuilder(in);
        }

        @Override
        public MNGRequestBuilder[] newArray(int size) {
            return new MNGRequestBuilder[size];
        }
    };
}
