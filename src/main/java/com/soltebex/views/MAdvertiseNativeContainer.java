package com.soltebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The layout that holds a native ad's views, and its AdChoices badge in a corner (0 top left,
 * 1 top right, 2 bottom right, 3 bottom left).
 */
public class MAdvertiseNativeContainer extends FrameLayout {

    private View adChoice;

    public MAdvertiseNativeContainer(Context context) {
        super(context);
    }

    public MAdvertiseNativeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Removes the badge of the previous ad. */
    public void resetContainer() {
        if (adChoice != null) {
            removeView(adChoice);
            adChoice = null;
        }
    }

    public void addAdChoice(View view, int position) {
        resetContainer();
        int[] gravities = {Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.END,
                Gravity.BOTTOM | Gravity.END, Gravity.BOTTOM | Gravity.START};
        int gravity = position >= 0 && position < gravities.length ? gravities[position] : gravities[1];
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        adChoice = view;
    }
}
