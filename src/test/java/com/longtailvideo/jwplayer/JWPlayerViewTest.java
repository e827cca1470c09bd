package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.playback.JavascriptBridge;
import com.longtailvideo.jwplayer.core.playback.PlaybackController;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;
import stubs.web.LoadingWebView;

@RunWith(RobolectricTestRunner.class)
public class JWPlayerViewTest {

    private JWPlayerView player;
    private List<String> page;
    private final List<PlayerState> played = new ArrayList<>();
    private final List<PlayerState> paused = new ArrayList<>();

    @Before
    public void player() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new JWPlayerView(activity, null);
        activity.setContentView(player);
        page = Shadow.<LoadingWebView>extract((WebView) player.getChildAt(0)).scripts();
        player.addOnPlayListener(played::add);
        player.addOnPauseListener(paused::add);
    }

    private PlayerConfig config(PlayerConfig.Builder builder) {
        return builder.playlist(Collections.singletonList(new PlaylistItem.Builder()
                .file("https://cdn.media.example/videos/interview.mp4").build())).build();
    }

    private void settle(String script) throws InterruptedException {
        for (int i = 0; i < 200 && page.stream().noneMatch(s -> s.contains(script)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean sent(String script) {
        return page.stream().anyMatch(s -> s.contains(script));
    }

    @Test
    public void thePageDrivesTheProviderThroughTheBridgeAndHearsItsTracksMetadataAndMetrics() throws Exception {
        player.setup(config(new PlayerConfig.Builder()));
        JavascriptBridge bridge = (JavascriptBridge) shadowOf((WebView) player.getChildAt(0)).getJavascriptInterface("JWPlayerBridge");
        assertEquals("0", bridge.getProviderId());
        bridge.load(null, "0", "https://cdn.media.example/videos/interview.mp4", "mp4", -1);
        bridge.play();
        settle("'states.PLAYING'");

        assertTrue(sent("triggerEvent('itemLoaded', '0', 0.0, 12.0);"));
        assertTrue(sent("\"width\":640") && sent("\"height\":360") && sent("triggerEvent('metadata','0'"));
        assertTrue(sent("triggerEvent('qualityLevels', '0', [{\"label\":\"1\",\"width\":640,\"height\":360"));
        assertTrue(sent("triggerEvent('audioTracks', '0', [{\"name\":\"2\",\"language\":\"und\""));
        // the page reads them back
        assertTrue(bridge.getAudioTracks().startsWith("[{\"name\":\"2\",\"language\":\"und\""));
        assertEquals(0, bridge.getCurrentAudioTrack());
        bridge.setCurrentAudioTrack(0);
        bridge.setSubtitlesTrack(-1);
        bridge.mute(true);
        settle("subtitlesTrackChanged");
        assertTrue(sent("triggerEvent('audioTrackChanged', '0', 0);"));
        assertTrue(sent("triggerEvent('audioTrackChanged', '0', -1);"));
        assertEquals(-1, bridge.getCurrentAudioTrack());
        bridge.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((PlaybackController) bridge.providers[0]).player.playerControl.isPlaying());
        // the player heard the page's pause
        assertEquals(List.of(PlayerState.PLAYING), paused);

        // metrics: the setup's end, its completion and the time to first frame, never the raw timers
        settle("\"n\":\"ss\"");
        assertTrue(sent("\"n\":\"se\"") && sent("\"n\":\"sc\""));
        assertTrue(page.stream().noneMatch(s -> s.contains("raw-ttff")));
        assertTrue(sent("playerInstance.trigger('mobile-sdk-lt', {\"cx\":"));
        assertEquals(List.of(PlayerState.BUFFERING), played);
    }

    @Test
    public void withoutALicenceKeyTheConfiguredAndPresetAdsAreRefusedAndTheContentPlaysAlone() throws Exception {
        player.setup(config(new PlayerConfig.Builder().advertising(new VMAPAdvertising(AdSource.IMA, "https://adserver.example/vast?s=5001"))));
        player.playAd("https://adserver.example/vast/inline.xml", "https://adserver.example/vast/wrapper.xml");
        assertEquals(2, ShadowLog.getLogsForTag("JWPlayerLicense").stream()
                .filter(l -> l.msg.equals("This licence edition (INVALID) does not allow this feature.")).count());
        player.play();
        settle("'states.PLAYING'");
        assertTrue(StandInServer.received().stream().noneMatch(r -> r.host.equals("adserver.example")));
        assertEquals(List.of(PlayerState.BUFFERING), played);
    }

    @Test
    public void withoutALicenceKeyACastSessionIsDisconnectedAndTheLocalPlaybackGoesOn() throws Exception {
        player.setup(config(new PlayerConfig.Builder()));
        player.play();
        settle("'states.PLAYING'");
        page.clear();

        // The route button finds the stand-in receiver; a tap starts the session, which the CASTING
        // check refuses.
        Menu menu = new PopupMenu(player.getContext(), player).getMenu();
        menu.add(0, 1, 0, "Cast");
        CastManager.getInstance().addMediaRouterButton(menu, 1);
        assertTrue(menu.findItem(1).isVisible());
        menu.performIdentifierAction(1, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(CastManager.getInstance().videoCastManager.isConnected());
        long refusals = refusals();
        assertTrue(refusals > 0);
        assertEquals(2, player.getChildCount());
        assertTrue(page.isEmpty());
        // The local provider stays the active one, and the page heard nothing (no stop, no overlay).
        assertEquals(0, ((JavascriptBridge) Shadow.<LoadingWebView>extract((WebView) player.getChildAt(0))
                .getJavascriptInterface("JWPlayerBridge")).providerIndex);

        // a player that is gone hears no more of the cast sessions
        new JWPlayerView(player.getContext(), null).onDestroy();
        menu.performIdentifierAction(1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2 * refusals, refusals());
    }

    private static long refusals() {
        return ShadowLog.getLogsForTag("JWPlayerLicense").stream()
                .filter(l -> l.msg.equals("This licence edition (INVALID) does not allow this feature.")).count();
    }
}
