/*
 * Shows a paged, staggered grid of articles with native ads, and opens an article in a pager
 * screen when it is tapped. The base class calls createAdapter, which builds an ArticleAdapter
 * wrapped in an EndlessAdapter; as the user scrolls, the EndlessAdapter calls back through
 * pageListener into loadPage. Subclasses pass results to showArticles2 or appendArticles2. These
 * stop the refresh spinner and fill the adapter, and showArticles2 also picks the ad unit in
 * adUnitId, which the ad loader and the click handler both read.
 */
package com.tallelia.apublic.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.tallelia.apublic.R;
import com.tallelia.apublic.adapter.ArticleAdapter;
import com.tallelia.apublic.adapter.EndlessAdapter;
import com.tallelia.apublic.config.AdConfig;
import com.tallelia.apublic.custom.CustomRefreshLayout;
import com.tallelia.apublic.custom.MaskedImageView;
import com.tallelia.apublic.custom.OutlineItemDecoration;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.master.CustomApp;
import com.tallelia.apublic.ui.activity.MainActivity;
import com.tallelia.apublic.ui.activity.PagerActivity;
import com.tallelia.apublic.util.DisplayUtils;
import com.tallelia.apublic.util.ImageLoader;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFluxFragment extends BaseGenericFluxFragment {

	/**
	 * These fields hide the base class fields of the same names; BaseFluxFragment_ViewBinding
	 * fills both sets with the same views.
	 */
	@BindView(R.id.swipe_container)
	CustomRefreshLayout mSwipeLayout;
	@BindView(R.id.listHome)
	RecyclerView mRecyclerView;
	/**
	 * Set in createAdapter, so it stays null until the base class's onViewCreated has run; the
	 * click listener checks for that.
	 */
	protected EndlessAdapter adapter;
	/**
	 * Passes the page number requested by the EndlessAdapter straight to the subclass's loadPage.
	 */
	private EndlessAdapter.LoadMoreListener pageListener = new EndlessAdapter.LoadMoreListener() {
		@Override
		public void onLoadMore(int currentPage) {
			loadPage(currentPage);
		}
	};

	@Override
	protected void setupLayoutManager() {
		// When a layout manager already exists it is assumed to be staggered and only its span
		// count changes, so the outline decoration is added just once.
		int maxCol = DisplayUtils.getSpanCount(getActivity(), true);
		if (mRecyclerView != null) {
			RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
			if (layoutManager != null) {
				((StaggeredGridLayoutManager) layoutManager).setSpanCount(maxCol);
				layoutManager.requestLayout();
			} else {
				layoutManager = new StaggeredGridLayoutManager(maxCol, StaggeredGridLayoutManager.VERTICAL);
				((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
				mRecyclerView.setLayoutManager(layoutManager);
				mRecyclerView.addItemDecoration(
						new OutlineItemDecoration(DisplayUtils.dpToPx(0.51f, getResources())));
			}
		}
	}

	@Override
	protected MoPubStaticNativeAdRenderer createAdRenderer() {
		return new MoPubStaticNativeAdRenderer(
				new ViewBinder.Builder(R.layout.item_article_pub)
						.titleId(R.id.headerView)
						.textId(R.id.contentView)
						.mainImageId(R.id.imageView)
						.build());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_flux;
	}

	@Override
	protected EndlessAdapter createAdapter() {
		// the same list backs both adapter collections
		List articles = new ArrayList<>();
		final ArticleAdapter articleAdapter = new ArticleAdapter(getActivity(), articles, articles, itemClickListener, isSimpleLayout());
		adapter = new EndlessAdapter(getActivity(), articleAdapter, pageListener, false);
		// Links the inner adapter back to its EndlessAdapter wrapper, so each refers to the other.
		articleAdapter.setMasterAdapter(adapter);
		return adapter;
	}

	protected void showArticles2(List<Article> articles) {
		mSwipeLayout.setRefreshing(false);

		// While a next page is loading the articles are appended; otherwise they replace the list.
		// The flag is true when the page has 20 or more items: 20 gives true, 19 gives false.
		if (adapter.isLoadingMore())
			((ArticleAdapter) adapter.getDataSource()).addArticleList(articles, articles.size() >= 20);
		else
			((ArticleAdapter) adapter.getDataSource()).setArticleList(articles, articles.size() >= 20);

		// The unit is reset, then chosen in order: the four home aliases first, then the subclass
		// type. So an ArticleListFragment with one of those aliases gets the alias's unit. With no
		// match it stays null and no ads load.
		adUnitId = null;
		if ("ipublic://home/news".equals(getAlias())) {
			adUnitId = AdConfig.nativeNews;
		} else if ("ipublic://home/publictv".equals(getAlias())) {
			adUnitId = AdConfig.nativePublicTv;
		} else if ("ipublic://home/photos".equals(getAlias())) {
			adUnitId = AdConfig.nativePhotos;
		} else if ("ipublic://home/look".equals(getAlias())) {
			adUnitId = AdConfig.nativeLook;
		} else if (this instanceof ArticleListFragment) {
			adUnitId = AdConfig.nativeDossier;
		} else if (this instanceof VdmFragment) {
			adUnitId = AdConfig.nativeVdm;
		}

		// Null and empty ids both skip ad loading; the chosen id is also sent to the pager when an
		// article is clicked.
		if (adUnitId != null && !adUnitId.equals("")) {
			getMoPubAdapter().loadAds(adUnitId);
		}
	}

	/**
	 * Only stops the spinner and hands the list to the adapter's diaporama setter; the main
	 * article list is left as it is.
	 */
	protected void appendArticles2(List<Article> articles) {
		mSwipeLayout.setRefreshing(false);
		((ArticleAdapter) adapter.getDataSource()).setPagerDiapoList(articles);
	}

	/**
	 * Acts only while a next-page load is pending, resetting that state after a delay; the article
	 * list itself is not cleared.
	 */
	protected void clearAdapter() {
		if (adapter.isLoadingMore())
			adapter.resetLoadingDelayed();
	}

	/**
	 * Expands the activity's app bar first so the top item is not hidden beneath it, then animates
	 * the list to position 0.
	 */
	protected void scrollToTop() {
		((AppBarLayout) getActivity().findViewById(R.id.appbar)).setExpanded(true, true);
		mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, 0);
	}

	protected abstract String getHeaderTitle();

	protected abstract boolean isSimpleLayout();

	/**
	 * Resolves the tapped article from the view tag, falls back to the adapter position, and
	 * ignores anything that is not an Article.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (adapter == null)
				return;
			Object object = view.getTag();
			if (object == null) {
				int position = mRecyclerView.getChildAdapterPosition(view);
				object = adapter.getItem(position);
			}
			if (object == null || !(object instanceof Article)) {
				return;
			}
			Article article = (Article) object;

			// Native CPC items open the screen for their section instead of the pager; the next ad
			// is disabled only when that activity has started.
			if (article.isNativeCpc()) {
				Intent intent = MainActivity.getPushIntent(getActivity(), article.getSection());
				if (intent != null) {
					try {
						startActivity(intent);
						CustomApp.disableNextAd(true);
					} catch (ActivityNotFoundException exception) {
						exception.printStackTrace();
					}
				}
				return;
			}

			// Stores the whole current list so the pager screen works from the same articles.
			ContentRepository.getInstance(getContext()).setHomeTabs((((ArticleAdapter) adapter.getDataSource()).getList()));
			Intent intent = new Intent(getActivity(), PagerActivity.class)
					.putExtra("moPubId", adUnitId)
					.putExtra("fromVdm", (BaseFluxFragment.this instanceof VdmFragment))
					.putExtra("header", getHeaderTitle())
					.putExtra("article", article)
					.putExtra("noAnim", article.isDiaporama());

			// The cast requires the tapped cell to hold a MaskedImageView with this id; its bitmap
			// is set as the image loader's placeholder before the next screen starts.
			MaskedImageView unmaskedImageView = (MaskedImageView) view.findViewById(R.id.image);
			ImageLoader.setPlaceholder(unmaskedImageView.getBm());
			// Diaporama articles start without a transition, matching the noAnim extra. Others
			// share the image view, and video articles also share the shape and pictogram views.
			// Transition names are built from the article id, for example image-42.
			if (article.isDiaporama()) {
				startActivity(intent);
			} else {
				Pair<View, String>[] pair;
				if (article.isVideoLaencoder()) {
					pair = new Pair[]{Pair.create(view.findViewById(R.id.image), "image-" + article.getId()), Pair.create(view.findViewById(R.id.shapeVideoView), "shape-" + article.getId()), Pair.create(view.findViewById(R.id.pictoVideoView), "pictoVideo-" + article.getId())};
				} else {
					pair = new Pair[]{Pair.create(view.findViewById(R.id.image), "image-" + article.getId())};
				}
				ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
				ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
			}
		}
	};
}
