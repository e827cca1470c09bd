package com.tallelia.apublic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tallelia.apublic.R;
import com.tallelia.apublic.adapter.FragmentListAdapter;
import com.tallelia.apublic.adapter.MenuAdapter;
import com.tallelia.apublic.config.AdConfig;
import com.tallelia.apublic.config.TabBarIcons;
import com.tallelia.apublic.custom.CollapsibleSectionMap;
import com.tallelia.apublic.custom.CustomBottomNavigationView;
import com.tallelia.apublic.custom.CustomTabLayout;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Category;
import com.tallelia.apublic.data.model.content.Episode;
import com.tallelia.apublic.data.model.content.MenuItem2;
import com.tallelia.apublic.dialog.AdItem;
import com.tallelia.apublic.dialog.ReminderDialog;
import com.tallelia.apublic.dialog.UpdateDialog;
import com.tallelia.apublic.master.BaseActivity;
import com.tallelia.apublic.presenter.ContentPresenter;
import com.tallelia.apublic.presenter.FileDownloadPresenter;
import com.tallelia.apublic.presenter.HomePresenter;
import com.tallelia.apublic.util.DisplayUtils;
import com.tallelia.apublic.view.ContentView;
import com.tallelia.apublic.view.DetailView;
import com.tallelia.apublic.view.HomeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home: the menu (from the app's copy, then the content API) gives the sections. The home
 * section shows its tabs (a bottom bar on phones, tabs on tablets) and the other sections their own
 * screens; the side menu lists them all. A link (ipublic://…) opens its section or its screen.
 */
public class MainActivity extends BaseActivity implements HomeView, DetailView, ContentView {

    /** The sections that are screens of the home rather than screens of their own. */
    private static final List<String> SECTIONS = Arrays.asList("ipublic://vdm", "ipublic://enkiosque",
            "ipublic://castings", "ipublic://parametres");

    private ContentPresenter contentPresenter;
    private HomePresenter homePresenter;
    private FileDownloadPresenter templates;
    private DrawerLayout drawer;
    private MenuAdapter menuAdapter;
    private ViewPager pager;
    private CustomTabLayout tabs;
    private CustomBottomNavigationView bottomBar;
    private ViewGroup banner;
    private TextView headerTitle;
    private FragmentListAdapter sections;
    private String pendingLink;
    private boolean sectionsLoaded;
    private boolean ready;

    /** The intent that opens the home on a link; null without one. */
    public static Intent getPushIntent(Activity activity, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        return new Intent(activity, MainActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        headerTitle = toolbar.findViewById(R.id.headerTitle);
        drawer = findViewById(R.id.drawer);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.menu_open, R.string.menu_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        pager = findViewById(R.id.viewpager);
        tabs = findViewById(R.id.tabs);
        bottomBar = findViewById(R.id.bottomBar);
        banner = findViewById(R.id.banner);

        menuAdapter = new MenuAdapter(this, new CollapsibleSectionMap<>(), this::onMenuItemClick);
        RecyclerView menu = findViewById(R.id.menuList);
        menu.setLayoutManager(new LinearLayoutManager(this));
        menu.setAdapter(menuAdapter);

        bottomBar.setOnNavigationItemSelectedListener(item -> {
            homePresenter.openItem(item.getItemId());
            return true;
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                homePresenter.updateSection(sections.getAlias(position));
            }
        });

        pendingLink = savedInstanceState == null ? getIntent().getDataString() : null;
        homePresenter = new HomePresenter(this);
        homePresenter.attachView(this);
        contentPresenter = new ContentPresenter(this);
        contentPresenter.attachView(this);
        contentPresenter.loadConfig();
        contentPresenter.loadMagazine();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getDataString() != null) {
            open(intent.getDataString());
        }
    }

    /** A section link shows that section; any other link opens what it leads to. */
    private void open(String url) {
        if (url.startsWith("ipublic://home") || SECTIONS.contains(url)) {
            homePresenter.selectSection(url);
            return;
        }
        Intent intent = HomePresenter.resolveIntent(this, url);
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void onMenuItemClick(View row) {
        MenuItem2 item = (MenuItem2) row.getTag(R.id.tag_content);
        if (item == null || item.getUrl() == null) {
            return;
        }
        menuAdapter.setSelectedId(item.getUrl());
        drawer.closeDrawer(GravityCompat.START);
        open(item.getUrl());
    }

    // DetailView

    /** The menu: its tabs are kept, the side menu lists it, and the first time the home shows. */
    @Override
    public void showItems(List<MenuItem2> items) {
        ContentRepository.getInstance(this).saveTabs(new ArrayList<>(items));
        CollapsibleSectionMap<MenuItem2, List<MenuItem2>> tree = new CollapsibleSectionMap<>();
        for (MenuItem2 item : items) {
            tree.put(item, item.isHome() ? item.getChildren() : new ArrayList<>());
        }
        menuAdapter.setData(tree);
        menuAdapter.notifyDataSetChanged();
        if (!sectionsLoaded) {
            sectionsLoaded = true;
            // The galleries' ad template is stored before a gallery's ad page reads it.
            if (AdConfig.pubTemplateGallery != null && !AdConfig.pubTemplateGallery.isEmpty()) {
                templates = new FileDownloadPresenter(this);
                templates.attachView(this);
                templates.download(AdConfig.pubTemplateGallery, "TemplateGallery");
            }
            homePresenter.loadSections();
            homePresenter.selectSection("ipublic://home");
            if (pendingLink != null) {
                open(pendingLink);
            }
        }
    }

    @Override
    public void showError(Throwable e) {
        Toast.makeText(this, R.string.article_unavailable, Toast.LENGTH_SHORT).show();
    }

    /** The latest magazine: its cover shows in the side menu. */
    @Override
    public void showDetail(Episode show) {
        menuAdapter.setKiosqueConfig(show);
    }

    // HomeView

    @Override
    public void showTab(int tabId) {
        if (tabId < bottomBar.getMenu().size()) {
            bottomBar.getMenu().getItem(tabId).setChecked(true);
        }
    }

    /** View.VISIBLE or View.GONE: whether the section has a banner. */
    @Override
    public void selectTab(int position) {
        banner.setVisibility(position);
    }

    @Override
    public void showSections(String genre, List<Fragment> fragments) {
        sections = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(sections);
        tabs.setupWithViewPager(pager);
        tabs.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
        showTitle(genre);
        ready = true;
        homePresenter.updateSection(fragments.isEmpty() ? "" : sections.getAlias(pager.getCurrentItem()));
    }

    /** The home's tabs, in the bottom bar of a phone. */
    @Override
    public void showPrograms(List<Category> programs) {
        if (programs == null || bottomBar.getMenu().size() > 0) {
            return;
        }
        bottomBar.setVisibility(DisplayUtils.isTablet(this) ? View.GONE : View.VISIBLE);
        MenuBuilder items = new MenuBuilder(this);
        for (int i = 0; i < programs.size() && i < bottomBar.getMaxItemCount(); i++) {
            MenuItem item = items.add(0, i, i, programs.get(i).getTitle());
            Integer icon = TabBarIcons.tabIconResIds.get(programs.get(i).getUrl());
            if (icon != null) {
                item.setIcon(icon);
            }
        }
        bottomBar.inflateMenu(items);
    }

    /** The title of a section, or the app's name for the home. */
    @Override
    public void showTitle(String title) {
        headerTitle.setText(title != null && !title.startsWith("ipublic://") ? title : getString(R.string.app_name));
    }

    @Override
    public void showAd(PublisherAdView adView) {
        banner.removeAllViews();
        banner.addView(adView);
    }

    /** An ad item carries nothing to show. */
    @Override
    public void showAdItem(AdItem adItem) {
    }

    @Override
    public void showReminder(ReminderDialog dialog) {
        dialog.show(getSupportFragmentManager(), "reminder");
    }

    @Override
    public void showUpdate(UpdateDialog dialog) {
        dialog.show(getSupportFragmentManager(), "update");
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        contentPresenter.detachView();
        homePresenter.detachView();
        if (templates != null) {
            templates.detachView();
        }
        super.onDestroy();
    }
}
