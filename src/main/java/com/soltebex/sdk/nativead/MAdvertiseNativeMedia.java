package com.soltebex.sdk.nativead;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltebex.sdk.appsfire.utils.AdImageUtils;

/**
 * The main media of a native ad: its video, else its cover image.
 */
public class MAdvertiseNativeMedia extends FrameLayout {

    public MAdvertiseNativeMedia(Context context) {
        super(context);
    }

    void showVideo(String videoUrl) {
        removeAllViews();
        addView(AdImageUtils.loadView(getContext(), videoUrl, 1, null));
    }

    void showImage(String imageUrl) {
        removeAllViews();
        final ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdImageUtils.getInstance().loadImage(getContext(), imageUrl, new AdImageUtils.ImageCallback() {
            @Override
            public void onSuccess(String path) {
                image.setImageBitmap(BitmapFactory.decodeFile(path));
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
    }
}
