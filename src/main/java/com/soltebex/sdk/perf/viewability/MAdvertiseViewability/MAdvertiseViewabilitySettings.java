/*
 * Holds the viewability thresholds an ad must reach: minimum visible width and height, percent
 * visible, minimum alpha, and how long these must hold. Values arrive as strings and are parsed
 * leniently, so any number that cannot be parsed becomes zero. The object can pass between
 * components as a Parcelable, which writes and reads its five fields in one fixed order.
 */
package com.soltebex.sdk.perf.viewability.MAdvertiseViewability;

import android.os.Parcel;
import android.os.Parcelable;

public class MAdvertiseViewabilitySettings implements Parcelable {
    private int width;
    private int height;
    private int percent;
    private float period;
    private float alpha;


    public MAdvertiseViewabilitySettings() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other scrambles the values.
     */
    protected MAdvertiseViewabilitySettings(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        percent = in.readInt();
        period = in.readFloat();
        alpha = in.readFloat();
    }

    public static final Creator<MAdvertiseViewabilitySettings> CREATOR = new Creator<MAdvertiseViewabilitySettings>() {
        @Override
        public MAdvertiseViewabilitySettings createFromParcel(Parcel in) {
            return new MAdvertiseViewabilitySettings(in);
        }

        @Override
        public MAdvertiseViewabilitySettings[] newArray(int size) {
            return new MAdvertiseViewabilitySettings[size];
        }
    };

    /**
     * Private, so width is only set through parseSize.
     */
    private void setWidth(String width) {
        try {
            this.width = Integer.valueOf(width);
        } catch (NumberFormatException e) {
            this.width = 0;
        }
    }

    public int getWidth() {
        return width;
    }

    private void setHeight(String height) {
        try {
            this.height = Integer.valueOf(height);
        } catch (NumberFormatException e) {
            this.height = 0;
        }
    }

    public int getHeight() {
        return height;
    }

    public void setPercent(String percent) {
        try {
            this.percent = Integer.valueOf(percent);
        } catch (NumberFormatException e) {
            this.percent = 0;
        }
    }

    public int getPercent() {
        return percent;
    }

    public void setPeriod(String period) {
        try {
            this.period = Float.valueOf(period);
        } catch (NumberFormatException e) {
            this.period = 0.f;
        }
    }

    /**
     * The period is stored in seconds as given and returned as milliseconds, truncated: "1.5"
     * yields 1500 and "0.0004" yields 0.
     */
    public int getPeriod() {
        return (int) (period * 1000);
    }

    public void setAlpha(String alpha) {
        try {
            this.alpha = Float.valueOf(alpha);
        } catch (NumberFormatException e) {
            this.alpha = 0;
        }
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Expects a string such as "300x250", which sets width 300 and height 250. A string that does
     * not split on a lowercase x into exactly two parts leaves both values unchanged: "300x" gives
     * one part, because trailing empty strings are dropped. A non-numeric part sets only that
     * dimension to zero, and a null argument throws.
     */
    public void parseSize(String size) {
        final String[] parts = size.split("x");
        if (parts.length != 2) return;
        setWidth(parts[0]);
        setHeight(parts[1]);
    }

    @Override
    public String toString() {
        String s = "{" +
                "width=" + width +
                ", height=" + height +
                ", percent=" + percent +
                ", period=" + period +
                ", alpha=" + alpha +
                '}';
        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(percent);
        dest.writeFloat(period);
        dest.writeFloat(alpha);
    }
}
