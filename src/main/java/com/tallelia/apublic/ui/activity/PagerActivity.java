package com.tallelia.apublic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tallelia.apublic.R;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.master.MasterPagerActivity;
import com.tallelia.apublic.presenter.AdBannerPresenter;
import com.tallelia.apublic.ui.fragment.ArticleFragment;
import com.tallelia.apublic.view.AdListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader: the articles of the list the user came from ("article" is the one to open), or the
 * article a link gave ("pushItem", loaded first), one page each. The slider scales the text, the
 * button shares the article, and the banner of the article shows at the bottom.
 */
public class PagerActivity extends MasterPagerActivity implements AdListView {

    /** Text scales of the slider's steps: 0.8 to 1.6, 1.0 at the start. */
    private static final float SCALE_MIN = 0.8f;
    private static final float SCALE_STEP = 0.1f;

    RecyclerView recyclerView;
    ViewPager mViewPager;
    SeekBar seekBar;
    FloatingActionButton shareFab;
    FloatingActionButton closeListFab;
    AppBarLayout appBarLayout;
    LinearLayout conteneurPub;
    LinearLayout layoutFont;
    CardView masterParentPager;
    ViewGroup parentPanel;

    private AdBannerPresenter presenter;
    private List<Article> articles = new ArrayList<>();
    private final SparseIntArray commentCounts = new SparseIntArray();
    private Float rating = 1f;
    private String header;
    private boolean vdmUnlocked;

    protected int getLayoutId() {
        return R.layout.activity_pager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        header = getIntent().getStringExtra("header");
        vdmUnlocked = getIntent().getBooleanExtra("fromVdm", false);

        presenter = new AdBannerPresenter(this);
        presenter.attachView(this);
        seekBar.setProgress(Math.round((rating - SCALE_MIN) / SCALE_STEP));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                rating = SCALE_MIN + progress * SCALE_STEP;
                presenter.setVolume(rating);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        shareFab.setOnClickListener(v -> share());
        watchPages(mViewPager);
        loadPages();
    }

    /** The pages: from the link's article, once loaded, or from the list the user came from. */
    protected void loadPages() {
        Article pushItem = (Article) getIntent().getSerializableExtra("pushItem");
        if (pushItem != null) {
            presenter.loadArticles(pushItem);
            return;
        }
        List<Article> tabs = ContentRepository.getInstance(this).getHomeTabs();
        Article opened = (Article) getIntent().getSerializableExtra("article");
        if (tabs == null || tabs.isEmpty()) {
            tabs = new ArrayList<>();
            if (opened != null) {
                tabs.add(opened);
            }
        }
        int start = 0;
        for (int i = 0; opened != null && i < tabs.size(); i++) {
            if (tabs.get(i).getId() == opened.getId()) {
                start = i;
            }
        }
        showPages(tabs, start);
    }

    protected void showPages(final List<Article> list, final int start) {
        articles = list;
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return ArticleFragment.newInstance(list.get(position), position, position == start);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
        mViewPager.setCurrentItem(start, false);
    }

    private void share() {
        Article article = currentArticle();
        if (article == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, article.getKey())
                .putExtra(Intent.EXTRA_TEXT, article.getUrl());
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }

    private Article currentArticle() {
        int index = getCurrentIndex();
        return index < articles.size() ? articles.get(index) : null;
    }

    public Float getRating() {
        return rating;
    }

    /** The section the articles belong to: the list's title, else the article's own, else the app's. */
    public String getSection() {
        if (header != null && !header.isEmpty()) {
            return header;
        }
        Article article = currentArticle();
        if (article != null && article.getSection() != null && !article.getSection().isEmpty()) {
            return article.getSection();
        }
        return getString(R.string.app_name);
    }

    public boolean isVdmUnlocked() {
        return vdmUnlocked;
    }

    public int getCurrentIndex() {
        return mViewPager.getCurrentItem();
    }

    public void setCommentCount(int index, int count) {
        commentCounts.put(index, count);
    }

    public void onCommentaireClick(View view) {
        Article article = currentArticle();
        if (article != null) {
            startActivity(new Intent(this, CommentairesActivity.class)
                    .putExtra("article", article)
                    .putExtra("nbCom", commentCounts.get(getCurrentIndex())));
        }
    }

    public void loadPubBottom(Article article) {
        presenter.loadBannerAd(article);
    }

    public void onFullscreenToggled(Boolean fullscreen) {
        setFullscreen(fullscreen);
    }

    /** A video of a page takes the screen: the bars and the banner go while it does. */
    public void setFullscreen(boolean fullscreen) {
        int visibility = fullscreen ? View.GONE : View.VISIBLE;
        appBarLayout.setVisibility(visibility);
        layoutFont.setVisibility(visibility);
        conteneurPub.setVisibility(visibility);
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onPageChanged() {
        appBarLayout.setExpanded(true, true);
    }

    @Override
    public void showArticles(ArrayList<Article> finalArticles) {
        showPages(finalArticles, 0);
    }

    @Override
    public void onAdPosition(int positionAd) {
        conteneurPub.setVisibility(positionAd);
    }

    /** The linked article could not be loaded. */
    @Override
    public void hideLoading() {
        if (articles.isEmpty()) {
            Toast.makeText(this, R.string.article_unavailable, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void showAd(PublisherAdView publisherAdView) {
        conteneurPub.removeAllViews();
        conteneurPub.addView(publisherAdView);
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
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
