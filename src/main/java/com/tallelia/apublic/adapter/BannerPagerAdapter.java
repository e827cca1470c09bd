/*
 * Drives an auto-advancing ViewPager banner of articles, one page per Article, with a row of dot
 * ImageViews marking the current page. The constructor stores the list, builds the dots, installs
 * a page-change listener and starts the timer. slideHandler moves one page every 5000 ms and wraps
 * from the last page back to the first. Each page selection, whether from the timer or a swipe,
 * repaints the dots and restarts the 5-second wait. cancelSlide stops the cycle until the next
 * page selection.
 */
package com.tallelia.apublic.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tallelia.apublic.R;
import com.tallelia.apublic.custom.MaskedImageView;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.util.DisplayUtils;
import com.tallelia.apublic.util.ImageLoader;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Article> items;
    private ViewPager viewPager;
    private ImageView[] dots;
    private int dotCount;
    private View.OnClickListener itemClickListener;

    private Handler slideHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(viewPager.getCurrentItem() == getCount()-1){
                viewPager.setCurrentItem(0, true);
            }else{
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true);
            }
            // Rescheduling here keeps the cycle going. onPageSelected reschedules too, but
            // scheduleNextSlide removes any pending message first, so only one slide message is
            // ever queued.
            scheduleNextSlide();
        }
    };

    /**
     * Fraction of the ViewPager width that each page takes. getPageWidth returns it unchanged for
     * every position.
     */
    private float pageWidth;
    private final int imageWidth;

    public BannerPagerAdapter(Context context, ViewPager viewPager, View.OnClickListener itemClickListener, LinearLayout dotLayout, List<Article> items_, float pageWidth) {
        this.context = context;
        this.viewPager = viewPager;
        this.items = items_;
        this.itemClickListener = itemClickListener;

        this.pageWidth = pageWidth;


        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // Pixel width requested for banner images. The height passed to buildImageUrl is this
        // divided by 1.3538, so a 640 px width asks for a 472 px height.
        imageWidth = DisplayUtils.dpToPx(320.0F, context.getResources());

        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset before the selected one is highlighted. setupDots makes one
                // dot per item, so position indexes dots directly.
                for (int i = 0; i < dotCount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(BannerPagerAdapter.this.context, R.drawable.nonselecteditem_dot));
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(BannerPagerAdapter.this.context, R.drawable.selecteditem_dot));
                scheduleNextSlide();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupDots(dotLayout);
        scheduleNextSlide();
    }

    private void scheduleNextSlide() {
        cancelSlide();
        slideHandler.sendEmptyMessageDelayed(0, 5000);
    }

    public void cancelSlide() {
        slideHandler.removeMessages(0);
    }

    private void setupDots(LinearLayout dotLayout) {
        // Rebuilds only when the item count differs from the current dot count. With an empty list
        // the count already matches the initial 0, so no dots are made and dots stays null.
        if(dotCount != items.size()) {
            dotCount = items.size();
            dots = new ImageView[dotCount];
            dotLayout.removeAllViews();
            for (int i = 0; i < dotCount; i++) {
                dots[i] = new ImageView(this.context);
                dots[i].setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.nonselecteditem_dot));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(4, 0, 4, 0);
                dotLayout.addView(dots[i], params);
            }
            // The first dot starts highlighted, matching the ViewPager's default first page.
            dots[0].setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.selecteditem_dot));
        }
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pager_home, container, false);
        // The Article is stored as the tag so the single shared click listener can tell which
        // banner was tapped from the view it receives.
        view.setTag(items.get(position));
        view.setOnClickListener(itemClickListener);

        MaskedImageView imageView = (MaskedImageView) view.findViewById(R.id.image);

        imageView.release();
        ImageLoader.loadImage(context, imageView,
                DisplayUtils.buildImageUrl(imageWidth, (int) (imageWidth / 1.3538), items.get(position).getSummary(), context), R.drawable.placeholder_medium);

        ((TextView) view.findViewById(R.id.text_pager_home)).setText(items.get(position).getKey());

        // The slideshow pictogram is shown only for diaporama articles; GONE also frees its layout
        // space.
        view.findViewById(R.id.pictoDiapoView).setVisibility(items.get(position).isDiaporama() ? View.VISIBLE : View.GONE);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-create every page on
        // notifyDataSetChanged, so changed items are redrawn.
        return PagerAdapter.POSITION_NONE;
    }

}
