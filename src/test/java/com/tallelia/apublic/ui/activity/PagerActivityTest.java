package com.tallelia.apublic.ui.activity;

import static com.tallelia.apublic.Screens.allWithText;
import static com.tallelia.apublic.Screens.settle;
import static com.tallelia.apublic.Screens.tap;
import static com.tallelia.apublic.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tallelia.apublic.R;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.presenter.HomePresenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PagerActivityTest {

    private static final String CANNES = "Le festival de Cannes ouvre ses portes";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The reader that a link to an article (ipublic://news/…) opens, once its page has loaded. */
    private static PagerActivity link(String url, String title) throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = HomePresenter.resolveIntent(from, url);
        return reader(intent, title);
    }

    private static PagerActivity reader(Intent intent, String title) throws InterruptedException {
        PagerActivity reader = Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
        settle(() -> page(reader) != null && title.equals(((TextView) page(reader).findViewById(R.id.text_title)).getText().toString())
                && page(reader).findViewById(R.id.progress).getVisibility() == View.GONE);
        return reader;
    }

    /** The page on screen. */
    private static View page(PagerActivity reader) {
        ViewPager pager = reader.findViewById(R.id.viewpager);
        View page = pager.findViewWithTag("index-" + pager.getCurrentItem());
        while (page != null && page.getParent() != pager) {
            page = (View) page.getParent();
        }
        return page;
    }

    private static WebView body(PagerActivity reader) {
        return page(reader).findViewById(R.id.webViewArticle);
    }

    @Test
    public void aLinkOpensItsArticleInTheTemplate() throws Exception {
        PagerActivity reader = link("ipublic://news/1001", CANNES);

        assertEquals("14/12/2026", ((TextView) page(reader).findViewById(R.id.dayView)).getText().toString());
        String html = shadowOf(body(reader)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("La cérémonie d'ouverture réunit le jury et les invités."));
        assertTrue(html.contains("Les stars montent les marches ce soir."));
        assertFalse(html.contains("__BODY__"));
        assertFalse(reader.getSection().isEmpty());
    }

    @Test
    public void aRowOfTheHomeOpensAmongItsNeighbours() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(() -> allWithText(home.getWindow().getDecorView(), CANNES).size() == 2);
        tap(allWithText(home.getWindow().getDecorView(), CANNES).get(1));
        PagerActivity reader = reader(shadowOf(home).getNextStartedActivity(), CANNES);

        ViewPager pager = reader.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        settle(() -> page(reader) != null && "Un couple star se marie en secret".equals(
                ((TextView) page(reader).findViewById(R.id.text_title)).getText().toString()));
    }

    @Test
    public void theSliderScalesTheText() throws Exception {
        PagerActivity reader = link("ipublic://news/1001", CANNES);
        TextView title = page(reader).findViewById(R.id.text_title);
        float size = title.getTextSize();

        ((SeekBar) reader.findViewById(R.id.slider)).setProgress(8);
        shadowOf(getMainLooper()).idle();

        assertEquals(size * 1.6f, title.getTextSize(), 0.5f);
        assertEquals("javascript:scaleWebViewFonts(1.6)", shadowOf(body(reader)).getLastLoadedUrl());
    }

    @Test
    public void theCommentsRelatedNewsAndZappingOpenTheirScreens() throws Exception {
        // The zapping shows the Public TV videos that the home has loaded.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(() -> withText(home.findViewById(R.id.bottomBar), "Public TV") != null);
        tap(withText(home.findViewById(R.id.bottomBar), "Public TV"));
        settle(() -> withText(home.findViewById(R.id.viewpager), "L'interview vidéo de la semaine") != null);

        PagerActivity reader = link("ipublic://news/1001", CANNES);
        settle(() -> withText(reader.findViewById(R.id.viewpager), "Voir les commentaires (3)") != null
                && withText(reader.findViewById(R.id.viewpager), "Un couple star se marie en secret") != null
                && withText(reader.findViewById(R.id.viewpager), "L'interview vidéo de la semaine") != null);

        tap(withText(reader.findViewById(R.id.viewpager), "Voir les commentaires (3)"));
        Intent comments = shadowOf(reader).getNextStartedActivity();
        assertEquals(CommentairesActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(3, comments.getIntExtra("nbCom", 0));

        tap(withText(reader.findViewById(R.id.viewpager), "Un couple star se marie en secret"));
        Intent related = shadowOf(reader).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), related.getComponent().getClassName());
        assertEquals(1002, (int) ((Article) related.getSerializableExtra("article")).getId());

        tap(withText(reader.findViewById(R.id.viewpager), "L'interview vidéo de la semaine"));
        assertEquals(PlayerActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGalleryShowsItsThumbsAndAVoteItsResults() throws Exception {
        PagerActivity gallery = link("ipublic://diaporama/1003", "Les plus belles robes de la soirée");
        RecyclerView grid = page(gallery).findViewById(R.id.gridPhotos);
        settle(() -> grid.getChildCount() > 1);
        tap(grid.getChildAt(1));
        Intent photos = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryPhotosActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(1, photos.getIntExtra("current", -1));

        PagerActivity vote = link("ipublic://diaporama_vote/1004", "Votez pour le look de la semaine");
        View results = page(vote).findViewById(R.id.showDiapoVoteResult);
        settle(results::isEnabled);
        tap(results);
        assertEquals(VoteResultActivity.class.getName(), shadowOf(vote).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVdmArticleShowsItsPreviewUnlessOpenedFromTheVdm() throws Exception {
        PagerActivity locked = link("ipublic://news/1009", "Les confidences VDM d'une star");
        assertEquals(View.VISIBLE, page(locked).findViewById(R.id.btn_vdm).getVisibility());
        String preview = shadowOf(body(locked)).getLastLoadDataWithBaseURL().data;

        Intent fromVdm = HomePresenter.resolveIntent(locked, "ipublic://news/1009").putExtra("fromVdm", true);
        PagerActivity unlocked = reader(fromVdm, "Les confidences VDM d'une star");
        assertEquals(View.GONE, page(unlocked).findViewById(R.id.btn_vdm).getVisibility());
        String body = shadowOf(body(unlocked)).getLastLoadDataWithBaseURL().data;
        assertTrue(body.length() > preview.length());
    }
}
