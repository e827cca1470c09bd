/*
 * Gives list screens a shared lifecycle. onCreateView reads the alias argument, inflates the
 * subclass layout and binds the views. onViewCreated then sets up pull-to-refresh and the layout
 * manager, schedules the first load, runs initContent, and wraps the subclass adapter in a MoPub
 * ad adapter. The first load, pull-to-refresh and subclasses all load through loadPage, and
 * loadStarted stops the first automatic load from running twice for one view.
 */
package com.tallelia.apublic.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallelia.apublic.R;
import com.tallelia.apublic.adapter.EndlessAdapter;
import com.tallelia.apublic.custom.CustomRefreshLayout;
import com.tallelia.apublic.custom.OutlineItemDecoration;
import com.tallelia.apublic.ui.activity.MainActivity;
import com.tallelia.apublic.util.DisplayUtils;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

public abstract class BaseGenericFluxFragment extends Fragment {

    /**
     * Reset for each new view, and set once the first automatic load has begun.
     */
    private boolean loadStarted;
    @BindView(R.id.swipe_container)
    CustomRefreshLayout mSwipeLayout;
    @BindView(R.id.listHome)
    RecyclerView mRecyclerView;
    protected String adUnitId;
    private MoPubRecyclerAdapter moPubAdapter;
    private String alias;

    protected MoPubRecyclerAdapter getMoPubAdapter() {
        return moPubAdapter;
    }

    protected String getAlias() {
        return alias;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Resets per-view state so a recreated view loads again and gets a fresh ad adapter.
        // Arguments must have been set, or reading the alias fails.
        moPubAdapter = null;
        loadStarted = false;
        alias = getArguments().getString("alias");
        // Inflate the layout for this fragment
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupSwipeLayout();
        setupLayoutManager();
        scheduleRefresh();
        initContent();

        // Tablets place ads at the fixed positions 7, 12 and 18; other devices take their ad
        // positions from the ad server.
        if (DisplayUtils.isTablet(getActivity())) {
            final MoPubNativeAdPositioning.MoPubClientPositioning adPositioning =
                    MoPubNativeAdPositioning.clientPositioning();

            adPositioning.addFixedPosition(7);
            adPositioning.addFixedPosition(12);
            adPositioning.addFixedPosition(18);

            moPubAdapter = new MoPubRecyclerAdapter(getActivity(), createAdapter(), adPositioning);
        } else {
            final MoPubNativeAdPositioning.MoPubServerPositioning adPositioning =
                    MoPubNativeAdPositioning.serverPositioning();
            moPubAdapter = new MoPubRecyclerAdapter(getActivity(), createAdapter(), adPositioning);
        }

        moPubAdapter.registerAdRenderer(createAdRenderer());

        mRecyclerView.setAdapter(moPubAdapter);
    }

    private void scheduleRefresh() {
        if (loadStarted)
            return;
        // Waits 300 ms while the host MainActivity is not ready, and 0 otherwise. Even at 0 the
        // runnable is queued, so it runs after onViewCreated has installed the adapter.
        int delay = getActivity() instanceof MainActivity && !((MainActivity) getActivity()).isReady() ? 300 : 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may be gone when the delay ends, or a load may already have begun.
                if (getView() == null || loadStarted)
                    return;
                mSwipeLayout.setRefreshing(true);
                loadStarted = true;
                loadPage(0);
            }
        }, delay);
    }

    private SwipeRefreshLayout setupSwipeLayout() {
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads from page 0 and leaves loadStarted unchanged.
                mSwipeLayout.setRefreshing(true);
                loadPage(0);
            }
        });
        mSwipeLayout.setColorSchemeResources(R.color.violet);
        mSwipeLayout.setView(getActivity().findViewById(R.id.toolbar));
        return mSwipeLayout;
    }

    protected void setupLayoutManager() {
        // Installs a linear layout only when none exists yet, so a repeated call does not add a
        // second divider decoration.
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(
                    new OutlineItemDecoration(DisplayUtils.dpToPx(0.51f, getResources())));
        }
    }

    protected abstract void initContent();

    protected abstract void loadPage(int page);

    protected abstract MoPubStaticNativeAdRenderer createAdRenderer();

    protected abstract int getLayoutId();

    protected abstract EndlessAdapter createAdapter();

}
