package com.tallelia.apublic.ui.activity;

import static com.tallelia.apublic.Screens.all;
import static com.tallelia.apublic.Screens.allWithText;
import static com.tallelia.apublic.Screens.installStoreApp;
import static com.tallelia.apublic.Screens.settle;
import static com.tallelia.apublic.Screens.tap;
import static com.tallelia.apublic.Screens.texts;
import static com.tallelia.apublic.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallelia.apublic.R;
import com.tallelia.apublic.custom.MaskedImageView;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.preferences.PreferencesManager;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private static final String CANNES = "Le festival de Cannes ouvre ses portes";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static MainActivity home(String link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (link != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The title shows twice once the list is there: in the diaporama at its top and in its row.
        settle(() -> allWithText(screen(home), CANNES).size() == 2);
        return home;
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void theHomeShowsTheNewsWithItsDiaporamaBottomBarAndSideMenu() throws Exception {
        MainActivity home = home(null);

        assertTrue(texts(screen(home)).contains(CANNES));
        BottomNavigationView bottomBar = home.findViewById(R.id.bottomBar);
        assertEquals("News", bottomBar.getMenu().getItem(0).getTitle().toString());
        assertTrue(bottomBar.getMenu().size() > 2);
        openMenu(home);
        assertNotNull(withText(home.findViewById(R.id.menuList), "Castings"));
    }

    @Test
    public void aRowShowsItsImageFromTheServerAndOpensTheArticle() throws Exception {
        MainActivity home = home(null);
        View row = allWithText(screen(home), CANNES).get(1);
        settle(() -> image(row) != null);

        File file = new File(StandInServer.DATA, "cdn.media.example/images/news1.png");
        byte[] png = java.nio.file.Files.readAllBytes(file.toPath());
        Bitmap served = BitmapFactory.decodeByteArray(png, 0, png.length);
        Bitmap shown = image(row);
        assertEquals(served.getPixel(served.getWidth() / 2, served.getHeight() / 2),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        tap(row);
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(CANNES, ((Article) article.getSerializableExtra("article")).getKey());
    }

    @Test
    public void theNewsListShowsEveryArticleOfItsSectionAndTheNextPageOnScrolling() throws Exception {
        MainActivity home = home(null);
        RecyclerView list = (RecyclerView) row(allWithText(screen(home), CANNES).get(1)).getParent();
        java.util.Set<String> news = new java.util.HashSet<>();
        for (com.google.gson.JsonElement item : com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                new File(StandInServer.DATA, "api.magazine.example/articles.json").toPath()), java.nio.charset.StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("result")) {
            if (item.getAsJsonObject().getAsJsonArray("rubriques").toString().contains("\"/news\"")) {
                news.add(item.getAsJsonObject().get("titre").getAsString());
            }
        }
        assertTrue(news.size() > 20);

        java.util.Set<String> shown = new java.util.HashSet<>();
        settle(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                shown.addAll(texts(list));
            }
            return shown.containsAll(news);
        });
    }

    private static View row(View text) {
        View row = text;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The bitmap of the row's image, once it has come. */
    private static Bitmap image(View text) {
        return ((MaskedImageView) row(text).findViewById(R.id.image)).getBm();
    }

    private static void openMenu(MainActivity home) throws InterruptedException {
        ((DrawerLayout) home.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        settle(() -> withText(home.findViewById(R.id.menuList), "Castings") != null);
    }

    @Test
    public void theBottomBarAndTheSideMenuOpenTheirSections() throws Exception {
        MainActivity home = home(null);

        BottomNavigationView bottomBar = home.findViewById(R.id.bottomBar);
        bottomBar.findViewById(bottomBar.getMenu().getItem(1).getItemId()).performClick();
        settle(() -> withText(screen(home), "Les plus belles robes de la soirée") != null);

        openMenu(home);
        tap(withText(home.findViewById(R.id.menuList), "Castings"));
        settle(() -> withText(home.findViewById(R.id.toolbar), "Castings") != null
                && all(home.findViewById(R.id.viewpager), RecyclerView.class).size() > 0
                && all(home.findViewById(R.id.viewpager), RecyclerView.class).get(0).getChildCount() > 1);
    }

    @Test
    public void aNewerVersionOnTheServerPromptsTheUpdate() throws Exception {
        installStoreApp();

        MainActivity home = home(null);
        settle(() -> home.getSupportFragmentManager().findFragmentByTag("update") != null);

        DialogFragment update = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("update");
        ((AlertDialog) update.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
    }

    @Test
    public void theAppsLinksOpenTheirScreens() throws Exception {
        MainActivity home = home("ipublic://news/1001");
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1001, (int) ((Article) article.getSerializableExtra("pushItem")).getId());

        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ipublic://webapp/https://www.example.com/horoscope")));
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/horoscope", web.getStringExtra("url"));

        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ipublic://iframe/--elleSource--<p>Quiz</p>")));
        Intent iframe = shadowOf(home).getNextStartedActivity();
        assertEquals(IframeWebViewActivity.class.getName(), iframe.getComponent().getClassName());
        assertEquals("<p>Quiz</p>", iframe.getStringExtra("source"));

        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ipublic://castings")));
        settle(() -> withText(home.findViewById(R.id.toolbar), "Castings") != null);

        // Recreated, as on a rotation, a home opened from a link doesn't open it again.
        ActivityController<MainActivity> linked = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ipublic://news/1001"))).setup();
        settle(() -> shadowOf(linked.get()).getNextStartedActivity() != null);
        MainActivity recreated = linked.recreate().get();
        settle(() -> allWithText(screen(recreated), CANNES).size() == 2);
        assertNull(shadowOf(recreated).getNextStartedActivity());
    }

    @Test
    public void theTestDeviceAndLoggerLinksSwitchTheirSettings() throws Exception {
        MainActivity home = home(null);
        PreferencesManager preferences = PreferencesManager.getInstance(home);

        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ipublic://testdevice/add")));
        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ipublic://logger/add")));
        assertTrue(preferences.getBoolean2("GLOBAL_NAMESPACE", "isTestDevice", false));
        assertTrue(preferences.getBoolean2("GLOBAL_NAMESPACE", "loggerEnabled", false));

        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ipublic://testdevice/remove")));
        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ipublic://logger/remove")));
        assertFalse(preferences.getBoolean2("GLOBAL_NAMESPACE", "isTestDevice", true));
        assertFalse(preferences.getBoolean2("GLOBAL_NAMESPACE", "loggerEnabled", true));
    }
}
