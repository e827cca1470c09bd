package com.tornerix.androidsdk.aggregator;

import com.tornerix.androidsdk.g.f;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends GET requests.
 */
public class o {
  private static final o a = new o();

  public static o a() {
    return a;
  }

  /**
   * @return the status code and body; status "-1" and the error message when no answer came
   */
  public f a(URL url) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) url.openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      int status = connection.getResponseCode();
      InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      if (in != null) {
        try (InputStream stream = in) {
          byte[] buffer = new byte[4096];
          for (int n = stream.read(buffer); n > 0; n = stream.read(buffer)) {
            body.write(buffer, 0, n);
          }
        }
      }
      return new f(Integer.toString(status), body.toString("UTF-8"));
    } catch (IOException e) {
      return new f("-1", e.toString());
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
