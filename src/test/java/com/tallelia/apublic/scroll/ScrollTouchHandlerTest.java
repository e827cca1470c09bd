package com.tallelia.apublic.scroll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollTouchHandlerTest {

    /** The scroll view's offset and an upward drag past the touch slop reach the handler's callback. */
    @Test
    public void aScrollAndADragReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestedScrollView scroll = new NestedScrollView(activity);
        View content = new View(activity);
        content.setMinimumHeight(5000);
        scroll.addView(content);
        activity.setContentView(scroll);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> heard = new ArrayList<>();
        ScrollTouchHandler handler = new ScrollTouchHandler(scroll, new ScrollCallback() {
            @Override
            public void onScrollOffset(int yOffset) {
                heard.add("offset " + yOffset);
            }

            @Override
            public void onBarVisibilityChange(int visibility, boolean forceNoTitle) {
                heard.add(visibility == View.GONE ? "hide" : "show");
            }
        });
        scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) ->
                handler.notifyScrollPosition(x, y, oldX, oldY));

        scroll.scrollTo(0, 380);
        long now = SystemClock.uptimeMillis();
        handler.handleTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 500, 0));
        handler.handleTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 498, 0));
        handler.handleTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 300, 0));
        assertEquals(List.of("offset 200", "hide"), heard);
    }
}
