package com.tallelia.apublic.master;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

/**
 * A screen of pages (MasterPagerFragment): each page hears, by local broadcast, when it is selected
 * (actionPageSelected-index) and when it rests on screen (actionPageIdle-index). Pages match the
 * actions with contains, so no action contains another.
 */
public class MasterPagerActivity extends BaseActivity {
    public static final String actionPageIdle = "com.tallelia.apublic.PAGE_IDLE";
    public static final String actionPageSelected = "com.tallelia.apublic.PAGE_SELECTED";
    public static final String actionAnimEnded = "com.tallelia.apublic.ENTER_ANIMATION_ENDED";

    /** The screens open without holding back their enter animation, so the pages never wait for it. */
    public boolean isAnimEnded() {
        return true;
    }

    /** A page became current. */
    public void onPageChanged() {
    }

    /** Tells the pages of the pager when they are selected and when they come to rest. */
    protected void watchPages(final ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                send(actionPageSelected + "-" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    send(actionPageIdle + "-" + pager.getCurrentItem());
                }
            }
        });
    }

    private void send(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }
}
