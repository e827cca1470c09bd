package com.tallelia.apublic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.playback.JavascriptBridge;
import com.tallelia.apublic.R;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.master.CustomApp;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static List<String> hits() {
        return ShadowLog.getLogsForTag("ATInternet").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static boolean hit(String text) {
        return hits().stream().anyMatch(h -> h.contains(text));
    }

    private static void until(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !hit(text); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ActivityController<PlayerActivity> play(String file) {
        CustomApp.AT_CALLED = true;
        Article article = new Article();
        article.setKey("Interview");
        article.setHeadline(file);
        return Robolectric.buildActivity(PlayerActivity.class,
                new Intent(CustomApp.getApp(), PlayerActivity.class).putExtra("article", article)).setup();
    }

    @Test
    public void aVideoPlaysPausesSeeksGoesFullscreenAndCompletesUnderTheUnlicensedEdition() throws Exception {
        ActivityController<PlayerActivity> screen = play("https://cdn.media.example/videos/interview.mp4");
        until("a=play");
        assertTrue(hits().toString(), hit("p=video::PublicTV::Interview&s2=3&m1=10&a=play"));
        assertTrue(ShadowLog.getLogsForTag("JWPlayerLicense").stream()
                .anyMatch(l -> l.msg.equals("This licence edition (INVALID) is not valid for the player.")));

        JWPlayerView player = screen.get().findViewById(R.id.jwplayer);
        WebView page = (WebView) player.getChildAt(0);
        JavascriptBridge bridge = (JavascriptBridge) shadowOf(page).getJavascriptInterface("JWPlayerBridge");
        bridge.seek(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, bridge.providers[0].getCurrentPosition());

        screen.get().onConfigurationChanged(landscape());
        assertTrue(player.getFullscreen());

        screen.pause();
        until("a=pause");
        assertFalse(hit("a=stop"));
        player.play();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        until("a=stop");
        // played, played again once the seek had buffered, paused, played, stopped at the end
        assertEquals(List.of("play", "play", "pause", "play", "stop"), hits().stream().filter(h -> h.contains("type=video"))
                .map(h -> h.replaceAll(".*&a=(\\w+).*", "$1")).collect(Collectors.toList()));
    }

    @Test
    @Config(qualifiers = "land")
    public void aVideoOpenedInLandscapeStartsFullscreen() {
        ActivityController<PlayerActivity> screen = play("https://cdn.media.example/videos/interview.mp4");
        assertTrue(((JWPlayerView) screen.get().findViewById(R.id.jwplayer)).getFullscreen());
    }

    @Test
    public void aVideoTheServerDoesNotHaveEndsInAnError() throws Exception {
        play("https://cdn.media.example/videos/missing.mp4");
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("JWPlayer").isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("playback error on provider 0: The video server refused the video.", ShadowLog.getLogsForTag("JWPlayer").get(0).msg);
        assertFalse(hit("a=play"));
    }

    private static Configuration landscape() {
        Configuration configuration = new Configuration(CustomApp.getApp().getResources().getConfiguration());
        configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        return configuration;
    }
}
