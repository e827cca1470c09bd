/*
 * Runs a text search over content and shows the results in a paged staggered grid. A search intent
 * supplies the query, either the platform search action or the Play services search action.
 * performSearch passes the query to ContentListPresenter, which answers through the PageView
 * callbacks showPage, showEmpty and showError. An EndlessAdapter wraps an ArticleAdapter and
 * requests further pages through pageListener. Its loading-more state decides whether a returned
 * page is appended or replaces the list. Tapping a result either launches a section intent for
 * native items or opens PagerActivity over the whole result list with shared-element transitions.
 */
package com.tallelia.apublic.ui.activity;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallelia.apublic.R;
import com.tallelia.apublic.adapter.ArticleAdapter;
import com.tallelia.apublic.adapter.EndlessAdapter;
import com.tallelia.apublic.custom.FontTextView;
import com.tallelia.apublic.custom.MaskedImageView;
import com.tallelia.apublic.custom.OutlineItemDecoration;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.master.BaseActivity;
import com.tallelia.apublic.master.CustomApp;
import com.tallelia.apublic.presenter.ContentListPresenter;
import com.tallelia.apublic.util.DisplayUtils;
import com.tallelia.apublic.util.ImageLoader;
import com.tallelia.apublic.util.TagHelper;
import com.tallelia.apublic.view.PageView;

import java.util.ArrayList;
import java.util.List;

public class RechercheActivity extends BaseActivity implements PageView {

    /**
     * Filled by ButterKnife.bind in onCreate through RechercheActivity_ViewBinding, and null
     * before that call.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.no_result)
    RelativeLayout emptyView;
    @BindView(R.id.text_count_results)
    FontTextView textCountResult;
    @BindView(R.id.text_no_result)
    FontTextView textNoResult;
    private EndlessAdapter adapter;
    /**
     * EndlessAdapter calls this with the page number to fetch. It reads the current query, so
     * later pages follow the most recent search.
     */
    private EndlessAdapter.LoadMoreListener pageListener = new EndlessAdapter.LoadMoreListener() {
        @Override
        public void onLoadMore(final int nextPage) {
            presenter.loadItems(query, nextPage);
        }
    };
    private ContentListPresenter presenter;
    private boolean searchStarted;
    /**
     * Starts as the empty list given to the adapter and is replaced by each page received in
     * showPage.
     */
    private List<Article> results = new ArrayList<>();
    private Toolbar toolbar;
    private String query;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (adapter == null)
                return;

            // The position comes from the tapped child view. getItem may return null or a row that
            // is not an article, and those taps are ignored.
            int position = recyclerView.getChildAdapterPosition(v);
            Object obj = adapter.getItem(position);
            if (obj != null && obj instanceof Article) {
                Article article = (Article) obj;

                // Native items open the intent built for their section instead of the pager.
                if (article.isNativeCpc()) {
                    Intent i = MainActivity.getPushIntent(RechercheActivity.this, article.getSection());
                    if (i != null) {
                        try {
                            startActivity(i);
                            // Runs only after startActivity succeeds. A missing target activity is
                            // logged and leaves the next-ad setting unchanged.
                            CustomApp.disableNextAd(true);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On set la liste des articles pour le viewpager
                    ContentRepository.getInstance(RechercheActivity.this).setHomeTabs(((ArticleAdapter) adapter.getDataSource()).getList());

                    // The whole result list was stored just above so that PagerActivity can page
                    // through it. noAnim is true for slideshow items.
                    Intent intent = new Intent(RechercheActivity.this, PagerActivity.class)
                            .putExtra("article", article)
                            .putExtra("noAnim", article.isDiaporama());

                    ImageLoader.setPlaceholder(((MaskedImageView) v.findViewById(R.id.image)).getBm());
                    Pair<View, String>[] pairs;
                    // Transition names carry the article id, for example "image-42". Video items
                    // also share their shape and video-icon views.
                    if (article.isVideoLaencoder()) {
                        pairs = new Pair[]{
                                Pair.create(v.findViewById(R.id.image), "image-" + article.getId()),
                                Pair.create(v.findViewById(R.id.shapeVideoView), "shape-" + article.getId()),
                                Pair.create(v.findViewById(R.id.pictoVideoView), "pictoVideo-" + article.getId())
                        };
                    } else {
                        pairs = new Pair[]{Pair.create(v.findViewById(R.id.image), "image-" + article.getId())};
                    }

                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(RechercheActivity.this, pairs);

                    ActivityCompat.startActivity(RechercheActivity.this, intent, options.toBundle());
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate so they are already in place while the base
        // activity is created.
        setSearchEnabled(true);
        setTransitionsEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recherche);
        ButterKnife.bind(this);

        presenter = new ContentListPresenter(this);
        presenter.attachView(this);

        ArticleAdapter articleAdapter = new ArticleAdapter(this, results, null, itemClickListener);
        adapter = new EndlessAdapter(this, articleAdapter, pageListener, false);
        articleAdapter.setMasterAdapter(adapter);

        // Grid layout
        int nbColumns = DisplayUtils.getSpanCount(this, true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(nbColumns, StaggeredGridLayoutManager.VERTICAL));
        // Divider
        recyclerView.addItemDecoration(new OutlineItemDecoration(DisplayUtils.dpToPx(0.51f, getResources())));


        recyclerView.setAdapter(adapter);
        // handleIntent must run before setupToolbar, which reads query. On this first search the
        // toolbar is still null, so performSearch skips the title and setupToolbar sets it
        // instead.
        handleIntent(getIntent());
        setupToolbar();

    }


    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Only the first letter is capitalised, for example "paris" becomes "Paris". A
        // single-character query is left as it is.
        if (query.length() >= 2)
            query = query.substring(0, 1).toUpperCase() + query.substring(1);

        ((TextView) toolbar.findViewById(R.id.headerTitle)).setText(query);
        toolbar.findViewById(R.id.headerTitle).setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.headerLogo).setVisibility(View.GONE);
        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setElevation(0);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    /**
     * Any other action leaves query unchanged and starts no search.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())
                || "com.google.android.gms.actions.SEARCH_ACTION".equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            performSearch(query);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so that later getIntent calls return this search rather than the
        // first one.
        setIntent(intent);
        handleIntent(intent);
    }

    private void performSearch(String query) {
        this.query = query;
        setSearchQuery(query);
        searchStarted = true;

        // Later searches arriving through onNewIntent show the title fully upper-cased, for
        // example "PARIS".
        if (toolbar != null) {
            ((TextView) toolbar.findViewById(R.id.headerTitle)).setText(query.toUpperCase());
        }
        progress.setVisibility(View.VISIBLE);
        // Page 0 is a fresh search. Because the adapter is not loading more, showPage replaces the
        // list with the result.
        presenter.loadItems(query, 0);
        trackSearch();
    }

    private void trackSearch() {
        TagHelper.pushSimpleTag("Recherche","Recherche", query) ;
        TagHelper.pushATPageShort("Recherche", "Recherche", null, "Recherche", null);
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
        super.onDestroy();

        if (adapter != null && adapter.getDataSource() != null) {
            adapter.getDataSource().onDetach();
        }

        presenter.detachView();
    }

    @Override
    public void showError(Throwable saidTheCanary) {
        progress.setVisibility(View.GONE);
        Toast.makeText(this, "Erreur : " + saidTheCanary.getMessage(), Toast.LENGTH_SHORT).show();

        if (adapter.isLoadingMore()) {
            adapter.resetLoadingDelayed();
        }
    }

    @Override
    public void showPage(Integer pageId, List<Article> newList) {
        // Any returned page first hides the spinner and the empty view and shows the list.
        // showEmpty can then switch back.
        setResultsVisible(false);
        results = newList;

        // Pages received while loading more are appended, with the flag true when the page holds
        // at least 20 items. A first page replaces the list, with the flag true only when it holds
        // exactly 20.
        if (adapter.isLoadingMore()) {
            // On ajoute la page à l'adapter
            ((ArticleAdapter) adapter.getDataSource()).addArticleList(newList, newList.size() >= 20);

        } else {
            if (newList.isEmpty()) {
                showEmpty();
            } else {
                ((ArticleAdapter) adapter.getDataSource()).setArticleList(newList, newList.size() == 20);
            }
        }
        // The count text uses pageId both as the plural quantity and as the format argument.
        String text = getResources().getQuantityString(R.plurals.result, pageId, pageId);

        textCountResult.setText(text);
    }

    @Override
    public void showEmpty() {
        setResultsVisible(true);
        // The no-result message is formatted with the current query.
        String text = String.format(getResources().getString(R.string.text_no_result), query);
        textNoResult.setText(text);
    }

    /**
     * `true` shows the empty view and hides the list and the count. `false` does the opposite. The
     * spinner is hidden in both cases. Visibility is only changed when a view is not already in
     * the wanted state.
     */
    private void setResultsVisible(boolean isEmpty) {
        progress.setVisibility(View.GONE);
        if (isEmpty) {
            if (emptyView.getVisibility() == View.GONE)
                emptyView.setVisibility(View.VISIBLE);

            if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
                textCountResult.setVisibility(View.GONE);
            }

        } else {

            if (emptyView.getVisibility() == View.VISIBLE)
                emptyView.setVisibility(View.GONE);

            if (recyclerView.getVisibility() == View.GONE) {
                textCountResult.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

}
