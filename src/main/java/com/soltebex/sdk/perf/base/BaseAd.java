package com.soltebex.sdk.perf.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.widget.FrameLayout;

import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.util.MNGAdSize;

/**
 * A container that requests its ad for a placement and the user's targeting, and shows it.
 */
public abstract class BaseAd extends FrameLayout {

    protected AdRequestTask requestTask;
    protected BroadcastReceiver screenReceiver;
    protected String publisherId;
    protected Location location;
    protected Gender gender;
    protected String age;
    protected String zipCode;
    protected String keyword;
    /** Size of the requested ad, in pixels. */
    protected int adWidth;
    protected int adHeight;
    /** Runs the listener calls on the main thread. */
    protected Handler handler;

    protected BaseAd(Context context, String publisherId, MNGAdSize adSize) {
        this(context, publisherId, (int) DisplayUtils.dpToPx(adSize.getWidth(), context),
                (int) DisplayUtils.dpToPx(adSize.getHeight(), context));
    }

    protected BaseAd(Context context, String publisherId, int width, int height) {
        super(context);
        this.publisherId = publisherId;
        this.adWidth = width;
        this.adHeight = height;
        this.handler = new Handler(context.getMainLooper());
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setKeyWords(String keyword) {
        this.keyword = keyword;
    }
}
