package com.tallelia.apublic.ui.activity;

import static com.tallelia.apublic.Screens.all;
import static com.tallelia.apublic.Screens.settle;
import static com.tallelia.apublic.Screens.tap;
import static com.tallelia.apublic.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallelia.apublic.R;
import com.selvalor.android.adframework.LigAdBrowser;
import com.selvalor.android.adframework.LigAdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RechercheActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static Intent query(String query) {
        return new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), RechercheActivity.class)
                .putExtra(SearchManager.QUERY, query);
    }

    private static RechercheActivity search(String query) {
        return Robolectric.buildActivity(RechercheActivity.class, query(query)).setup().get();
    }

    @Test
    public void aSecondQueryFromTheResultsShowsItsOwnResults() throws Exception {
        ActivityController<RechercheActivity> controller = Robolectric.buildActivity(RechercheActivity.class, query("cannes")).setup();
        View screen = controller.get().getWindow().getDecorView();
        settle(() -> withText(screen, "Le festival de Cannes ouvre ses portes") != null);

        controller.newIntent(query("prince"));
        settle(() -> withText(screen, "Le prince en visite officielle") != null
                && withText(screen, "Le festival de Cannes ouvre ses portes") == null);
        assertEquals("PRINCE", ((TextView) controller.get().findViewById(R.id.headerTitle)).getText().toString());
    }

    @Test
    public void aSearchCountsItsResultsAndOpensOne() throws Exception {
        RechercheActivity results = search("cannes");
        View screen = results.getWindow().getDecorView();
        settle(() -> withText(screen, "1 résultat") != null
                && withText(screen, "Le festival de Cannes ouvre ses portes") != null);

        tap(withText(screen, "Le festival de Cannes ouvre ses portes"));
        assertEquals(PagerActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSearchWithoutResultSaysSo() throws Exception {
        RechercheActivity results = search("opéra");
        settle(() -> withText(results.getWindow().getDecorView(), "Aucun résultat pour « Opéra »") != null);
    }

    @Test
    public void theFifthResultIsTheWebAdWhoseOutsideLinksOpenTheAdBrowser() throws Exception {
        RechercheActivity results = search("e");
        View screen = results.getWindow().getDecorView();
        RecyclerView list = all(screen, RecyclerView.class).get(0);
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5);
        list.scrollToPosition(4);
        settle(() -> !all(screen, LigAdView.class).isEmpty());
        LigAdView ad = all(screen, LigAdView.class).get(0);
        assertEquals("https://d.selvalor.com/?ids=94330&s=1", shadowOf(ad).getLastLoadedUrl());

        shadowOf(ad).getWebViewClient().onPageStarted(ad, "https://shop.example/offer", null);
        Intent browser = shadowOf(results).getNextStartedActivity();
        assertEquals(LigAdBrowser.class.getName(), browser.getComponent().getClassName());
        LigAdBrowser page = Robolectric.buildActivity(LigAdBrowser.class, browser).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://shop.example/offer", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example"));
        assertEquals("market://details?id=com.example", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());
    }
}
