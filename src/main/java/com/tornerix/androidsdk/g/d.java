/*
 * Static state ties the methods together. a(config) stores g, a() registers three of its fields in
 * e, and d(logHost) sets the log URL b. a(URL, String) forwards a request error to c only when the
 * request's https host and path is in e. c builds a bundle of config and device data and sends it
 * to b. d must run before c, and c needs g to be non-null.
 */
package com.tornerix.androidsdk.g;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tornerix.androidsdk.aggregator.o;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.regex.Pattern;

/**
 *  Sends error logs to the Krux log endpoint and validates ids and domains.
 */
public class d {
  private static final String a = "d";
  /**
   * Ids are 8 to 10 characters of letters, digits, '-' and '_': "ab12_cd-3" matches, "abc" does
   * not.
   */
  private static final Pattern c = Pattern.compile("^[a-zA-Z0-9-_]{8,10}$");
  /**
   * Needs one or more labels of 1 to 63 characters, each not starting or ending with '-', before
   * the fixed suffix. The suffix alone has no leading label and fails.
   */
  private static final Pattern d = Pattern.compile("^((?!\\-)[a-zA-Z0-9\\-]{1,63}(?<!-)\\.)+(krxd\\.net)$", Pattern.CASE_INSENSITIVE);
  /**
   * A concurrent set allows adds and lookups from several threads, but it rejects null, so a()
   * throws if any registered config field is null.
   */
  private static Set<String> e = new ConcurrentSkipListSet<String>();
  private static String b;
  private static com.tornerix.androidsdk.a.b_2 g = new com.tornerix.androidsdk.a.b_2();
  /**
   * Only 204 and 202 count as a successful log response.
   */
  private static final Set<Integer> f = new HashSet<Integer>(Arrays.asList(HttpURLConnection.HTTP_NO_CONTENT, 202));


  /**
   * Call after a(config); the stored URLs drive the filter in a(URL, String).
   */
  public static void a() {
    if (g != null) {
      e.add(g.c);
      e.add(g.b);
      e.add(g.e);
    }
  }

  public static void a(com.tornerix.androidsdk.a.b_2 config) {
    g = config;
  }

  public static void a(URL url, String error) {
    if (g != null) {
      if (e.contains(String.format("https://%s%s", url.getHost(), url.getPath()))) {
        c(String.format("Error executing request %s : %s", url, error));
      }
    }
  }

  public static boolean a(String id) {
    return id != null && !id.isEmpty() && c.matcher(id).matches();
  }

  public static boolean b(String domain) {
    if (domain.isEmpty()) {
      return false;
    } else {
      return d.matcher(domain).matches();
    }
  }

  public static void c(String message) {
    Bundle data = new Bundle();
    // Unlike the a methods, this does not check g, so it must be set beforehand.
    data.putString("pubid", g.a);
    data.putString("site_name", g.d);
    data.putString("errors", message);
    data.putString("browser_bucket", "android_app");
    data.putString("lang", Locale.getDefault().getLanguage());
    data.putString("android_device", Build.MODEL);
    data.putString("android_manufacturer", Build.MANUFACTURER);
    data.putString("android_os", "Android_" + Integer.toString(Build.VERSION.SDK_INT));
    data.putString("krux_sdk_version", "4.4.0");

    // b is null until d(logHost) has run.
    String errorLogString = b_2.a(b, data);
    try {
      URL url = new URL(errorLogString);
      f httpResponse2 = o.a().a(url);
      // The a field of the result is cast to String and parsed as an integer; non-numeric text
      // lands in the NumberFormatException branch.
      if (!f.contains(Integer.parseInt((String) httpResponse2.a))) {
        Log.e(a, String.format("Status code returned from jslog.gif is incorrect: %s.", httpResponse2.b));
      }
    } catch (MalformedURLException | NumberFormatException e) {
      Log.e(a, String.format("Unable to Log to Krux: %s", e.getMessage()));
    }
  }

  public static void d(String logHost) {
    b = String.format("https://%s/%s", logHost, "jslog.gif");
  }

}
