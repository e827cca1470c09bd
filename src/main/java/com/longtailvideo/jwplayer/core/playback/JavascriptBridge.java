/*
 * Exposes playback commands to JavaScript in a WebView through @JavascriptInterface methods, and
 * forwards each one to the controller at providers[providerIndex]. Changing providerIndex changes
 * which controller receives every later call. Queries for quality levels and audio-file status get
 * fixed answers here. The attach and detach calls do nothing. Every forwarding method indexes the
 * array directly, so providers must be non-null and providerIndex must be in range before
 * JavaScript calls arrive.
 */
package com.longtailvideo.jwplayer.core.playback;

import android.webkit.JavascriptInterface;

public final class JavascriptBridge
{

    /**
     * Controllers that calls can be routed to. If this is null, getProviderCount reports 0.
     */
    public BasePlaybackController[] providers;

    /**
     * Selects the controller that receives every forwarded call. It starts at the first entry.
     */
    public int providerIndex = 0;

    /**
     * With varargs, passing no controllers gives an empty array. Passing an explicit null leaves
     * the field null.
     */
    public JavascriptBridge(BasePlaybackController... providers)
    {
        this.providers = providers;
    }

    public final int getProviderCount()
    {

        return (providers == null) ? 0 : providers.length;
    }

    public final boolean isSecondaryProvider()
    {

        // Only index 1 counts as secondary. Index 0 and any higher index do not.
        return providerIndex == 1;
    }

    @JavascriptInterface
    public final String getAudioTracks()
    {

        // Returns whatever string the active controller produces, unchanged.
        return providers[providerIndex].getAudioTracks();
    }

    @JavascriptInterface
    public final int getCurrentAudioTrack()
    {

        return providers[providerIndex].getCurrentAudioTrack();
    }

    @JavascriptInterface
    public final String getProviderId()
    {

        return providers[providerIndex].getProviderId();
    }

    @JavascriptInterface
    public final String getQualityLevels()
    {

        // No quality levels are exposed through this bridge.
        return "[]";
    }

    @JavascriptInterface
    public final boolean isAudioFile()
    {

        return false;
    }

    @JavascriptInterface
    public final void load(String mediaId, String providerName, String loadUrl, String contentType, float itemDuration)
    {

        // All five values pass through as given, including itemDuration in seconds.
        providers[providerIndex].load(mediaId, providerName, loadUrl, contentType, itemDuration);
    }

    @JavascriptInterface
    public final void pause()
    {

        providers[providerIndex].pause();
    }

    @JavascriptInterface
    public final void play()
    {

        // A JavaScript play call maps onto resume on the active controller.
        providers[providerIndex].resume();
    }

    // Media attachment calls from JavaScript are no-ops.
    @JavascriptInterface
    public final void attachMedia()
    {
    }

    @JavascriptInterface
    public final void attachMedia(String url)
    {
    }

    @JavascriptInterface
    public final void detachMedia()
    {
    }

    @JavascriptInterface
    public final void seek(float seekTimeSeconds)
    {

        providers[providerIndex].seek(seekTimeSeconds);
    }

    @JavascriptInterface
    public final void setCurrentAudioTrack(int index)
    {

        providers[providerIndex].setAudioTrack(index);
    }

    @JavascriptInterface
    public final void setCurrentQuality(int index)
    {

        // Quality changes are forwarded, even though getQualityLevels always reports an empty
        // list.
        providers[providerIndex].setQualityLevel(index);
    }

    @JavascriptInterface
    public final boolean setFullscreen(boolean newFullscreenState)
    {

        // The caller gets the controller's return value, not the resulting fullscreen state.
        return providers[providerIndex].setFullscreen(newFullscreenState);
    }

    @JavascriptInterface
    public final void setProviderId(String providerId)
    {

        providers[providerIndex].setProviderId(providerId);
    }

    @JavascriptInterface
    public final void setSubtitlesTrack(int index)
    {

        providers[providerIndex].setSubtitlesTrack(index);
    }

    @JavascriptInterface
    public final void stop()
    {

        providers[providerIndex].stop();
    }

    @JavascriptInterface
    public final void mute(boolean mute)
    {

        // Muting is expressed as disabling audio on the controller.
        providers[providerIndex].setAudioDisabled(mute);
    }

    @JavascriptInterface
    public final boolean supports(String mediaSource)
    {

        return providers[providerIndex].supports(mediaSource);
    }
}
