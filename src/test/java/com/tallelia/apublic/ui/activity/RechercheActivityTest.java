package com.tallelia.apublic.ui.activity;

import static com.tallelia.apublic.Screens.settle;
import static com.tallelia.apublic.Screens.tap;
import static com.tallelia.apublic.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RechercheActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static RechercheActivity search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), RechercheActivity.class)
                .putExtra(SearchManager.QUERY, query);
        return Robolectric.buildActivity(RechercheActivity.class, intent).setup().get();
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
}
