/*
 * Shows the articles of one category on the list screen that its base class provides. newInstance
 * packs the category, its alias and its title into the arguments, and onCreateView reads the
 * category back before the base view is built. initContent hands the category to a
 * ProgramPresenter, which reports articles and errors back through the view callbacks. Each page
 * load asks the presenter for the category's programs, and a category titled "news" in any letter
 * case also loads the diaporama on its first page.
 */
package com.tallelia.apublic.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.content.Category;
import com.tallelia.apublic.presenter.ProgramPresenter;
import com.tallelia.apublic.view.ArticleListView;

import java.util.List;

public class ArticleListFragment extends BaseFluxFragment implements ArticleListView
{
	private Category item;
	private ProgramPresenter presenter;

	public static ArticleListFragment newInstance(Category item)
	{
		Bundle args = new Bundle();
		args.putSerializable("item", item);
		// getAlias and getTitle are called right away, so a null item throws here instead of
		// failing later.
		args.putSerializable("alias", item.getAlias());
		args.putSerializable("title", item.getTitle());

		ArticleListFragment f = new ArticleListFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Assigned before super.onCreateView runs, so item is already set while the base class
		// builds the view.
		item = (Category) getArguments().getSerializable("item");

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Initialisation de contenu
	 */
	@Override
	protected void initContent()
	{
		presenter = new ProgramPresenter(getActivity(), item);
		presenter.attachView(this);
		presenter.listenForSignal();
	}

	/**
	 * Chargement des articles
	 */
	@Override
	protected void loadPage(final int page)
	{
		presenter.loadPrograms(item.getId(), page);

		// Only page 0 adds the diaporama: a title "News" lowercases to "news" and matches, while
		// page 1 of the same category skips it. A null title throws at this test.
		if (page == 0 && "news".equals(item.getTitle().toLowerCase())) {
			presenter.loadDiapo();
		}
	}

	/**
	 * The news category is laid out as the home, with its diaporama header, using the same
	 * case-insensitive title test as loadPage.
	 */
	@Override
	protected boolean isSimpleLayout()
	{
		return "news".equals(item.getTitle().toLowerCase());
	}

	@Override
	protected String getHeaderTitle()
	{
		return item.getTitle();
	}

	/**
	 * Appel de presenter
	 */
	@Override
	public void showArticles(List<Article> articles)
	{
		showArticles2(articles);
	}

	@Override
	public void appendArticles(List<Article> articles)
	{
		appendArticles2(articles);
	}

	/**
	 * Insertion d'erreur
	 */
	@Override
	public void showError(Throwable throwable)
	{
		Toast.makeText(getActivity(), "Erreur lors de la récupération des articles", Toast.LENGTH_SHORT).show();
		clearAdapter();
	}

	@Override
	public void hideLoading()
	{
		// Rather than only hiding an indicator, each call reloads page 0 and scrolls to the top,
		// so the first page is requested again, along with the diaporama for news.
		loadPage(0);
		scrollToTop();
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
