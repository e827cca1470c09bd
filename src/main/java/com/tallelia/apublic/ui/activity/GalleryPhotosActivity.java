package com.tallelia.apublic.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tallelia.apublic.R;
import com.tallelia.apublic.config.AdConfig;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.content.Photo;
import com.tallelia.apublic.ui.fragment.ItemGalleryPubFragment;
import com.tallelia.apublic.ui.fragment.PhotoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a gallery ("item"), one page each from "current", with an ad page after every
 * PHOTOS_PER_AD photos when the gallery's ad template is set. Its article takes the reader's place.
 */
public class GalleryPhotosActivity extends PagerActivity {
    private static final int PHOTOS_PER_AD = 5;

    private Article article;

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
    }

    @Override
    public String getSection() {
        String section = getIntent().getStringExtra("section");
        return section != null && !section.isEmpty() ? section : super.getSection();
    }
}
