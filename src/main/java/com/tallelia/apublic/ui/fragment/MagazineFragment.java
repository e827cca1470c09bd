/*
 * Shows the latest magazine issue and a link to buy it. onViewCreated attaches a
 * MagazinePresenter, wires up the buy button and asks the presenter to load. The presenter answers
 * through the AlertView callback showAlert, which replaces the progress bar with the issue cover
 * and text. The presenter is detached in onDestroyView, matching its attach in onViewCreated.
 */
package com.tallelia.apublic.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallelia.apublic.R;
import com.tallelia.apublic.data.model.content.Episode;
import com.tallelia.apublic.master.CustomApp;
import com.tallelia.apublic.presenter.MagazinePresenter;
import com.tallelia.apublic.util.DisplayUtils;
import com.tallelia.apublic.util.ImageLoader;
import com.tallelia.apublic.util.TagHelper;
import com.tallelia.apublic.view.AlertView;

public class MagazineFragment extends Fragment implements AlertView {

	private MagazinePresenter presenter;

	@BindView(R.id.imageView)
	ImageView imageView;

	/**
	 * Optional, so binding does not fail when a layout lacks this view; showAlert checks it for
	 * null.
	 */
	@BindView(R.id.sommaireView)
	@Nullable
	TextView sommaireView;

	@BindView(R.id.numberView)
	TextView numberView;

	@BindView(R.id.dateView)
	TextView dateView;

	@BindView(R.id.titleView)
	TextView titleView;

	@BindView(R.id.progressKiosque)
	ProgressBar progressBar;

	@BindView(R.id.holderKiosque)
	View holderKiosque;

	@BindView(R.id.buyView)
	View buyView;

	/**
	 * The arguments carry a title and the alias for this screen.
	 */
	public static MagazineFragment newInstance() {
		Bundle args = new Bundle();
		args.putSerializable("title", "Magazine");
		args.putSerializable("alias", "ipublic://enkiosque");
		MagazineFragment instance = new MagazineFragment();
		instance.setArguments(args);
		return instance;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_magazine, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		presenter = new MagazinePresenter(getContext());
		presenter.attachView(this);

		buyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.magazine"));
				// The next ad is disabled before the store opens, even when no activity can handle
				// the link; the buy tag is sent only after startActivity succeeds.
				CustomApp.disableNextAd(true);
				try {
					startActivity(intent);
					TagHelper.pushTag(
							"Kiosque",
							"",
							"",
							"buy",
							null,
							null,
							null,
							null,
							null,
							null);
				} catch (ActivityNotFoundException anfe) {
				}
			}
		});

		presenter.loadMagazine();
	}

	@Override
	public void showAlert(Episode episode) {
		progressBar.setVisibility(View.GONE);
		holderKiosque.setVisibility(View.VISIBLE);

		// For a screen 1920 px tall, the cover is requested at 1403 by 1920, since 1403.5 is
		// truncated by the int cast.
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// cover width follows the screen height at a 1.368 ratio
		String content = DisplayUtils.buildImageUrl(
				(int) (screenHeight / 1.368), screenHeight, episode.getImageUrl(), getContext(), true);

		ImageLoader.loadImage(getContext(), imageView, content, R.drawable.placeholder_medium);

		numberView.setText(episode.getFormattedNumber());
		dateView.setText(episode.getFormattedDate());
		titleView.setText(episode.getSubtitle());
		if (sommaireView != null) {
			// The title may contain HTML, which is parsed and shown as plain text.
			sommaireView.setText(Html.fromHtml(episode.getTitle()).toString());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		presenter.detachView();
	}
}
