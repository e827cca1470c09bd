/*
 * Supplies an EndlessAdapter with vote results. Item 0 is an Article shown as a header with up to
 * three thumbnails taken from items 1–3. Every later item is a Rating row showing its rank,
 * caption, average, vote count and the user's stored vote, with markers placed along a progress
 * bar. View types come from the item class, holders from onCreateViewHolder2, and content from
 * onBindViewHolder2. The user's vote is read from PreferencesManager under "VOTE_NAMESPACE", keyed
 * by content id.
 */
package com.tallelia.apublic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallelia.apublic.R;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.content.Rating;
import com.tallelia.apublic.data.preferences.PreferencesManager;
import com.tallelia.apublic.util.DisplayUtils;
import com.tallelia.apublic.util.ImageLoader;

import java.util.List;

public class VoteResultAdapter implements EndlessAdapter.DataSource {

    private List<Object> items;
    private LayoutInflater inflater;
    private AppCompatActivity activity;
    private int itemWidth;
    private int itemHeight;
    private PreferencesManager votePreferences;

    public VoteResultAdapter(AppCompatActivity activity, List<Object> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
        // Thumbnails are square, a third of the screen width. For example, 1080 px gives 360×360
        // image URLs.
        this.itemWidth = activity.getResources().getDisplayMetrics().widthPixels / 3;
        this.itemHeight = this.itemWidth;
        votePreferences = PreferencesManager.getInstance(activity);
    }

    @Override
    public int getItemViewType2(int position) {
        // Article maps to the header type (0) and Rating to the result type (1). Any other item
        // class throws.
        if (items.get(position) instanceof Article) {
            return 0;
        } else if (items.get(position) instanceof Rating) {
            return 1;
        } else {
            throw new IllegalArgumentException("ITEM Not supported by this adapter = " + items.get(position));
        }
    }

    @Override
    public int getItemCount2() {
        // One less than the list size, while getTotalCount is the full size. For example, 10 items
        // give 9 and 10.
        return items.size() - 1;
    }

    @Override
    public int getTotalCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder2(EndlessAdapter.ItemViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) viewHolder;
            // Each header slot is filled only if the list is long enough and that rating has a
            // photo, otherwise the slot is left as it is. With 3 items, only image1 and image2
            // load. Items 1–3 must be Ratings, or the cast throws.
            if (getTotalCount() > 1 && ((Rating) getItem(1)).getPhoto() != null) {
                ImageLoader.loadImage(activity, headerHolder.imageView1, 
                        DisplayUtils.buildImageUrl(itemWidth, itemHeight, ((Rating) getItem(1)).getPhoto().getThumbnailUrl(), 
                                activity, true), R.drawable.placeholder_small);
            }
            if (getTotalCount() > 2 && ((Rating) getItem(2)).getPhoto() != null) {
                ImageLoader.loadImage(activity, headerHolder.imageView2, 
                        DisplayUtils.buildImageUrl(itemWidth, itemHeight, ((Rating) getItem(2)).getPhoto().getThumbnailUrl(),
                                activity, true), R.drawable.placeholder_small);
            }
            if (getTotalCount() > 3 && ((Rating) getItem(3)).getPhoto() != null) {
                ImageLoader.loadImage(activity, headerHolder.imageView3, 
                        DisplayUtils.buildImageUrl(itemWidth, itemHeight, ((Rating) getItem(3)).getPhoto().getThumbnailUrl(),
                                activity, true), R.drawable.placeholder_small);
            }
        } else if (viewHolder instanceof ResultHolder) {
            ResultHolder resultHolder = (ResultHolder) viewHolder;
            final Rating rating = (Rating) getItem(position);
            if (rating.getPhoto() != null) {
                ImageLoader.loadImage(activity, resultHolder.imageView,
                        DisplayUtils.buildImageUrl(itemWidth, itemHeight, rating.getPhoto().getThumbnailUrl(), 
                                activity, true),
                        R.drawable.placeholder_small);
                // The adapter position is shown as the rank.
                resultHolder.titleView.setText("N°" + position + " : " + rating.getPhoto().getCaption());
                resultHolder.moyenneTextView.setText("Moyenne : " + rating.getRate() + " (" + rating.getVoteCount() + " votes)");
                // Integer.MIN_VALUE is the default meaning "no vote stored", so the user's note
                // and its bottom marker are hidden.
                int myVote = votePreferences.getInt2("VOTE_NAMESPACE", "" + rating.getContentId(), Integer.MIN_VALUE);
                if (myVote == Integer.MIN_VALUE) {
                    resultHolder.maNoteTextView.setVisibility(View.GONE);
                    resultHolder.indicatorBottom.setVisibility(View.GONE);
                } else {
                    resultHolder.maNoteTextView.setVisibility(View.VISIBLE);
                    resultHolder.indicatorBottom.setVisibility(View.VISIBLE);
                    resultHolder.maNoteTextView.setText("Votre vote : " + myVote);
                }

                // shift the rating by 10 and scale it to the progress bar
                resultHolder.progressBar.setProgress((int) ((rating.getRate() + 10.0) * 10.0));
                // View widths are 0 until layout, so the markers are positioned just before the
                // next draw. The listener then removes itself and returns true so drawing goes
                // ahead. For the progress value, a rate of 2.5 gives (2.5 + 10) × 10 = 125.
                resultHolder.progressBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The marker offset is the filled fraction of the bar's width plus 20 dp.
                        // For example, progress 125 of max 200 on a 400 px bar gives 250 px + 20
                        // dp.
                        int leftMargin2 = (int) ((float) resultHolder.progressBar.getProgress() / resultHolder.progressBar.getMax() * resultHolder.progressBar.getWidth()) + DisplayUtils.dpToPx(20.0F, activity.getResources());
                        // The average text is widened to reach 20 dp past the marker.
                        resultHolder.moyenneTextView.setMinWidth(DisplayUtils.dpToPx(20.0F, activity.getResources()) + leftMargin2);
                        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) resultHolder.indicatorTop.getLayoutParams();
                        layoutParams2.leftMargin = leftMargin2;
                        resultHolder.indicatorTop.setLayoutParams(layoutParams2);

                        // The vote is read again at draw time rather than reusing myVote from the
                        // bind.
                        int myVote2 = votePreferences.getInt2("VOTE_NAMESPACE", "" + rating.getContentId(), Integer.MIN_VALUE);
                        if (myVote2 > Integer.MIN_VALUE) {
                            // Uses the same mapping as the average. A vote of 5 gives (5 + 10) ×
                            // 10 = 150, so 300 px on a 400 px bar with max 200, plus 20 dp.
                            int leftMargin = (int) (((float) (myVote2 + 10.0) * 10.0) / (float) resultHolder.progressBar.getMax() * resultHolder.progressBar.getWidth()) + DisplayUtils.dpToPx(20.0F, activity.getResources());
                            resultHolder.maNoteTextView.setMinWidth(DisplayUtils.dpToPx(20.0F, activity.getResources()) + leftMargin);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) resultHolder.indicatorBottom.getLayoutParams();
                            layoutParams.leftMargin = leftMargin;
                            resultHolder.indicatorBottom.setLayoutParams(layoutParams);
                        }

                        resultHolder.progressBar.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            } else {
                // Without a photo, the row shows a placeholder, the rank alone and an empty
                // average, and hides the user's vote.
                resultHolder.imageView.setImageResource(R.drawable.placeholder_small);
                resultHolder.titleView.setText("N°" + position);
                resultHolder.moyenneTextView.setText("");
                resultHolder.maNoteTextView.setVisibility(View.GONE);
                resultHolder.indicatorBottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public EndlessAdapter.ItemViewHolder onCreateViewHolder2(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case 0:
                return new HeaderHolder(inflater.inflate(R.layout.item_vote_result_header, parent, false));
            case 1:
                return new ResultHolder(inflater.inflate(R.layout.item_vote_result, parent, false));
            default:
                break;
        }
        // An unknown view type returns null.
        return null;
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    /**
     * The lifecycle callbacks from here to onChanged do nothing.
     */
    @Override
    public void onViewAttached(EndlessAdapter.ItemViewHolder holder) {

    }

    @Override
    public void onViewDetached(EndlessAdapter.ItemViewHolder holder) {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onViewRecycled2(EndlessAdapter.ItemViewHolder holder) {

    }

    public void onChanged(EndlessAdapter adapter) {

    }


    public class HeaderHolder extends EndlessAdapter.ItemViewHolder {

        @BindView(R.id.image1)
        ImageView imageView1;

        @BindView(R.id.image2)
        ImageView imageView2;

        @BindView(R.id.image3)
        ImageView imageView3;

        public HeaderHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class ResultHolder extends EndlessAdapter.ItemViewHolder {

        @BindView(R.id.titleView)
        TextView titleView;

        @BindView(R.id.moyenneTextView)
        TextView moyenneTextView;

        @BindView(R.id.maNoteTextView)
        TextView maNoteTextView;

        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.progressView)
        ProgressBar progressBar;

        @BindView(R.id.indicatorTop)
        View indicatorTop;

        @BindView(R.id.indicatorBottom)
        View indicatorBottom;

        public ResultHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Replaces the list without notifying, so counts and types take effect only when the
     * EndlessAdapter next queries them.
     */
    public void setItems(final List<Object> items) {
        this.items = items;
    }
}
