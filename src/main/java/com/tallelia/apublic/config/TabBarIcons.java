/*
 * Maps tab URIs in the ipublic scheme to drawable ids for their "off" tab icons, filled once when
 * the class loads.
 */
package com.tallelia.apublic.config;

import com.tallelia.apublic.R;

import java.util.HashMap;

public class TabBarIcons {

    /**
     * Calling get with an unlisted URI returns null, and unboxing that to int throws a
     * NullPointerException.
     */
    public  static HashMap<String, Integer> tabIconResIds = new HashMap<>();

    static {
        tabIconResIds.put("ipublic://home/news", R.drawable.tab_bar_news_off);
        tabIconResIds.put("ipublic://home/photos", R.drawable.tab_bar_photos_off);
        tabIconResIds.put("ipublic://home/look", R.drawable.tab_bar_look_off);
        // The publictv tab uses the videos drawable.
        tabIconResIds.put("ipublic://home/publictv", R.drawable.tab_bar_videos_off);
        tabIconResIds.put("ipublic://home/dossier", R.drawable.tab_bar_dossiers_off);
    }
}
