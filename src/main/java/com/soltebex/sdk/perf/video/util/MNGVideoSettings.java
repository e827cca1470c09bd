package com.soltebex.sdk.perf.video.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How an ad's video plays: its sound ("auto" follows the ringer, "muted", "on"), autoplay, the blur
 * behind it and the overlay's opacity.
 */
public class MNGVideoSettings implements Parcelable {

    private String audio = "auto";
    private int autoplay = 1;
    private String closeRadius;
    private String closeOpacity;
    private int blur;

    public MNGVideoSettings() {
    }

    protected MNGVideoSettings(Parcel in) {
        audio = in.readString();
        autoplay = in.readInt();
        closeRadius = in.readString();
        closeOpacity = in.readString();
        blur = in.readInt();
    }

    public void setAudio(String audio) {
        if (audio != null && !audio.isEmpty()) {
            this.audio = audio;
        }
    }

    public void setAutoplay(int autoplay) {
        this.autoplay = autoplay;
    }

    public void setCloseRadius(String closeRadius) {
        this.closeRadius = closeRadius;
    }

    public void setCloseOpacity(String closeOpacity) {
        this.closeOpacity = closeOpacity;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public String getAudioMode() {
        return audio;
    }

    public boolean isAutoPlay() {
        return autoplay == 1;
    }

    public boolean isBlurEnabled() {
        return blur > 0;
    }

    /** RenderScript's blur radius, 1 to 25. */
    public float getBlurRadius() {
        return Math.max(1, Math.min(25, blur));
    }

    /** Opacity of the overlay over the blurred frame, 0 to 1 (0.5 when unset). */
    public float getOverlayAlpha() {
        try {
            return Math.max(0f, Math.min(1f, Float.parseFloat(closeOpacity)));
        } catch (NullPointerException | NumberFormatException e) {
            return 0.5f;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audio);
        dest.writeInt(autoplay);
        dest.writeString(closeRadius);
        dest.writeString(closeOpacity);
        dest.writeInt(blur);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MNGVideoSettings> CREATOR = new Creator<MNGVideoSettings>() {
        @Override
        public MNGVideoSettings createFromParcel(Parcel in) {
            return new MNGVideoSettings(in);
        }

        @Override
        public MNGVideoSettings[] newArray(int size) {
            return new MNGVideoSettings[size];
        }
    };
}
