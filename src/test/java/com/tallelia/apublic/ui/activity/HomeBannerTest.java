package com.tallelia.apublic.ui.activity;

import static com.tallelia.apublic.Screens.settle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tallelia.apublic.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/**
 * The home's banner, on its own: the ads SDK fetches its placements once a run, into preferences
 * that the next test's app no longer has.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBannerTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void theBannerShowsOnTheHomeAndHidesOnTheSettings() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup banner = home.findViewById(R.id.banner);
        settle(() -> banner.getChildCount() > 0 && banner.getChildAt(0) instanceof PublisherAdView
                && ((PublisherAdView) banner.getChildAt(0)).getChildCount() > 0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ipublic://parametres")));
        settle(() -> banner.getVisibility() == View.GONE);
    }
}
