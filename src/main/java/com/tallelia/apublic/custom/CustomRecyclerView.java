/*
 * A RecyclerView that can be told to ignore the rest of the current gesture.
 */
package com.tallelia.apublic.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    private boolean touchBlocked;
    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchBlocked = false;
        }

        // After blockTouch, every event is dropped until the next ACTION_DOWN clears the flag, so
        // a block lasts only for the gesture in progress.
        if (touchBlocked) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void blockTouch() {
        touchBlocked = true;
    }
}
