/*
 * Wraps one Open Measurement ad session around a single ad view: either an HTML web view, or a
 * native view with one vendor verification script and optional video tracking. A constructor
 * builds the session context and configuration. createSession then builds the AdSession, registers
 * the view and creates the event objects. After that, startSession, signalImpression and finish
 * move the state field forward. The video methods go through requireVideo, which checks that the
 * ad is a video and that media events exist, and each then forwards one call to MediaEvents.
 */
package com.soltebex.sdk.perf.listeners;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.iab.omid.library.madvertise.adsession.AdEvents;
import com.iab.omid.library.madvertise.adsession.AdSession;
import com.iab.omid.library.madvertise.adsession.AdSessionConfiguration;
import com.iab.omid.library.madvertise.adsession.AdSessionContext;
import com.iab.omid.library.madvertise.adsession.Owner;
import com.iab.omid.library.madvertise.adsession.Partner;
import com.iab.omid.library.madvertise.adsession.VerificationScriptResource;
import com.iab.omid.library.madvertise.adsession.media.MediaEvents;
import com.iab.omid.library.madvertise.adsession.media.Position;
import com.iab.omid.library.madvertise.adsession.media.VastProperties;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OmidAdSession {

    private View adView;
    private Partner partner;
    /**
     * Decides whether createSession builds media events and whether the video methods are allowed;
     * it stays false for sessions built by the three-argument HTML constructor.
     */
    private boolean video;
    private AdSession adSession;
    private AdSessionContext sessionContext;
    private AdSessionConfiguration sessionConfiguration;
    /**
     * addVerificationScript adds at most one resource here; the list stays empty when the vendor
     * URL is malformed or resource creation throws, and createNativeContext passes it as it
     * stands.
     */
    private List<VerificationScriptResource> verificationScripts = new ArrayList<>();
    private AdEvents adEvents;
    /**
     * Built only for video sessions, by createSession; until then it is null, which requireVideo
     * and signalLoaded report as an error.
     */
    private MediaEvents mediaEvents;

    // 10 created, 20 started, 30 impression signaled, -10 finished
    private int state;

    /**
     * HTML session constructor: createHtmlContext casts the view to WebView, so any other view
     * type throws ClassCastException here, and a failed context leaves createSession unable to
     * proceed later.
     */
    OmidAdSession(@NonNull View view, @NonNull Partner partner, String description) {
        // for html sessions
        this.adView = view;
        this.partner = partner;
        // create the context
        createHtmlContext(description);
    }

    /**
     * Native session constructor: the script has to be added before the context is built, because
     * createNativeContext hands over the script list as it is at that moment.
     */
    OmidAdSession(
        @NonNull View view,
        @NonNull Partner partner,
        boolean isVideo,
        @NonNull String serviceData,
        @NonNull String vendorUrl,
        @NonNull String vendorKey,
        @NonNull String vendorParameters,
        String customReferenceData0
    ) {
        this.adView = view;
        this.partner = partner;
        this.video = isVideo;
        // create the verification script context
        addVerificationScript(vendorUrl, vendorKey, vendorParameters);
        createNativeContext(serviceData, isVideo, customReferenceData0);
    }

    /**
     * Builds an HTML context and a configuration with impressions owned natively and no
     * media-events owner. An IllegalArgumentException leaves whichever field was not yet assigned
     * at null, which createSession then rejects.
     */
    private void createHtmlContext(String description) {
        WebView webView = (WebView) adView;
        try {
            sessionContext = AdSessionContext.createHtmlAdSessionContext(
                partner,
                webView,
                description,
                ""
            );
            sessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                Owner.NATIVE,
                null,
                false
            );
        } catch(IllegalArgumentException ex) {
        }
    }

    /**
     * Uses the with-parameters factory only when the parameter string is non-empty; null or empty
     * parameters take the without-parameters factory. Any exception, including a malformed URL, is
     * swallowed and nothing is added to the list.
     */
    private void addVerificationScript(String vendorUrl, String vendorKey, String parameters) {
        try {
            URL url = new URL(vendorUrl);
            VerificationScriptResource resource;
            if(!TextUtils.isEmpty(parameters)) {
                resource = VerificationScriptResource.createVerificationScriptResourceWithParameters(
                    vendorKey,
                    url,
                    parameters
                );
            } else {
                resource = VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                    vendorKey,
                    url
                );
            }
            verificationScripts.add(resource);
        } catch (Exception ex) {
        }
    }

    /**
     * The two configurations differ only in the media-events owner: NATIVE for video and none
     * otherwise, matching whether createSession builds MediaEvents.
     */
    private void createNativeContext(String description, boolean isVideo, String customReferenceData0) {
        if(verificationScripts == null) return;
        try {
            sessionContext = AdSessionContext.createNativeAdSessionContext(
                    partner,
                    description,
                    verificationScripts,
                    customReferenceData0,
                    ""
            );
            if(!isVideo) {
                sessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                    Owner.NATIVE,
                    null,
                    false
                );
            } else {
                sessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                        Owner.NATIVE,
                        Owner.NATIVE,
                        false
                );
            }
        } catch (IllegalArgumentException | IllegalStateException ex) {
        }
    }

    /**
     * Shared guard of the video methods; the second check fails until createSession has run on a
     * video session.
     */
    private void requireVideo() throws IllegalStateException {
        if(!video) throw new IllegalStateException("The ad configured is not a video, make sure you have the right configuration.");
        if(mediaEvents == null) throw new IllegalStateException("No video events were created!");
    }

    /**
     * Returns early once a session exists, so repeated calls are harmless. Otherwise it needs the
     * view plus the context and configuration from the constructor. On success it registers the
     * view, creates the event objects and moves state from its initial 0 to 10.
     */
    void createSession() throws IllegalStateException {
        if (adSession != null) return;

        if(adView == null) {
            throw new IllegalStateException("Unable to create ad session, the ad view is unavailable.");
        }

        if(sessionContext == null || sessionConfiguration == null) {
            throw new IllegalStateException("Unable to create ad session, session context or session configuration is unavailable");
        }

        adSession = AdSession.createAdSession(
                sessionConfiguration,
                sessionContext
        );
        adSession.registerAdView(adView);

        adEvents = AdEvents.createAdEvents(adSession);
        if(video) {
            mediaEvents = MediaEvents.createMediaEvents(adSession);
        }
        state = 10;
    }

    void changeVolume(float percentage) throws IllegalStateException {
        requireVideo();
        mediaEvents.volumeChange(percentage);
    }

    void startVideo(float duration, float percentage) throws IllegalStateException {
        requireVideo();
        mediaEvents.start(duration, percentage);
    }

    /**
     * Runs the same checks as requireVideo with its own messages, then reports a non-skippable,
     * standalone load, passing autoPlay through.
     */
    void signalLoaded(boolean autoPlay) throws Exception {
        if(!video) {
            throw new IllegalStateException("Unable to signal video loaded, target is not a video.");
        }

        if(mediaEvents == null) {
            throw new IllegalStateException("Unable to signal video loaded, video events has not been created.");
        }

        VastProperties vastProperties = VastProperties.createVastPropertiesForNonSkippableMedia(autoPlay, Position.STANDALONE);
        mediaEvents.loaded(vastProperties);
    }

    /**
     * Accepted only after createSession and before finish; null entries in the varargs are skipped
     * rather than passed to the library.
     */
    void addObstructions(View ... obstructions) throws IllegalStateException {
        if(state == -10 || adSession == null) {
            throw new IllegalStateException("adding obstruction for a session that has not been created");
        }

        for (View view: obstructions) {
            if(view != null) adSession.addFriendlyObstruction(view);
        }
    }

    /**
     * Identity test used by the manager's recursive view-tree search; it compares the stored view
     * with equals.
     */
    boolean isViewOf(View view) {
        return adView.equals(view);
    }

    /**
     * Valid only from state 10: a state of 20 or 30 means the session was already started, and
     * state becomes 20 only after adSession.start returns.
     */
    void startSession() throws IllegalStateException {
        if(adSession == null) {
            throw new IllegalStateException("Unable to start session, no session was created.");
        }

        if(state == -10) {
            throw new IllegalStateException("start session was called before creating the session.");
        }

        if(state == 20 || state == 30) {
            throw new IllegalStateException("session already started.");
        }

        adSession.start();
        state = 20;
    }

    /**
     * Without a session it returns quietly. Otherwise it requires state 20, so an impression goes
     * out at most once per started session. If impressionOccurred throws, the exception is
     * swallowed and state stays 20, so a later call can try again.
     */
    void signalImpression() throws IllegalStateException {
        if(adSession == null) {
            // unable to record impression, no ad session was created.
            return;
        }

        if(state == 30) {
            throw new IllegalStateException("an impression has already been signaled on this target.");
        }

        if(state != 20) {
            throw new IllegalStateException("signaling impression on a session that either has not been started or has been stopped.");
        }

        if(adEvents == null) {
            throw new IllegalStateException("unable to signal impression, no ad event was created");
        }

        try {
            adEvents.impressionOccurred();
            state = 30;
        } catch (IllegalArgumentException | IllegalStateException ex) {
            // unable to send impression
        }
    }

    /**
     * This and each quartile, completion, pause, resume and buffer call below pass through
     * requireVideo and then forward straight to MediaEvents, with no check of the session state.
     */
    void firstQuartile() throws IllegalStateException {
        requireVideo();
        mediaEvents.firstQuartile();
    }

    void midpoint() throws IllegalStateException {
        requireVideo();
        mediaEvents.midpoint();
    }

    void thirdQuartile() throws IllegalStateException {
        requireVideo();
        mediaEvents.thirdQuartile();
    }

    void complete() throws IllegalStateException {
        requireVideo();
        mediaEvents.complete();
    }

    void pause() throws IllegalStateException {
        requireVideo();
        mediaEvents.pause();
    }

    void resume() throws IllegalStateException {
        requireVideo();
        mediaEvents.resume();
    }

    void bufferStart() throws IllegalStateException {
        requireVideo();
        mediaEvents.bufferStart();
    }

    void bufferFinish() throws IllegalStateException {
        requireVideo();
        mediaEvents.bufferFinish();
    }

    /**
     * Ends the library session and drops the context, configuration and view, so a later
     * createSession throws for the missing view. State becomes -10 even when no session was ever
     * created.
     */
    void finish() {
        if(adSession != null) {
            adSession.finish();
            adSession = null;
            // reset
            sessionConfiguration = null;
            sessionContext = null;
            adView = null;
        }
        state = -10;
    }
}
