package com.tallelia.apublic.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Category;
import com.tallelia.apublic.data.model.content.Episode;
import com.tallelia.apublic.data.model.content.MenuItem2;
import com.tallelia.apublic.data.preferences.PreferencesManager;
import com.tallelia.apublic.master.CustomApp;
import com.tallelia.apublic.view.DetailView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContentPresenterTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The menu shown first from the app's own copy, then from the content API, which is kept. */
    @Test
    public void theMenuComesFromTheAppThenFromTheServerAndGivesTheTabs() throws Exception {
        List<List<MenuItem2>> shown = new ArrayList<>();
        ContentPresenter presenter = new ContentPresenter(CustomApp.getApp());
        presenter.attachView(new DetailView() {
            @Override
            public void showItems(List<MenuItem2> eps) {
                shown.add(eps);
            }

            @Override
            public void showError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void showDetail(Episode show) {
            }
        });
        presenter.loadConfig();
        for (int i = 0; i < 200 && shown.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, shown.size());
        assertNotNull(StandInServer.await("api.magazine.example", r -> "1255181".equals(r.param("menuid"))));
        assertEquals("https://cdn.media.example/resize?w=-WIDTH-&h=-HEIGHT-&mode=-MODE-&url=-URL-",
                PreferencesManager.getInstance(CustomApp.getApp()).getString2("GLOBAL_NAMESPACE", "URL_RESIZE_KEY"));

        ContentRepository repository = ContentRepository.getInstance(CustomApp.getApp());
        repository.saveTabs(new ArrayList<>(shown.get(1)));
        assertEquals(List.of("ipublic://home/news", "ipublic://home/photos", "ipublic://home/look", "ipublic://home/publictv", "ipublic://home/dossier"),
                repository.getBottomBarTabs().stream().map(Category::getUrl).collect(Collectors.toList()));
        assertEquals(List.of("Royal", "Télé-réalité"), repository.getDossierTabs().stream().map(Category::getTitle).collect(Collectors.toList()));
        assertEquals("/dossiers/royal", repository.getDossierTabs().get(0).getId());
    }
}
