package com.tornerix.androidsdk.g;

import android.net.Uri;
import android.os.Bundle;

/**
 * Builds request URLs: the base URL followed by the bundle's values as query parameters.
 */
public class b_2 {
  public static String a(String baseUrl, Bundle parameters) {
    Uri.Builder builder = Uri.parse(String.valueOf(baseUrl)).buildUpon();
    for (String key : parameters.keySet()) {
      Object value = parameters.get(key);
      if (value != null) {
        builder.appendQueryParameter(key, String.valueOf(value));
      }
    }
    return builder.build().toString();
  }
}
