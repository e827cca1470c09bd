/*
 * A parallax scroll view that hands scroll positions and touch events to an optional
 * ScrollTouchHandler. It declines to intercept gestures that are mostly horizontal. Interception
 * tracks the distance travelled on each axis since the last down event. Touch and intercept events
 * go to the handler before the superclass runs.
 */
package com.tallelia.apublic.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.tallelia.apublic.custom.parallax.ParallaxScrollView;
import com.tallelia.apublic.scroll.ScrollTouchHandler;

import java.util.ArrayList;

public class CustomParallaxScrollView extends ParallaxScrollView {

    /**
     * Sums of absolute movement on each axis since ACTION_DOWN, plus the previous pointer
     * position.
     */
    private float totalDy, totalDx, lastX, lastY;
    private ScrollTouchHandler interArticle;

    public CustomParallaxScrollView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }
    public CustomParallaxScrollView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @NonNull
    @Override
    public ArrayList<View> getFocusables(int direction) {
        // Always reports no focusable views, whatever the children hold.
        return new ArrayList<>();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt){
        super.onScrollChanged(l, t, oldl, oldt);
        if (interArticle != null) {
            interArticle.notifyScrollPosition(l, t, oldl, oldt);
        }
    }

    public void setInterArticle (ScrollTouchHandler interArticle){
        this.interArticle = interArticle;
    }

    public ScrollTouchHandler getInterArticle(){
        return interArticle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(interArticle != null) {
            interArticle.handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = 0.0F;
                totalDy = 0.0F;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();

                // Absolute steps are summed, so back-and-forth motion counts in full. Moves of
                // (10, 3) then (5, 4) give 15 against 7, and the gesture is not intercepted.
                totalDx += Math.abs(currentX - lastX);
                totalDy += Math.abs(currentY - lastY);

                lastX = currentX;
                lastY = currentY;

                // mostly horizontal gestures are left to the children
                if (totalDx > totalDy) {
                    // Returning here skips recordTouchDown and the superclass for this event.
                    return false;
                }
                break;
        }

        if(interArticle != null) {
            interArticle.recordTouchDown(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
