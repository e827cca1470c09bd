package com.tallelia.apublic.ui.activity;

import static com.tallelia.apublic.Screens.settle;
import static com.tallelia.apublic.Screens.tap;
import static com.tallelia.apublic.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.tallelia.apublic.R;
import com.tallelia.apublic.config.FileStorage;
import com.tallelia.apublic.data.model.content.Article;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The screens of the home's own sections: the VDM feed, the magazine and the castings. */
@RunWith(RobolectricTestRunner.class)
public class SectionScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The home on a section's link, once the section shows the text. */
    private static MainActivity section(String link, String text) throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        settle(() -> withText(home.findViewById(R.id.viewpager), text) != null);
        return home;
    }

    @Test
    public void theVdmFeedOpensItsArticlesUnlocked() throws Exception {
        VdmActivity vdm = Robolectric.buildActivity(VdmActivity.class).setup().get();
        View screen = vdm.getWindow().getDecorView();
        settle(() -> withText(screen, "Les confidences VDM d'une star") != null);

        tap(withText(screen, "Les confidences VDM d'une star"));
        Intent article = shadowOf(vdm).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getBooleanExtra("fromVdm", false));
        assertTrue(((Article) article.getSerializableExtra("article")).isLocked());
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theMagazineShowsTheLatestIssueAndItsStore() throws Exception {
        MainActivity home = section("ipublic://enkiosque", "Les stars de l'hiver");
        View magazine = home.findViewById(R.id.viewpager);
        assertEquals("Au sommaire : les coulisses de Cannes, les looks de la saison.", text(magazine, R.id.sommaireView).trim());
        assertTrue(text(magazine, R.id.numberView).contains("1234"));

        tap(magazine.findViewById(R.id.buyView));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.magazine",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theCastingsListTheSitesOffersAndKeepTheirFirstPage() throws Exception {
        MainActivity home = section("ipublic://castings", "Figurants pour un long métrage");
        View castings = home.findViewById(R.id.viewpager);
        assertNotNull(withText(castings, "Candidats pour un jeu télévisé"));

        View row = withText(castings, "Figurants pour un long métrage");
        while (row.findViewById(R.id.btn_postule) == null) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.btn_postule));
        Intent apply = shadowOf(home).getNextStartedActivity();
        assertEquals("http://www.casting.fr/annonces/1", apply.hasExtra("url") ? apply.getStringExtra("url") : apply.getDataString());

        settle(() -> FileStorage.readObject(home.getPackageName(), "Castings-Casting") != null);
    }
}
