/*
 * Shows the comments of the Article passed in the "article" intent extra, under a header with its
 * image and title, and lets the user post new comments. The activity is the CommentView of a
 * CommentPresenter: onCreate attaches it and requests page 0 for the article's position. The
 * presenter then answers through showComments, showComment, showEmpty, onCommentSent,
 * onCommentReported or showError. Comments are displayed by a CommentAdapter wrapped in an
 * EndlessAdapter, whose load-more callback requests later pages, while pull-to-refresh asks for
 * page 0 again. The isSending flag stops the send button from posting again until the presenter
 * reports success or an error.
 */
package com.tallelia.apublic.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallelia.apublic.R;
import com.tallelia.apublic.adapter.CommentAdapter;
import com.tallelia.apublic.adapter.EndlessAdapter;
import com.tallelia.apublic.custom.CustomRecyclerView;
import com.tallelia.apublic.custom.CustomRefreshLayout;
import com.tallelia.apublic.custom.ListDividerDecoration;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.content.Publication;
import com.tallelia.apublic.master.BaseActivity;
import com.tallelia.apublic.presenter.CommentPresenter;
import com.tallelia.apublic.util.DisplayUtils;
import com.tallelia.apublic.util.ImageLoader;
import com.tallelia.apublic.util.TagHelper;
import com.tallelia.apublic.view.CommentView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for comments management.
 * Also displays the linked article.
 */
public class CommentairesActivity extends BaseActivity implements CommentView {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeLayout;
    /**
     * Wraps the CommentAdapter. The show methods cast its data source back to CommentAdapter to
     * change the displayed comments.
     */
    private EndlessAdapter commentAdapter;
    @BindView(R.id.btn_send_commentaire)
    ImageButton btnSendCommentaire;
    @BindView(R.id.edit_commentaire)
    EditText editCommentaire;
    @BindView(R.id.no_com)
    RelativeLayout noComContainer;
    @BindView(R.id.image)
    ImageView articleImage;
    @BindView(R.id.text_title)
    TextView articleTitle;
    //The article for which comments are displayed
    private Article article;
    private Toolbar toolbar;
    private CommentPresenter presenter;
    private int spanCount;
    /**
     * Read from the "nbCom" extra (0 when absent) and used only for the toolbar title, so it does
     * not change when comments load or are posted.
     */
    private int commentCount;
    /**
     * True from a valid send tap until onCommentSent or showError runs. While it is true, the send
     * button does nothing.
     */
    private boolean isSending;
    /**
     * Given to the EndlessAdapter as its load-more listener. Each call asks the presenter for page
     * pageToLoad of this article's comments.
     */
    private EndlessAdapter.LoadMoreListener replyClickListener = new EndlessAdapter.LoadMoreListener() {
        @Override
        public void onLoadMore(int pageToLoad) {
            presenter.loadComments(article.getPosition(), pageToLoad);
        }
    };
    /**
     * Handed to the CommentAdapter when setupRecycler builds it. Later changes go through the
     * adapter's replace, append and add methods.
     */
    private List<Publication> comments = new ArrayList<>();
    private int pageSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFeatureEnabled(false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_commentaire);
        // Binding must come after setContentView and before setupRefresh, setupInput and
        // bindArticle, which all use the bound views.
        ButterKnife.bind(this);
        // Needs the content view to be set, because it looks up a view by id.
        updateSpanCount();

        // Read before setupToolbar, which builds the title from it.
        commentCount = getIntent().getIntExtra("nbCom", 0);
        setupToolbar();
        final SwipeRefreshLayout refresh = setupRefresh();
        // Must be set before bindArticle and the delayed first load, which both dereference it.
        article = (Article) getIntent().getSerializableExtra("article");

        // Created and attached before setupRecycler, which passes the presenter to the
        // CommentAdapter.
        presenter = new CommentPresenter(this);
        presenter.attachView(this);
        setupRecycler();
        bindArticle();


        setupInput();

        //Show the refresh animation while the first page of comments loads
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread 200 ms after onCreate. Page 0 is the same request that a
                // pull-to-refresh makes.
                refresh.setRefreshing(true);
                presenter.loadComments(article.getPosition(), 0);
            }
        }, 200);
    }

    /**
     * Update header with article thumbnail and title
     */
    private void bindArticle() {
        // When isDiaporama is true, the header loads an image URL that DisplayUtils.buildImageUrl
        // builds from the article summary with the numbers 80 and 100. Every other article gets
        // the placeholder bitmap and the transition name "image-" plus its id, for example
        // "image-42", which a shared-element transition using that name can target.
        if (article.isDiaporama()) {
            ImageLoader.loadImage(this, articleImage, DisplayUtils.buildImageUrl(80, 100, article != null ? article.getSummary() : null, this));
        } else if (article.isVideoLaencoder()) {
            articleImage.setImageBitmap(ImageLoader.getPlaceholder());
            ViewCompat.setTransitionName(articleImage, "image-" + article.getId());
        } else {
            articleImage.setImageBitmap(ImageLoader.getPlaceholder());
            ViewCompat.setTransitionName(articleImage, "image-" + article.getId());
        }

        articleTitle.setText(article.getKey());
    }

    private void setupRecycler() {
        // Plain vertical list. The grid set up in updateSpanCount applies to R.id.listHome, not to
        // this view.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The inner CommentAdapter gets the comments list and the presenter, and the
        // EndlessAdapter wraps it with replyClickListener. setCallback then links the inner
        // adapter back to the wrapper, which is why the wrapper must exist first.
        CommentAdapter adapter = new CommentAdapter(this, comments, presenter);
        commentAdapter = new EndlessAdapter(this, adapter, replyClickListener, false);


        adapter.setCallback(commentAdapter);
        recyclerView.setAdapter(commentAdapter);
    }

    private void hideKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private SwipeRefreshLayout setupRefresh() {

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(true);
                // Pull-to-refresh always reloads from page 0. showComments therefore replaces the
                // list unless the EndlessAdapter reports that it is loading more.
                presenter.loadComments(article.getPosition(), 0);
            }
        });

        // The spinner stops 110 dp below the top, converted to pixels for the current screen.
        swipeLayout.setProgressViewEndTarget(false, DisplayUtils.dpToPx(110.0f, getResources()));
        swipeLayout.setColorSchemeResources(R.color.violet);

        ((CustomRefreshLayout)swipeLayout).setView(findViewById(R.id.recycler_view));

        // The cast above requires swipe_container in activity_commentaire to be a
        // CustomRefreshLayout, or it throws ClassCastException. The layout is returned for the
        // delayed first load in onCreate.
        return swipeLayout;
    }

    private void setupInput() {
        editCommentaire.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon follows the untrimmed length. A field holding only spaces therefore
                // shows the active icon but is still refused on tap.
                if (s.length() != 0) {
                    btnSendCommentaire.setImageDrawable(ContextCompat.getDrawable(CommentairesActivity.this, R.drawable.commentaires_envoyer_on));
                } else {
                    btnSendCommentaire.setImageDrawable(ContextCompat.getDrawable(CommentairesActivity.this, R.drawable.commentaires_envoyer_off));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnSendCommentaire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editCommentaire.getText().toString();
                if(isSending){

                }else{
                    // The checks use the trimmed text. "" or "   " gets the empty-comment toast,
                    // "ab " (2 characters after trimming) gets the too-short toast, and 3 or more
                    // characters are posted, with the untrimmed text sent.
                    if (text.trim().length() == 0) {
                        Toast.makeText(CommentairesActivity.this, "Veuillez entrer un commentaire.", Toast.LENGTH_SHORT).show();
                    } else if (text.trim().length() < 3) {
                        Toast.makeText(CommentairesActivity.this, "Le commentaire est trop court.", Toast.LENGTH_SHORT).show();
                    } else {
                        hideKeyboard((EditText) findViewById(R.id.edit_commentaire));
                        // Set before the request, so further taps are ignored until onCommentSent
                        // or showError clears it.
                        isSending = true;
                        presenter.postComment(article.getPosition(), text);
                    }
                }
            }

        });
    }

    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            String key;
            // Zero uses a fixed string. Any other count picks the form of R.plurals.comments for
            // that quantity and also passes the count as its format argument, so 5 selects the
            // form for 5 and formats 5 into it.
            if (commentCount == 0)
                key = "0 commentaire";
            else {
                key = getResources().getQuantityString(R.plurals.comments, commentCount, commentCount);
            }

            toolbar.findViewById(R.id.headerTitle).setVisibility(View.VISIBLE);
            ((TextView) toolbar.findViewById(R.id.headerTitle)).setText(key);
            toolbar.findViewById(R.id.headerLogo).setVisibility(View.GONE);
        }

        getSupportActionBar().setElevation(DisplayUtils.dpToPx(5.0f, getResources()));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Called only for configuration changes the activity is declared to handle. Other changes
     * recreate the activity, and onCreate then recomputes the span count.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Calculate span count according to device and orientation
        updateSpanCount();
    }

    /**
     * Update the span count, to be called when config changes
     */
    private void updateSpanCount() {
        // When the layout has no view with this id, only spanCount is updated.
        CustomRecyclerView recyclerView = (CustomRecyclerView) findViewById(R.id.listHome);
        spanCount = DisplayUtils.getSpanCount(this);

        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            // The first call with a view installs a GridLayoutManager, a span lookup and a
            // divider. Later calls only change the span count and relayout, so the divider is
            // added once.
            if (recyclerView.getLayoutManager() != null) {
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount);
                recyclerView.getLayoutManager().requestLayout();
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        // Before setupRecycler creates commentAdapter, and for any item that is
                        // not an Article, an item takes 1 cell. An Article fills the whole row,
                        // for example all 3 cells when spanCount is 3.
                        if (commentAdapter != null && commentAdapter.getDataSource() != null) {
                            Object item = commentAdapter.getItem(position);

                            if (item instanceof Article)
                                return spanCount;
                            else
                                return 1;
                        } else
                            return 1;
                    }
                });

                recyclerView.addItemDecoration(new ListDividerDecoration(this, 1, ContextCompat.getDrawable(this, R.drawable.bkg_divider_main)));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes after reversing any shared-element transition, on platform versions that
            // support it.
            ActivityCompat.finishAfterTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tags are sent on every resume, but only when the article extra was read. The article's
        // position is sent as a string.
        if (article != null) {
            TagHelper.pushTag("", "Commentaire", article.getKey(), null, null, String.valueOf(article.getPosition()), article.getType(), null, null, null);
            TagHelper.pushATPageShort("Commentaires_Liste", "Commentaires", "Commentaires_Liste", "Commentaires", "Commentaires_Liste");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        presenter.detachView();
    }

    @Override
    public void showComments(List<Publication> comments) {
        swipeLayout.setRefreshing(false);
        showEmptyState(false);

        // isLoadingMore tells apart a next-page result, which is appended, from a page 0 load,
        // which replaces the list.
        if (commentAdapter.isLoadingMore())
            ((CommentAdapter) commentAdapter.getDataSource()).appendComments(comments);
        else
            ((CommentAdapter) commentAdapter.getDataSource()).replaceComments(comments);

        // A page of 20 or more comments keeps auto-loading on. For example, 30 comments keep it
        // on, while 12 turn it off as if the last page was reached.
        commentAdapter.setAutoLoad(comments.size() >= 20);
    }

    @Override
    public void showComment(Publication comment) {
        swipeLayout.setRefreshing(false);
        showEmptyState(false);

        ((CommentAdapter) commentAdapter.getDataSource()).addComment(comment);
        // After a single comment is added, auto-loading is turned off.
        commentAdapter.setAutoLoad(false);
    }

    @Override
    public void showEmpty() {
        swipeLayout.setRefreshing(false);
        // Stops loading more pages and swaps the list for the no-comments container.
        commentAdapter.setAutoLoad(false);
        showEmptyState(true);
    }

    @Override
    public void onCommentSent() {
        isSending = false;
        editCommentaire.setText("");
        // Turns the spinner on without requesting a page here. A later showComments, showComment,
        // showEmpty or showError turns it off.
        swipeLayout.setRefreshing(true);

        Toast.makeText(this, "Votre message est en cours de traitement", Toast.LENGTH_SHORT).show();
        TagHelper.pushNavigation("Commentaires", "commentaire envoyé");
    }

    @Override
    public void onCommentReported() {
        Toast.makeText(this, "Abus signalé !", Toast.LENGTH_SHORT).show();
        TagHelper.pushNavigation("Commentaires", "commentaire signalé");
    }

    @Override
    public void showError(Throwable error) {
        // Cleared first so the user can send again. Any exception from the UI calls below is
        // printed and swallowed.
        isSending = false;
        try {
            swipeLayout.setRefreshing(false);
            Toast.makeText(this, "Erreur : " + error.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Swaps visibility between the refreshable list and the no_com container. Each view is changed
     * only when it is not already in the wanted state.
     */
    void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            if (swipeLayout.getVisibility() == View.VISIBLE)
                swipeLayout.setVisibility(View.GONE);

            if (noComContainer.getVisibility() == View.GONE) {
                noComContainer.setVisibility(View.VISIBLE);
            }

        } else {
            if (swipeLayout.getVisibility() == View.GONE)
                swipeLayout.setVisibility(View.VISIBLE);

            if (noComContainer.getVisibility() == View.VISIBLE) {
                noComContainer.setVisibility(View.GONE);
            }
        }
    }

    public void onLikeComment(int id) {
        presenter.deleteComment(id);
    }
}
