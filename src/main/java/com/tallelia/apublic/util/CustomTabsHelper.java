package com.tallelia.apublic.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Finds a browser that shows Custom Tabs.
 */
public class CustomTabsHelper {

    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    /**
     * The default browser when it serves Custom Tabs, else the first that does; null when none does.
     */
    public static String getCustomTabsPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultBrowser = pm.resolveActivity(view, 0);
        String found = null;
        List<ResolveInfo> browsers = pm.queryIntentActivities(view, 0);
        for (ResolveInfo browser : browsers) {
            Intent service = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(browser.activityInfo.packageName);
            if (pm.resolveService(service, 0) == null) {
                continue;
            }
            if (defaultBrowser != null && browser.activityInfo.packageName.equals(defaultBrowser.activityInfo.packageName)) {
                return browser.activityInfo.packageName;
            }
            if (found == null) {
                found = browser.activityInfo.packageName;
            }
        }
        return found;
    }
}
