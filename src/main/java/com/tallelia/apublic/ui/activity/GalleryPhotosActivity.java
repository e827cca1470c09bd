package com.tallelia.apublic.ui.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tallelia.apublic.R;
import com.tallelia.apublic.config.AdConfig;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.content.Photo;
import com.tallelia.apublic.data.preferences.PreferencesManager;
import com.tallelia.apublic.presenter.RatingPresenter;
import com.tallelia.apublic.ui.fragment.ItemGalleryPubFragment;
import com.tallelia.apublic.ui.fragment.PhotoFragment;
import com.tallelia.apublic.view.PagingView;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a gallery ("item"), one page each from "current", with an ad page after every
 * PHOTOS_PER_AD photos when the gallery's ad template is set. Its article takes the reader's place.
 * In a vote gallery, a bar gives the photo on screen a note from -10 to 10, sent when it is let go
 * and kept once taken, for the vote's results; each photo's page shows its own note.
 */
public class GalleryPhotosActivity extends PagerActivity implements PagingView {
    private static final int PHOTOS_PER_AD = 5;

    private Article article;
    private RatingPresenter rating;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    public Article getArticle() {
        return article;
    }

    @Override
    protected void loadPages() {
        article = (Article) getIntent().getSerializableExtra("item");
        final boolean withAds = AdConfig.pubTemplateGallery != null && !AdConfig.pubTemplateGallery.isEmpty();
        final List<Photo> photos = article.getPhotos() == null || article.getPhotos().isEmpty()
                ? new ArrayList<>(java.util.Collections.singletonList(new Photo(article))) : article.getPhotos();
        final List<Object> pages = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            pages.add(photos.get(i));
            if (withAds && (i + 1) % PHOTOS_PER_AD == 0 && i + 1 < photos.size()) {
                pages.add(AdConfig.pubTemplateGallery);
            }
        }
        int current = getIntent().getIntExtra("current", 0);
        int start = current + (withAds ? current / PHOTOS_PER_AD : 0);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Object page = pages.get(position);
                return page instanceof Photo
                        ? PhotoFragment.newInstance((Photo) page, photos.indexOf(page), photos.size())
                        : ItemGalleryPubFragment.newInstance();
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        mViewPager.setCurrentItem(Math.min(start, pages.size() - 1), false);
        if (article.isDiaporamaVote()) {
            rating = new RatingPresenter(this);
            rating.attachView(this);
            findViewById(R.id.layoutVote).setVisibility(View.VISIBLE);
            final SeekBar vote = findViewById(R.id.vote);
            // a photo on screen shows the note kept for it, 0 when it has none
            ViewPager.SimpleOnPageChangeListener shown = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (pages.get(position) instanceof Photo) {
                        vote.setProgress(10 + PreferencesManager.getInstance(GalleryPhotosActivity.this)
                                .getInt2("VOTE_NAMESPACE", "" + ((Photo) pages.get(position)).getId(), 0));
                    }
                }
            };
            mViewPager.addOnPageChangeListener(shown);
            shown.onPageSelected(mViewPager.getCurrentItem());
            vote.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    Object page = pages.get(mViewPager.getCurrentItem());
                    if (page instanceof Photo) {
                        // nid and uid: the photo's content id, which onPageChanged gets back with the note
                        int id = ((Photo) page).getId();
                        rating.submitRating(id, id, bar.getProgress() - 10);
                    }
                }
            });
        }
    }

    /** The note is taken: it is kept for the vote's results. */
    @Override
    public void onPageChanged(int photoId, int note) {
        PreferencesManager.getInstance(this).putInt2("VOTE_NAMESPACE", "" + photoId, note);
    }

    @Override
    public void onEnd() {
        Toast.makeText(this, R.string.vote_unsent, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (rating != null) {
            rating.detachView();
        }
        super.onDestroy();
    }

    @Override
    public String getSection() {
        String section = getIntent().getStringExtra("section");
        return section != null && !section.isEmpty() ? section : super.getSection();
    }
}
