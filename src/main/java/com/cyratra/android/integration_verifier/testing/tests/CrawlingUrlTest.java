package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyratra.android.integration_verifier.testing.tests.url.UrlBlacklistTest;

/** The page URL given as "url" is one the widget service can crawl. */
public class CrawlingUrlTest extends CheckTest {

    public CrawlingUrlTest(int id, boolean mandatory) {
        super(id, mandatory);
    }

    @Override
    String check(Context context, Bundle params) {
        String url = params.getString("url");
        if (TextUtils.isEmpty(url)) {
            return "No crawling url is set.";
        }
        UrlBlacklistTest blacklist = new UrlBlacklistTest();
        return blacklist.isBlacklisted(url) ? blacklist.getMessage() : null;
    }
}
