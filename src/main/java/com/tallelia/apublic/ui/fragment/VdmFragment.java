package com.tallelia.apublic.ui.fragment;

import android.os.Bundle;
import android.widget.Toast;

import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.presenter.FeedPresenter;
import com.tallelia.apublic.view.FeedView;

import java.util.List;

/**
 * VDM feed list, paged through FeedPresenter.
 */
public class VdmFragment extends BaseFluxFragment implements FeedView {

	public static VdmFragment newInstance() {
		Bundle args = new Bundle();
		args.putSerializable("alias", "ipublic://vdm");
		args.putSerializable("title", "VDM");
		VdmFragment f = new VdmFragment();
		f.setArguments(args);
		return f;
	}

	private FeedPresenter presenter;

	@Override
	protected void initContent()
	{
		presenter = new FeedPresenter(getContext());
		presenter.attachView(this);
	}

	/**
	 * Chargement des articles
	 */
	@Override
	protected void loadPage(int page)
	{
		presenter.loadFeed(page);
	}

	/**
	 * Appel de presenter
	 */
	@Override
	public void showArticles(List<Article> articles)
	{
		showArticles2(articles);
	}

	/**
	 * Insertion d'erreur
	 */
	@Override
	public void showError(Throwable throwable)
	{
		Toast.makeText(getActivity(), "Erreur lors de la récupération des articles", Toast.LENGTH_SHORT).show();
		// On error a toast is shown and the list is emptied.
		clearAdapter();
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


	@Override
	protected boolean isSimpleLayout()
    {
	    // This feed never has the home's diaporama header.
	    return false;
    }

	@Override
	protected String getHeaderTitle() {
		// The header label differs from the "VDM" title stored in the arguments.
		return "VDM People";
	}
}
