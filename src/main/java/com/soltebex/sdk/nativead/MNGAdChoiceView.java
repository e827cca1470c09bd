package com.soltebex.sdk.nativead;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.soltebex.sdk.appsfire.utils.AdImageUtils;
import com.soltebex.sdk.perf.util.ClickType;
import com.soltebex.sdk.perf.util.DisplayUtils;

/**
 * The AdChoices badge: its image; a tap opens its page.
 */
public class MNGAdChoiceView extends ImageView {

    public MNGAdChoiceView(Context context, String imageUrl, final String url) {
        super(context);
        int size = (int) DisplayUtils.dpToPx(20, context);
        setMinimumWidth(size);
        setMinimumHeight(size);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayUtils.openClickUrl(url, ClickType.EXTERNAL, getContext());
            }
        });
        if (imageUrl != null && !imageUrl.isEmpty()) {
            AdImageUtils.getInstance().loadImage(context, imageUrl, new AdImageUtils.ImageCallback() {
                @Override
                public void onSuccess(String path) {
                    setImageBitmap(BitmapFactory.decodeFile(path));
                }

                @Override
                public void onFailure(Exception exception) {
                }
            });
        }
    }
}
