package com.soltebex.sdk.perf.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A VAST ad ready to play: its creative and media file, its trackers (those of every wrapper
 * merged in) and its companions for each orientation.
 */
public class MNGVastConfiguration implements Parcelable {

    /** How the ad is played. */
    public static class Options implements Serializable {
        private final boolean extended;

        Options(boolean extended) {
            this.extended = extended;
        }

        /** Whether it is an interactive (VPAID) ad, played in a web view. */
        public boolean isExtended() {
            return extended;
        }
    }

    private VastCreative creative;
    private MNGMediaFile mediaFile;
    private ArrayList<MNGTracker> impressionTrackers = new ArrayList<>();
    private ArrayList<MNGTracker> videoClickTrackers = new ArrayList<>();
    private ArrayList<MNGTracker> errorTrackers = new ArrayList<>();
    private HashMap<String, List<MNGTracker>> trackingEvents = new HashMap<>();
    private MNGCompanionAdConfiguration portraitCompanion;
    private MNGCompanionAdConfiguration landscapeCompanion;

    public MNGVastConfiguration() {
    }

    @SuppressWarnings("unchecked")
    protected MNGVastConfiguration(Parcel in) {
        creative = (VastCreative) in.readSerializable();
        mediaFile = (MNGMediaFile) in.readSerializable();
        impressionTrackers = (ArrayList<MNGTracker>) in.readSerializable();
        videoClickTrackers = (ArrayList<MNGTracker>) in.readSerializable();
        errorTrackers = (ArrayList<MNGTracker>) in.readSerializable();
        trackingEvents = (HashMap<String, List<MNGTracker>>) in.readSerializable();
        portraitCompanion = (MNGCompanionAdConfiguration) in.readSerializable();
        landscapeCompanion = (MNGCompanionAdConfiguration) in.readSerializable();
    }

    public void addImpressionTrackers(List<MNGTracker> trackers) {
        impressionTrackers.addAll(trackers);
    }

    public void addVideoClickTrackers(List<MNGTracker> trackers) {
        videoClickTrackers.addAll(trackers);
    }

    public void addErrorTrackers(List<MNGTracker> trackers) {
        errorTrackers.addAll(trackers);
    }

    public void addTrackingEvents(Map<String, List<MNGTracker>> events) {
        for (Map.Entry<String, List<MNGTracker>> event : events.entrySet()) {
            List<MNGTracker> trackers = trackingEvents.get(event.getKey());
            if (trackers == null) {
                trackers = new ArrayList<>();
                trackingEvents.put(event.getKey(), trackers);
            }
            trackers.addAll(event.getValue());
        }
    }

    /**
     * Adds the tracking events of a wrapper's creatives (their click trackers come with the
     * wrapper's, through addVideoClickTrackers).
     */
    public void mergeCreatives(List<VastCreative> creatives) {
        for (VastCreative wrapperCreative : creatives) {
            addTrackingEvents(wrapperCreative.getTrackingEvents());
        }
    }

    public List<MNGTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<MNGTracker> getVideoClickTrackers() {
        return videoClickTrackers;
    }

    public List<MNGTracker> getErrorTrackers() {
        return errorTrackers;
    }

    /**
     * @return the trackers of an event (start, firstQuartile, midpoint, thirdQuartile, complete,
     * pause, resume, mute, unmute, creativeView…), empty when it has none
     */
    public List<MNGTracker> getTrackingEvents(String event) {
        List<MNGTracker> trackers = trackingEvents.get(event);
        return trackers != null ? trackers : new ArrayList<MNGTracker>();
    }

    public VastCreative getCreative() {
        return creative;
    }

    public void setCreative(VastCreative creative) {
        this.creative = creative;
    }

    public MNGMediaFile getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(MNGMediaFile mediaFile) {
        this.mediaFile = mediaFile;
    }

    public boolean hasCompanions() {
        return portraitCompanion != null || landscapeCompanion != null;
    }

    public MNGCompanionAdConfiguration getPortraitCompanion() {
        return portraitCompanion;
    }

    public void setPortraitCompanion(MNGCompanionAdConfiguration portraitCompanion) {
        this.portraitCompanion = portraitCompanion;
    }

    public MNGCompanionAdConfiguration getLandscapeCompanion() {
        return landscapeCompanion;
    }

    public void setLandscapeCompanion(MNGCompanionAdConfiguration landscapeCompanion) {
        this.landscapeCompanion = landscapeCompanion;
    }

    /**
     * @return when the close button may show, in milliseconds (the creative's skip offset), or null
     */
    public Integer getCloseAppearanceDelay() {
        return creative != null ? creative.getSkipOffset() : null;
    }

    public Options getOptions() {
        return new Options(mediaFile != null && mediaFile.isVpaid());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(creative);
        dest.writeSerializable(mediaFile);
        dest.writeSerializable(impressionTrackers);
        dest.writeSerializable(videoClickTrackers);
        dest.writeSerializable(errorTrackers);
        dest.writeSerializable(trackingEvents);
        dest.writeSerializable(portraitCompanion);
        dest.writeSerializable(landscapeCompanion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MNGVastConfiguration> CREATOR = new Creator<MNGVastConfiguration>() {
        @Override
        public MNGVastConfiguration createFromParcel(Parcel in) {
            return new MNGVastConfiguration(in);
        }

        @Override
        public MNGVastConfiguration[] newArray(int size) {
            return new MNGVastConfiguration[size];
        }
    };
}
