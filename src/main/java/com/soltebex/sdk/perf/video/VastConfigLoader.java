/*
 * Turns a VAST XML response into an MNGVastConfiguration that holds the chosen media file, its
 * trackers and its companions. The request layer calls parseResponse, which goes through load into
 * configFromXml. Inline ads are built by configFromCreatives. Wrapper ads start a new loader one
 * level deeper, which fetches the wrapped URL, and the wrapper's own trackers are then merged into
 * that loader's result. All loaders in one chain share a single error-tracker list, and failures
 * are reported through VastTracking before null is returned.
 */
package com.soltebex.sdk.perf.video;

import android.content.Context;
import android.text.TextUtils;

import com.soltebex.sdk.perf.request.AbstractAdRequest;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.request.RequestException;
import com.soltebex.sdk.perf.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.perf.vast.util.MNGMediaFile;
import com.soltebex.sdk.perf.vast.util.MNGTracker;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.perf.vast.util.VastAdEntry;
import com.soltebex.sdk.perf.vast.util.VastCompanion;
import com.soltebex.sdk.perf.vast.util.VastCreative;
import com.soltebex.sdk.perf.vast.util.VastCreativeSet;
import com.soltebex.sdk.perf.vast.util.VastDocument;
import com.soltebex.sdk.perf.vast.util.VastError;
import com.soltebex.sdk.perf.vast.util.VastLinearAd;
import com.soltebex.sdk.perf.vast.util.VastParser;

import java.util.ArrayList;
import java.util.List;

public class VastConfigLoader extends AbstractAdRequest {

    /**
     * Error trackers shared down the wrapper chain. The two-argument constructor keeps the
     * caller's list instead of making a new one, so trackers added at one level also fire for
     * errors at every deeper level.
     */
    private List<MNGTracker> trackers;
    /**
     * Nesting level, 0 for a loader built with no arguments; it picks the no-ads error code and
     * caps wrapper recursion.
     */
    private int wrapperDepth;
    /**
     * These four fields stay 0 or null until load receives a non-null builder, and a later load
     * with a null builder keeps the earlier values.
     */
    private int videoWidth;
    private int videoHeight;
    private Context context;
    private MNGRequestBuilder requestBuilder;

    public VastConfigLoader() {
        trackers = new ArrayList<>();
    }

    /**
     * Used by loadWrapper for nested loads; the list is appended to in configFromXml, so it must
     * be mutable.
     */
    public VastConfigLoader(List<MNGTracker> trackers, int depth) {
        this.trackers = trackers;
        wrapperDepth = depth;
    }

    /**
     * Get VAST Configuration (mediaFile, trackers...) from VAST XML
     */
    private MNGVastConfiguration configFromXml(String xml, List<MNGTracker> trackers) {

        try {
            VastParser vastParser = new VastParser();
            vastParser.parse(xml);

            // no ad in the response: report an error
            if (vastParser.getAdEntries().isEmpty()) {
                // No event is sent without a tracker list. The top-level loader reports an
                // undefined error, while a nested loader whose wrapped URL returned no ads reports
                // the no-ads error.
                if (trackers != null) {
                    VastError error = VastError.VAST_UNDEFINED_ERROR;
                    if (wrapperDepth > 0) {
                        error = VastError.VAST_NO_ADS_RESPONSE_ERROR;
                    }
                    VastTracking.getInstance().sendEvent(trackers, error, null, null, context, null);
                }
                return null;
            }

            // Entries are tried in order and the first that yields a configuration wins. Invalid
            // entries, and inline or wrapper entries that yield nothing, fall through to the next.
            for (VastAdEntry entry : vastParser.getAdEntries()) {
                if (!entry.isValid()) {
                    continue;
                }

                if (entry.isInline()) {
                    // inline case
                    MNGVastConfiguration vastConfiguration = configFromCreatives(entry.getInlineDocument(), trackers);
                    if (vastConfiguration != null) {
                        return vastConfiguration;
                    }
                } else if (entry.isWrapper()) {
                    // wrapper case
                    VastLinearAd linearAd = entry.getWrapper();
                    // Added before the child load so that the child's errors also reach this
                    // wrapper's error trackers; they stay in the list even when the child yields
                    // nothing.
                    trackers.addAll(entry.getWrapper().getErrorTrackers());
                    MNGVastConfiguration vastConfiguration = loadWrapper(linearAd.getWrappedAdUrl(), trackers);
                    if (vastConfiguration == null) {
                        continue;
                    }
                    // The child's configuration is the base, and this wrapper's impression,
                    // creative and click trackers are merged into it so both levels get reported.
                    vastConfiguration.addImpressionTrackers(linearAd.getImpressionTrackers());
                    vastConfiguration.mergeCreatives(linearAd.getCreativeSet().getCreatives());
                    vastConfiguration.addVideoClickTrackers(linearAd.getVideoClickTrackers());
                    // When the wrapped ad brought no companions, the wrapper's own companions for
                    // the current video size are used instead.
                    if (!vastConfiguration.hasCompanions()) {
                        VastCreativeSet creatives = linearAd.getCreativeSet();
                        vastConfiguration.setPortraitCompanion(creatives.getCompanionConfiguration(videoHeight, videoWidth, VastCompanion.Orientation.PORTRAIT, context));
                        MNGCompanionAdConfiguration landscapeCompanion = creatives.getCompanionConfiguration(videoHeight, videoWidth, VastCompanion.Orientation.LANDSCAPE, context);
                        vastConfiguration.setLandscapeCompanion(landscapeCompanion);
                        vastConfiguration.setLandscapeCompanion(landscapeCompanion);
                    } else {
                        MNGCompanionAdConfiguration portraitConfig = vastConfiguration.getPortraitCompanion();
                        MNGCompanionAdConfiguration landscapeConfig = vastConfiguration.getLandscapeCompanion();
                        if (portraitConfig != null && landscapeConfig != null) {
                            // Only companions without resource content are used here; their click
                            // and view trackers go to both orientations. If either orientation is
                            // missing, nothing is added.
                            for (VastCompanion companion : linearAd.getCreativeSet().getCompanions()) {
                                if (companion.getResource().hasContent()) {
                                    continue;
                                }
                                portraitConfig.addClickTrackers(companion.getClickTrackers());
                                portraitConfig.addViewTrackers(companion.getViewTrackers());
                                landscapeConfig.addClickTrackers(companion.getClickTrackers());
                                landscapeConfig.addViewTrackers(companion.getViewTrackers());
                            }
                        }
                    }
                    return vastConfiguration;
                }
            }
        } catch (Exception e) {
            // Any exception thrown while parsing or building the result is reported as a parsing
            // error, and no configuration is returned.
            VastTracking.getInstance().sendEvent(trackers, VastError.VAST_PARSING_ERROR, null, null, context, null);
            return null;
        }
        return null;
    }

    /**
     * Get VAST Configuration (mediaFile, trackers...) from VASTWrapper
     */
    private MNGVastConfiguration loadWrapper(String url, List<MNGTracker> trackers) {
        if (TextUtils.isEmpty(url)) { return null; }

        // limit the wrapper nesting depth
        if (wrapperDepth < 5) {
            try {
                // The child shares the tracker list, sits one level deeper and gets this loader's
                // builder for its fetch.
                return (MNGVastConfiguration) new VastConfigLoader(trackers, wrapperDepth + 1).fetch(url, requestBuilder);
            } catch (RequestException e) {
                // A failed fetch of the wrapped URL is reported as a wrapper timeout error.
                VastTracking.getInstance().sendEvent(trackers, VastError.VAST_WRAPPER_TIMEOUT_ERROR, null, null, context, null);
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Get VAST Configuration (mediaFile, trackers...) from Creatives, Companions...
     */
    private MNGVastConfiguration configFromCreatives(VastDocument vastDocument, List<MNGTracker> trackers) {
        // The first creative that has a media file chosen for the stored video size wins; if no
        // creative has one, null is returned.
        for (VastCreative creative : vastDocument.getCreativeSet().getCreatives()) {
            MNGMediaFile mediaFile = creative.getBestMediaFile(videoHeight, videoWidth, context);
            if (mediaFile == null) { continue; }
            MNGVastConfiguration vastConfiguration = new MNGVastConfiguration();
            vastConfiguration.setCreative(creative);
            vastConfiguration.addImpressionTrackers(vastDocument.getImpressionTrackers());
            vastConfiguration.addTrackingEvents(creative.getTrackingEvents());
            vastConfiguration.setMediaFile(mediaFile);
            vastConfiguration.addVideoClickTrackers(creative.getVideoClickTrackers());
            // Error trackers combine the shared chain list with the inline document's own.
            vastConfiguration.addErrorTrackers(trackers);
            vastConfiguration.addErrorTrackers(vastDocument.getErrorTrackers());

            VastCreativeSet companionCreatives = vastDocument.getCreativeSet();
            vastConfiguration.setPortraitCompanion(companionCreatives.getCompanionConfiguration(videoHeight, videoWidth, VastCompanion.Orientation.PORTRAIT, context));
            vastConfiguration.setLandscapeCompanion(companionCreatives.getCompanionConfiguration(videoHeight, videoWidth, VastCompanion.Orientation.LANDSCAPE, context));
            return vastConfiguration;
        }
        return null;
    }

    /**
     * Load without XML and without request builder
     */
    public MNGVastConfiguration load() throws RequestException {
        // Without a builder, the size and context from any earlier load stay in use.
        return load(null, null);
    }

    /**
     * Parse the VAST XML using the size and context of the request builder
     */
    public MNGVastConfiguration load(String input, MNGRequestBuilder request) throws RequestException {
        if (request != null) {
            videoWidth = request.getAdHeight();
            videoHeight = request.getAdWidth();
            requestBuilder = request;
            context = request.getContext();
        }
        return configFromXml(input, trackers);
    }

    @Override
    public Object getCachedResult() throws RequestException {
        // Re-runs load with no input and no builder.
        return this.load();
    }

    @Override
    public Object parseResponse(String response, MNGRequestBuilder request) throws RequestException {
        return load(response, request);
    }
}
