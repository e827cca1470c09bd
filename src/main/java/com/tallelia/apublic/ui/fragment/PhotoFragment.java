/*
 * Shows one gallery photo in a fragment. newInstance stores the photo, its position and the total
 * in the arguments, and onViewCreated reads them back, keeps the activity as context and loads the
 * image. getImageUrl sizes the request from the shorter screen side. loadImage loads that URL into
 * the blurred image view and resets the zoomable view to fit-center at scale 1.
 */
package com.tallelia.apublic.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.tallelia.apublic.R;
import com.tallelia.apublic.data.model.content.Photo;
import com.tallelia.apublic.util.DisplayUtils;
import com.tallelia.apublic.util.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class PhotoFragment extends Fragment {

    private Context context;
    private Photo photo;
    private int position;
    private int total;

    public static PhotoFragment newInstance(Photo photo, int position, int total) {
        Bundle args = new Bundle();
        args.putSerializable("photo", photo);
        args.putInt("position", position);
        args.putInt("total", total);

        PhotoFragment f = new PhotoFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        photo = (Photo) getArguments().getSerializable("photo");
        position = getArguments().getInt("position");
        total = getArguments().getInt("total");
        // context must be set before loadImage runs, because getImageUrl reads the screen metrics
        // through it.
        context = getActivity();

        loadImage(view);
    }

    private void loadImage(View v) {
        // Returns without loading anything when the fragment currently has no view.
        if (getView() == null) {
            return;
        }

        PhotoView imageMain = v.findViewById(R.id.imagePhoto);
        ImageView imageBlurre = v.findViewById(R.id.imageBlurre);
        // Only imageBlurre receives the URL; imageMain is just reset to fit-center at scale 1.
        ImageLoader.loadImage(context, imageBlurre, getImageUrl(), getView().findViewById(R.id.imageProgress), R.drawable.pixel, true, true, false);
        imageMain.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageMain.setScale(1.0f);
    }

    public String getImageUrl() {
        // Taking the shorter side gives the same size in portrait and landscape. For example, a
        // 1080x1920 screen gives width 1080 and height (int)(1080 / 1.3538) = 797.
        int width = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        int height = (int) (width / 1.3538);
        return DisplayUtils.buildImageUrl(width, height, photo.getThumbnailUrl(), context, true);
    }
}
