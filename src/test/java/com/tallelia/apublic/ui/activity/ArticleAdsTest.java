package com.tallelia.apublic.ui.activity;

import static com.tallelia.apublic.Screens.settle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tallelia.apublic.R;
import com.tallelia.apublic.presenter.HomePresenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;

/**
 * An article's ads and tags, on their own: the ads SDK fetches its placements once a run, into
 * preferences that the next test's app no longer has.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleAdsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void anArticleShowsItsAdTemplateAndBannerAndSendsItsPageTag() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PagerActivity reader = Robolectric.buildActivity(PagerActivity.class,
                HomePresenter.resolveIntent(from, "ipublic://news/1001")).setup().get();
        ViewGroup banner = reader.findViewById(R.id.conteneurPub);
        settle(() -> banner.getChildCount() > 0 && ((PublisherAdView) banner.getChildAt(0)).getChildCount() > 0);

        WebView ad = reader.findViewById(R.id.webViewPub);
        String template = shadowOf(ad).getLastLoadDataWithBaseURL().data;
        assertTrue(template.contains("Publicité"));
        assertTrue(template.contains("href=\"https://www.magazine.example/news/le-festival-de-cannes-ouvre-ses-portes\""));

        assertTrue(ShadowLog.getLogsForTag("ATInternet").stream()
                .anyMatch(hit -> hit.msg.contains("Le festival de Cannes ouvre ses portes")));
    }
}
