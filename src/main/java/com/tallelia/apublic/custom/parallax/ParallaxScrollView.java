package com.tallelia.apublic.custom.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A scroll view whose header (the first view of its content) scrolls at half the speed of the rest,
 * so the content slides over it. With the gap off, the header scrolls with the content.
 */
public class ParallaxScrollView extends ScrollView {
    private static final float PARALLAX_FACTOR = 0.5f;

    private boolean gapEnabled = true;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGapEnabled(boolean gapEnabled) {
        this.gapEnabled = gapEnabled;
        View header = header();
        if (header != null) {
            header.setTranslationY(gapEnabled ? getScrollY() * PARALLAX_FACTOR : 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View header = header();
        if (header != null && gapEnabled) {
            header.setTranslationY(t * PARALLAX_FACTOR);
        }
    }

    private View header() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0 ? ((ViewGroup) content).getChildAt(0) : null;
    }
}
