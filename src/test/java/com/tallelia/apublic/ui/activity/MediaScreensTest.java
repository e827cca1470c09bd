package com.tallelia.apublic.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.tallelia.apublic.Screens.settle;
import static com.tallelia.apublic.Screens.tap;
import static com.tallelia.apublic.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tallelia.apublic.R;
import com.tallelia.apublic.data.preferences.PreferencesManager;
import com.tallelia.apublic.presenter.HomePresenter;
import com.tallelia.apublic.ui.fragment.ParametresFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;

/** The gallery, the vote results, the settings, the web pages and the video, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The reader on a link, once the page's button (R.id) is enabled. */
    private static PagerActivity reader(String link, int button) throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PagerActivity reader = Robolectric.buildActivity(PagerActivity.class, HomePresenter.resolveIntent(from, link)).setup().get();
        settle(() -> reader.findViewById(button) != null && reader.findViewById(button).isEnabled()
                && reader.findViewById(button).getVisibility() == View.VISIBLE);
        return reader;
    }

    @SuppressWarnings("unchecked")
    private static <A extends Activity> A next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The reader that the home opens on a gallery's link, once its grid shows the thumbs. */
    private static PagerActivity galleryReader(String link, int thumbs) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        settle(() -> shadowOf(home).peekNextStartedActivity() != null);
        PagerActivity reader = next(home);
        RecyclerView grid = reader.findViewById(R.id.gridPhotos);
        settle(() -> grid.getChildCount() == thumbs);
        return reader;
    }

    @Test
    public void aGalleryPagesThroughItsPhotosWithAnAdPageAfterTheFifth() throws Exception {
        PagerActivity reader = galleryReader("ipublic://diaporama/1003", 6);
        // The fifth photo's page has the first ad page beside it, built as the gallery opens.
        tap(((RecyclerView) reader.findViewById(R.id.gridPhotos)).getChildAt(4));
        GalleryPhotosActivity gallery = next(reader);

        ViewPager pages = gallery.findViewById(R.id.viewpager);
        assertEquals(7, pages.getAdapter().getCount());
        assertEquals(4, pages.getCurrentItem());
        // the photo itself shows, over its blurred copy
        settle(() -> ((ImageView) pages.findViewById(R.id.imagePhoto)).getDrawable() != null);
        settle(() -> pages.findViewById(R.id.webviewPub) != null);
        String template = shadowOf((WebView) pages.findViewById(R.id.webviewPub)).getLastLoadDataWithBaseURL().data;
        assertTrue(template.contains("Publicité gallery pour https://www.magazine.example/"));
        assertFalse(template.contains("-WIDTH-"));
    }

    @Test
    public void aVoteRanksItsPhotosByTheirAverage() throws Exception {
        PagerActivity reader = reader("ipublic://diaporama_vote/1004", R.id.showDiapoVoteResult);
        tap(reader.findViewById(R.id.showDiapoVoteResult));
        VoteResultActivity results = next(reader);

        // ranked by their average
        settle(() -> withText(results.findViewById(R.id.recycler_view), "N°1 : Look 3") != null);
        assertNotNull(withText(results.findViewById(R.id.recycler_view), "Moyenne : 4.5 (4 votes)"));
        assertNotNull(withText(results.findViewById(R.id.recycler_view), "N°2 : Look 1"));
    }

    @Test
    public void aPhotoOfAVoteGetsTheUsersNoteWhichItsResultsShow() throws Exception {
        PagerActivity reader = galleryReader("ipublic://diaporama_vote/1004", 3);
        tap(((RecyclerView) reader.findViewById(R.id.gridPhotos)).getChildAt(1));
        GalleryPhotosActivity gallery = next(reader);

        // the bar let go at its left end: -10 for "Look 2"
        SeekBar bar = gallery.findViewById(R.id.vote);
        long now = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 0, bar.getHeight() / 2f, 0));
        assertNotNull(StandInServer.await("api.magazine.example", r -> r.path.endsWith("/note")
                && r.body.contains("nid=7102") && r.body.contains("note=-10")));

        settle(() -> PreferencesManager.getInstance(gallery).getInt2("VOTE_NAMESPACE", "7102", 0) == -10);
        // each photo's bar shows its own note: 0 for the next, not yet noted, -10 back on "Look 2"
        ViewPager pager = gallery.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        assertEquals(10, bar.getProgress());
        pager.setCurrentItem(1);
        assertEquals(0, bar.getProgress());
        tap(((RecyclerView) reader.findViewById(R.id.gridPhotos)).getChildAt(1));
        assertEquals(0, ((SeekBar) next(reader).findViewById(R.id.vote)).getProgress());

        tap(reader.findViewById(R.id.showDiapoVoteResult));
        VoteResultActivity results = next(reader);
        RecyclerView list = results.findViewById(R.id.recycler_view);
        settle(() -> {
            // "Look 2" is the last of the ranking
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return withText(list, "Votre vote : -10") != null;
        });
        assertNotNull(withText(list, "Moyenne : -1.6666666666666667 (3 votes)"));
        // the note's marker stands at -10, the bar's start
        View row = (View) withText(list, "Votre vote : -10").getParent();
        settle(() -> row.findViewById(R.id.indicatorBottom).getLeft() > 0);
        assertEquals(row.findViewById(R.id.progressView).getLeft(), row.findViewById(R.id.indicatorBottom).getLeft());
    }

    @Test
    public void theSettingsSwitchAnAlertAndRateTheApp() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ipublic://parametres"))).setup().get();
        settle(() -> home.findViewById(R.id.alerts) != null);
        tap(home.findViewById(R.id.alerts));
        AlertActivity alerts = next(home);
        View news = alerts.findViewById(R.id.alert_actualités_container);
        tap(news);
        assertFalse(((SwitchCompat) news.findViewWithTag("switch")).isChecked());
        // the key that the tags read
        assertFalse(PreferencesManager.getInstance(alerts).getBoolean2("ALERTS_NAMESPACE", "alert_actualit\u00e9s_container", true));

        Fragment settings = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ParametresFragment).findFirst().get();
        rate(home, settings, 2);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(home).getNextStartedActivity().getAction());
        rate(home, settings, 8);
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }

    private static void rate(MainActivity home, Fragment settings, int progress) {
        tap(home.findViewById(R.id.rate));
        View dialog = settings.getChildFragmentManager().findFragmentByTag("rating").getView();
        ((SeekBar) dialog.findViewById(R.id.rating)).setProgress(progress);
        tap(dialog.findViewById(R.id.yesButton));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void webAndIframeLinksShowTheirPagesAndTheAppsLinksInThem() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ipublic://webapp/https://www.example.com/horoscope")));
        WebViewActivity web = next(home);
        WebView page = web.findViewById(R.id.webview);
        assertEquals("https://www.example.com/horoscope", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ipublic://news/1002"));
        assertEquals(PagerActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ipublic://iframe/--elleSource--<iframe src=\"https://video.example/1\"></iframe>")));
        IframeWebViewActivity iframe = next(home);
        WebView source = iframe.findViewById(R.id.webview);
        assertEquals("<iframe src=\"https://video.example/1\"></iframe>", shadowOf(source).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aVideoArticlePlaysWithItsTagsAndHasTheCastButton() throws Exception {
        PagerActivity reader = reader("ipublic://video_laencoder/1006", R.id.pictoVideoView);
        tap(reader.findViewById(R.id.image));
        PlayerActivity player = next(reader);

        settle(() -> ShadowLog.getLogsForTag("ATInternet").stream().anyMatch(hit -> hit.msg.contains("a=play")));
        shadowOf(getMainLooper()).idle();
        // The cast button shows, as the media router finds a cast device.
        assertTrue(((androidx.appcompat.widget.Toolbar) player.findViewById(R.id.toolbar)).getMenu().findItem(R.id.media_route_menu_item).isVisible());
    }
}
