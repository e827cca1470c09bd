/*
 * Shows an article's photos as a RecyclerView of square thumbnails. The constructor sizes each
 * thumbnail to a quarter of the available width, and createHolder inflates a row and attaches the
 * caller's click listener. bindHolder tags the row with its position and has ImageLoader fetch a
 * thumbnail URL built for that size, with a small placeholder in the meantime. The click listener
 * can read the tag to learn which photo was tapped.
 */
package com.tallelia.apublic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallelia.apublic.R;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.content.Photo;
import com.tallelia.apublic.util.DisplayUtils;
import com.tallelia.apublic.util.ImageLoader;

import java.util.List;

public class GalleryThumbAdapter extends RecyclerView.Adapter<GalleryThumbAdapter.GalleryThumbHolder> {
    private Context context;
    private List<Photo> thumbs;
    private View.OnClickListener clickListener;
    private int thumbWidth;
    /**
     * Both RecyclerView callbacks delegate to the public helpers createHolder and bindHolder.
     */
    @Override
    public void onBindViewHolder(GalleryThumbHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public GalleryThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GalleryThumbAdapter(Context context, Article article, View.OnClickListener clickListener) {
        this.thumbs = article.getPhotos();
        this.context = context;
        this.clickListener = clickListener;

        // Four thumbnails fit in the width of the pager (large screens) or of the display.
        int containerWidth = (context.getResources().getBoolean(R.bool.isLarge)) ?
                (int)context.getResources().getDimension(R.dimen.pagerWidth) : context.getResources().getDisplayMetrics().widthPixels;
        // Integer division means a display 1080 pixels wide gives 270-pixel thumbnails, and any
        // remainder of up to 3 pixels is dropped.
        this.thumbWidth = containerWidth/4;
    }

    public GalleryThumbHolder createHolder(ViewGroup parent, int viewType) {
        final View layout = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        final GalleryThumbHolder holder = new GalleryThumbHolder(layout);
        holder.itemView.setOnClickListener(clickListener);
        return holder;
    }

    public void bindHolder(GalleryThumbHolder holder, int position) {
        // The position is stored as an Integer tag so the shared click listener can tell which
        // photo was clicked; it is reset on every bind because holders are reused.
        holder.itemView.setTag(position);

        Photo photo = thumbs.get(position);
        // Width and height are both thumbWidth, so the requested image is square.
        ImageLoader.loadImage(context,
                holder.imageView,
                DisplayUtils.buildImageUrl(thumbWidth, thumbWidth, photo.getThumbnailUrl(), context),
                R.drawable.placeholder_small);
    }

    @Override
    public int getItemCount() {
        return thumbs.size();
    }

    class GalleryThumbHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_thumb_view)
        ImageView imageView;

        public GalleryThumbHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
