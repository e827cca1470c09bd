/*
 * Plays one video named by the launching intent in the embedded player library and reports
 * playback to the app's tagging helpers and, when enabled, to the AT tracker. onCreate sets up the
 * toolbar and the optional tracker and wires the player's fullscreen, play, pause, complete and ad
 * listeners. loadArticle then reads the "article" and "source" extras, builds a one-item playlist
 * and starts playback. Fullscreen follows landscape orientation. The listeners create one AT video
 * object and one AT live-video object on first use and reuse them. finish and onDestroy stop the
 * player and clear the tracker's players.
 */
package com.tallelia.apublic.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.atinternet.tracker.LiveVideo;
import com.atinternet.tracker.MediaPlayer;
import com.atinternet.tracker.Tracker;
import com.atinternet.tracker.Video;
import com.google.android.material.appbar.AppBarLayout;
import com.tallelia.apublic.R;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.master.BaseActivity;
import com.tallelia.apublic.master.CustomApp;
import com.tallelia.apublic.util.DisplayUtils;
import com.tallelia.apublic.util.TagHelper;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends BaseActivity implements VideoPlayerEvents.OnFullscreenListener {

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private CastManager castManager;
    private JWPlayerView playerView;
    private Article article;
    /**
     * The media URL given to the playlist item: the "source" extra when present, otherwise the
     * article headline.
     */
    private String source;
    /**
     * Screen width in pixels, read once at creation and used to size the poster image.
     */
    private int screenWidth;

    /**
     * mediaPlayer and tracker are set only by initTracker. video and liveVideo are created by the
     * play and ad-play listeners and kept for later events.
     */
    private MediaPlayer mediaPlayer;
    private Tracker tracker;
    private LiveVideo liveVideo;
    private Video video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jwplayerview);

        setupToolbar();
        initTracker();

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Assigned before the fullscreen listener is added: onFullscreen reads it.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_jwplayerview);
        // Create a reference to the player view
        this.playerView = (JWPlayerView) findViewById(R.id.jwplayer);
        playerView.addOnFullscreenListener(this);
        // The activity opens in fullscreen when it starts in landscape and in normal layout when
        // it starts in portrait.
        playerView.setFullscreen(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, true);
        playerView.addOnPlayListener(playListener);
        playerView.addOnPauseListener(pauseListener);
        playerView.addOnCompleteListener(completeListener);
        playerView.addOnAdPlayListener(adPlayListener);
        playerView.addOnAdPauseListener(adPauseListener);
        playerView.addOnAdCompleteListener(adCompleteListener);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Used by onCreateOptionsMenu to add the cast button, so it has to be set before the menu
        // is built.
        castManager = CastManager.getInstance();
        loadArticle();
    }

    private void initTracker() {
        // Tracker and mediaPlayer are created only when CustomApp.AT_CALLED is true. Otherwise
        // both stay null and every AT call in the listeners is skipped.
        if (CustomApp.AT_CALLED) {
            tracker = CustomApp.getAtTracker(this);
            mediaPlayer = tracker.Players().add();
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Finishes the activity with a short toast, before any tagging or player setup, when neither a
     * "source" extra nor an article is available. Without an article, the title, description and
     * poster are null and only the URL is set.
     */
    private void loadArticle() {
        article = (Article) getIntent().getSerializableExtra("article");
        if (article != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(article.getKey());
        }
        if (getIntent().getStringExtra("source") != null) {
            source = getIntent().getStringExtra("source");
        } else {
            if (article != null) {
                source = article.getHeadline();
            } else {
                Toast.makeText(this, "Aucune vidéo disponible.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        TagHelper.pushAdjustEvent("LectureVideo");
        //tag lecture
        TagHelper.pushSimpleTag("Video","Video", "lecture") ;


        // Define playlist
        PlaylistItem.Builder builder = new PlaylistItem.Builder()
                .file(source)
                .title(article != null ? article.getKey() : null)
                .description(article != null ? article.getDescription() : null);

        // The poster keeps a width-to-height ratio of 1.3538. On a 1080 px wide screen, 1080 /
        // 1.3538 = 797.75, which the int cast truncates to 797.
        String imageUrl = null;
        if (article != null)
            imageUrl = DisplayUtils.buildImageUrl(screenWidth, (int) (screenWidth / 1.3538), article.getSummary(), this, true);

        builder.image(imageUrl);

        List<PlaylistItem> playlists = new ArrayList<>();
        playlists.add(builder.build());

        // Define player config
        PlayerConfig config = new PlayerConfig.Builder()
                .playlist(playlists)
                .logoHide(true)
                .skinActive("#93117E")
                .captionsColor("#93117E")
                .logoFile("https://cdn.media.example/mobiles/app/logo_header.png")
                .logoPosition("bottom-right")
                .autostart(false)
                .build();

        // Attach config to player view
        playerView.setup(config);
        // Start playing
        playerView.play();

    }

    /**
     * When `b` is true, the coordinator stops fitting system windows and the app bar collapses
     * with animation. When it is false, both are restored. The app bar is looked up on each call
     * and skipped if the layout lacks it.
     */
    @Override
    public void onFullscreen(boolean b) {
        AppBarLayout layout = (AppBarLayout) findViewById(R.id.appbar);
        coordinatorLayout.setFitsSystemWindows(!b);
        if (layout != null) {
            layout.setExpanded(!b, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotating to landscape enters fullscreen and rotating back to portrait leaves it.
        playerView.setFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, true);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_jwplayerview, menu);
        // Needs the menu inflated first, since the cast button goes into the media_route_menu_item
        // it contains.
        castManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On phones, Back pressed in fullscreen only leaves fullscreen and the activity stays
        // open. On tablets, or outside fullscreen, Back gets the normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && playerView.getFullscreen() && !DisplayUtils.isTablet(this)) {
            playerView.setFullscreen(false, true);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // playerView is nulled in onDestroy, which is why these lifecycle calls check it first.
        if (playerView != null) {
            playerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The player is paused before the superclass pause runs.
        if (playerView != null) {
            playerView.onPause();
        }
        super.onPause();
    }

    @Override
    public void finish() {
        // Each exit through finish, including the home button and the missing-video case, sends
        // the end-of-video tag if an article exists. It also stops the player and sends an AT stop
        // if a video object was created.
        super.finish();
        if (article != null)
            TagHelper.pushEndVideo("PublicTv", article.getKey());
        if (playerView != null)
            playerView.stop();

        if (video != null)
            video.sendStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and nulls it so later callbacks skip it. All media players are then
        // removed from the tracker.
        if (playerView != null) {
            playerView.onDestroy();
            playerView = null;
        }
        if (tracker != null) {
            tracker.Players().removeAll();
        }
        super.onDestroy();
    }

    /**
     * Does nothing without the tracker. The live-video object is created on the first ad play with
     * level2 set to 4 on tablets and 3 otherwise, and each ad play sends a play on that same
     * object.
     */
    private AdvertisingEvents.OnAdPlayListenerV2 adPlayListener = new AdvertisingEvents.OnAdPlayListenerV2() {
        @Override
        public void onAdPlay(AdPlayEvent adPlayEvent) {

            if (mediaPlayer != null) {

                if (liveVideo == null) {
                    liveVideo = mediaPlayer.LiveVideos().add("pub::PublicTV::pub_preroll");
                    liveVideo.setLevel2(DisplayUtils.isTablet(PlayerActivity.this) ? 4 : 3);
                }
                liveVideo.sendPlay(30);
            }

        }
    };

    /**
     * Does nothing until an ad has played with the tracker enabled, because liveVideo is null
     * until then.
     */
    private AdvertisingEvents.OnAdPauseListenerV2 adPauseListener = new AdvertisingEvents.OnAdPauseListenerV2() {
        @Override
        public void onAdPause(AdPauseEvent adPauseEvent) {
            if (liveVideo != null) {
                liveVideo.sendPause();
            }
        }
    };

    private AdvertisingEvents.OnAdCompleteListenerV2 adCompleteListener = new AdvertisingEvents.OnAdCompleteListenerV2() {
        @Override
        public void onAdComplete(AdCompleteEvent adCompleteEvent) {

            if (liveVideo != null) {
                liveVideo.sendStop();
            }
        }
    };

    /**
     * Each play pushes a start tag when an article exists. The AT video is named from the article
     * key and created only once, so pause, stop and finish all report on that object.
     */
    private VideoPlayerEvents.OnPlayListener playListener = new VideoPlayerEvents.OnPlayListener() {
        @Override
        public void onPlay(PlayerState playerState) {

            if (article != null) {
                TagHelper.pushStartVideo("PublicTv", article.getKey());

                if (mediaPlayer != null) {
                    if (video == null) {
                        video = mediaPlayer.Videos().add("video::PublicTV::" + article.getKey(), 10);
                        video.setLevel2(DisplayUtils.isTablet(PlayerActivity.this) ? 4 : 3);
                    }
                    video.sendPlay(30);
                }
            }

        }
    };

    private VideoPlayerEvents.OnPauseListener pauseListener = new VideoPlayerEvents.OnPauseListener() {
        @Override
        public void onPause(PlayerState playerState) {

            if (video != null) {
                video.sendPause();
            }
        }
    };

    /**
     * Sends the end tag and AT stop on completion. finish sends them again if the activity is then
     * closed.
     */
    private VideoPlayerEvents.OnCompleteListener completeListener = new VideoPlayerEvents.OnCompleteListener() {
        @Override
        public void onComplete() {

            if (article != null) {
                TagHelper.pushEndVideo("PublicTv", article.getKey());
            }
            if (video != null) {
                video.sendStop();
            }
        }
    };

}
