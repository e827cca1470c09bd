/*
 * A SwipeRefreshLayout that stops taking over touches while a chosen view is hidden.
 */
package com.tallelia.apublic.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomRefreshLayout extends SwipeRefreshLayout {

    private View targetView;
    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no view set, or with the view not GONE, normal pull-to-refresh interception
        // applies; INVISIBLE does not turn it off.
        if(targetView != null && targetView.getVisibility() == View.GONE) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setView(View view) {
        targetView = view;
    }
}
