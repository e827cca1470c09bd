/*
 * Turns scroll changes and vertical drags on a NestedScrollView into ScrollCallback calls: a
 * scaled scroll offset, and requests to show or hide a bar. A drag more than the touch slop below
 * the down point asks for VISIBLE, and one above it asks for GONE. The down point comes from
 * ACTION_DOWN in handleTouch or from recordTouchDown.
 */
package com.tallelia.apublic.scroll;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class ScrollTouchHandler {
    private ScrollCallback listener;
    private NestedScrollView scrollView;
    private int touchSlop;
    private float touchDownY;
    private float touchDownRawY;
    private boolean barVisible;

    public ScrollTouchHandler(NestedScrollView scrollView, ScrollCallback listener) {
        this.scrollView = scrollView;
        this.listener = listener;
        touchSlop = ViewConfiguration.get(scrollView.getContext()).getScaledTouchSlop();
    }

    public void notifyScrollPosition(int scrollx, int scrolly, int oldscrollX, int oldscrollY) {
       ScrollCallback callback = listener;
       if (callback != null && scrollView != null) {
          float offsetL = (float) scrollView.getScrollY();
          // The parameters are ignored. The offset is the view's current scroll Y divided by 1.9
          // and truncated, so 95 px gives 50.
          int offset = (int) (offsetL / 1.9f);

          callback.onScrollOffset(offset);
       }
    }

    public void handleTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownRawY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE &&
                (event.getRawY() - touchDownRawY) > 0) {
            // touchDownRawY follows the pointer, taking its raw Y on down and on each move whose
            // raw Y differs.
            touchDownRawY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE &&
                (touchDownRawY - event.getRawY()) > 0) {
            touchDownRawY = event.getRawY();
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE &&
                (event.getY() - touchDownY) > touchSlop) {
            if (listener != null) {
                listener.onBarVisibilityChange(View.VISIBLE, barVisible);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE &&
                (touchDownY - event.getY()) > touchSlop) {
            if (listener != null) {
                listener.onBarVisibilityChange(View.GONE, barVisible);
            }
        }
    }

    public void recordTouchDown(MotionEvent ev) {
        // Called from onInterceptTouchEvent, which sees the down event even when a child then
        // consumes it and this view's onTouchEvent never gets it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownY = ev.getY();
        }
    }
}
