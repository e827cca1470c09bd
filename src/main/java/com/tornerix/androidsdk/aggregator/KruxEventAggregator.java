package com.tornerix.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tornerix.androidsdk.a.b_2;
import com.tornerix.androidsdk.g.d;
import com.tornerix.androidsdk.g.f;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point: initialize loads the configuration of a config id and the user's segments, then page
 * views go to the configured pixel. Requests run one after the other on a background thread; failed
 * requests to configured endpoints are reported to the log host.
 */
public class KruxEventAggregator {
  private static final String TAG = "KruxEventAggregator";
  private static final String CONFIG_URL = "https://cdn.krxd.net/controltag/%s/config.json";
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();
  private static volatile b_2 config;

  public static void initialize(Context context, final String configId, final KruxSegments segments, boolean debug) {
    if (!d.a(configId)) {
      Log.e(TAG, "Invalid config id: " + configId);
      return;
    }
    executor.execute(new Runnable() {
      @Override
      public void run() {
        load(configId, segments);
      }
    });
  }

  private static void load(String configId, KruxSegments segments) {
    try {
      URL url = new URL(String.format(CONFIG_URL, configId));
      f result = o.a().a(url);
      if (!"200".equals(result.a)) {
        Log.e(TAG, "Config not loaded: " + result.a);
        return;
      }
      JSONObject json = new JSONObject((String) result.b);
      b_2 loaded = new b_2();
      loaded.a = json.getString("pubid");
      loaded.d = json.optString("site_name");
      loaded.b = "https://" + url.getHost() + url.getPath();
      loaded.c = json.getString("pixel_url");
      loaded.e = json.getString("segments_url");
      d.a(loaded);
      d.d(json.getString("log_host"));
      d.a();
      config = loaded;

      Bundle query = new Bundle();
      query.putString("pubid", loaded.a);
      URL segmentsUrl = new URL(com.tornerix.androidsdk.g.b_2.a(loaded.e, query));
      f answer = o.a().a(segmentsUrl);
      if ("200".equals(answer.a)) {
        if (segments != null) {
          segments.getSegments((String) answer.b);
        }
      } else {
        d.a(segmentsUrl, "status " + answer.a);
      }
    } catch (MalformedURLException | JSONException e) {
      Log.e(TAG, "Config not loaded", e);
    }
  }

  /**
   * Sends a page view with its page attributes (_kpa_ prefix) and user attributes (_kua_ prefix).
   * Nothing is sent before the configuration is loaded.
   */
  public static void trackPageView(final String pageUrl, final Bundle pageAttributes, final Bundle userAttributes) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        b_2 loaded = config;
        if (loaded == null) {
          Log.w(TAG, "trackPageView before the configuration is loaded");
          return;
        }
        Bundle query = new Bundle();
        query.putString("_kpid", loaded.a);
        query.putString("_kcp_sn", loaded.d);
        query.putString("_kpu", pageUrl);
        putAll(query, "_kpa_", pageAttributes);
        putAll(query, "_kua_", userAttributes);
        try {
          URL url = new URL(com.tornerix.androidsdk.g.b_2.a(loaded.c, query));
          f answer = o.a().a(url);
          if (!"200".equals(answer.a) && !"204".equals(answer.a)) {
            d.a(url, "status " + answer.a);
          }
        } catch (MalformedURLException e) {
          Log.e(TAG, "Page view not sent", e);
        }
      }
    });
  }

  private static void putAll(Bundle query, String prefix, Bundle attributes) {
    if (attributes == null) {
      return;
    }
    for (String key : attributes.keySet()) {
      Object value = attributes.get(key);
      if (value != null) {
        query.putString(prefix + key, String.valueOf(value));
      }
    }
  }
}
