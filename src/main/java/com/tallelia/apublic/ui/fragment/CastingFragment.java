/*
 * Shows casting schedules in an endless list with native ads, driven by a CastPresenter.
 * createAdapter wraps a CastingAdapter in an EndlessAdapter whose load-more listener asks the
 * presenter for the next page. The presenter answers through showTopics or showError. showTopics
 * appends items while the adapter is loading more and otherwise replaces them, then loads ads for
 * the unit set in onViewCreated. A click on the header opens a fixed casting web address through
 * HomePresenter.resolveIntent.
 */
package com.tallelia.apublic.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tallelia.apublic.R;
import com.tallelia.apublic.adapter.CastingAdapter;
import com.tallelia.apublic.adapter.EndlessAdapter;
import com.tallelia.apublic.config.AdConfig;
import com.tallelia.apublic.data.model.content.Schedule;
import com.tallelia.apublic.presenter.CastPresenter;
import com.tallelia.apublic.presenter.HomePresenter;
import com.tallelia.apublic.view.TopicListView;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

import java.util.ArrayList;
import java.util.List;

public class CastingFragment extends BaseGenericFluxFragment implements TopicListView
{
	private CastPresenter presenter;

	private EndlessAdapter adapter;

	private EndlessAdapter.LoadMoreListener adapterListener = new EndlessAdapter.LoadMoreListener()
	{
		@Override
		public void onLoadMore(int page)
		{
			// A load-more request that arrives while presenter is still null is dropped instead of
			// throwing.
			if (presenter != null) {
				presenter.loadCasting(page);
			}
		}
	};

	public static CastingFragment newInstance()
	{
		Bundle args = new Bundle();
		args.putSerializable("title", "Casting");

		CastingFragment f = new CastingFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Set after super.onViewCreated; showTopics later checks this field before loading ads.
		adUnitId = AdConfig.nativeCasting;

		view.findViewById(R.id.headerCasting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = HomePresenter.resolveIntent(getActivity(), "ipublic://webapp/http://www.casting.fr");

				// When resolveIntent returns null the click does nothing, and a missing handler
				// activity is only logged, not rethrown.
				if (intent != null) {
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_casting;
	}

	@Override
	protected void initContent()
	{
		presenter = new CastPresenter(getActivity());
		presenter.attachView(this);
	}

	/**
	 * Chargement des articles
	 */
	@Override
	protected void loadPage(int page)
	{
		presenter.loadCasting(page);
	}

	@Override
	protected EndlessAdapter createAdapter()
	{
		ArrayList<Schedule> schedules = new ArrayList<>();
		CastingAdapter castingAdapter = new CastingAdapter(getActivity(), schedules);
		adapter = new EndlessAdapter(getActivity(), castingAdapter, adapterListener, false);
		// The wrapper is kept in the adapter field for showTopics and showError and is also
		// registered as the inner adapter's callback, so the two adapters reference each other.
		castingAdapter.setCallback(adapter);
		return adapter;
	}

	@Override
	protected MoPubStaticNativeAdRenderer createAdRenderer()
	{
		// Returns null, so this fragment supplies no ad renderer of its own.
		return null;
	}

	/**
	 * Appel de presenter
	 */
	@Override
	public void showTopics(List<Schedule> topics)
	{
		mSwipeLayout.setRefreshing(false);

		// The second argument is true only for exactly 20 items: 20 results pass true, while 7 or
		// 0 pass false.
		if (adapter.isLoadingMore()) {
			((CastingAdapter) adapter.getDataSource()).appendItems(topics, topics.size() == 20);
		} else {
			((CastingAdapter) adapter.getDataSource()).replaceItems(topics, topics.size() == 20);
		}

		// Ads load only when onViewCreated set a non-empty unit ID. The call passes
		// AdConfig.nativeCasting, the same value held in adUnitId.
		if (adUnitId != null && !adUnitId.equals("")) {
			getMoPubAdapter().loadAds(AdConfig.nativeCasting);
		}
	}

	@Override
	public void showError(Throwable e)
	{
		mSwipeLayout.setRefreshing(false);
		Toast.makeText(getActivity(), "Erreur lors de la récupération des articles", Toast.LENGTH_SHORT).show();
		// Only a failed load-more resets the adapter's loading state; a failed first load just
		// stops the refresh spinner and shows the toast.
		if (adapter.isLoadingMore())
		{
			adapter.resetLoadingDelayed();
		}
	}

	/**
	 * Destruction de la vue
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		presenter.detachView();
	}

}
